/*
 * A Retrofit interface that fetches a user's tracks asynchronously, with the client id added to
 * the query.
 */
package com.evvarex.konga.Reproductor;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface SCService {
    @GET("/users/{id}/tracks?client_id=" + SoundcloudConfig.CLIENT_ID)
    void getRecentTracks(@Path("id") String id, Callback<List<Track>> callback);
}
