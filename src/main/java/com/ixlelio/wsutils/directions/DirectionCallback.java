package com.ixlelio.wsutils.directions;

/**
 * Receives the result of a route request; distance is the first route's distance as text
 * ("12.3 km"), or null.
 */
public interface DirectionCallback {

    void onDirectionSuccess(DirectionsResponse response, String distance);

    void onDirectionFailure(Throwable e);
}
