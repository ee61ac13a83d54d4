/*
 * Exercises the home screen's quick-image tab end to end. Groups appear as tabs, images are picked
 * through the gallery and uploaded, a tap opens the preview, and a long press deletes after a
 * confirm dialog. openHome grants the permissions the home screen asks for at start, so no open
 * permission request swallows the later pick result. pickImage registers the chosen bytes under a
 * fresh content Uri, so the screen's ContentResolver reads exactly those bytes. A second test
 * expires tokens before a pick and checks that the loading dialog closes, the server's message is
 * toasted and no group appears.
 */
package com.renvitec.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuickImagesTabTest extends AppTestBase {

    @Test
    public void groupsAsTabsUploadPreviewAndDelete() throws Exception {
        String user = signIn();
        Robolectric.setupContentProvider(PicassoProvider.class);
        HomeActivity home = openHome();
        home.findViewById(R.id.tab_image).performClick();
        TextView empty = home.findViewById(R.id.quick_image_empty);
        GridView grid = home.findViewById(R.id.quick_image_grid);
        LinearLayout tabs = home.findViewById(R.id.quick_image_tabs);
        // The empty-state text is filled in only after the group list comes back, so the test
        // waits for it.
        waitFor(() -> empty.getText().toString().startsWith("还没有分组"));
        assertEquals(View.VISIBLE, empty.getVisibility());

        // a blank group name sends nothing (the server would refuse it with a toast)
        addGroup(home, "   ");

        // first image with no group: pick, upload-url, PUT, default group, add
        byte[] bytes = "picked-image-bytes".getBytes();
        // The grid count changes only after the upload and add finish. The server must then hold a
        // single group, created on demand, whose one image has exactly the picked bytes.
        pickImage(home, bytes);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        List<Map<String, Object>> groups = server.quickImageGroups(user);
        assertEquals(1, groups.size());
        assertEquals("默认", groups.get(0).get("name"));
        Map<?, ?> image = (Map<?, ?>) ((List<?>) groups.get(0).get("images")).get(0);
        assertArrayEquals(bytes, server.file((String) image.get("name")));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("已添加", ShadowToast.getTextOfLatestToast());
        // A toast count of one also shows that the blank group name earlier produced no toast of
        // its own.
        assertEquals(1, ShadowToast.shownToastCount());

        // a new group becomes the current tab and is empty
        addGroup(home, "工作");
        // The new group gets a second tab and becomes current. Its grid is therefore empty, and
        // the empty text changes to the per-group hint.
        waitFor(() -> tabs.getChildCount() == 2);
        assertEquals("当前分组还没有图片，点上方“+ 添加”", empty.getText().toString());
        assertEquals(0, grid.getAdapter().getCount());

        // switching back to the first tab shows its image; tap opens the preview
        tabs.getChildAt(0).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        // Grid children exist only after a measure and layout pass. Without it, getChildAt(0)
        // would be null for the click and the long press.
        layout(home);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is opened with the image's server URL rather than a local file path.
        assertEquals(image.get("url"), preview.getStringExtra("imagePath"));

        // long press asks first; No keeps it, Yes deletes it
        grid.getChildAt(0).performLongClick();
        // Cancel is pressed first. The server count checked just before OK proves the cancelled
        // long press deleted nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.diaglog_button_cancel).performClick();
        grid.getChildAt(0).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除这张快捷图片？", ((TextView) confirm.findViewById(R.id.dialog_text)).getText().toString());
        assertEquals(1, ((List<?>) server.quickImageGroups(user).get(0).get("images")).size());
        confirm.findViewById(R.id.diaglog_button_ok).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 0);
        assertTrue(((List<?>) server.quickImageGroups(user).get(0).get("images")).isEmpty());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void aRefusedUploadShowsTheServerMessageAndAddsNothing() throws Exception {
        String user = signIn();
        HomeActivity home = openHome();
        home.findViewById(R.id.tab_image).performClick();
        server.expireTokens();
        pickImage(home, new byte[]{1, 2, 3});
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog opened for the upload is dismissed once the refusal arrives. The
        // latest toast then carries the server's own message.
        waitFor(() -> shadowOf(loading).hasBeenDismissed());
        assertEquals("未登录或登录已过期", ShadowToast.getTextOfLatestToast());
        assertTrue(server.quickImageGroups(user).isEmpty());
    }

    /** Home after the start's permission request was answered (an open request would take the next result). */
    static HomeActivity openHome() {
        // Permissions are granted before the activity is built, so the start-up request is
        // answered at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static void addGroup(Activity home, String name) {
        home.findViewById(R.id.quick_image_add_group).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_text)).setText(name);
        dialog.findViewById(R.id.diaglog_button_ok).performClick();
    }

    static void pickImage(Activity home, byte[] bytes) {
        home.findViewById(R.id.quick_image_add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // nanoTime keeps each Uri distinct, so a stream registered by an earlier pick is never
        // read again.
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        shadowOf(home.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact 480x800 specs give the window a fixed size, so the grid lays out its rows
        // predictably.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
