/*
 * Keeps the local category and word tables in step with a server for the user named by Config. A
 * public entry point marks a sync as running and starts a background thread. That thread reads the
 * stored last sync time and user, pulls either a full snapshot or a change set from ApiService,
 * and writes it through db_word_class and db_word_list; the incremental path then uploads every
 * local row. Progress, success and error reach the caller only through notifyCallback, which posts
 * them to the main thread. The server time saved at the end is what the next incremental call
 * sends.
 */
package com.renvitec.app.sync;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renvitec.app.Database.db_word_class;
import com.renvitec.app.Database.db_word_list;
import com.renvitec.app.HTTP_API.ApiService;
import com.renvitec.app.Model.DataWordClass;
import com.renvitec.app.Model.DataWordList;
import com.renvitec.app.Utility.Config;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncManager {

    private static final String TAG = "SyncManager";
    /**
     * Single shared instance, created lazily under the class lock in getInstance.
     */
    private static SyncManager instance;
    /**
     * True from the moment a sync is accepted until its worker thread ends, whether it succeeded
     * or not; volatile so the reset in finally on the worker is seen by callers on other threads.
     */
    private volatile boolean isSyncing = false;
    /**
     * Bound to the main looper, so every callback method runs on the UI thread whichever thread
     * reports it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * An accepted run reports onProgress some number of times and then one of onSuccess or
     * onError; a call rejected because a sync is running only gets onProgress.
     */
    public interface SyncCallback {
        void onProgress(String message);
        void onSuccess();
        void onError(String message);
    }

    private SyncManager() {
    }

    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public boolean isSyncing() {
        return isSyncing;
    }

    /**
     * Returns at once and does the work on a new thread, with results reported through the
     * callback.
     */
    public void syncIncremental(final SyncCallback callback) {
        // A second call while busy is not queued: it only gets a progress message and returns,
        // with no success or error.
        if (isSyncing) {
            notifyCallback(callback, "正在同步中，请稍候...", null, null);
            return;
        }
        isSyncing = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String lastSyncTime = Config.getLastSyncTime();
                    String username = Config.getUsername();

                    // An empty stored time sends the run down the full path; any other value is
                    // passed to the server as the point to fetch changes from.
                    if (lastSyncTime.isEmpty()) {
                        doFullSync(username, callback);
                    } else {
                        doIncrementalSync(username, lastSyncTime, callback);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Sync failed", e);
                    notifyCallback(callback, null, null, "同步失败: " + e.getMessage());
                } finally {
                    // Cleared in finally so that a failed run does not leave later syncs blocked.
                    isSyncing = false;
                }
            }
        }).start();
    }

    /**
     * Unlike syncIncremental, this always replaces local data with the server's full set whatever
     * sync time is stored, and uploads nothing.
     */
    public void syncFull(final SyncCallback callback) {
        if (isSyncing) {
            notifyCallback(callback, "正在同步中，请稍候...", null, null);
            return;
        }
        isSyncing = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String username = Config.getUsername();
                    doFullSync(username, callback);
                } catch (Exception e) {
                    Log.e(TAG, "Full sync failed", e);
                    notifyCallback(callback, null, null, "同步失败: " + e.getMessage());
                } finally {
                    isSyncing = false;
                }
            }
        }).start();
    }

    /**
     * A server error or a missing data object returns before anything local is deleted, so local
     * data survives a bad response.
     */
    private void doFullSync(String username, SyncCallback callback) throws IOException, JSONException {
        notifyCallback(callback, "正在下载全部数据...", null, null);

        JSONObject response = ApiService.syncFull();
        // A response without a code reads as -1 and is handled like any other non-200 value.
        int code = response.optInt("code", -1);

        if (code != 200) {
            notifyCallback(callback, null, null, "服务器返回错误: " + response.optString("message"));
            return;
        }

        if (!response.has("data")) {
            notifyCallback(callback, null, null, "服务器返回数据为空");
            return;
        }

        JSONObject data = response.getJSONObject("data");

        notifyCallback(callback, "正在清除本地数据...", null, null);
        db_word_class dwc = new db_word_class();
        db_word_list dwl = new db_word_list();
        // Categories are deleted for this user before the import; a row that then throws, such as
        // one without an id, leaves the import partial and the exception goes to the caller's
        // catch.
        dwc.delAll(username);

        notifyCallback(callback, "正在导入分类...", null, null);
        if (data.has("categories")) {
            JSONArray categories = data.getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject cat = categories.getJSONObject(i);
                // sortOrder falls back to the row's array index, e.g. the third category without
                // sortOrder gets 2, so the server's order is kept.
                dwc.create(
                        String.valueOf(cat.getLong("id")),
                        cat.getString("name"),
                        cat.optInt("sortOrder", i),
                        username
                );
            }
        }

        notifyCallback(callback, "正在导入词汇...", null, null);
        if (data.has("words")) {
            JSONArray words = data.getJSONArray("words");
            for (int i = 0; i < words.length(); i++) {
                JSONObject word = words.getJSONObject(i);
                // Numeric ids and categoryId are stored as strings; title and content default to
                // empty, and sortOrder to the index as for categories.
                dwl.create(
                        String.valueOf(word.getLong("categoryId")),
                        String.valueOf(word.getLong("id")),
                        word.optString("title", ""),
                        word.optString("content", ""),
                        word.optInt("sortOrder", i),
                        username
                );
            }
        }

        // Saved only when present; without a serverTime the stored time is left as it was, so the
        // next incremental call starts from the earlier point, or runs full again if none is
        // stored.
        String serverTime = data.optString("serverTime", "");
        if (!serverTime.isEmpty()) {
            Config.setLastSyncTime(serverTime);
        }

        notifyCallback(callback, null, "同步完成", null);
    }

    /**
     * Applies the server's created, updated and deleted lists, categories before words, then
     * uploads the local rows and only then stores the new server time. A throw anywhere, the
     * upload included, skips saving the time, so the next run asks again from the same
     * lastSyncTime.
     */
    private void doIncrementalSync(String username, String lastSyncTime, SyncCallback callback) throws IOException, JSONException {
        notifyCallback(callback, "正在下载变更...", null, null);

        JSONObject response = ApiService.syncIncremental(lastSyncTime);
        int code = response.optInt("code", -1);

        if (code != 200) {
            notifyCallback(callback, null, null, "服务器返回错误: " + response.optString("message"));
            return;
        }

        if (!response.has("data")) {
            notifyCallback(callback, null, null, "服务器返回数据为空");
            return;
        }

        JSONObject data = response.getJSONObject("data");
        db_word_class dwc = new db_word_class();
        db_word_list dwl = new db_word_list();

        if (data.has("categories")) {
            JSONObject categories = data.getJSONObject("categories");

            if (categories.has("created")) {
                JSONArray created = categories.getJSONArray("created");
                for (int i = 0; i < created.length(); i++) {
                    JSONObject cat = created.getJSONObject(i);
                    // The tables have no unique sign, so a category already stored under its id
                    // (made here and uploaded) is applied as an update of its name. A create that
                    // throws is logged and skipped, so one bad row does not abort the rest.
                    try {
                        String id = String.valueOf(cat.getLong("id"));
                        if (dwc.getData(username, id) != null) {
                            Log.w(TAG, "Category already stored, updating instead");
                            dwc.setLabel(id, cat.getString("name"), username);
                            continue;
                        }
                        // Uses the server's sortOrder, or 0 when it is missing, where the full
                        // sync falls back to the array index.
                        dwc.create(
                                String.valueOf(cat.getLong("id")),
                                cat.getString("name"),
                                cat.optInt("sortOrder", 0),
                                username
                        );
                    } catch (Exception e) {
                        Log.w(TAG, "Category create conflict, updating instead", e);
                    }
                }
            }

            // Unlike the create loops, these have no per-row catch, so one bad row throws out of
            // the whole sync before the upload.
            if (categories.has("updated")) {
                JSONArray updated = categories.getJSONArray("updated");
                for (int i = 0; i < updated.length(); i++) {
                    JSONObject cat = updated.getJSONObject(i);
                    // The name and the sortOrder are applied, so the upload below sends them back
                    // unchanged.
                    dwc.setLabel(
                            String.valueOf(cat.getLong("id")),
                            cat.getString("name"),
                            username
                    );
                    dwc.setPosition(String.valueOf(cat.getLong("id")), cat.optInt("sortOrder", 0), username);
                }
            }

            if (categories.has("deleted")) {
                JSONArray deleted = categories.getJSONArray("deleted");
                for (int i = 0; i < deleted.length(); i++) {
                    // Deleted lists hold bare ids rather than objects.
                    long id = deleted.getLong(i);
                    dwc.del(String.valueOf(id), username);
                }
            }
        }

        if (data.has("words")) {
            JSONObject words = data.getJSONObject("words");

            if (words.has("created")) {
                JSONArray created = words.getJSONArray("created");
                for (int i = 0; i < created.length(); i++) {
                    JSONObject word = created.getJSONObject(i);
                    try {
                        // A word already stored under this id is skipped, so its local title and
                        // content are kept.
                        if (dwl.getData(String.valueOf(word.getLong("id")), username) != null) {
                            Log.w(TAG, "Word already stored, skipping");
                            continue;
                        }
                        dwl.create(
                                String.valueOf(word.getLong("categoryId")),
                                String.valueOf(word.getLong("id")),
                                word.optString("title", ""),
                                word.optString("content", ""),
                                word.optInt("sortOrder", 0),
                                username
                        );
                    } catch (Exception e) {
                        Log.w(TAG, "Word create conflict, skipping", e);
                    }
                }
            }

            if (words.has("updated")) {
                JSONArray updated = words.getJSONArray("updated");
                for (int i = 0; i < updated.length(); i++) {
                    JSONObject word = updated.getJSONObject(i);
                    // Title and content, then categoryId and sortOrder, so a move or reorder made
                    // elsewhere is kept and not undone by the upload below.
                    dwl.updateContent(
                            String.valueOf(word.getLong("id")),
                            word.optString("title", ""),
                            word.optString("content", ""),
                            username
                    );
                    dwl.setParentSign(String.valueOf(word.getLong("categoryId")), String.valueOf(word.getLong("id")),
                            word.optInt("sortOrder", 0), username);
                }
            }

            if (words.has("deleted")) {
                JSONArray deleted = words.getJSONArray("deleted");
                for (int i = 0; i < deleted.length(); i++) {
                    long id = deleted.getLong(i);
                    dwl.del(String.valueOf(id), username);
                }
            }
        }

        // Runs after the server's changes are applied, so the upload carries the merged state and
        // does not undo them.
        notifyCallback(callback, "正在上传本地变更...", null, null);
        uploadLocalChanges(username, lastSyncTime);

        String serverTime = data.optString("serverTime", "");
        if (!serverTime.isEmpty()) {
            Config.setLastSyncTime(serverTime);
        }

        notifyCallback(callback, null, "同步完成", null);
    }

    /**
     * Sends every local category and word of the user as an updated entry, with no created or
     * deleted lists, so the server receives the whole local state rather than only the rows
     * changed since the last sync.
     */
    private void uploadLocalChanges(String username, String lastSyncTime) throws IOException, JSONException {
        db_word_class dwc = new db_word_class();
        db_word_list dwl = new db_word_list();

        List<DataWordClass> localCategories = dwc.getAll(username);
        List<DataWordList> localWords = dwl.getAll(username);

        JSONObject uploadData = new JSONObject();

        JSONObject categoriesJson = new JSONObject();
        JSONArray updatedCategories = new JSONArray();

        for (DataWordClass cat : localCategories) {
            JSONObject catJson = new JSONObject();
            // Field mapping: sign is the id, label is the name and position is the sortOrder, the
            // same keys the download paths read.
            catJson.put("id", cat.sign);
            catJson.put("name", cat.label);
            catJson.put("sortOrder", cat.position);
            updatedCategories.put(catJson);
        }
        categoriesJson.put("updated", updatedCategories);
        uploadData.put("categories", categoriesJson);

        JSONObject wordsJson = new JSONObject();
        JSONArray updatedWords = new JSONArray();

        for (DataWordList word : localWords) {
            JSONObject wordJson = new JSONObject();
            wordJson.put("id", word.sign);
            // parentSign carries the category id and jsonValue carries the content.
            wordJson.put("categoryId", word.parentSign);
            wordJson.put("title", word.label);
            wordJson.put("content", word.jsonValue);
            wordJson.put("sortOrder", word.position);
            updatedWords.put(wordJson);
        }
        wordsJson.put("updated", updatedWords);
        uploadData.put("words", wordsJson);

        ApiService.syncUpload(uploadData);
    }

    /**
     * Posts one runnable to the main thread, which fires onProgress, onSuccess and onError in that
     * order for each argument that is not null. The success text is only a marker, since onSuccess
     * takes no argument. A null callback drops every report.
     */
    private void notifyCallback(final SyncCallback callback, final String progress, final String success, final String error) {
        if (callback == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progress != null) callback.onProgress(progress);
                if (success != null) callback.onSuccess();
                if (error != null) callback.onError(error);
            }
        });
    }
}
