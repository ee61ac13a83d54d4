/*
 * Client calls for the word-list tree on the server: listing, creating, deleting, updating,
 * reparenting and reordering, each scoped by a dbname form field. Each call builds a form body,
 * posts it to a path made full by getBaseURL, and converts the HttpResultString into a result.
 * getAll and the five-argument create return their results directly; del, updateValue,
 * setParentSign and setPositionAll hand the ResultBase from parseResult to an ActionT callback
 * through mHttp.sendPost. The callback form of create wraps the returning create on a new thread
 * and delivers the outcome through ToMainThread.
 */
package com.renvitec.app.HTTP_API.word;

import com.google.gson.Gson;
import com.renvitec.app.HTTP_API.api_base;
import com.renvitec.app.HTTP_API.http.HttpResultString;
import com.renvitec.app.HTTP_API.http.mHttp;
import com.renvitec.app.HTTP_API.model.ResultBase;
import com.renvitec.app.HTTP_API.model.ResultWordListCreate;
import com.renvitec.app.HTTP_API.model.ResultWordListGetAll;
import com.renvitec.app.Interface.ActionT;
import com.renvitec.app.Utility.ToMain.ToMainThread;

import okhttp3.FormBody;

public class api_word_list extends api_base
{
    /**
     * These are relative endpoint paths; getBaseURL turns each into the full URL at call time.
     */
    private static final String URL_GET_ALL ="/api/word/list/getAll";
    private static final String URL_DELETE ="/api/word/list/del";
    private static final String URL_UPDATE ="/api/word/list/upValue";
    private static final String URL_CREATE ="/api/word/list/create";
    private static final String URL_SET_PARENT_SIGN ="/api/word/list/moveToParentSign";
    private static final String URL_SET_POSITION_ALL ="/api/word/list/setPositionAll";

    /**
     * 获取所有的Word_list
     * @param dbname
     */
    public static ResultWordListGetAll getAll(String dbname)
    {
        FormBody.Builder formBody =new FormBody.Builder();
        formBody.add("dbname",dbname);
        // The response comes back as the return value, so getAll waits for the server instead of
        // taking a callback.
        HttpResultString httpResultString=new mHttp().sendPostAsync(getBaseURL(URL_GET_ALL),null,formBody);

        if (httpResultString.isSuccess200)
        {
            // A 200 reply is parsed as JSON into ResultWordListGetAll, so data holds the server's
            // list of DataWordList entries.
            return new Gson().fromJson(httpResultString.stringValue,ResultWordListGetAll.class);
        }
        else
        {
            // Any other outcome becomes state -1 with errMessage, and data stays null.
            return new ResultWordListGetAll(-1,httpResultString.errMessage);
        }
    }

