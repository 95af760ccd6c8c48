package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 21: the drawer's weather screen shows the backend's current weather for its place. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest extends AppRun {

    @Test
    public void showsTheCurrentWeather() throws Exception {
        WorldShaking shell = shell(false);
        WSFragmentActivity weather = drawer(shell, "Wetter");
        View root = weather.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("24 °C"), 20000);
        assertTrue("place, temperature and condition are shown: " + texts(root), texts(root).containsAll(List.of("Wien", "24 °C", "Sunny")));
    }
}
