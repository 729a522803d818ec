package com.xd.jiaoyin;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as `mvn -B test -Dtest=StartApp` runs it (not part of the default suite): the
 * replacement server on the app's ports, JYApplication from the manifest, then the launcher
 * SplashActivity and the screen it hands on to. It prints the texts of both screens and saves a
 * picture of the screen reached as start.png in the build folder (target/).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("launcher", splash);
        idleUntil("the splash hand-off", () -> Shadows.shadowOf(app()).peekNextStartedActivity() != null);
        Activity first = next(Class.forName(Shadows.shadowOf(app()).peekNextStartedActivity().getComponent().getClassName())
                .asSubclass(Activity.class));
        show("first screen", first);

        View screen = first.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // test-classes/com/xd/jiaoyin/StartApp.class, four levels below the build folder
        File png = new File(new File(StartApp.class.getResource("StartApp.class").toURI())
                .getParentFile().getParentFile().getParentFile().getParentFile().getParentFile(), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("[start] picture of the first screen: " + png);
        assertTrue(first.getClass().getSimpleName() + " shows", screen.isShown() && screen.getWidth() > 0 && !first.isFinishing());
    }

    private static void show(String what, Activity a) {
        List<String> texts = new ArrayList<>();
        collect(a.getWindow().getDecorView(), texts);
        System.out.println("[start] " + what + ": " + a.getClass().getSimpleName() + " " + (texts.isEmpty() ? "(no text)" : texts));
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
