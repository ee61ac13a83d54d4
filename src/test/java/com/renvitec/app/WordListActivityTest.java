/*
 * Sets up classes and phrases through the app's controllers, then drives the phrase-list screen,
 * its more and long-press menus, selection mode with batch move and delete through
 * SelectWordClassActivity, the drag-to-sort screen and the search screen. newClass and newPhrase
 * wait for each create to finish and return the new row's sign. start builds an activity from
 * string extras, and next pops the latest started intent and checks its target. serverWords
 * flattens the server's words so that one string comparison checks each phrase's class and order.
 * The list, menu and dialog helpers come from BookTabTest.
 */
package com.renvitec.app;

import static com.renvitec.app.BookTabTest.await;
import static com.renvitec.app.BookTabTest.click;
import static com.renvitec.app.BookTabTest.dialogClick;
import static com.renvitec.app.BookTabTest.longPress;
import static com.renvitec.app.BookTabTest.popupClick;
import static com.renvitec.app.BookTabTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvitec.app.Adapters.Adapter_word_list;
import com.renvitec.app.Controller.controller_word_class;
import com.renvitec.app.Controller.controller_word_list;
import com.renvitec.app.Database.db_word_class;
import com.renvitec.app.Database.db_word_list;
import com.renvitec.app.Model.DataWordClass;
import com.renvitec.app.Model.DataWordList;
import com.renvitec.app.RTF.model.JsonFormatItem;
import com.renvitec.app.RTF.model.JsonFormatList;
import com.renvitec.app.userControl.Dialog_MessageBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The phrase list of one class, its menus and selection mode, the sort screen and the move screen. */
public class WordListActivityTest extends AppTestBase {

    static String newClass(String user, String label) throws Exception {
        // await turns the callback into a result, so a failed create stops the test here; the
        // lookup returns the first class with the label, so labels must differ within a test.
        assertTrue(await(cb -> controller_word_class.create(label, user, cb)).ok);
        for (DataWordClass c : new db_word_class().getAll(user)) if (c.label.equals(label)) return c.sign;
        // Reached only when no local class has the label, which becomes the failure message.
        throw new AssertionError(label);
    }

    static String newPhrase(String cls, String user, String label, String text) throws Exception {
        JsonFormatList value = new JsonFormatList();
        value.add(new JsonFormatItem(1, text));
        // Same pattern as newClass, with the lookup limited to the given class's phrases.
        assertTrue(await(cb -> controller_word_list.create(cls, label, value.toJsonString(), user, cb)).ok);
        for (DataWordList w : new db_word_list().getAll(cls, user)) if (w.label.equals(label)) return w.sign;
        throw new AssertionError(label);
    }

    static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(App.context, type);
        // Extras come as key, value pairs; an odd count throws on the last key.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** {title: [categoryId, sortOrder]} of the user's words on the server. */
    static String serverWords(String user) {
        StringBuilder s = new StringBuilder();
        // Each word becomes title@categoryId#sortOrder, space-separated in the server's order; for
        // example Bye in class S at order 2 gives Bye@S#2, and the trailing space is trimmed.
        for (Map<String, Object> w : server.words(user))
            s.append(w.get("title")).append('@').append(w.get("categoryId")).append('#').append(w.get("sortOrder")).append(' ');
        return s.toString().trim();
    }

