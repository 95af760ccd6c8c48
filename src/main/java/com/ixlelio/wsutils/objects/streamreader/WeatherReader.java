/*
 * Reads a weather object, keeping only its current_weather sub-object, which CurrentWeatherReader
 * parses; all other keys are skipped.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Weather;

import java.io.IOException;
import java.util.Objects;

public class WeatherReader {
    private static final String TAG = "WeatherReader";

    public static Weather readWeather(JsonReader reader) throws IOException {
        Weather weather = new Weather();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Both tests share one condition, so a null or non-object current_weather is skipped
            // and leaves the field unset.
            if (Objects.equals(name, "current_weather") && reader.peek() == JsonToken.BEGIN_OBJECT) {
                weather.setCurrentWeather(CurrentWeatherReader.readCurrentWeather(reader));
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return weather;
    }
}
