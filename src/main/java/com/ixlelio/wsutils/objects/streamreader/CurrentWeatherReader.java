/*
 * Reads a current-weather object into CurrentWeather: text fields are copied as strings,
 * temperatures are rounded to ints and wind speeds are read as longs. Each value must have the
 * expected token type or it is skipped, and unknown names are skipped whole.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.CurrentWeather;

import java.io.IOException;

public class CurrentWeatherReader {

    private static final String TAG = "CurrentWeatherReader";

    public static CurrentWeather readCurrentWeather(JsonReader reader) throws IOException
    {
        CurrentWeather weather = new CurrentWeather();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "condition":
                    if (reader.peek() == JsonToken.STRING) {
                        weather.setCondition(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "name":
                    if (reader.peek() == JsonToken.STRING) {
                        weather.setName(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "icon":
                    if (reader.peek() == JsonToken.STRING) {
                        weather.setIcon(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "icon_url":
                    if (reader.peek() == JsonToken.STRING) {
                        weather.setIconUrl(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                // Fractional temperatures like 21.5 are read as doubles and rounded to whole
                // numbers.
                case "temp_c":
                    if (reader.peek() == JsonToken.NUMBER) {
                        // Math.round rounds halves upward, so -3.5 becomes -3. Its long result is
                        // cast to int, which wraps for values beyond the int range.
                        weather.setTempC((int) Math.round(reader.nextDouble()));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "temp_f":
                    if (reader.peek() == JsonToken.NUMBER) {
                        // Fahrenheit uses the same rounding and cast as Celsius.
                        weather.setTempF((int) Math.round(reader.nextDouble()));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "wind_dir":
                    if (reader.peek() == JsonToken.STRING) {
                        weather.setWindDir(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "wind_mph":
                    if (reader.peek() == JsonToken.NUMBER) {
                        // Unlike the temperatures, wind speeds get no rounding: Gson's nextLong
                        // accepts 12 or 12.0 but throws NumberFormatException for 12.5.
                        weather.setWindmph(reader.nextLong());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "wind_kph":
                    if (reader.peek() == JsonToken.NUMBER) {
                        weather.setWindkph(reader.nextLong());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "local_tz_offset":
                    // The time-zone offset is kept as the raw string, with no parsing.
                    if (reader.peek() == JsonToken.STRING) {
                        weather.setLocalTzOffset(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "local_time_rfc822":
                    if (reader.peek() == JsonToken.STRING) {
                        weather.setLocalTimeRFC822(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "local_epoch":
                    // local_epoch is accepted only as a string; an epoch sent as a bare number is
                    // a NUMBER token and is skipped.
                    if (reader.peek() == JsonToken.STRING) {
                        weather.setLocalEpoch(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }

        }
        // This consumes the weather object's END_OBJECT.
        reader.endObject();
        return weather;
    }
}
