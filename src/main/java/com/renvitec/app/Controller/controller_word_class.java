/*
 * Manages word categories on the server and in the local database, then tells registered listeners
 * when local data changed. create and setLabel call the category API and, only when it answers
 * state 1, update the local table, notify listeners and report a wordResult. del takes
 * '|'-separated signs and deletes them on a background thread. For each sign it first tries the
 * newer category API with an id matched by label, then falls back to the older API. Only a
 * server-side success removes the local category and its phrases. Listeners are stored by the
 * registering object's hashCode and always run on the main thread.
 */
package com.renvitec.app.Controller;

import com.renvitec.app.Database.db_word_class;
import com.renvitec.app.Database.db_word_list;
import com.renvitec.app.HTTP_API.ApiService;
import com.renvitec.app.HTTP_API.model.ResultBase;
import com.renvitec.app.HTTP_API.model.ResultWordClassCreate;
import com.renvitec.app.HTTP_API.word.api_word_class;
import com.renvitec.app.Interface.Action;
import com.renvitec.app.Interface.ActionT;
import com.renvitec.app.Model.DataWordClass;
import com.renvitec.app.Utility.ToMain.ToMainThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class controller_word_class {

    /**
     * 数据源修改通知
     */
    public static Map<Integer, Action> SourceChangeListener = new HashMap<Integer, Action>();

    /**
     * 添加监听 当前类的Hash作为Key
     * @param obj 添加Handler的对象
     * @param action
     */
    public static void setOnSourceChangeListener(Object obj,Action action){
        // A second registration by the same object replaces its first. Objects with equal hash
        // codes also overwrite each other, and removal must use the same object.
        SourceChangeListener.put(obj.hashCode(),action);
    }
    public static void removeSourceChangeListener(Object obj){
        SourceChangeListener.remove(obj.hashCode());
    }
    public static void setSourceChange()
    {
        new ToMainThread(new Action() {
            @Override
            public void onAction() {
                // Each listener's exception is swallowed so the remaining listeners still run.
                for (Action item: SourceChangeListener.values() ) {
                    try {
                        item.onAction();
                    } catch (Exception e) { } 
                }
            }
        });
    }


    /**
     * One shared database helper serves every static method here.
     */
    static db_word_class db_word_class_ = new db_word_class();
    public static void create(final String label, final String username, final ActionT<wordResult> actionT) {
        // The current maximum position is read before the request and used unchanged both in the
        // API call and for the local row.
        final int maxPosition = db_word_class_.getMaxPosition(username);
        api_word_class.create(label,""+maxPosition,username, new ActionT<ResultWordClassCreate>() {
            @Override
            public void onAction(ResultWordClassCreate res) throws Exception {
                // On failure the server message is passed back and the local table is left
                // untouched.
                if (res.state != 1) { 
                    actionT.onAction(new wordResult(false, res.msg) );
                    return;
                }
                db_word_class_.create(res.sign, label,maxPosition,username);
                setSourceChange();
                actionT.onAction(new wordResult(true));
            }
        });
    }

    public static void del(String sign,String username,ActionT<wordResult> callback){
        List<String> signList = new ArrayList<>();
        // For "a|b||c" the split gives a, b, an empty item and c. Empty items are dropped, so the
        // list is a, b, c, and "" or "|" give an empty list.
        for (String item:(sign+"|").split("\\|")) {
            if (item.length()>0)signList.add(item);
        }
        if (signList.isEmpty()) {
            // Nothing to delete counts as success and is reported at once on the calling thread.
            try { callback.onAction(new wordResult(true)); } catch (Exception e) { e.printStackTrace(); }
            return;
        }
        // Each deletion makes blocking network calls and may wait, so the work runs off the
        // caller's thread.
        new Thread(() -> delAllInBg(signList, username, callback)).start();
    }

    private static void delAllInBg(List<String> signList, String username, ActionT<wordResult> finalCallback) {
        // The server category list is fetched once for the whole batch. If that fetch fails the
        // map is empty and every sign goes to the older API.
        Map<String, Long> nameIdMap = fetchNameIdMap();

        StringBuilder errors = new StringBuilder();
        int successCount = 0;

        for (String sign : signList) {
            DataWordClass localClass = db_word_class_.getData(username, sign);
            String label = localClass != null ? localClass.label : null;
            // The id is found only when the local label equals a server category name exactly.
            Long categoryId = (label != null) ? nameIdMap.get(label) : null;

            String err = null;
            if (categoryId != null && categoryId > 0) {
                err = deleteViaNewApi(categoryId);
            } else {
                // A missing id is treated as a new-API failure, so the fallback below still runs.
                err = "新接口未找到 id";
            }
            // 新接口失败时回退到老接口，老接口成功即视为删除成功
            if (err != null) {
                // A fallback success clears the error. A fallback failure keeps both messages
                // joined, so the report shows why each path failed.
                String fbErr = deleteViaLegacySync(sign, username);
                if (fbErr != null) err = err + " / 老接口: " + fbErr;
                else err = null;
            }

            // Local rows are removed only after one API confirmed the delete, and phrases whose
            // parent sign matches go with the category.
            if (err == null) {
                db_word_class_.del(sign, username);
                new db_word_list().delParentSignAll(sign, username);
                successCount++;
            } else {
                if (errors.length() > 0) errors.append("; ");
                errors.append(label != null ? label : sign).append(": ").append(err);
            }
        }

        // Listeners are notified once for the whole batch, and only if something was removed.
        if (successCount > 0) setSourceChange();

        final int finalSuccess = successCount;
        final String errStr = errors.toString();
        final int total = signList.size();
        new ToMainThread(new Action() {
            @Override
            public void onAction() throws Exception {
                // Mixed results report failure with a count. For 3 signs with 2 deleted, the
                // message carries "(2/3)" followed by each failing label or sign and its error.
                if (finalSuccess > 0) {
                    if (errStr.length() > 0) {
                        finalCallback.onAction(new wordResult(false, "部分成功(" + finalSuccess + "/" + total + "): " + errStr));
                    } else {
                        finalCallback.onAction(new wordResult(true));
                    }
                } else {
                    // When nothing succeeded, the joined errors are returned, or a fixed text if
                    // there were none.
                    finalCallback.onAction(new wordResult(false, errStr.length() > 0 ? errStr : "全部失败"));
                }
            }
        });
    }

    private static Map<String, Long> fetchNameIdMap() {
        Map<String, Long> map = new HashMap<>();
        try {
            JSONObject json = ApiService.getCategories();
            // Any response code other than 200 yields an empty map, which sends every sign to the
            // fallback.
            if (json.optInt("code") != 200) return map;
            JSONArray arr = json.optJSONArray("data");
            if (arr == null) return map;
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o == null) continue;
                String name = o.optString("name", "");
                long id = o.optLong("id", 0L);
                // Entries with an empty name or a non-positive id are skipped; for duplicate names
                // the later id wins.
                if (!name.isEmpty() && id > 0) {
                    map.put(name, id);
                }
            }
        } catch (Exception ignored) {
        }
        // Any exception while fetching or parsing returns whatever entries were collected before
        // it.
        return map;
    }

    private static String deleteViaNewApi(long categoryId) {
        try {
            JSONObject json = ApiService.deleteCategory(categoryId);
            // Null means success; otherwise the server message is returned, or the code when the
            // message is empty.
            if (json.optInt("code") == 200) return null;
            String msg = json.optString("message", "");
            return msg.isEmpty() ? ("新接口失败 code=" + json.optInt("code")) : msg;
        } catch (Exception e) {
            return e.getMessage() != null ? e.getMessage() : "新接口异常";
        }
    }

    private static String deleteViaLegacySync(String sign, String username) {
        // The one-slot array lets the callback hand its result to this waiting thread, and the
        // latch blocks until it arrives.
        final ResultBase[] box = new ResultBase[1];
        final CountDownLatch latch = new CountDownLatch(1);
        api_word_class.del(sign, username, new ActionT<ResultBase>() {
            @Override
            public void onAction(ResultBase res) {
                box[0] = res;
                latch.countDown();
            }
        });
        try {
            // Waits up to 90 seconds; after a timeout the error string is returned and a late
            // callback changes nothing.
            if (!latch.await(90, TimeUnit.SECONDS)) return "超时";
        } catch (InterruptedException e) {
            return "中断";
        }
        ResultBase res = box[0];
        // The latch counts down only after the slot is filled, so null here means the API passed a
        // null result.
        if (res == null) return "无响应";
        if (res.state == 1) return null;
        // Error text is the server message, or the state number when the message is null or empty.
        return res.msg == null || res.msg.isEmpty() ? ("老接口失败 state=" + res.state) : res.msg;
    }

    public static void setLabel(final String sign , final String newLabel, final String username, final ActionT<wordResult> actionT) {
        api_word_class.setLabel(sign,newLabel,username, new ActionT<ResultBase>() {
            @Override
            public void onAction(ResultBase res) throws Exception {
                // On failure the local label stays as it was and only the server message is
                // reported.
                if (res.state != 1) { actionT.onAction(new wordResult(false, res.msg)); return; }
                db_word_class_.setLabel(sign, newLabel, username);
                controller_word_class.setSourceChange();
                actionT.onAction(new wordResult(true));
            }
        });
    }

}
