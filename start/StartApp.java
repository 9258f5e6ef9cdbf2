import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torvitor.sdkdemo1.App;
import com.torvitor.sdkdemo1.activity.WelcomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (mvn -Pstart test), not a test: starts the backend replacement, then the app as its
 * manifest declares it (MyApplication, then the launcher WelcomActivity) with the permissions it asks for
 * granted, follows the screens it opens until it settles, and prints the screen that shows with its visible
 * texts; a PNG of it goes to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        App.serve(System.out);
        Activity shown = App.open(WelcomActivity.class, new Intent());
        while (true) {
            final Activity from = shown;
            final Intent[] started = new Intent[1];
            if (!App.run(5000, () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null)) {
                break;
            }
            shown = App.open(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]);
        }
        View screen = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        System.out.println("Activity shown: " + shown.getClass().getName());
        System.out.println("Texts: " + App.texts(screen));
        Dialog dialog = App.dialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("Dialog over it: " + App.texts(window));
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
        App.server.stop();
    }
}
