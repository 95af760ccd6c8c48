/*
 * Gson type adapter for Weather: write passes the object unchanged to the adapter supplied in the
 * constructor, while read skips that adapter and parses the stream with WeatherReader.readWeather.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.Weather;
import com.ixlelio.wsutils.objects.streamreader.WeatherReader;

import java.io.IOException;

public class WeatherObjectAdapter extends TypeAdapter<Weather> {
    private static final String TAG = "WeatherObjectAdapter";

    private TypeAdapter<Weather> mDefaultAdapter;

    /**
     * The stored adapter serves only write; it is saved without a null check.
     */
    public WeatherObjectAdapter(TypeAdapter<Weather> defaultAdapter) {
        this.mDefaultAdapter = defaultAdapter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Weather weather) throws IOException {
        mDefaultAdapter.write(jsonWriter, weather);
    }

    @Override
    public Weather read(JsonReader jsonReader) throws IOException {
        return WeatherReader.readWeather(jsonReader);
    }
}
