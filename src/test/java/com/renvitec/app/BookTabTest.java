/*
 * Drives the home screen's book tab under Robolectric against the server from AppTestBase. Classes
 * are made directly on the server through legacy form posts, then openHome builds HomeActivity and
 * waits until the class list shows them. Each test then clicks popups, dialogs and rows through
 * the helpers and checks both the rendered rows and the server's categories. legacy and
 * serverClass are static so that other test classes reuse them.
 */
package com.renvitec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvitec.app.Adapters.Adapter_word_class;
import com.renvitec.app.Controller.controller_word_class;
import com.renvitec.app.Controller.wordResult;
import com.renvitec.app.Database.db_word_class;
import com.renvitec.app.Interface.ActionT;
import com.renvitec.app.Model.DataWordClass;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The book tab of Home: the user's classes, their menus, selection mode and the search bar. */
public class BookTabTest extends AppTestBase {

    // ---- helpers shared by this issue's tests ----

    /** A legacy form POST to the server as the signed-in user (data made elsewhere, e.g. another device). */
    static JSONObject legacy(String path, String... kv) throws Exception {
        // kv holds names and values in turn, and only the values are URL-encoded: ("label", "A b",
        // "position", "1") gives label=A+b&position=1. An odd count throws when the last name has
        // no value.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The token is read from App.userFrom at call time, so signIn must run first.
        c.setRequestProperty("app-token", App.userFrom.token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an HTTP error status, so a refused request fails the test
        // instead of returning a JSON body.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static String serverClass(String label) throws Exception {
        // Returns the sign the server gave the new class, which the tests use as its identity in
        // extras and phrase parents.
        return legacy("/api/word/class/create", "label", label, "position", "1", "dbname", App.userFrom.username).getString("sign");
    }

    /** Runs one of the app's controller calls and waits for its callback. */
    static wordResult await(Consumer<ActionT<wordResult>> call) throws Exception {
        // The one-element array lets the callback store its result; waitFor pumps the main looper
        // until that callback has run.
        wordResult[] box = new wordResult[1];
        call.accept(r -> box[0] = r);
        waitFor(() -> box[0] != null);
        return box[0];
    }

    static List<String> serverNames(String user) {
        List<String> names = new ArrayList<>();
        // Names come from the server's own category store, so they show what reached the server,
        // not the app's database.
        for (Map<String, Object> c : server.categories(user)) names.add((String) c.get("name"));
        return names;
    }

    /** The texts of one view id in each row the list shows. */
    static List<String> rows(ListView list, int textId) {
        // An unlaid-out list has no child views, so a fixed 480 by 4000 pixel measure and layout
        // makes it build views for its rows; rows past 4000 pixels would not be returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }

    static void click(View v) {
        // Idling the main looper afterwards runs whatever the click posted, such as showing a
        // popup or dialog.
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void popupClick(int id) {
        // Only the most recently shown popup window is searched, so the click that opens it must
        // come just before.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
    }

    static Dialog dialogClick(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        click(d.findViewById(id));
        return d;
    }

    static void longPress(ListView list, int position) {
        // The listener is called directly with the child at the same index as the position, which
        // matches only while the first row is at the top; the id passed is also the position.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    // ---- tests ----

    private HomeActivity home;
    private ListView list;

    private void openHome(String... expected) throws Exception {
        // setup takes the activity through create, start, resume and visible, so the class list
        // loads as on a real launch.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = home.findViewById(R.id.classViewID);
        // waitFor keeps pumping the looper until the rows match, which covers the asynchronous
        // load from the server.
        waitFor(() -> rows(list, R.id.labelID).equals(List.of(expected)));
        while (shadowOf(home).getNextStartedActivity() != null) ; // the permission request
    }

    @Test
    public void listsCreatesRenamesAndOpensClassesAndSearch() throws Exception {
        String user = signIn();
        String greetings = serverClass("Greetings");
        openHome("Greetings");

        click(home.findViewById(R.id.moreIDclass));
        popupClick(R.id.item_class_create);
        Dialog create = ShadowDialog.getLatestDialog();
        EditText name = create.findViewById(R.id.editTextID);
        name.setText("Work");
        // Expiring all tokens before confirming makes the create request fail, so the test can
        // check that the dialog stays open with the typed name kept and the button enabled.
        server.expireTokens();
        click(create.findViewById(R.id.successID));
        TextView error = create.findViewById(R.id.textViewErrID);
        waitFor(() -> error.getText().length() > 0);
        assertEquals("登录已失效", error.getText().toString());
        assertEquals("Work", name.getText().toString());
        assertTrue(create.isShowing() && create.findViewById(R.id.successID).isEnabled());

        // A fresh token for the same user lets a retry from the same dialog succeed.
        App.userFrom.token = server.issueToken(user);
        click(create.findViewById(R.id.successID));
        waitFor(() -> !create.isShowing());
        waitFor(() -> rows(list, R.id.labelID).equals(List.of("Greetings", "Work")));
        assertEquals(List.of("Greetings", "Work"), serverNames(user));

        longPress(list, 1);
        dialogClick(R.id.item_edit);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText box = rename.findViewById(R.id.editTextID);
        assertEquals("Work", box.getText().toString());
        box.setText("Office");
        click(rename.findViewById(R.id.successID));
        waitFor(() -> rows(list, R.id.labelID).equals(List.of("Greetings", "Office")));
        assertFalse(rename.isShowing());
        assertEquals(List.of("Greetings", "Office"), serverNames(user));

        // Outside selection mode, clicking a row opens WordListActivity with the user, the class
        // sign and its label as extras.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(WordListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(user, open.getStringExtra("username"));
        assertEquals(greetings, open.getStringExtra("classSign"));
        assertEquals("Greetings", open.getStringExtra("title"));

        click(home.findViewById(R.id.SouSuo));
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteFromMenuUsesNewApiThenLegacyAndKeepsRowOnFailure() throws Exception {
        String user = signIn();
        serverClass("A");
        String b = serverClass("B");
        openHome("A", "B");

        // The first row, A, is deleted through the long-press menu and the confirm dialog.
        longPress(list, 0);
        dialogClick(R.id.item_del);
        dialogClick(R.id.diaglog_button_ok);
        waitFor(() -> rows(list, R.id.labelID).equals(List.of("B")));
        assertEquals(List.of("B"), serverNames(user));

        // renamed only here, the new API finds no id by name: the legacy call deletes it by sign
        new db_word_class().setLabel(b, "B here", user);
        // A local-only class with a sign the server never issued sets up the later case that both
        // delete APIs reject.
        new db_word_class().create("999999", "Ghost", 9, user);
        // The source-change signal makes the screen reload from the local database, so the renamed
        // and added rows show.
        controller_word_class.setSourceChange();
        ShadowLooper.idleMainLooper();
        longPress(list, 0);
        dialogClick(R.id.item_del);
        dialogClick(R.id.diaglog_button_ok);
        waitFor(() -> rows(list, R.id.labelID).equals(List.of("Ghost")));
        assertTrue(server.categories(user).isEmpty());

        // unknown to both APIs: the message says why and the row stays
        longPress(list, 0);
        dialogClick(R.id.item_del);
        dialogClick(R.id.diaglog_button_ok);
        // A failed delete is reported as a toast naming the class and each API's error, and the
        // list keeps its row.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("删除失败: Ghost: 新接口未找到 id / 老接口: 服务端: 分类不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Ghost"), rows(list, R.id.labelID));
    }

    @Test
    public void selectionModeSelectsAllTogglesDeletesAndEnds() throws Exception {
        String user = signIn();
        serverClass("One");
        serverClass("Two");
        serverClass("Three");
        openHome("One", "Two", "Three");
        Adapter_word_class adapter = (Adapter_word_class) list.getAdapter();
        View bar = home.findViewById(R.id.selectModelViewID);

        click(home.findViewById(R.id.moreIDclass));
        popupClick(R.id.item_class_check);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The list must be laid out before a row's checkbox can be checked; the returned texts are
        // not used.
        rows(list, R.id.labelID);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.selCheckBoxID).getVisibility());

        // Select-all toggles: the first press selects all three rows, the second clears them.
        click(home.findViewById(R.id.buttonSelectAllID));
        assertEquals(3, adapter.selectItems.size());
        click(home.findViewById(R.id.buttonSelectAllID));
        assertTrue(adapter.selectItems.isEmpty());

        // Each click toggles a row, so row 0 clicked once and row 2 clicked three times leave One
        // and Three selected, and in selection mode no activity starts.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(2), 2, 2);
        list.performItemClick(list.getChildAt(2), 2, 2);
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(2, adapter.selectItems.size());

        // Deleting the two selected classes must remove them both on the server and in the local
        // database, leaving Two.
        click(home.findViewById(R.id.selectDeleteID));
        dialogClick(R.id.diaglog_button_ok);
        waitFor(() -> rows(list, R.id.labelID).equals(List.of("Two")));
        assertEquals(List.of("Two"), serverNames(user));
        List<DataWordClass> local = new db_word_class().getAll(user);
        assertEquals("Two", local.get(0).label);

        // The finish button hides the bar and leaves selection mode.
        click(home.findViewById(R.id.buttonOverID));
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(adapter.isSelectionModel);

        // the check item turns the mode on and, chosen again, off with its bar
        click(home.findViewById(R.id.moreIDclass));
        popupClick(R.id.item_class_check);
        assertEquals(View.VISIBLE, bar.getVisibility());
        click(home.findViewById(R.id.moreIDclass));
        popupClick(R.id.item_class_check);
        assertFalse(adapter.isSelectionModel);
        assertEquals(View.GONE, bar.getVisibility());
    }
}
