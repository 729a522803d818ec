package com.xd.jiaoyin;

import android.app.Activity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

public class SmokeTest extends AppTestCase {
    @Test
    public void start() throws Exception {
        com.ixmefen.app2.AppPreferences.class.getName();
        Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        System.out.println("NEXT: " + Shadows.shadowOf(a).getNextStartedActivity());
    }
}
