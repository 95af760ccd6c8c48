/*
 * Checks the weather screen in Robolectric through the shared AppRun helpers, and checks the
 * reader on its own. The screen tests open the drawer entry and read the texts it renders. The
 * last test edits the stored seed so the entry asks for a place without weather, and it always
 * restores the seed.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;

import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.objects.CurrentWeather;
import com.ixlelio.wsutils.objects.streamreader.CurrentWeatherReader;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's weather screen shows the backend's current weather for its place, and none for a place it has none for. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest extends AppRun {

    @Test
    public void showsTheCurrentWeather() throws Exception {
        WorldShaking shell = shell(false);
        WSFragmentActivity weather = drawer(shell, "Wetter");
        View root = weather.getWindow().getDecorView();
        // The wait ends as soon as the temperature appears. The assertion below then lists every
        // rendered text if the place or the condition is missing.
        waitFor(() -> texts(root).contains("24 °C"), 20000);
        assertTrue("place, temperature and condition are shown: " + texts(root), texts(root).containsAll(List.of("Wien", "24 °C", "Sunny")));
    }

    @Test
    public void readsAFractionalTemperature() throws Exception {
        // Fractional temperatures are rounded to the nearest whole number, not cut off: 21.5 gives
        // 22 and 70.7 gives 71.
        CurrentWeather w = CurrentWeatherReader.readCurrentWeather(new JsonReader(new StringReader("{\"name\":\"Wien\",\"temp_c\":21.5,\"temp_f\":70.7}")));
        assertEquals("Wien", w.getName());
        assertEquals(22, w.getTempC());
        assertEquals(71, w.getTempF());
    }

    @Test
    public void showsNoWeatherForAnUnknownPlace() throws Exception {
        JsonObject entry = null;   // the weather entry of the backend's drawer menu, asking for a place without weather
        // Walks the seed's main drawer menu and keeps the last entry titled Wetter. If there were
        // none, entry would stay null and the edit below would throw.
        for (JsonElement e : ((JsonObject) stored("seed")).getAsJsonObject("app").getAsJsonObject("settings").getAsJsonObject("menus").getAsJsonArray("main"))
            if (e.getAsJsonObject().get("title").getAsString().equals("Wetter")) entry = e.getAsJsonObject();
        // The screen opened next asks for this place instead of Wien.
        entry.addProperty("search_query", "Atlantis");
        try {
            WSFragmentActivity weather = drawer(shell(false), "Wetter");
            SharedPreferences prefs = weather.getSharedPreferences(weather.getPackageName(), 0);
            waitFor(() -> prefs.contains("key_weather_data_1001"), 20000);   // the reply is read
            // The stored reply shows the load has finished. So the missing °C text below means no
            // weather was shown, not that it had yet to arrive.
            assertTrue("the backend answered", prefs.contains("key_weather_data_1001"));
            assertFalse("no weather is shown: " + texts(weather.getWindow().getDecorView()),
                    texts(weather.getWindow().getDecorView()).stream().anyMatch(t -> t.endsWith("°C")));
        } finally {
            // Done in finally so the seed reads Wien again even when an assertion fails.
            entry.addProperty("search_query", "Wien");
        }
    }
}
