/*
 * Wraps a single CurrentWeather value.
 */
package com.ixlelio.wsutils.objects;

public class Weather {
    private static final String TAG = Weather.class.getName();
    private CurrentWeather current_weather;

    public CurrentWeather getCurrentWeather() {
        // Never returns null: when unset, each call returns a new empty CurrentWeather, and
        // changes made to it are not kept.
        return current_weather == null ? new CurrentWeather() : current_weather;
    }

    public void setCurrentWeather(CurrentWeather weather) {
        current_weather = weather;
    }

    @Override
    public String toString() {
        return "Weather{" +
                "current_weather='" + current_weather + '\'' +
                '}';
    }
}
