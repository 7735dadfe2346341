/*
 * Follows the app's own navigation from the launcher activity. Each screen is built and run, and
 * the looper is advanced two seconds so that delayed starts happen. The intent it starts then
 * becomes the next screen, until a screen starts nothing. The name and visible texts of that last
 * screen are printed.
 */
package com.mineto;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the app as a launcher does, with the backend stand-in running, and prints
 * which screen shows and its visible texts. Run by name only; it is not one of the tests.
 */
public class Launch extends AppTest {

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Activity screen = null;
        while (intent != null) {
            // The first intent has no component, so the resolved launcher activity supplies the
            // class name. Later intents name their own target.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : launcher.activityInfo.name;
            screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Null when the screen started nothing, which ends the loop.
            intent = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : texts(screen.getWindow().getDecorView())) System.out.println("  " + text);
    }
}
