package com.ixlelio.wsutils.directions;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The Google Directions web service (base URL https://maps.googleapis.com/maps/api/); origin and
 * destination are "latitude,longitude".
 */
public interface DirectionsApi {

    @GET("directions/json")
    Call<DirectionsResponse> getDirections(@Query("origin") String origin,
                                           @Query("destination") String destination,
                                           @Query("key") String key);
}
