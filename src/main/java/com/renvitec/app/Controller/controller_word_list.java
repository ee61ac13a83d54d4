/*
 * Keeps a user's word-list entries in step between the server API and the local database, and
 * tells registered listeners after each local change. Each public operation calls the server first
 * and touches the local tables only when the reply has state 1. On any other state it reports the
 * server message through the caller's callback and leaves the local data as it was. Several
 * operations read the local maximum position before the request so that server and local rows get
 * the same positions. Listeners sit in a static map shared by all callers.
 */
package com.renvitec.app.Controller;

import com.renvitec.app.Database.db_word_list;
import com.renvitec.app.HTTP_API.model.ResultBase;
import com.renvitec.app.HTTP_API.model.ResultWordListCreate;
import com.renvitec.app.HTTP_API.word.api_word_list;
import com.renvitec.app.Interface.Action;
import com.renvitec.app.Interface.ActionT;
import com.renvitec.app.Utility.ToMain.ToMainThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class controller_word_list {


    /**
     * Registered change listeners, keyed by the string form of the owner object's identity hash,
     * so each owner holds at most one listener.
     */
    public static Map<String, Action> SourceChangeListener = new HashMap<>();
    /**
     * Registering again for the same object replaces its earlier listener rather than adding a
     * second one.
     */
    public static void setOnSourceChangeListener(Object object, Action action){
        SourceChangeListener.put(String.valueOf(System.identityHashCode(object)),action);
    }
    public static void removeSourceChangeListener(Object object){
        SourceChangeListener.remove(String.valueOf(System.identityHashCode(object)));
    }
    /**
     * Called after each successful local change; the loop over listeners is handed to
     * ToMainThread.
     */
    public static void setSourceChange(){
        new ToMainThread(new Action() {
            @Override
            public void onAction() {
                for (Action action: SourceChangeListener.values()) {
                    // Each listener gets its own try, so an exception in one listener does not
                    // stop the rest from running.
                    try {
                        action.onAction();
                    }catch (Exception e){}

                }
            }
        });
    }

    /**
     * The position is read from the local table before the request, sent to the server as a string
     * and then stored locally, so both sides agree on it.
     */
    public static void create(String parentSign, String label, String value, String username, ActionT<wordResult> t) {
        db_word_list db = new db_word_list();
        int pos = db.getMaxPosition(username, parentSign);
        api_word_list.create(parentSign, label, value, "" + pos, username, new ActionT<ResultWordListCreate>() {
            @Override
            public void onAction(ResultWordListCreate result) throws Exception {
                if (result.state != 1) {
                    t.onAction(new wordResult(false, result.msg));
                    return;
                }
                // The local row uses the sign returned by the server, not one made here.
                db.create(parentSign, result.sign, label, value, pos, username);
                setSourceChange();
                t.onAction(new wordResult(true));
            }
        });

    }

    public static void setValue(String sign, String newParentSign, String newLabel, String newJsonValue, String username, ActionT<wordResult> t) {
        api_word_list.updateValue(sign, newParentSign, newLabel, newJsonValue, username, new ActionT<ResultBase>() {
            @Override
            public void onAction(ResultBase result) throws Exception {
                if (result.state != 1) {
                    t.onAction(new wordResult(false, result.msg));
                    return;
                }
                new db_word_list().setValue(sign, newParentSign, newLabel, newJsonValue, username);
                setSourceChange();
                t.onAction(new wordResult(true));
            }
        });
    }

    /**
     * Signs arrive as one "|"-separated string. A "|" is appended before splitting and empty
     * pieces are dropped, so "a||b" yields [a, b].
     */
    public static void del(String signs, String username, ActionT<wordResult> t) {
        String[] arr = (signs + "|").split("\\|");
        List<String> signList = new ArrayList<>();
        for (String sign : arr) {
            if (sign.length() > 0) signList.add(sign);
        }
        // With nothing to delete, the caller is told it succeeded and no request is sent.
        if (signList.isEmpty()) {
            try {
                t.onAction(new wordResult(true));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // The counter is a one-element array so the anonymous callbacks can increment it while all
        // steps share the same count.
        delSerial(signList, 0, username, new int[]{0}, new StringBuilder(), t);
    }

    // Deletes the signs one after another, collecting the errors and reporting once at the end
    private static void delSerial(List<String> signs, int index, String username,
                                  int[] successCount, StringBuilder errors, ActionT<wordResult> t) {
        // Past the last sign, a single result is built. All succeeded gives ok; some succeeded
        // gives a message such as "部分成功(2/3): c: msg"; none succeeded gives the collected errors,
        // or a default text if there are none.
        if (index >= signs.size()) {
            try {
                if (successCount[0] > 0) {
                    if (errors.length() > 0) {
                        t.onAction(new wordResult(false, "部分成功(" + successCount[0] + "/" + signs.size() + "): " + errors.toString()));
                    } else {
                        t.onAction(new wordResult(true));
                    }
                } else {
                    t.onAction(new wordResult(false, errors.length() > 0 ? errors.toString() : "全部失败"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        final String sign = signs.get(index);
        // The next delete is started only from inside this callback, so requests run one at a time
        // in list order.
        api_word_list.del(sign, username, new ActionT<ResultBase>() {
            @Override
            public void onAction(ResultBase result) throws Exception {
                if (result.state == 1) {
                    new db_word_list().del(sign, username);
                    successCount[0]++;
                    // Listeners are notified after each successful delete, not only once at the
                    // end.
                    setSourceChange();
                } else {
                    if (errors.length() > 0) errors.append("; ");
                    // Errors are joined with "; " as "sign: message", and a fixed text is used
                    // when the server sends no message.
                    errors.append(sign).append(": ").append(result.msg != null ? result.msg : "未知");
                }
                delSerial(signs, index + 1, username, successCount, errors, t);
            }
        });
    }

    /**
     * The trailing "|" is added before the request, so the server receives the same terminated
     * list that is split locally afterwards.
     */
    public static void sortPositionAll(String allSigns, String username, ActionT<wordResult> t) {
        String signs = allSigns + "|";
        api_word_list.setPositionAll(signs, username, new ActionT<ResultBase>() {
            @Override
            public void onAction(ResultBase result) throws Exception {
                if (result.state != 1) {
                    t.onAction(new wordResult(false, result.msg));
                    return;
                }
                String[] arr = signs.split("\\|");
                int pos = 0;
                // Positions are numbered from 1 in list order and empty pieces are skipped, so
                // "a|b" gives a=1 and b=2.
                for (String sign : arr) {
                    if (sign.length() <= 0) {
                        continue;
                    }
                    pos++;
                    new db_word_list().setPosition(sign, "" + pos, username);
                }
                setSourceChange();
                t.onAction(new wordResult(true));
            }
        });

    }

    /**
     * Moved entries are placed after the target parent's current local maximum position.
     */
    public static void setParentSign(String signs, String parentSign, String username, ActionT<wordResult> t) {
        signs += "|";
        db_word_list db = new db_word_list();
        int pos = db.getMaxPosition(username, parentSign);
        // A separate final copy is needed because signs was reassigned above, and the anonymous
        // class can only capture effectively final locals.
        String finalSigns = signs;
        api_word_list.setParentSign(parentSign, signs, "" + pos, username, new ActionT<ResultBase>() {
            @Override
            public void onAction(ResultBase result) throws Exception {
                if (result.state != 1) {
                    t.onAction(new wordResult(false, result.msg));
                    return;
                }
                // Positions rise by one per sign in order. For a start of 5 and "x|y", x gets 5
                // and y gets 6; split drops the appended trailing empty piece.
                int maxPosition = pos;
                String[] arr = finalSigns.split("\\|");
                for (String sign : arr) {
                    new db_word_list().setParentSign(parentSign, sign, maxPosition, username);
                    maxPosition++;
                }
                setSourceChange();
                t.onAction(new wordResult(true));
            }
        });

    }
}
