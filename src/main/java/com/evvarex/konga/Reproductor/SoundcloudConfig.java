/*
 * Holds the SoundCloud base URL, which a system property can override, and the client id.
 */
package com.evvarex.konga.Reproductor;

public class SoundcloudConfig {
    public static final String API_URL = System.getProperty("konga.soundcloud.url", "https://api.soundcloud.com");
    public static final String CLIENT_ID = "YOUR_SOUNDCLOUD_CLIENT_ID";
}
