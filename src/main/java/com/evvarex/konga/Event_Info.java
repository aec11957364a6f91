/*
 * Holds one event's display data as strings. The full constructor keeps the raw date, stores a
 * day/month/year form for display, and turns an empty soundcloud value into null so callers test
 * absence with a null check. The other constructors set at most name and date and leave every
 * other field null.
 */
package com.evvarex.konga;

public class Event_Info
{
    private String nombre;
    private String lugar;
    private String fecha;
    private String ciudad;
    private String entrada;
    private String img_URL;
    private String img_Top_URL;
    private String pais;
    private String link;
    private String soundcloud;
    private String fecha_sin_tocar;
    private String loc;

    public Event_Info (String ciudad, String entrada, String fecha, String img_URL, String link, String lugar,
                       String nombre, String pais, String soundcloud)
    {
        this.nombre= nombre;
        this.lugar = lugar;
        // Raw YYYYMMDD form, read back through get_fechas_sin_tocar when the unformatted value is
        // needed.
        this.fecha_sin_tocar = fecha;
        // Characters 6–7, 4–5 and 0–3 of a YYYYMMDD string become DD/MM/YYYY; a string shorter
        // than eight characters makes copyValueOf throw IndexOutOfBoundsException.
        this.fecha = String.copyValueOf(fecha.toCharArray(),6,2) + "/" + String.copyValueOf(fecha.toCharArray(),4,2)+ "/" +
                String.copyValueOf(fecha.toCharArray(),0,4);
        this.ciudad = ciudad;
        this.entrada = entrada;
        this.img_URL = img_URL;
        this.link = link;
        this.pais = pais;
        // equals is called on the argument, so a null soundcloud throws NullPointerException; only
        // an empty string maps to null.
        if (soundcloud.equals(""))
        {
            this.soundcloud = null;
        }
        else
        {
            this.soundcloud = soundcloud;
        }
    }

    public Event_Info()
    {
    }

    public Event_Info(Boolean top, String nombre, String fecha)
    {
        this.nombre = nombre;
        // Stored as given, not reformatted, so getFecha returns whatever format the caller passed
        // here.
        this.fecha = fecha;
    }

    public String getImg_Top_URL()
    {
        return img_Top_URL;
    }

    public String get_fechas_sin_tocar()
    {
        return fecha_sin_tocar;
    }

    public void setCiudad(String ciudad)
    {
        this.ciudad = ciudad;
    }

    public String getLoc()
    {
        return loc;
    }

    public void setFecha(String fecha)
    {
        this.fecha = fecha;
    }

    public void setLugar(String lugar)
    {
        this.lugar = lugar;
    }

    public void setNombre(String nombre)
    {
        this.nombre = nombre;
    }

    public void setImg_URL(String img_URL)
    {
        this.img_URL =img_URL;
    }

    public String getCiudad()
    {
        return ciudad;
    }

    public String getFecha()
    {
        return fecha;
    }

    public String getLugar()
    {
        return lugar;
    }

    public String getNombre()
    {
        return nombre;
    }

    public String getImg_URL()
    {
        return img_URL;
    }

    public String getLink()
    {
        return link;
    }

    public String getSoundcloud()
    {
        return soundcloud;
    }

    public String getEntrada()
    {
        return entrada;
    }

    public String getPais()
    {
        return pais;
    }





}
