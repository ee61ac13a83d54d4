/*
 * Tests the send and copy buttons of the floating word window. Copy puts a phrase's text on the
 * clipboard and its images into the app's pictures directory; send has the accessibility service
 * type the text into the active app. The helpers seed two phrases, only the first with an image,
 * then open the window and press a row's button, which closes the window and brings the ball back.
 * connect starts MyAccessibilityService, calls its onServiceConnected by reflection and sets the
 * active window root. node, root and input build that window's tree, with inputs that either
 * accept or refuse the text. The tests also cover the fallbacks: refused input, no window, a
 * window with no package, and no service.
 */
package com.renvitec.app;

import static com.renvitec.app.FloatingBallTest.ball;
import static com.renvitec.app.FloatingBallTest.openWindow;
import static com.renvitec.app.FloatingBallTest.window;
import static com.renvitec.app.WordWindowTest.click;
import static com.renvitec.app.WordWindowTest.content;
import static com.renvitec.app.WordWindowTest.image;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

import com.renvitec.app.Database.db_word_class;
import com.renvitec.app.Database.db_word_list;
import com.renvitec.app.FindWindow.FindWindow;
import com.renvitec.app.RTF.model.JsonFormatList;
import com.renvitec.app.Services.MyAccessibilityService;
import com.renvitec.app.Services.Utility.AccessibilityUtils;
import com.renvitec.app.Utility.localPath;
import com.renvitec.app.mFloating.FloatingRootView;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowToast;

public class SendTest extends AppTestBase {

