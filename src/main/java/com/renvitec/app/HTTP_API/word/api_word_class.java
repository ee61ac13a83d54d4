/*
 * Client calls for word classes on the server: listing, creating, relabelling and deleting, each
 * scoped by a dbname form field. Every call builds a form body, posts it to a path made full by
 * getBaseURL, and turns the HttpResultString into a result object. getAll returns its result to
 * the caller, while create, del and setLabel pass theirs to an ActionT callback run from mHttp's
 * response handler. On a non-200 result, getAll reports state -2 and create reports state -1, each
 * carrying errMessage; del and setLabel leave that mapping to parseResult from api_base.
 */
package com.renvitec.app.HTTP_API.word;

import com.google.gson.Gson;
import com.renvitec.app.HTTP_API.api_base;
import com.renvitec.app.HTTP_API.http.HttpResultString;
import com.renvitec.app.HTTP_API.http.mHttp;
import com.renvitec.app.HTTP_API.model.ResultBase;
import com.renvitec.app.HTTP_API.model.ResultWordClassCreate;
import com.renvitec.app.HTTP_API.model.ResultWordClassGetAll;
import com.renvitec.app.Interface.ActionT;

import okhttp3.FormBody;

public class api_word_class extends api_base
{
    /**
     * These are relative endpoint paths; getBaseURL turns each into the full URL at call time.
     */
    private static final String URL_GET_ALL ="/api/word/class/getAll";
    private static final String URL_CREATE ="/api/word/class/create";
    private static final String URL_UPDATE ="/api/word/class/upLabel";
    private static final String URL_DEL ="/api/word/class/del";

    /**
     * 获取所有的Word_class
     * @param dbname
     */
    public static ResultWordClassGetAll getAll(String dbname)
    {
        FormBody.Builder formBody =new FormBody.Builder();
        formBody.add("dbname",dbname);
        // sendPostAsync hands back the HttpResultString as its return value, so getAll gets its
        // answer without a callback and waits while the request runs.
        HttpResultString httpResultString=new mHttp().sendPostAsync(getBaseURL(URL_GET_ALL),null,formBody);

        // Any non-200 outcome becomes state -2 with errMessage. For example, a failed call gives
        // ResultWordClassGetAll(-2, errMessage) with data left null.
        if (httpResultString.isSuccess200 == false)
        {
            return new ResultWordClassGetAll(-2,httpResultString.errMessage);
        }

        // On a 200 reply the body is parsed as JSON straight into ResultWordClassGetAll, so state,
        // msg and data come from the server's field names.
        return new Gson().fromJson(httpResultString.stringValue,ResultWordClassGetAll.class);
    }

    /**
     * 创建word class
     * @param label
     * @param position
     * @param dbname
     * @param actionT 创建后的回调函数 参数就是ResultWordClassCreate对象
     */
    public static void create(String label, String position,String dbname,final ActionT<ResultWordClassCreate> actionT)
    {
        FormBody.Builder formBody =new FormBody.Builder();
        formBody.add("dbname",dbname);
        formBody.add("label",label);
        formBody.add("position",position);

        // The anonymous ActionT receives the response and calls the caller's actionT from inside
        // it, so actionT runs wherever mHttp invokes this handler.
        new mHttp().sendPost(getBaseURL(URL_CREATE), formBody, new ActionT<HttpResultString>()
        {
            @Override
            public void onAction(HttpResultString httpResultString) throws Exception
            {
                if (httpResultString.isSuccess200)
                {
                    // Success parses the body into ResultWordClassCreate, giving the server's
                    // state, msg and the new sign.
                    ResultWordClassCreate result=new Gson().fromJson(httpResultString.stringValue,ResultWordClassCreate.class);
                    actionT.onAction(result);
                }
                else
                {
                    // Any non-200 outcome yields state -1 with errMessage, and sign stays null.
                    actionT.onAction(new ResultWordClassCreate(-1,httpResultString.errMessage));
                }
            }
        });
    }

    /**
     * 删除word class
     * @param sign
     * @param dbname
     */
    public static void del(String sign,String dbname,final ActionT<ResultBase> actionT)
    {
        FormBody.Builder formBody =new FormBody.Builder();
        formBody.add("dbname",dbname);
        formBody.add("sign",sign);

        new mHttp().sendPost(getBaseURL(URL_DEL), formBody, new ActionT<HttpResultString>()
        {
            @Override
            public void onAction(HttpResultString httpResultString) throws Exception
            {
                // Every response, whether 200 or not, goes to parseResult from api_base, and the
                // ResultBase it returns is passed to actionT.
                actionT.onAction(parseResult(httpResultString));
            }
        });
    }

    /**
     * 更新标签
     * @param sign
     * @param newLabel
     * @param dbname
     * @param actionT 更新后的回调函数
     */
    public static void setLabel(String sign, String newLabel, String dbname, final ActionT<ResultBase> actionT)
    {
        FormBody.Builder formBody =new FormBody.Builder();
        formBody.add("dbname",dbname);
        formBody.add("sign",sign);
        // sign picks which class changes, and newLabel carries its replacement label; both are
        // sent with dbname in one form.
        formBody.add("newLabel",newLabel);

        new mHttp().sendPost(getBaseURL(URL_UPDATE), formBody, new ActionT<HttpResultString>()
        {
            @Override
            public void onAction(HttpResultString httpResultString) throws Exception
            {
                // As in del, the response is handed whole to parseResult, and the caller sees only
                // the resulting ResultBase.
                actionT.onAction(parseResult(httpResultString));
            }
        });
    }
}