    /**
     * 创建word list
     * @param parentSign
     * @param label
     * @param jsonValue
     * @param position
     * @param dbname
     * @param actionT 创建后的回调
     */
    public static void create(final String parentSign, final String label, final String jsonValue, final String position, final String dbname, final ActionT<ResultWordListCreate> actionT)
    {
        // Runs the returning create overload on a new thread; actionT then runs on the main thread,
        // as the other calls' callbacks do.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Calling the returning overload here keeps the request off the caller's
                    // thread, which continues as soon as start() returns.
                    final ResultWordListCreate result = create(parentSign, label, jsonValue, position, dbname);
                    // result is final, so the lambda can capture it and pass it to actionT.
                    new ToMainThread(() -> actionT.onAction(result));
                } catch (Exception e)
                {
                    // A request or parse failure reaches actionT as state -1 with its message.
                    e.printStackTrace();
                    new ToMainThread(() -> actionT.onAction(new ResultWordListCreate(-1, e.getMessage())));
                }
            }
        }).start();

    }

    /**
     * 删除word list
     * @param sign
     * @param dbname
     * @param actionT 删除后的回调函数
     */
    public static void del(String sign, String dbname,final ActionT<ResultBase> actionT)
    {
        FormBody.Builder formBody =new FormBody.Builder();
        // Only the list's sign and dbname are sent; what the server deletes is decided on its
        // side.
        formBody.add("sign",sign);
        formBody.add("dbname",dbname);

        new mHttp().sendPost(getBaseURL(URL_DELETE), formBody, new ActionT<HttpResultString>()
        {
            @Override
            public void onAction(HttpResultString httpResultString) throws Exception
            {
                // Every response, whether 200 or not, goes through parseResult from api_base, and
                // actionT receives the ResultBase it builds.
                actionT.onAction(parseResult(httpResultString));
            }
        });
    }

    /**
     * 更新value jsonValue就是value
     * @param sign
     * @param newLabel 更新后的标签
     * @param newJsonValue 更新后的value json
     * @param newParentSign 更新后的父标签
     * @param dbname
     * @param actionT 更新后的回调
     */
    public static void updateValue(String sign,String newParentSign, String newLabel, String newJsonValue, String dbname, final ActionT<ResultBase> actionT)
    {
        // The new parent, label and JSON value are all sent together in one request, each under
        // its own form field name.
        FormBody.Builder formBody =new FormBody.Builder();
        formBody.add("sign",sign);
        formBody.add("newLabel",newLabel);
        formBody.add("newJsonValue",newJsonValue);
        formBody.add("newParentSign",newParentSign);
        formBody.add("dbname",dbname);

        new mHttp().sendPost(getBaseURL(URL_UPDATE), formBody, new ActionT<HttpResultString>()
        {
            @Override
            public void onAction(HttpResultString httpResultString) throws Exception
            {
                // As in del, the caller sees only the ResultBase that parseResult produces from
                // the response.
                actionT.onAction(parseResult(httpResultString));
            }
        });
    }

    /**
     * 将signAll移动到ToParentSign下
     * @param ToParentSign
     * @param signAll
     * @param startIndex
     * @param dbname
     * @param actionT 更新后的回调
     */
    public static void setParentSign(String ToParentSign, String signAll, String startIndex, String dbname, final ActionT<ResultBase> actionT)
    {
        // signAll and startIndex each travel as a single string field. Nothing here parses or
        // checks them, so the caller must build them in the form the server reads.
        FormBody.Builder formBody =new FormBody.Builder();
        formBody.add("signAll",signAll);
        formBody.add("ToParentSign",ToParentSign);
        formBody.add("startIndex",startIndex);
        formBody.add("dbname",dbname);

        new mHttp().sendPost(getBaseURL(URL_SET_PARENT_SIGN), formBody, new ActionT<HttpResultString>()
        {
            @Override
            public void onAction(HttpResultString httpResultString) throws Exception
            {
                // The outcome reaches actionT only after parseResult has converted the response.
                actionT.onAction(parseResult(httpResultString));
            }
        });
    }

    /**
     * 设置signAll中所有word list的位置
     * @param signAll
     * @param dbname
     */
    public static void setPositionAll(String signAll,String dbname, final ActionT<ResultBase> actionT)
    {
        // Only the combined signAll string and dbname are sent, and neither is validated here.
        FormBody.Builder formBody =new FormBody.Builder();
        formBody.add("signAll",signAll);
        formBody.add("dbname",dbname);

        new mHttp().sendPost(getBaseURL(URL_SET_POSITION_ALL), formBody, new ActionT<HttpResultString>()
        {
            @Override
            public void onAction(HttpResultString httpResultString) throws Exception
            {
                // The same parseResult step as the other callback calls turns the response into
                // the ResultBase passed to actionT.
                actionT.onAction(parseResult(httpResultString));
            }
        });
    }

    /**
     * 创建word list
     * @param parentSign
     * @param label
     * @param jsonValue
     * @param position
     * @param dbname
     */
    public static ResultWordListCreate create(String parentSign, String label, String jsonValue, String position,String dbname)
    {
        FormBody.Builder formBody =new FormBody.Builder();
        formBody.add("parentSign",parentSign);
        formBody.add("label",label);
        formBody.add("jsonValue",jsonValue);
        formBody.add("position",position);
        formBody.add("dbname",dbname);
        // sendPostAsync returns the response directly, so this overload waits for the server. The
        // callback form of create calls it from a new thread.
        HttpResultString httpResultString=new mHttp().sendPostAsync(getBaseURL(URL_CREATE),null,formBody);

        // For example, a 200 reply parses into the server's state, msg and the new list's sign.
        if (httpResultString.isSuccess200)
        {
            return new Gson().fromJson(httpResultString.stringValue,ResultWordListCreate.class);
        }
        else
        {
            // A failure becomes ResultWordListCreate(-1, errMessage) with sign left null.
            return new ResultWordListCreate(-1,httpResultString.errMessage);
        }
    }
}
