package com.renvitec.app.HTTP_API.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.renvitec.app.HTTP_API.api_base;
import com.renvitec.app.HTTP_API.http.HttpResultBytes;
import com.renvitec.app.HTTP_API.http.HttpResultString;
import com.renvitec.app.HTTP_API.http.mHttp;
import com.renvitec.app.HTTP_API.model.ResultGetImageCode;
import com.renvitec.app.HTTP_API.model.ResultLogin;
import com.renvitec.app.Interface.ActionT;

import okhttp3.FormBody;

/**
 * Captcha and login; both go through mHttp, which keeps the server's session cookie between them.
 */
public class api_login extends api_base
{
    private static final String URL_IMAGE_CODE ="/api/user/getLoginImageCode";
    private static final String URL_LOGIN ="/api/user/login";

    /**
     * Blocking; call off the main thread.
     */
    public static ResultGetImageCode getLoginImageCode()
    {
        HttpResultBytes httpResultBytes=new mHttp().sendPostAsyncBytes(getBaseURL(URL_IMAGE_CODE),null,new FormBody.Builder());
        if (!httpResultBytes.isSuccess200)
        {
            return new ResultGetImageCode(-2,httpResultBytes.errMessage);
        }
        Bitmap bitmap=BitmapFactory.decodeByteArray(httpResultBytes.bytesValue,0,httpResultBytes.bytesValue.length);
        if (bitmap==null)
        {
            return new ResultGetImageCode(-1,"验证码图片无法读取");
        }
        return new ResultGetImageCode(1,"",bitmap);
    }

    /**
     * The callback runs on the main thread.
     */
    public static void login(String username, String password, String imageCode, final ActionT<ResultLogin> actionT)
    {
        FormBody.Builder formBody =new FormBody.Builder();
        formBody.add("username",username);
        formBody.add("password",password);
        formBody.add("imageCode",imageCode);

        new mHttp().sendPost(getBaseURL(URL_LOGIN), formBody, new ActionT<HttpResultString>()
        {
            @Override
            public void onAction(HttpResultString httpResultString) throws Exception
            {
                if (!httpResultString.isSuccess200)
                {
                    actionT.onAction(new ResultLogin(-2,httpResultString.stringValue==null?"网络链接失败":httpResultString.errMessage));
                    return;
                }
                ResultLogin result=new Gson().fromJson(httpResultString.stringValue,ResultLogin.class);
                actionT.onAction(result!=null?result:new ResultLogin(-1,"登录失败"));
            }
        });
    }
}
