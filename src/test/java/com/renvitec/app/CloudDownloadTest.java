/*
 * Checks a full pull by Controller_cloud. The server gets two classes, two phrases and two
 * uploaded images, while the local database holds a stale class and phrase and one image file
 * already exists on disk. After cloudAll ends, the local tables must mirror the server, an image
 * is fetched only when no local file has its name, and progress texts and change listeners fire as
 * expected. A later pull with expired tokens must leave the stored rows in place.
 */
package com.renvitec.app;

import static com.renvitec.app.BookTabTest.legacy;
import static com.renvitec.app.BookTabTest.serverClass;
import static com.renvitec.app.PhraseEditTest.json;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvitec.app.Controller.Controller_cloud;
import com.renvitec.app.Controller.controller_word_class;
import com.renvitec.app.Controller.controller_word_list;
import com.renvitec.app.Database.db_word_class;
import com.renvitec.app.Database.db_word_list;
import com.renvitec.app.HTTP_API.ApiService;
import com.renvitec.app.Model.DataWordClass;
import com.renvitec.app.Model.DataWordList;
import com.renvitec.app.Utility.localPath;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** Controller_cloud replaces the local classes and phrases with the server's and fetches the missing images. */
public class CloudDownloadTest extends AppTestBase {

    /** Uploads bytes as another device would; gives the URL that serves them. */
    static String upload(String name, byte[] bytes) throws Exception {
        // The bytes go through the app's own upload path: a file in the cache dir, an upload grant
        // from ApiService, then a PUT to the granted URL.
        File f = new File(App.context.getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        JSONObject grant = ApiService.getImageUploadUrl(name, "image/png").getJSONObject("data");
        ApiService.putToOss(grant.getString("uploadUrl"), f, "image/png");
        return grant.getString("fileUrl");
    }

    @Test
    public void downloadsClassesPhrasesAndMissingImagesReportingProgress() throws Exception {
        String user = signIn();
        String alpha = serverClass("Alpha"), beta = serverClass("Beta");
        byte[] one = {(byte) 0x89, 'P', 'N', 'G', 1}, two = {(byte) 0x89, 'P', 'N', 'G', 2};
        String oneUrl = upload("one.png", one), twoUrl = upload("two.png", two);
        // The second phrase also points at gone.png, a file the server never received.
        String oneJson = json(1, "x", 2, oneUrl), twoJson = json(2, twoUrl, 2, server.url() + "/files/gone.png");
        legacy("/api/word/list/create", "parentSign", alpha, "label", "first", "jsonValue", oneJson, "position", "1", "dbname", user);
        legacy("/api/word/list/create", "parentSign", beta, "label", "second", "jsonValue", twoJson, "position", "1", "dbname", user);
        new db_word_class().create("77", "Old", 1, user);
        new db_word_list().create("77", "78", "Stale", "[]", 1, user);
        // A local two.png with different content checks that an image already present is not
        // downloaded again.
        File here = new File(localPath.imageDir, "two.png");
        Files.write(here.toPath(), "kept".getBytes());

        List<String> progress = new ArrayList<>();
        boolean[] over = {false};
        int[] told = {0, 0};
        Controller_cloud.setOnTitleChange(progress::add);
        Controller_cloud.setOnOver(() -> over[0] = true);
        controller_word_class.setOnSourceChangeListener(this, () -> told[0]++);
        controller_word_list.setOnSourceChangeListener(this, () -> told[1]++);
        Controller_cloud.cloudAll(user);
        Controller_cloud.cloudAll(user); // already running: ignored
        waitFor(() -> over[0]);

        // The total of 3 counts one.png, two.png and gone.png, the names the two phrases
        // reference.
        assertEquals(List.of("下载分类中...", "下载短语中...", "下载图片中...", "正在下载图片 0/3", "正在下载图片 1/3"), progress);
        // Each source-change listener is told exactly once for the whole pull.
        assertTrue(told[0] == 1 && told[1] == 1);
        List<String> classes = new ArrayList<>();
        for (DataWordClass c : new db_word_class().getAll(user)) classes.add(c.sign + ":" + c.label);
        assertEquals(List.of(alpha + ":Alpha", beta + ":Beta"), classes);
        List<String> phrases = new ArrayList<>();
        for (DataWordList w : new db_word_list().getAll(user)) phrases.add(w.parentSign + ":" + w.label + ":" + w.jsonValue + ":" + w.images);
        // images holds each phrase's file names joined by '|', taken from the last segment of
        // their URLs.
        assertEquals(List.of(alpha + ":first:" + oneJson + ":one.png", beta + ":second:" + twoJson + ":two.png|gone.png"), phrases);
        assertArrayEquals(one, Files.readAllBytes(new File(localPath.imageDir, "one.png").toPath()));
        assertEquals("kept", new String(Files.readAllBytes(here.toPath())));
        // gone.png stays recorded in the phrase but no file is created, since the server has
        // nothing to serve.
        assertFalse(new File(localPath.imageDir, "gone.png").exists());

        // a pull the server refuses keeps what is stored here
        waitForCloudPull();
        server.expireTokens();
        over[0] = false;
        Controller_cloud.cloudAll(user);
        waitFor(() -> over[0]);
        // Counts of 2 show the refused pull did not clear the rows the first pull stored.
        assertEquals(2, new db_word_class().getCount(user));
        assertEquals(2, new db_word_list().getCount(user));
    }
}
