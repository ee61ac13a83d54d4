/*
 * Robolectric tests of the floating word window. Each test signs in and stores word classes and
 * phrases for that user, either straight through the database classes or through the asynchronous
 * controllers. It then opens the window and reads what its ListViews actually rendered. The
 * helpers below idle the main looper before reading, so adapter and layout work that was posted
 * has already run; clicks, drawer slides and image loads are also moved forward by stepping the
 * looper's clock.
 */
package com.renvitec.app;

import static com.renvitec.app.FloatingBallTest.ball;
import static com.renvitec.app.FloatingBallTest.openWindow;
import static com.renvitec.app.FloatingBallTest.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.renvitec.app.Controller.controller_word_class;
import com.renvitec.app.Controller.controller_word_list;
import com.renvitec.app.Database.db_word_class;
import com.renvitec.app.Database.db_word_list;
import com.renvitec.app.Utility.localPath;
import com.renvitec.app.mFloating.FloatingRootView;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * signIn and waitFor are inherited, since they are neither declared here nor statically imported.
 */
public class WordWindowTest extends AppTestBase {

    /** A phrase's stored content: its text, then its images (file names). */
    static String content(String text, String... images) {
        // Example: content("非常感谢", "thanks.png") gives
        // [{"type":1,"value":"非常感谢"},{"type":2,"value":"thanks.png"}], with the text entry first
        // and one type 2 entry per image.
        StringBuilder s = new StringBuilder("[{\"type\":1,\"value\":\"" + text + "\"}");
        for (String image : images) s.append(",{\"type\":2,\"value\":\"").append(image).append("\"}");
        return s.append("]").toString();
    }

