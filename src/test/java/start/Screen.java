/*
 * Runs the single show method through JUnit so that Robolectric's runner sets up the Android
 * environment, then exits 0 or 1 by its outcome. show starts the Backend, builds ActivityMain and
 * pumps the main looper for about three seconds so that replies can arrive. It then prints the
 * visible texts depth-first and draws the window's root view into a PNG. The Backend is stopped
 * whether or not these steps succeed.
 */
package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import it.drasavo.AppCtpi.ActivityMain;
import standin.Backend;

/**
 * The start command (README): launches ActivityMain under Robolectric with the backend stand-in,
 * prints the texts on the screen and writes target/screen.png. Not a test (surefire skips it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Screen {
    public static void main(String[] args) {
        // Request.method runs only show, under the RunWith runner, so main gets the same sandbox a
        // test would; calling show directly would skip the runner's setup.
        Result result = new JUnitCore().run(Request.method(Screen.class, "show"));
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Each failure's trace goes to stderr first; the exit status is 0 only when show passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        Backend backend = Backend.start();
        try {
            ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
            // Queued main-thread work runs only when the looper is idled, so 100 rounds of idle
            // and a 30 ms sleep give background replies about three seconds to come back and their
            // callbacks a chance to run.
            for (int i = 0; i < 100; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(30);
            }
            View root = activity.getWindow().getDecorView();
            print(root);
            // NATIVE graphics mode lets draw put real pixels in the bitmap; a root of zero width
            // or height makes createBitmap throw IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target folder must already
            // exist or FileOutputStream throws.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        } finally {
            backend.stop();
        }
    }

    /**
     * Walks pre-order: a parent's text comes before its children's, and children go in index
     * order. A view that is INVISIBLE or GONE cuts off its whole subtree, and empty texts are
     * skipped.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