    /** The signed-in user's phrases: "你好" with an image, then "再见" with none. */
    static void phrases() throws Exception {
        String user = signIn();
        new db_word_class().create("c1", "常用", 1, user);
        new db_word_list().create("c1", "w1", "问好", content("你好", "hello.png"), 1, user);
        new db_word_list().create("c1", "w2", "告别", content("再见"), 2, user);
        // The image helper puts hello.png where the copy steps read it from, so the first phrase
        // has a real file to save.
        image("hello.png");
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Opens the word window and presses the button (send or copy) of one phrase. */
    static void press(int position, int buttonId) {
        FloatingRootView window = openWindow();
        ListView list = window.findViewById(R.id.wordListViewID);
        WordWindowTest.rows(list, R.id.labelID_list);
        View button = list.getChildAt(position).findViewById(buttonId);
        // A hidden button would still take performClick, so its visibility is asserted first.
        assertEquals(View.VISIBLE, button.getVisibility());
        click(button);
        // the window closes and the ball comes back
        assertNull(window());
        assertNotNull(ball());
    }

    static File album() {
        // The album is the app's own external pictures directory, so the test can list and clear
        // it freely.
        return App.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    static String clipboard() {
        ClipboardManager clip = (ClipboardManager) App.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When nothing has been copied there is no primary clip, so null stands for an untouched
        // clipboard.
        return clip.getPrimaryClip() == null ? null : clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    static void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The accessibility service as the system connects it, with this active window root. */
    static MyAccessibilityService connect(AccessibilityNodeInfo root) throws Exception {
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        // onServiceConnected is called by reflection, as the system would call it. After it runs,
        // AccessibilityUtils.service is set, as the send test asserts.
        Method connected = MyAccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
        shadowOf(service).setRootInActiveWindow(root);
        return service;
    }

    static AccessibilityNodeInfo node(AccessibilityNodeInfo parent, String className, CharSequence text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setClassName(className);
        node.setText(text);
        // With a null parent the node stays detached, which lets a test add it to the tree later.
        if (parent != null) shadowOf(parent).addChild(node);
        return node;
    }

    static AccessibilityNodeInfo root(String packageName) {
        AccessibilityNodeInfo root = node(null, "android.widget.FrameLayout", null);
        root.setPackageName(packageName);
        return root;
    }

    /** An input that takes the text it is given, as a real one does. */
    static AccessibilityNodeInfo input(AccessibilityNodeInfo parent, boolean takesText) {
        AccessibilityNodeInfo input = node(parent, "android.widget.EditText", "");
        input.setEditable(true);
        // An input made with takesText false reports the set-text action as failed and keeps its
        // empty text, which makes the phrase fall back to copy.
        shadowOf(input).setOnPerformActionListener((action, args) -> {
            if (action == AccessibilityNodeInfo.ACTION_SET_TEXT && takesText)
                input.setText(args.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE));
            return takesText;
        });
        return input;
    }

    @Test
    public void copyPutsTextOnClipboardAndImagesInTheAlbum() throws Exception {
        phrases();
        // A file left over in the album shows that each copy clears the album before saving the
        // latest phrase's images.
        File stale = new File(album(), "old.png");
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());

        press(0, R.id.copyButtonID);
        toast("文本已复制  ·  图片已存储到相册");
        assertEquals("你好", clipboard());
        File copied = new File(album(), "hello.png");
        assertArrayEquals(Files.readAllBytes(new File(localPath.imageDir, "hello.png").toPath()),
                Files.readAllBytes(copied.toPath()));
        assertFalse("the album keeps only the latest phrase's images", stale.exists());

        // an image that is gone: the text is still copied and the toast says the image failed
        assertTrue(new File(localPath.imageDir, "hello.png").delete());
        // The second phrase has no image, so its toast mentions only the text.
        press(1, R.id.copyButtonID);
        toast("文本已复制");
        assertEquals("再见", clipboard());
        press(0, R.id.copyButtonID);
        toast("文本已复制  ·  图片保存失败");
    }

    @Test
    public void sendPutsTextIntoWeChatPressesItsSendButtonAndSavesImages() throws Exception {
        phrases();
        AccessibilityNodeInfo root = root("com.tencent.mm");
        node(root, "android.widget.TextView", "张三");
        AccessibilityNodeInfo input = input(root, true);
        // WeChat shows its send button only once the input has text
        AccessibilityNodeInfo button = node(null, "android.widget.Button", null);
        button.setClickable(true);
        node(button, "android.widget.TextView", "发送");
        shadowOf(input).setOnPerformActionListener((action, args) -> {
            if (action == AccessibilityNodeInfo.ACTION_SET_TEXT) {
                input.setText(args.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE));
                shadowOf(root).addChild(button);
            }
            return true;
        });
        connect(root);
        assertTrue(AccessibilityUtils.service != null);

        press(0, R.id.sendButtonID);
        ShadowAccessibilityNodeInfo shadowButton = shadowOf(button);
        // The click comes asynchronously, after the text is set and the button appears, so the
        // test waits for it.
        waitFor(() -> shadowButton.getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        assertEquals("你好", input.getText().toString());
        toast("图片已存储到相册");
        assertTrue(new File(album(), "hello.png").exists());
        // On a successful send the text goes into the input directly; the clipboard is used only
        // as a fallback.
        assertNull("nothing went to the clipboard", clipboard());
    }

    @Test
    public void sendToAnyOtherAppFillsItsFocusedInputAndFallsBackToCopy() throws Exception {
        phrases();
        AccessibilityNodeInfo root = root("org.example.chat");
        // An unfocused input comes before the focused one in the tree. Only the focused input
        // should receive the text.
        AccessibilityNodeInfo search = input(root, true);
        AccessibilityNodeInfo message = input(node(root, "android.widget.LinearLayout", null), true);
        message.setFocused(true);
        AccessibilityNodeInfo send = node(root, "android.widget.Button", "发送");
        send.setClickable(true);
        MyAccessibilityService service = connect(root);

        press(1, R.id.sendButtonID);
        waitFor(() -> "再见".equals(message.getText().toString()));
        assertEquals("", search.getText().toString());
        assertFalse("only WeChat's sender presses send", shadowOf(send).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));

        // an input that refuses the text: the phrase is copied instead
        AccessibilityNodeInfo locked = root("org.example.chat");
        input(locked, false);
        // The same connected service is given a new active root, so the next send sees the
        // refusing input.
        shadowOf(service).setRootInActiveWindow(locked);
        press(1, R.id.sendButtonID);
        toast("未能自动输入：文本已复制");
        assertEquals("再见", clipboard());

        // no active window comes: after the wait the phrase is copied
        shadowOf(service).setRootInActiveWindow(null);
        // After the fallback copy, the first phrase's image is still saved to the album.
        press(0, R.id.sendButtonID);
        toast("未能自动输入：文本已复制  ·  图片已存储到相册");
        assertEquals("你好", clipboard());

        // a window without a package name: nothing is sent, and later sends still work
        shadowOf(service).setRootInActiveWindow(node(null, "android.widget.FrameLayout", null));
        press(1, R.id.sendButtonID);
        Field running = FindWindow.class.getDeclaredField("isRun");
        running.setAccessible(true);
        // isRun is a private static flag. Waiting until it clears shows the search finished even
        // though the window had no package name.
        waitFor(() -> !((AtomicBoolean) running.get(null)).get());
        press(1, R.id.copyButtonID);
        toast("文本已复制");

        // without the service a send asks for it
        AccessibilityUtils.service = null;
        // This is called directly with the service cleared. The missing service gives a toast
        // asking for it to be turned on, instead of an attempt to send.
        FindWindow.sendJsonData(JsonFormatList.stringToJsonFormatList(content("你好")), true);
        toast("请先开启发送自动发送开关");
    }
}
