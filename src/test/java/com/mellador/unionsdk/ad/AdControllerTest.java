package com.mellador.unionsdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mellador.unionsdk.callback.AdLoadCallback;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.model.PosInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    private Activity activity;
    private AdController controller;
    private final List<String> calls = new ArrayList<>();
    private final AdLoadCallback callback = new AdLoadCallback() {
        @Override
        public void onLoaded(Platform platform, boolean fromCache) {
            calls.add("loaded " + platform.posId + " " + fromCache);
        }

        @Override
        public void onFailed(Platform platform) {
            calls.add("failed " + platform.posId);
        }

        @Override
        public void onClosed() {
            calls.add("closed");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new AdController(activity, "app1", new PosInfo[0], new PosInfo[0], new PosInfo[0], new PosInfo[0]);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) events.add(item.msg);
        return events;
    }

    @Test
    public void splashLoadsThroughTheSdk() {
        controller.loadSplashAd(new Platform("s1", "splash"), callback, 0);
        idle();
        assertEquals(List.of("loaded s1 false"), calls);
        assertTrue(events().contains("tsa_ad_fill {ID=splash}"));
    }
}
