package com.renvitec.app.HTTP_API.user;

import com.google.gson.Gson;
import com.renvitec.app.HTTP_API.api_base;
import com.renvitec.app.HTTP_API.http.HttpResultString;
import com.renvitec.app.HTTP_API.http.mHttp;
import com.renvitec.app.HTTP_API.model.ResultGetUserInfo;
import com.renvitec.app.Interface.ActionT;

public class api_user extends api_base
{
    private static final String URL_GET_USER_INFO ="/api/user/getUserInfo";

    /**
     * State 1 with the username for a valid token, -2 when the server can't be reached; the
     * callback runs on the main thread.
     */
    public static void getUserInfo(final ActionT<ResultGetUserInfo> actionT)
    {
        new mHttp().sendPost(getBaseURL(URL_GET_USER_INFO), new ActionT<HttpResultString>()
        {
            @Override
            public void onAction(HttpResultString httpResultString) throws Exception
            {
                if (!httpResultString.isSuccess200)
                {
                    // No response at all leaves stringValue null; an HTTP error is the server's answer.
                    actionT.onAction(new ResultGetUserInfo(httpResultString.stringValue==null?-2:-1,httpResultString.errMessage));
                    return;
                }
                ResultGetUserInfo result=new Gson().fromJson(httpResultString.stringValue,ResultGetUserInfo.class);
                actionT.onAction(result!=null?result:new ResultGetUserInfo(-1,""));
            }
        });
    }
}
