/*
 * Walks the app screen by screen as a manual check; it asserts nothing. Each step builds the
 * activity named by the current intent, idles three seconds for fetches, prints its texts and
 * saves a PNG named by the step number. The tap for that step then decides which started intent
 * becomes the next step.
 */
package ganesh.lyrical.ganeshStatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does, with the stub server up: `mvn -q test -Dtest=Launch`.
 * Prints the texts on each screen and writes a PNG of it under target/. With -Dtaps=a,b,... it
 * taps the views of those id names (or "back") one after another and follows the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Harness.startStubServer();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // With no property the split gives one empty string, so the loop stops after the launcher
        // screen.
        String[] taps = System.getProperty("taps", "").split(",");
        for (int step = 0; ; step++) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            Harness.idleFor(3000);
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + screen.getSimpleName());
            printTexts(root);
            // Real pixels come from the native graphics mode set on the class.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen-" + step + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Stops when the taps run out or an entry is empty, for example after a trailing
            // comma.
            if (step >= taps.length || taps[step].isEmpty()) return;
            if (taps[step].equals("back")) {
                activity.onBackPressed();
            } else {
                activity.findViewById(activity.getResources().getIdentifier(taps[step], "id", app.getPackageName())).performClick();
            }
            // Only a tap that starts another screen continues the walk; one that starts nothing
            // ends it.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) return;
        }
    }

    private static void printTexts(View view) {
        // Only shown, non-empty text views print, so hidden views and blank labels stay out of the
        // output; groups are walked depth first in child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