    /** A small PNG in the app's image folder, as a phrase's image is kept. */
    static File image(String name) throws Exception {
        // The file goes under localPath.imageDir by bare name, the same name passed to content();
        // mkdirs creates the folder when it is absent.
        File file = new File(localPath.imageDir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 blank bitmap is enough for a decodable PNG, and PNG compression ignores the
            // quality value 100.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The texts of the shown rows' view with this id. */
    static List<String> rows(ListView list, int textId) {
        // Idling first runs pending adapter notifications and the layout they post; only rows laid
        // out as children are read, not every adapter item.
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }

    static void settle(DrawerLayout drawer) {
        // 60 steps of 16 ms give about one second of looper time; computeScroll is called each
        // step because DrawerLayout advances its slide there, and no drawing pass calls it in this
        // test.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** A click as the user's tap: ButterKnife lets one through per main-loop turn. */
    static void click(View v) {
        // Idling first lets the re-enable that an earlier click posted run, so this click is not
        // swallowed; idling afterwards runs whatever the click posted.
        ShadowLooper.idleMainLooper();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void pick(ListView list, int position) {
        // The child at index position stands for that adapter position, which holds only while the
        // list is at its top; the id passed is the position too.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void drawerListsClassesAndPickingOneShowsItsPhrasesWithThumbnails() throws Exception {
        String user = signIn();
        db_word_class classes = new db_word_class();
        classes.create("c1", "问候", 1, user);
        classes.create("c2", "感谢", 2, user);
        db_word_list phrases = new db_word_list();
        phrases.create("c1", "w1", "早安", content("早上好"), 1, user);
        phrases.create("c2", "w2", "谢谢", content("非常感谢", "thanks.png"), 1, user);
        // The image is written before the window opens, so the first thumbnail load finds it.
        image("thanks.png");
        // PicassoProvider gives Picasso its context, which the rows need to load thumbnails
        // through it.
        Robolectric.setupContentProvider(PicassoProvider.class);

        FloatingRootView window = openWindow();
        DrawerLayout drawer = window.findViewById(R.id.dlViewID);
        ListView classList = window.findViewById(R.id.wordClassID_F);
        ListView wordList = window.findViewById(R.id.wordListViewID);
        // the first class is picked at first
        assertEquals(List.of("早安"), rows(wordList, R.id.labelID_list));
        // The value column shows the text entry of the content, 早上好, not the stored JSON.
        assertEquals(List.of("早上好"), rows(wordList, R.id.valueID_list));

        click(window.findViewById(R.id.menuButtonID));
        // The drawer slides rather than jumping open, so its animation is stepped before isOpen is
        // checked.
        settle(drawer);
        assertTrue(drawer.isOpen());
        assertEquals(List.of("问候", "感谢"), rows(classList, R.id.valueIDX));

        // Picking 感谢 closes the drawer and loads that class's phrases; settle lets the close
        // finish.
        pick(classList, 1);
        settle(drawer);
        assertFalse(drawer.isOpen());
        assertEquals(List.of("谢谢"), rows(wordList, R.id.labelID_list));
        View row = wordList.getChildAt(0);
        ViewGroup grid = row.findViewById(R.id.preViewImageListID);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // One child, because the content of w2 names exactly one image.
        assertEquals(1, grid.getChildCount());
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.imageViewID);
        // Picasso decodes off the main thread, so each round sleeps 20 ms of real time and then
        // idles 250 ms of looper time to deliver the result; 40 rounds cap the sleeping at about
        // 0.8 s.
        for (int i = 0; i < 40 && !(thumb.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(250));
        }
        assertTrue(thumb.getDrawable() instanceof BitmapDrawable);
        // a phrase without images has no thumbnails; without the accessibility service no send button
        pick(classList, 0);
        assertEquals(List.of("早安"), rows(wordList, R.id.labelID_list));
        assertEquals(View.GONE, wordList.getChildAt(0).findViewById(R.id.preViewImageListID).getVisibility());
        assertEquals(View.GONE, wordList.getChildAt(0).findViewById(R.id.sendButtonID).getVisibility());
        // picked again, the row gets its thumbnail from Picasso's memory and still shows it
        pick(classList, 1);
        ShadowLooper.idleMainLooper();
        // The row at index 0 may be a new or rebound view after the switch, so the grid is looked
        // up again; a width above zero shows that it was laid out.
        grid = wordList.getChildAt(0).findViewById(R.id.preViewImageListID);
        assertTrue(grid.getWidth() > 0);
    }

    @Test
    public void listsFollowDataChanges() throws Exception {
        String user = signIn();
        FloatingRootView window = openWindow();
        ListView classList = window.findViewById(R.id.wordClassID_F);
        ListView wordList = window.findViewById(R.id.wordListViewID);
        // A new user starts with no classes.
        assertEquals(0, classList.getAdapter().getCount());

        // One flag per asynchronous call, kept in an array so the lambdas can set them.
        boolean[] done = new boolean[5];
        controller_word_class.create("常用", user, r -> done[0] = r.ok);
        waitFor(() -> done[0]);
        // The controller picks the sign of the class, so it is read back from the database to
        // attach the phrase.
        String sign = new db_word_class().getAll(user).get(0).sign;
        controller_word_list.create(sign, "地址", content("北京路1号"), user, r -> done[1] = r.ok);
        waitFor(() -> done[1]);
        // The callbacks only report that the writes succeeded; the test waits until both adapters
        // show the new rows without refreshing the window itself.
        waitFor(() -> classList.getAdapter().getCount() == 1 && wordList.getAdapter().getCount() == 1);
        assertEquals(List.of("常用"), rows(classList, R.id.valueIDX));
        assertEquals(List.of("地址"), rows(wordList, R.id.labelID_list));

        // a second class, picked, then removed: the window goes back to the first class
        controller_word_class.create("其他", user, r -> done[2] = r.ok);
        // Waiting on the count too makes sure row 1 exists before it is picked.
        waitFor(() -> done[2] && classList.getAdapter().getCount() == 2);
        pick(classList, 1);
        // The new class has no phrases, so the phrase list empties.
        assertEquals(0, wordList.getAdapter().getCount());
        // get(1) is the second class in getAll's order, here 其他, the one just picked.
        controller_word_class.del(new db_word_class().getAll(user).get(1).sign, user, r -> done[3] = r.ok);
        waitFor(() -> done[3] && classList.getAdapter().getCount() == 1);
        assertEquals(List.of("地址"), rows(wordList, R.id.labelID_list));
        // the last class removed: none of its phrases stays to be sent
        controller_word_class.del(sign, user, r -> done[4] = r.ok);
        waitFor(() -> done[4] && classList.getAdapter().getCount() == 0);
        // With no class left, 地址 is cleared from the phrase list as well.
        assertEquals(0, wordList.getAdapter().getCount());
    }

    @Test
    public void searchPanelListsHighlightedMatchesEmptiesOnEmptyTextAndBackHidesIt() throws Exception {
        String user = signIn();
        // The phrase of someone-else below also contains 早, so the search shows it is filtered
        // out.
        new db_word_class().create("c1", "日常", 1, user);
        db_word_list phrases = new db_word_list();
        phrases.create("c1", "w1", "早安", content("早上好呀"), 1, user);
        phrases.create("c1", "w2", "晚安", content("晚上好"), 2, user);
        // another user's phrase never shows
        new db_word_list().create("x", "w3", "早饭", content("早饭吃了吗"), 1, "someone-else");

        FloatingRootView window = openWindow();
        // The panel and the SearchView inside it share the id searchViewID; window.findViewById
        // returns the outer panel, so the SearchView is found from the panel's first child.
        View panel = window.findViewById(R.id.searchViewID);
        assertEquals(View.GONE, panel.getVisibility());
        click(window.findViewById(R.id.searchIcon));
        assertEquals(View.VISIBLE, panel.getVisibility());

        ViewGroup inner = (ViewGroup) ((ViewGroup) panel).getChildAt(0);
        SearchView searchView = inner.findViewById(R.id.searchViewID);
        assertFalse(searchView.isIconified());
        // The query box is the framework's search_src_text EditText; setting its text fires the
        // search as typing would.
        EditText box = searchView.findViewById(searchView.getResources().getIdentifier("android:id/search_src_text", null, null));
        ListView results = inner.findViewById(R.id.wordListViewID);
        box.setText("早");
        // Only 早安 matches: 早饭 belongs to another user, and the text 晚上好 has no 早.
        assertEquals(List.of("早安"), rows(results, R.id.labelID_list));
        TextView value = results.getChildAt(0).findViewById(R.id.valueID_list);
        Spanned spanned = (Spanned) value.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The one highlight covers [0,1) of 早上好呀, which is the matched 早.
        assertEquals(0, spanned.getSpanStart(spans[0]));
        assertEquals(1, spanned.getSpanEnd(spans[0]));
        box.setText("好");
        // 好 is in neither label but in both texts, 早上好呀 and 晚上好, so matching covers the phrase
        // text.
        assertEquals(2, results.getAdapter().getCount());
        box.setText("");
        // An empty query lists nothing rather than every phrase.
        assertEquals(0, results.getAdapter().getCount());

        // the back key hides the panel first, the window stays
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, panel.getVisibility());
        assertNotNull(window());
        // the panel's back button hides it too
        click(window.findViewById(R.id.searchIcon));
        click(inner.findViewById(R.id.icon_backID));
        assertEquals(View.GONE, panel.getVisibility());

        // picking a result closes the word window and brings the ball back
        click(window.findViewById(R.id.searchIcon));
        // 晚 matches only 晚安, so result 0 is that phrase.
        box.setText("晚");
        pick(results, 0);
        // window() is null once the word window closes, and a non-null ball() shows the floating
        // ball is back.
        assertNull(window());
        assertNotNull(ball());
    }
}
