/*
 * Checks the rules that the phrase features depend on, each against the real classes with no
 * screen involved. The tests cover how JsonFormatList parses, serializes and rewrites its image
 * items, and how the row store derives texts and image names. They also cover detecting image type
 * from leading bytes, naming images by MD5, and resizing while keeping the aspect ratio. The local
 * LIKE queries must treat wildcard and escape characters literally, and the next-position queries
 * must stay per user and per class. Finally, the controllers' "|"-separated sign lists must skip
 * empty entries and report partial failures.
 */
package com.renvitec.app;

import static com.renvitec.app.BookTabTest.await;
import static com.renvitec.app.PhraseEditTest.json;
import static com.renvitec.app.WordListActivityTest.newClass;
import static com.renvitec.app.WordListActivityTest.newPhrase;
import static com.renvitec.app.WordListActivityTest.serverWords;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvitec.app.Controller.controller_word_class;
import com.renvitec.app.Controller.controller_word_list;
import com.renvitec.app.Controller.wordResult;
import com.renvitec.app.Database.db_word_class;
import com.renvitec.app.Database.db_word_list;
import com.renvitec.app.Model.DataWordClass;
import com.renvitec.app.Model.DataWordList;
import com.renvitec.app.RTF.Base;
import com.renvitec.app.RTF.model.JsonFormatList;
import com.renvitec.app.RTF.utl.FileType;
import com.renvitec.app.RTF.utl.MD5Util;
import com.renvitec.app.Utility.FileUtility;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The rules the phrase jobs rest on: stored content, image names, the local queries, sign lists. */
public class RulesTest extends AppTestBase {

    @Test
    public void jsonFormatListReadsItsOwnTextAndRewritesImages() {
        // The image items cover three forms on purpose: a bare name, an absolute path and a full
        // https URL, each handled differently below.
        String stored = json(1, "Hi ", 2, "a.png", 2, "/sd/pics/b.jpg", 1, "there", 2, "https://h/c/d.gif");
        JsonFormatList list = JsonFormatList.stringToJsonFormatList(stored);
        // Serializing the parsed list gives back the exact input string. getTextValue joins only
        // the text items, so "Hi " and "there" make "Hi there".
        assertEquals(stored, list.toJsonString());
        assertEquals("Hi there", list.getTextValue());
        // Each bad input, from null through an object with no value, parses to an empty list
        // instead of throwing.
        for (String bad : new String[]{null, "", "not json", "{\"type\":1}", "[{\"value\":\"x\"}]"})
            assertEquals(0, JsonFormatList.stringToJsonFormatList(bad).size());

        // setImagePath returns the same list. A bare name gets the directory prefixed, an absolute
        // path has its own directory replaced, and an http(s) URL is left alone.
        assertSame(list, list.setImagePath("/img"));
        assertEquals(List.of("/img/a.png", "/img/b.jpg", "https://h/c/d.gif"), list.getImageFilenameAll(true));
        // The string form keeps only the last path segment of every image and joins them with "|",
        // the URL's file name included.
        assertEquals("a.png|b.jpg|d.gif", list.getImageFilenameAllString(true));
        // delImagePath takes local entries back to bare names while leaving the URL untouched.
        assertEquals(json(1, "Hi ", 2, "a.png", 2, "b.jpg", 1, "there", 2, "https://h/c/d.gif"), list.delImagePath().toJsonString());
        // Only entries whose name is a key are replaced: b.jpg gets its URL, a.png has no key and
        // stays, and the unused zz.png key changes nothing.
        list.applyImageUrlMap(Map.of("b.jpg", "http://s/files/b.jpg", "zz.png", "http://s/zz.png"));
        assertEquals(json(1, "Hi ", 2, "a.png", 2, "http://s/files/b.jpg", 1, "there", 2, "https://h/c/d.gif"), list.toJsonString());

        // a row keeps the text and image names of what it stores, and unreadable content stores empty
        String user = signIn();
        // create works out texts and images from the content it stores. The second row's content
        // does not parse, so both fields come out empty rather than failing the insert.
        new db_word_list().create("c", "s1", "L", stored, 1, user);
        new db_word_list().create("c", "s2", "M", "oops", 2, user);
        DataWordList row = new db_word_list().getData("s1", user), bad = new db_word_list().getData("s2", user);
        assertEquals("Hi there|a.png|b.jpg|d.gif", row.texts + "|" + row.images);
        assertEquals("|", bad.texts + "|" + bad.images);
    }

