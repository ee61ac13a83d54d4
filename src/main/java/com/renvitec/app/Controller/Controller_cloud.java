/*
 * Pulls a user's categories, phrases and missing images from the server into the local database
 * and image folder. cloudAll runs the sync on a new thread, waits 500 ms, then calls cloudClass,
 * cloudList and cloudImage in that order. Images come last because their names are read from the
 * phrase rows cloudList has just stored. It then notifies both controllers' change listeners and
 * the onOver callback. Progress text and completion are posted to the main thread through the
 * single static callbacks set by setOnTitleChange and setOnOver. The volatile isRun flag makes a
 * call made during a sync return at once.
 */
package com.renvitec.app.Controller;

import com.renvitec.app.Database.db_word_class;
import com.renvitec.app.Database.db_word_list;
import com.renvitec.app.HTTP_API.model.ResultWordClassGetAll;
import com.renvitec.app.HTTP_API.model.ResultWordImageBase64;
import com.renvitec.app.HTTP_API.model.ResultWordListGetAll;
import com.renvitec.app.HTTP_API.word.api_word_class;
import com.renvitec.app.HTTP_API.word.api_word_image;
import com.renvitec.app.HTTP_API.word.api_word_list;
import com.renvitec.app.Interface.Action;
import com.renvitec.app.Interface.ActionString;
import com.renvitec.app.Model.DataWordClass;
import com.renvitec.app.Model.DataWordList;
import com.renvitec.app.Utility.Base64Util;
import com.renvitec.app.Utility.FileUtility;
import com.renvitec.app.Utility.ToMain.ToMainThread;
import com.renvitec.app.Utility.localPath;

import java.io.IOException;
import java.util.List;

public class Controller_cloud {
    /**
     * One listener at a time; a later setOnTitleChange replaces the earlier one.
     */
    static ActionString actionString;
    public static void setOnTitleChange(ActionString action){
        actionString = action;
    }
    static Action onOver;
    public static void setOnOver(Action act){
        onOver = act;
    }
    static void setMessageString(final String value){
        new ToMainThread(new Action() {
            @Override
            public void onAction() {
                // The callback may never have been set, so messages are dropped when it is null.
                if (actionString!=null)actionString.onString(value);
            }
        });
    }
    static void setOver(){
        new ToMainThread(new Action() {
            @Override
            public void onAction() {
                if (onOver!=null) {
                    try {
                        // Exceptions from the completion callback are printed here rather than
                        // left to escape the main-thread action.
                        onOver.onAction();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    static volatile boolean isRun = false;

    /**
     * 同步全部数据
     * @param username
     */
    public static void cloudAll(final String username) {
        // A null or empty username returns before the flag is touched, so no thread starts.
        if (username == null || username.isEmpty() ) return;

        if (isRun)return;
        // Set before the thread starts and reset in its finally block, so a sync that throws still
        // allows a later cloudAll.
        isRun =true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    setMessageString("下载分类中...");
                    cloudClass(username);
                    setMessageString("下载短语中...");
                    cloudList(username);
                    setMessageString("下载图片中...");
                    cloudImage(username);
                    controller_word_class.setSourceChange();
                    controller_word_list.setSourceChange();
                    setOver();
                } finally {
                    isRun = false;
                }
            }
        }).start();
    }
    public static void cloudClass(String username){
        ResultWordClassGetAll res = api_word_class.getAll(username);
        // Local rows are replaced only when the server answers with state 1.
        if (res.state==1) {
            // All local categories for the user are deleted and rebuilt from the response, so
            // local-only categories are lost on a successful fetch.
            new db_word_class().delAll(username);
            for(DataWordClass item:res.data){
                new db_word_class().create(item.sign, item.label, item.position, item.username);
            }
        }
    }
    public static void cloudList(String username){
        ResultWordListGetAll res = api_word_list.getAll(username);
        if (res.state==1) {
            // Same replace-all step for phrases, keeping each row's parent sign, JSON value and
            // position from the server.
            new db_word_list().delAll(username);
            for(DataWordList item:res.data){
                new db_word_list().create(item.parentSign, item.sign,item.label, item.jsonValue,item.position,item.username);
            }
        }
    }
    public static void cloudImage(String username){
        //先获取所有的使用图片
        try {
            // Reads image names from the phrase rows, so it sees the data cloudList has just
            // stored.
            List<String> imgs = new db_word_list().getImgAll(username);
            int total = imgs.size();
            int i = 0;
            for (String item:imgs ) {
                // For a name "a.png" the target is imageDir + "/a.png"; files already present are
                // skipped without a request.
                String imagePath = localPath.imageDir + "/" + item;
                if (!FileUtility.exist(imagePath)) {
                    // The counter advances only for missing files and prints before incrementing.
                    // With 10 names and 3 missing, the messages are 0/10, 1/10 and 2/10.
                    setMessageString("正在下载图片 " + i++ + "/" + total);
                    ResultWordImageBase64 res = api_word_image.getImageBase64(item);
                    // A response with any state other than 1 writes nothing, leaving that image
                    // missing for the next run.
                    if (res.state == 1) {
                        FileUtility.writeAllBytes(imagePath, Base64Util.Base64ToByte(res.base64));
                    }
                }
            }
        } catch (IOException e) {
            // The try wraps the whole loop, so one IOException ends the remaining downloads.
            e.printStackTrace();
        }
    }
}
