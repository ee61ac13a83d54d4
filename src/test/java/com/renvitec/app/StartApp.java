/*
 * Walks the first run as a new user would: MainActivity finishes into the login screen, the
 * captcha image loads, the demo account and the server's last captcha code are typed in, and the
 * login tap starts HomeActivity. next turns each started intent into a live activity, and show
 * renders that activity's window into a PNG and prints where it went.
 */
package com.renvitec.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app in Robolectric against the server's stand-in as a
 * new user would, prints each screen it reaches and writes a PNG of it to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        server.addUser("demo", "demo123");
        System.out.println("server stand-in: " + server.url() + " (user demo / demo123)");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity finishes itself after starting the next screen; its intent is popped only
        // once it is finishing.
        waitFor(main::isFinishing);
        LoginActivity login = (LoginActivity) next(main);
        ImageView captcha = login.findViewById(R.id.imageViewCodeID);
        // The captcha loads asynchronously; once the image is shown, the server's last code
        // belongs to it.
        waitFor(() -> captcha.getDrawable() != null);
        show(login, "login");

        ((EditText) login.findViewById(R.id.usernameBoxID)).setText("demo");
        ((EditText) login.findViewById(R.id.passwordBoxID)).setText("demo123");
        ((EditText) login.findViewById(R.id.imageCodeBoxID)).setText(server.lastCaptchaCode());
        login.findViewById(R.id.button_login).performClick();
        // peek leaves the intent in place for next to pop.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity home = next(login);
        assertEquals(HomeActivity.class, home.getClass());
        show(home, "home");
    }

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // asSubclass throws if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The window is measured and laid out at a fixed 480 by 800 pixels, matching the bitmap,
        // before it is drawn; native graphics mode makes draw produce real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The path is relative to the working directory; mkdirs creates target/screens when it is
        // absent.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen reached: " + activity.getClass().getSimpleName() + " -> " + file.getAbsolutePath());
    }
}