    @Test
    public void listsPhrasesWithMoreMenuSearchAndBack() throws Exception {
        String user = signIn();
        String cls = newClass(user, "Greetings");
        newPhrase(cls, user, "Hi", "hello there");
        newPhrase(cls, user, "Bye", "see you");
        WordListActivity a = start(WordListActivity.class, "username", user, "classSign", cls, "title", "Greetings");
        ListView list = a.findViewById(R.id.listViewID);
        assertEquals("Greetings", ((TextView) a.findViewById(R.id.titleID)).getText().toString());
        // Rows appear in position order, which here is the order of creation.
        assertEquals(List.of("Hi", "Bye"), rows(list, R.id.labelID_list));
        assertEquals(List.of("hello there", "see you"), rows(list, R.id.valueID_list));

        // Each more-menu entry is reached by opening the popup again.
        click(a.findViewById(R.id.moreID_1));
        popupClick(R.id.item_list_create);
        Intent create = next(a, WordListCreateActivity.class);
        // The create screen gets the class and the user; the sort screen gets the class as
        // parentSign.
        assertEquals(cls, create.getStringExtra("classSign"));
        assertEquals(user, create.getStringExtra("username"));
        click(a.findViewById(R.id.moreID_1));
        popupClick(R.id.item_class_course);
        Intent sort = next(a, DragWordListActivity.class);
        assertEquals(cls, sort.getStringExtra("parentSign"));
        click(a.findViewById(R.id.moreID_1));
        popupClick(R.id.listSelectID);
        assertEquals(View.VISIBLE, a.findViewById(R.id.selectRootBox).getVisibility());
        // Called again only to refresh the list's children, so that child 0's selection icon
        // reflects selection mode.
        rows(list, R.id.labelID_list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.selectIconID).getVisibility());

