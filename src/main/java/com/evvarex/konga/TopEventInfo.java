/*
 * Holds the text, target link and image link of one slider entry. The constructor order matches
 * the child keys in alphabetical order (info, link, link_img).
 */
package com.evvarex.konga;

/**
 * A top event of the slider, built from the three values of an Eventos_Top_Aux child in key
 * order.
 */
public class TopEventInfo
{
    private String info;
    private String link;
    private String link_img;

    public TopEventInfo(String info, String link, String link_img)
    {
        this.info = info;
        this.link = link;
        this.link_img = link_img;
    }

    public String getInfo()
    {
        return info;
    }

    public String getLink()
    {
        return link;
    }

    public String getLink_img()
    {
        return link_img;
    }
}
