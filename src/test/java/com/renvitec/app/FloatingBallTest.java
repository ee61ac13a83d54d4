package com.renvitec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;

import com.renvitec.app.Services.FloatingService;
import com.renvitec.app.Utility.Config;
import com.renvitec.app.mFloating.FloatingRootView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class FloatingBallTest extends AppTestBase {

    static List<View> overlays() {
        WindowManager wm = (WindowManager) App.context.getSystemService(Context.WINDOW_SERVICE);
        ShadowLooper.idleMainLooper();
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The ball's view among the overlays (the 50 dp window), or null. */
    static View ball() {
        for (View v : overlays()) if (v.findViewById(R.id.ball_background_right) != null) return v;
        return null;
    }

    static FloatingRootView window() {
        for (View v : overlays()) if (v instanceof FloatingRootView) return (FloatingRootView) v;
        return null;
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 10, 10);
        touch(v, MotionEvent.ACTION_UP, 12, 12);
    }

    /** Lets the ball's opening animation end while it is detached: Robolectric's runner cannot run it in a top-level window. */
    static void endBallAnimation() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Shows the ball and taps it, as the user opens the word window. */
    static FloatingRootView openWindow() {
        endBallAnimation();
        FloatingService.show();
        tap(ball());
        return window();
    }

    static HomeActivity home() {
        endBallAnimation();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void settingsSwitchShowsBallDragMovesItTapOpensWindowAndClosingBringsItBack() {
        signIn();
        ShadowSettings.setCanDrawOverlays(true);
        HomeActivity home = home();
        assertNull(ball());
        Switch sw = home.findViewById(R.id.switch_XuanFu);
        sw.performClick();
        assertTrue(Config.isIsFloatingWindow());
        View ball = ball();
        assertNotNull(ball);

        // dragging moves the ball's window by the finger's movement
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        int x0 = lp.x, y0 = lp.y;
        touch(ball, MotionEvent.ACTION_DOWN, 200, 300);
        touch(ball, MotionEvent.ACTION_MOVE, 150, 380);
        touch(ball, MotionEvent.ACTION_UP, 150, 380);
        lp = (WindowManager.LayoutParams) ball().getLayoutParams();
        assertEquals(x0 - 50, lp.x);
        assertEquals(y0 + 80, lp.y);
        assertNull("a drag is no tap", window());

        // a tap opens the word window and hides the ball
        tap(ball);
        assertNotNull(window());
        assertNull(ball());
        // the close button brings the ball back
        window().findViewById(R.id.closeButtonID).performClick();
        assertNull(window());
        assertNotNull(ball());
        // and so does the back key
        tap(ball());
        window().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(window());
        assertNotNull(ball());

        // switching off removes the ball and keeps the setting off
        sw.performClick();
        assertFalse(Config.isIsFloatingWindow());
        assertNull(ball());
    }

    @Test
    public void savedSettingShowsBallAtStartAndWithoutOverlayPermissionTheSwitchAsksForIt() {
        signIn();
        Config.setIsFloatingWindow(true);
        HomeActivity home = home();
        assertNotNull(ball());
        assertTrue(((Switch) home.findViewById(R.id.switch_XuanFu)).isChecked());
        home.finish();

        // without the overlay permission the switch stays off and sends the user to the permission page
        Config.setIsFloatingWindow(false);
        FloatingService.close();
        ShadowSettings.setCanDrawOverlays(false);
        HomeActivity home2 = home();
        Switch sw = home2.findViewById(R.id.switch_XuanFu);
        sw.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(sw.isChecked());
        assertFalse(Config.isIsFloatingWindow());
        assertNull(ball());
        assertEquals("需要悬浮窗权限", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(home2).getNextStartedActivity().getAction());
    }
}
