package com.renvitec.app.HTTP_API.publics;

import com.google.gson.Gson;
import com.renvitec.app.HTTP_API.api_base;
import com.renvitec.app.HTTP_API.http.HttpResultString;
import com.renvitec.app.HTTP_API.http.mHttp;
import com.renvitec.app.HTTP_API.model.ResultUpdateResult;

import okhttp3.FormBody;

public class api_version_from extends api_base
{
    private static final String URL_VERSION ="/api/public/getVersionFrom";

    /**
     * Blocking; call off the main thread.
     */
    public static ResultUpdateResult getVersionFrom()
    {
        HttpResultString httpResultString=new mHttp().sendPostAsync(getBaseURL(URL_VERSION),null,new FormBody.Builder());
        if (!httpResultString.isSuccess200)
        {
            return new ResultUpdateResult(-2,httpResultString.errMessage);
        }
        return new Gson().fromJson(httpResultString.stringValue,ResultUpdateResult.class);
    }
}
