/*
 * A track record that Gson fills from the JSON keys title, stream_url and artwork_url. The
 * username is not read from those keys; callers set it, and it starts as an empty string.
 */
package com.evvarex.konga.Reproductor;

import com.google.gson.annotations.SerializedName;

public class Track {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("stream_url")
    private String mStreamURL;
    @SerializedName("artwork_url")
    private String mArtworkURL;
    private String mUsername = "";

    public String getTitle() {
        return mTitle;
    }
    public String getStreamURL(){
        return  mStreamURL;
    }
    public String getArtworkURL(){

        return mArtworkURL;
    }
    public void setmUsername(String s){
        mUsername = s;
    }
    public String getmUsername(){
        return mUsername;
    }
}