        click(a.findViewById(R.id.searchID));
        next(a, SearchActivity.class);
        click(a.findViewById(R.id.backID));
        assertTrue(a.isFinishing());
    }

    @Test
    public void longPressMenuEditsMovesAndDeletes() throws Exception {
        String user = signIn();
        String cls = newClass(user, "Greetings");
        String hi = newPhrase(cls, user, "Hi", "hello");
        String bye = newPhrase(cls, user, "Bye", "see you");
        WordListActivity a = start(WordListActivity.class, "username", user, "classSign", cls, "title", "Greetings");
        ListView list = a.findViewById(R.id.listViewID);
        rows(list, R.id.labelID_list);

        longPress(list, 0);
        dialogClick(R.id.item_edit);
        Intent edit = next(a, WordListUpdateActivity.class);
        assertEquals(hi, edit.getStringExtra("sign"));
        assertEquals(user, edit.getStringExtra("username"));

        longPress(list, 1);
        dialogClick(R.id.item_yidong);
        Intent move = next(a, SelectWordClassActivity.class);
        // Each sign is followed by '|', hence the trailing separator for a single phrase.
        assertEquals(bye + "|", move.getStringExtra("signs"));
        assertEquals(cls, move.getStringExtra("parentSign"));
        assertEquals("move", move.getStringExtra("type"));

        longPress(list, 0);
        dialogClick(R.id.item_del);
        dialogClick(R.id.diaglog_button_ok);
        waitFor(() -> rows(list, R.id.labelID_list).equals(List.of("Bye")));
        // The remaining phrase keeps sortOrder 2 on the server: deleting does not renumber the
        // rest.
        assertEquals("Bye@" + cls + "#2", serverWords(user));
        assertEquals(1, new db_word_list().getCount(user));
    }

    @Test
    public void selectionMovesAndDeletesInBatchThroughTheMoveScreen() throws Exception {
        String user = signIn();
        String home = newClass(user, "Home");
        String work = newClass(user, "Work");
        newPhrase(work, user, "w", "x");
        for (String p : new String[]{"a", "b", "c", "d"}) newPhrase(home, user, p, p + p);
        WordListActivity a = start(WordListActivity.class, "username", user, "classSign", home, "title", "Home");
        ListView list = a.findViewById(R.id.listViewID);
        Adapter_word_list adapter = (Adapter_word_list) list.getAdapter();
        rows(list, R.id.labelID_list);
        click(a.findViewById(R.id.moreID_1));
        popupClick(R.id.listSelectID);

        click(a.findViewById(R.id.selectAllID));
        assertEquals(4, adapter.selectItems.size());
        // Select-all toggles, so the second tap clears the selection.
        click(a.findViewById(R.id.selectAllID));
        assertTrue(adapter.selectItems.isEmpty());
        // In selection mode an item click toggles that row, here picking a and b.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);

        click(a.findViewById(R.id.menu_moreID));
        dialogClick(R.id.item_yidong);
        Intent moveIntent = next(a, SelectWordClassActivity.class);
        // split drops the trailing empty string, leaving the two picked signs.
        Set<String> picked = new HashSet<>(Arrays.asList(moveIntent.getStringExtra("signs").split("\\|")));
        assertEquals(2, picked.size());

        // the move screen: the user's classes, the current one marked
        SelectWordClassActivity select = Robolectric.buildActivity(SelectWordClassActivity.class, moveIntent).setup().get();
        ListView classes = select.findViewById(R.id.classSelectList);
        // The move screen lists the user's classes; row 0, the current class, carries the
        // selected-mark image.
        assertEquals(List.of("Home", "Work"), rows(classes, R.id.labelID_Sel));
        ImageView mark = classes.getChildAt(0).findViewById(R.id.selCheckBoxID_Sel);
        assertEquals(R.mipmap.ic_list_select, shadowOf(mark.getDrawable()).getCreatedFromResId());

        // With the tokens expired the move fails on the server; the message dialog shows the
        // server's error and the screen stays open for another try.
        server.expireTokens();
        classes.performItemClick(classes.getChildAt(1), 1, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Dialog_MessageBox);
        assertEquals("移动失败: 服务端: 登录已失效",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
        assertFalse(select.isFinishing());

        // A fresh token is put straight into the signed-in user, so the retry succeeds.
        App.userFrom.token = server.issueToken(user);
        classes.performItemClick(classes.getChildAt(1), 1, 1);
        waitFor(select::isFinishing);
        // moved after the target's last phrase, on the server and here; the list drops them
        assertEquals("w@" + work + "#1 a@" + work + "#2 b@" + work + "#3 c@" + home + "#3 d@" + home + "#4", serverWords(user));
        List<DataWordList> moved = new db_word_list().getAll(work, user);
        assertEquals("w1 a2 b3", moved.get(0).label + moved.get(0).position + " " + moved.get(1).label + moved.get(1).position
                + " " + moved.get(2).label + moved.get(2).position);
        waitFor(() -> rows(list, R.id.labelID_list).equals(List.of("c", "d")));
        // The moved rows leave the list and the selection is cleared.
        assertTrue(adapter.selectItems.isEmpty());

        list.performItemClick(list.getChildAt(0), 0, 0);
        click(a.findViewById(R.id.menu_moreID));
        dialogClick(R.id.item_del);
        dialogClick(R.id.diaglog_button_ok);
        waitFor(() -> rows(list, R.id.labelID_list).equals(List.of("d")));
        // c is gone from the server and d keeps order 4.
        assertEquals("w@" + work + "#1 a@" + work + "#2 b@" + work + "#3 d@" + home + "#4", serverWords(user));
        // After a batch delete the screen stays in selection mode with nothing selected; save then
        // leaves it.
        assertTrue(adapter.isSelectionModel && adapter.selectItems.isEmpty());

        click(a.findViewById(R.id.saveID_1));
        assertEquals(View.GONE, a.findViewById(R.id.selectRootBox).getVisibility());
        assertFalse(adapter.isSelectionModel);

        // picking the class they are in changes nothing
        select = Robolectric.buildActivity(SelectWordClassActivity.class, moveIntent).setup().get();
        ListView again = select.findViewById(R.id.classSelectList);
        rows(again, R.id.labelID_Sel);
        again.performItemClick(again.getChildAt(0), 0, 0);
        assertTrue(select.isFinishing());
    }

    @Test
    public void dragHandleReordersAndSaveStoresTheOrder() throws Exception {
        String user = signIn();
        String cls = newClass(user, "Home");
        for (String p : new String[]{"a", "b", "c"}) newPhrase(cls, user, p, p + p);
        DragWordListActivity d = start(DragWordListActivity.class, "parentSign", cls, "username", user);
        ListView list = d.findViewById(R.id.DragListView);
        rows(list, R.id.labelID_list_D);
        View row0 = list.getChildAt(0), handle = row0.findViewById(R.id.tvDrag), label = row0.findViewById(R.id.labelID_list_D);
        // y0 is the middle of row 0 and y2 is five pixels into row 2, so a drag between them
        // carries a past b and c.
        int y0 = row0.getTop() + row0.getHeight() / 2, y2 = list.getChildAt(2).getTop() + 5;

        // Pressing on the label rather than the handle starts no drag; the same gesture from the
        // handle's centre moves a to the end.
        drag(list, label.getLeft() + 20, y0, y2); // not on the handle: no move
        assertEquals(List.of("a", "b", "c"), rows(list, R.id.labelID_list_D));
        drag(list, handle.getLeft() + handle.getWidth() / 2, y0, y2);
        assertEquals(List.of("b", "c", "a"), rows(list, R.id.labelID_list_D));

        click(d.findViewById(R.id.button_save));
        waitFor(d::isFinishing);
        // Saving writes positions 1 to 3 in the shown order, both to the server and to the local
        // rows.
        assertEquals("b@" + cls + "#1 c@" + cls + "#2 a@" + cls + "#3", serverWords(user));
        List<String> local = new ArrayList<>();
        for (DataWordList w : new db_word_list().getAll(cls, user)) local.add(w.label + w.position);
        assertEquals(List.of("b1", "c2", "a3"), local);
    }

    @Test
    public void searchShowsMatchingClassesAndPhrasesHighlightedAndOpensThem() throws Exception {
        String user = signIn();
        // The second class and phrase contain 50 but not 50%, so only a match on the literal text
        // passes; the percent sign must not act as a wildcard.
        String cls = newClass(user, "Rate 50%");
        newClass(user, "Rate 500");
        String p = newPhrase(cls, user, "Discount", "save 50% today");
        newPhrase(cls, user, "Other", "500 apples");
        SearchActivity s = start(SearchActivity.class);
        ListView classes = s.findViewById(R.id.classViewID_S), phrases = s.findViewById(R.id.listViewID_S);
        // The class list stays hidden until there is a query.
        assertEquals(View.GONE, classes.getVisibility());

        ((TextView) s.findViewById(R.id.searchBox)).setText("50%");
        assertEquals(List.of("Rate 50%"), rows(classes, R.id.labelID));
        assertEquals(List.of("Discount"), rows(phrases, R.id.labelID_list));
        // Worked span: in "Rate 50%" the match starts after the five characters of "Rate ", so it
        // spans 5 to 8, and "save 50% today" also gives 5-8.
        assertEquals("5-8", highlight(classes.getChildAt(0).findViewById(R.id.labelID)));
        assertEquals("5-8", highlight(phrases.getChildAt(0).findViewById(R.id.valueID_list)));

        // Tapping a class opens its phrase list with sign, title and user; tapping a phrase opens
        // its edit screen with sign and user.
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        Intent open = next(s, WordListActivity.class);
        assertEquals(cls + " Rate 50% " + user, open.getStringExtra("classSign") + " " + open.getStringExtra("title") + " " + open.getStringExtra("username"));
        phrases.performItemClick(phrases.getChildAt(0), 0, 0);
        Intent edit = next(s, WordListUpdateActivity.class);
        assertEquals(p + " " + user, edit.getStringExtra("sign") + " " + edit.getStringExtra("username"));

        ((TextView) s.findViewById(R.id.searchBox)).setText("");
        // An empty query hides both lists again.
        assertEquals(View.GONE, classes.getVisibility());
        assertEquals(View.GONE, phrases.getVisibility());
        click(s.findViewById(R.id.cancelID_S));
        assertTrue(s.isFinishing());
    }

    private static String highlight(View text) {
        Spanned shown = (Spanned) ((TextView) text).getText();
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        // Exactly one coloured span must mark the match; its start and end are returned as
        // start-end.
        assertEquals(1, spans.length);
        return shown.getSpanStart(spans[0]) + "-" + shown.getSpanEnd(spans[0]);
    }

    private static void drag(ListView list, int x, int fromY, int toY) {
        // Down at the start, a move to the midpoint, a move to the target, then up, with event
        // times rising by 10 ms, so the list sees a gradual drag.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x, toY, 0));
    }
}
