/*
 * Walks the app's screens under Robolectric. It optionally logs in with a token from the
 * fitness.token property, grants runtime permissions and launches the launcher activity. It then
 * waits for the next activity that screen starts, prints every visible text of the screen, and
 * repeats with the started activity until none follows.
 */
package com.lormevio.sports.fitness;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start (start.sh), not a test: surefire's default names leave it out. Starts the
 * launcher under Robolectric against the server that the setting fitness.server names, follows
 * each screen that opens, and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = (Application) TestSupport.app();
        String token = System.getProperty("fitness.token", "");
        // An empty or absent token skips login, so the walk starts logged out.
        if (!token.isEmpty()) {
            TestSupport.login("{\"token\":\"" + token + "\"}", token);
        }
        // Granted before any screen opens, so screens that check these permissions go on instead
        // of asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            Intent next = null;
            // Polls for up to 4 seconds in 50 ms steps and runs the main looper's queued work each
            // time, until a screen start is recorded; a screen that starts nothing within that
            // window ends the walk.
            for (long end = System.currentTimeMillis() + 4000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
            }
            StringBuilder texts = new StringBuilder();
            // Texts are collected after the wait, so content loaded during it is included.
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("== " + screen.getSimpleName() + texts);
            intent = next;
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Depth-first over the view tree in child order: buttons and edit fields count because
        // they are TextViews, while hidden or empty texts are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