    @Test
    public void imageTypesMd5NamesAndResizing() throws Exception {
        // The type is judged only from the leading bytes. An unknown header, a RIFF container
        // holding a different form, or a cut-off PNG header all give null.
        assertEquals("png", FileType.getFileType(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10}));
        assertEquals("jpg", FileType.getFileType(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0}));
        assertEquals("gif", FileType.getFileType("GIF89a".getBytes()));
        assertEquals("webp", FileType.getFileType("RIFF\0\0\0\0WEBPVP8 ".getBytes()));
        assertNull(FileType.getFileType("RIFF\0\0\0\0WAVEfmt ".getBytes()));
        assertNull(FileType.getFileType("BM".getBytes()));
        assertNull(FileType.getFileType(new byte[]{(byte) 0x89, 'P'}));

        byte[] abc = "abc".getBytes(StandardCharsets.UTF_8);
        // These are the standard MD5 results for "abc" and for empty input, as 32 lowercase hex
        // digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5String(abc));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.getMD5String(new byte[0]));
        byte[] gif = "GIF89a-x".getBytes();
        // The name is the MD5 plus "." plus the detected type. Bytes that are not a known image
        // type give null, with no name.
        assertEquals(MD5Util.getMD5String(gif) + ".gif", Base.getImageMd5Filename(gif));
        assertNull(Base.getImageMd5Filename(abc));

        // resizing keeps the aspect ratio, and an image already within the size is written as it is
        String wide = App.context.getCacheDir() + "/wide.png", out = App.context.getCacheDir() + "/out.png";
        assertTrue(FileUtility.saveBitmap(wide, Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888)));
        // A 1000x500 image fitted into 600x600 scales by 600/1000, giving 600x300 and keeping the
        // 2:1 ratio.
        assertTrue(FileUtility.resizeImageFile(wide, 600, 600, out));
        Bitmap resized = BitmapFactory.decodeFile(out);
        assertEquals("600x300", resized.getWidth() + "x" + resized.getHeight());
        // 600x300 already fits within 600x600, so it is written out unchanged and the size stays
        // the same.
        assertTrue(FileUtility.resizeImageFile(out, 600, 600, wide));
        resized = BitmapFactory.decodeFile(wide);
        assertEquals("600x300", resized.getWidth() + "x" + resized.getHeight());
    }

    @Test
    public void localQueriesMatchKeywordsLiterallyAndGivePositions() {
        String user = signIn();
        db_word_class classes = new db_word_class();
        db_word_list phrases = new db_word_list();
        // With no rows, both queries give 1, so the value works as the next free position.
        assertEquals(1, classes.getMaxPosition(user));
        assertEquals(1, phrases.getMaxPosition(user, "c1"));
        // The labels include the LIKE wildcards % and _ and a backslash, each next to a label it
        // could wrongly match. The highest position used is 5.
        String[] labels = {"50%", "500", "a_b", "axb", "C:\\dir", "C:dir"};
        int[] positions = {1, 2, 5, 3, 4, 2};
        for (int i = 0; i < labels.length; i++) {
            classes.create("c" + i, labels[i], positions[i], user);
            phrases.create("c1", "p" + i, "t" + i, json(1, "say " + labels[i]), positions[i], user);
        }
        classes.create("x", "50%", 1, "someone else");
        // The highest position 5 gives 6. The other user's row is not counted, and a class with no
        // phrases still gives 1.
        assertEquals(6, classes.getMaxPosition(user));
        assertEquals(6, phrases.getMaxPosition(user, "c1"));
        assertEquals(1, phrases.getMaxPosition(user, "c2"));

        // Each keyword has to match only the label that literally holds it. "50%" must not match
        // "500", "_" must not match "axb", and ":d" must not match "C:\dir", where a backslash
        // sits between.
        String[][] expected = {{"50%", "50%"}, {"_", "a_b"}, {"\\", "C:\\dir"}, {":d", "C:dir"}};
        for (String[] e : expected) {
            List<DataWordClass> found = classes.getClass_LIKE_All(e[0], user);
            List<DataWordList> said = phrases.getList_LIKE_All(e[0], user);
            // The keyword is passed as the assertion message, so a failure names the case that
            // broke.
            assertEquals(e[0], 1, found.size());
            assertEquals(e[1], found.get(0).label);
            assertEquals(e[0], 1, said.size());
            // The phrase search matches on the stored texts, which is why each hit reads "say "
            // plus its label.
            assertEquals("say " + e[1], said.get(0).texts);
        }
        // An empty keyword matches all six classes of this user and none of the other user's.
        assertEquals(6, classes.getClass_LIKE_All("", user).size());

        phrases.create("c1", "i1", "x", json(2, "a.png", 2, "b.png"), 9, user);
        phrases.create("c1", "i2", "y", json(2, "http://h/b.png", 2, "c.png"), 9, user);
        // Image names are collected over all of the user's phrases. A URL counts by its file name,
        // and b.png, present in both phrases, is listed once.
        assertEquals(List.of("a.png", "b.png", "c.png"), phrases.getImgAll(user));
    }

    @Test
    public void signListsSkipEmptyEntriesAndReportPartialFailures() throws Exception {
        String user = signIn();
        String cls = newClass(user, "Home");
        String a = newPhrase(cls, user, "a", "1"), b = newPhrase(cls, user, "b", "2"), c = newPhrase(cls, user, "c", "3");

        // The empty entry between "||" is skipped. The three signs take positions 1, 2 and 3 in
        // list order, both on the server and locally.
        assertTrue(await(cb -> controller_word_list.sortPositionAll(c + "||" + a + "|" + b, user, cb)).ok);
        assertEquals("c@" + cls + "#1 a@" + cls + "#2 b@" + cls + "#3", serverWords(user));
        List<String> local = new ArrayList<>();
        for (DataWordList w : new db_word_list().getAll(cls, user)) local.add(w.label + w.position);
        assertEquals(List.of("c1", "a2", "b3"), local);

        // A list made only of separators holds no signs and still counts as success.
        assertTrue(await(cb -> controller_word_list.del("||", user, cb)).ok);
        wordResult partly = await(cb -> controller_word_list.del(a + "||999999|" + c + "|", user, cb));
        // Three non-empty signs are sent, and the unknown one fails. The error gives the 2/3 count
        // and the failing sign with the server's message, while the other two are still deleted.
        assertEquals("部分成功(2/3): 999999: 服务端: 短语不存在", partly.errorMeg);
        assertEquals("b@" + cls + "#3", serverWords(user));
        assertEquals(1, new db_word_list().getCount(user));

        String work = newClass(user, "Work");
        // Deleting both classes also removes the phrase left in the first one, on the server and
        // in the local tables.
        assertTrue(await(cb -> controller_word_class.del(cls + "||" + work + "|", user, cb)).ok);
        assertTrue(server.categories(user).isEmpty() && server.words(user).isEmpty());
        assertEquals(0, new db_word_class().getCount(user) + new db_word_list().getCount(user));
    }
}
