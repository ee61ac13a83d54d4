/*
 * Drives the phrase create and update screens against the test server and checks the whole image
 * path. A picked file is read and its type is checked. It is then named by the MD5 of its bytes,
 * uploaded, shown as an image span, opened full size on a double tap, and finally saved into the
 * stored JSON content as its server URL. The helpers build real encoded images, write picked bytes
 * to the cache directory, answer the gallery pick intent and wait for the next message box. In
 * both tests, a save with expired tokens must leave the screen open and store nothing. A reissued
 * token then lets the same save go through, and the result is compared on both the server and the
 * local database.
 */
package com.renvitec.app;

import static com.renvitec.app.BookTabTest.click;
import static com.renvitec.app.WordListActivityTest.newClass;
import static com.renvitec.app.WordListActivityTest.next;
import static com.renvitec.app.WordListActivityTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvitec.app.Controller.controller_word_list;
import com.renvitec.app.Database.db_word_list;
import com.renvitec.app.Model.DataWordList;
import com.renvitec.app.RTF.MyEditText;
import com.renvitec.app.RTF.model.JsonFormatItem;
import com.renvitec.app.RTF.model.JsonFormatList;
import com.renvitec.app.RTF.utl.MD5Util;
import com.renvitec.app.Utility.localPath;
import com.renvitec.app.userControl.Dialog_MessageBox;
import com.squareup.picasso.PicassoProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Creating and editing a phrase: label, rich text, picked images uploaded, save, image preview. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhraseEditTest extends AppTestBase {

    /**
     * The height is two thirds of the width by integer division, so 300 gives 300x200 and 120
     * gives 120x80. The solid colour is compressed at quality 90, so the bytes are a genuine file
     * of the chosen format.
     */
    static byte[] image(Bitmap.CompressFormat format, int color, int width) {
        Bitmap b = Bitmap.createBitmap(width, width * 2 / 3, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(format, 90, out);
        return out.toByteArray();
    }

    /** Picks through the screen's image button: the gallery answers with the Uri. */
    private static void pick(Activity a, Uri uri) {
        click(a.findViewById(R.id.buttonCreateImageID));
        // The click starts a pick-for-result request. Handing that same intent back to
        // receiveResult matches it to the request, so the screen gets the Uri as if the gallery
        // had answered.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static Uri file(String name, byte[] bytes) throws Exception {
        // Uri.fromFile gives a file Uri whose bytes the screen reads straight from the cache
        // directory.
        File f = new File(App.context.getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return Uri.fromFile(f);
    }

    /** Waits for a message box newer than the one before and gives its text. */
    private static String message(Dialog before) throws Exception {
        // A message box from an earlier step stays the latest dialog until a new one opens, so
        // comparing against it stops an old box being taken as the answer. Passing null accepts
        // the first box.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof Dialog_MessageBox);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString();
    }

    private static int images(MyEditText editor) {
        // Counting ImageSpans over the whole text is how the tests see that an image was actually
        // inserted.
        return editor.getText().getSpans(0, editor.length(), ImageSpan.class).length;
    }

    /**
     * Arguments alternate item type and value: (1, "hi ", 2, url) gives a text item followed by an
     * image item. A value out of that order fails the casts, and an odd count runs past the array.
     */
    static String json(Object... typeValue) {
        JsonFormatList list = new JsonFormatList();
        for (int i = 0; i < typeValue.length; i += 2) list.add(new JsonFormatItem((Integer) typeValue[i], (String) typeValue[i + 1]));
        return list.toJsonString();
    }

    @Test
    public void createUploadsPickedImageSavesAndPreviewsIt() throws Exception {
        String user = signIn();
        String cls = newClass(user, "Pics");
        WordListCreateActivity a = start(WordListCreateActivity.class, "classSign", cls, "username", user);
        ((EditText) a.findViewById(R.id.labelID_create)).setText("Cat");
        MyEditText editor = a.findViewById(R.id.valueBoxID);
        editor.setText("It costs 3.5 yuan. ");
        editor.setSelection(editor.length());

        // Nothing is behind this content Uri, so reading fails. The next file has readable bytes
        // that are plain text, so it fails type detection instead, and neither pick inserts a
        // span.
        pick(a, Uri.parse("content://media/external/images/media/404"));
        assertEquals("无法读取图片文件", message(null));
        // This box is kept so that the next message call waits for a newer one.
        Dialog seen = ShadowDialog.getLatestDialog();
        pick(a, file("note.png", "just text".getBytes()));
        assertEquals("未能识别的图片格式，支持jpg/png/gif/webp", message(seen));
        assertEquals(0, images(editor));

        byte[] png = image(Bitmap.CompressFormat.PNG, 0xFFCC3333, 300);
        // The expected file name is the MD5 of the bytes plus the detected extension, so the name
        // and its server URL are known before the upload starts.
        String name = MD5Util.getMD5String(png) + ".png", url = server.url() + "/files/" + name;
        pick(a, file("cat.png", png));
        // The upload finishes asynchronously, so the test waits for the span before checking the
        // server copy.
        waitFor(() -> images(editor) == 1);
        assertArrayEquals(png, server.file(name));
        // imageUrlMap maps each uploaded file name to its URL. Saving uses it so the stored
        // content holds the URL instead of a local path.
        assertEquals(url, editor.imageUrlMap.get(name));
        // Text typed after the image becomes a third item in the saved content.
        editor.append(" see www.cat.com");

        // a double tap on the image opens the full picture
        ClickableSpan tap = editor.getText().getSpans(0, editor.length(), ClickableSpan.class)[0];
        // Two clicks in a row act as the double tap. The preview is given the local copy under
        // tmpDir, not the server URL.
        tap.onClick(editor);
        tap.onClick(editor);
        Intent preview = next(a, PreviewImageActivity.class);
        assertEquals(editor.tmpDir + "/" + name, preview.getStringExtra("imagePath"));
        // Picasso's content provider has to be set up before the preview screen can load the file.
        Robolectric.setupContentProvider(PicassoProvider.class);
        PreviewImageActivity p = Robolectric.buildActivity(PreviewImageActivity.class, preview).setup().get();
        ImageView photo = p.findViewById(R.id.photo_view);
        // Picasso sets the drawable once it has decoded the file in the background, so the test
        // waits rather than asserting at once.
        waitFor(() -> photo.getDrawable() != null);
        click(p.findViewById(R.id.backID_preview));
        assertTrue(p.isFinishing());

        seen = ShadowDialog.getLatestDialog();
        // With every token expired, the save is refused. The screen must stay open, and the server
        // must have no phrase for the user.
        server.expireTokens();
        click(a.findViewById(R.id.buttonSave));
        assertEquals("登录已失效", message(seen));
        assertFalse(a.isFinishing());
        assertTrue(server.words(user).isEmpty());

        App.userFrom.token = server.issueToken(user);
        click(a.findViewById(R.id.buttonSave));
        waitFor(a::isFinishing);
        // The stored content keeps the image as its server URL. row.texts joins only the text
        // items (two spaces meet at the join), and row.images holds only the file name.
        String saved = json(1, "It costs 3.5 yuan. ", 2, url, 1, " see www.cat.com");
        Map<String, Object> word = server.words(user).get(0);
        assertEquals("Cat", word.get("title"));
        assertEquals(saved, word.get("content"));
        DataWordList row = new db_word_list().getAll(cls, user).get(0);
        assertEquals(saved, row.jsonValue);
        assertEquals(name, row.images);
        assertEquals("It costs 3.5 yuan.  see www.cat.com", row.texts);
        // The local row's sign is the server id written as a string, which is what ties the two
        // records together.
        assertEquals(String.valueOf(word.get("id")), row.sign);
        // Saving also writes the image bytes into the local image directory under their MD5 name.
        assertArrayEquals(png, Files.readAllBytes(new File(localPath.imageDir, name).toPath()));
    }

    @Test
    public void editShowsThePhraseAddsAnImageAndSaves() throws Exception {
        String user = signIn();
        String cls = newClass(user, "Pics");
        // a phrase made on another device, its image on the server only
        byte[] png = image(Bitmap.CompressFormat.PNG, 0xFF3366CC, 300);
        String name = MD5Util.getMD5String(png) + ".png";
        // The image exists only on the server. The phrase is created through the controller, so
        // the local row gets a sign that the edit screen can open.
        String url = CloudDownloadTest.upload(name, png);
        BookTabTest.await(cb -> controller_word_list.create(cls, "Sky", json(1, "hi ", 2, url), user, cb));
        String sign = new db_word_list().getAll(cls, user).get(0).sign;

        WordListUpdateActivity u = start(WordListUpdateActivity.class, "sign", sign, "username", user);
        EditText label = u.findViewById(R.id.labelID_edit);
        MyEditText editor = u.findViewById(R.id.valueBoxID_edit);
        assertEquals("Sky", label.getText().toString());
        waitFor(() -> images(editor) == 1);
        // The edit screen downloads the image into tmpDir, so until the next save the editor's
        // value points to that local path.
        assertEquals(json(1, "hi ", 2, editor.tmpDir + "/" + name), editor.getValue().toJsonString());

        label.setText("Blue sky");
        editor.setSelection(editor.length());
        // The byte comparison after the upload shows this lossless webp reaches the server
        // unmodified under its .webp MD5 name.
        byte[] webp = image(Bitmap.CompressFormat.WEBP_LOSSLESS, 0xFF33CC66, 120); // small, kept as it is
        String webpName = MD5Util.getMD5String(webp) + ".webp";
        pick(u, file("more.webp", webp));
        waitFor(() -> images(editor) == 2);
        assertArrayEquals(webp, server.file(webpName));

        Dialog seen = ShadowDialog.getLatestDialog();
        server.expireTokens();
        click(u.findViewById(R.id.buttonEditSaveID));
        // The edit screen shows the refusal with a different wording from the create screen for
        // the same expired token.
        assertEquals("服务端: 登录已失效", message(seen));
        assertFalse(u.isFinishing());

        App.userFrom.token = server.issueToken(user);
        click(u.findViewById(R.id.buttonEditSaveID));
        waitFor(u::isFinishing);
        // Both images end up as server URLs in content order: the first as it was downloaded from,
        // the new one under /files.
        String saved = json(1, "hi ", 2, url, 2, server.url() + "/files/" + webpName);
        assertEquals("Blue sky", server.words(user).get(0).get("title"));
        assertEquals(saved, server.words(user).get(0).get("content"));
        DataWordList row = new db_word_list().getData(sign, user);
        assertEquals("Blue sky", row.label);
        assertEquals(saved, row.jsonValue);
        assertEquals(cls, row.parentSign);
        // The row's images field joins the file names with "|" in the order they appear in the
        // content.
        assertEquals(name + "|" + webpName, row.images);
    }
}
