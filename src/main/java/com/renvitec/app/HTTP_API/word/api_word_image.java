/*
 * Fetches and uploads word images. getImageBase64 sends a GET whose last path segment is the
 * Base64-encoded file name, then parses the JSON reply into ResultWordImageBase64. img_Upload
 * builds a multipart form holding dbname, the file and the current user's name, sends it through
 * its own OkHttpClient with a synchronous execute, and reports HTTP or connection failures as
 * state -2 with a message. Both methods return their result directly instead of using a callback.
 */
package com.renvitec.app.HTTP_API.word;

import android.util.Log;

import com.google.gson.Gson;
import com.renvitec.app.App;
import com.renvitec.app.HTTP_API.api_base;
import com.renvitec.app.HTTP_API.http.HttpResultString;
import com.renvitec.app.HTTP_API.http.mHttp;
import com.renvitec.app.HTTP_API.model.ResultWordImageBase64;
import com.renvitec.app.HTTP_API.model.ResultWordImageUpload;
import com.renvitec.app.Utility.Base64Util;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class api_word_image extends api_base
{
    /**
     * These are relative endpoint paths; getBaseURL prefixes them with the server address.
     */
    private static final String URL_GET_IMAGE="/api/resource/word/getImage64";
    private static final String URL_UPLOAD="/api/word/image/uploadImage";

    public static ResultWordImageBase64 getImageBase64(String filename)
    {
        // The file name is Base64-encoded and appended as a path segment of the image URL.
        HttpResultString httpResultString=new mHttp().get(getBaseURL(URL_GET_IMAGE+"/"+ Base64Util.encodeToString(filename)));

        // Any non-200 reply gives state -1 with an empty message rather than errMessage, and
        // base64 stays null.
        if (httpResultString.isSuccess200==false){return new ResultWordImageBase64(-1,"");}

        // A 200 reply is parsed as JSON, so base64, state and msg come from the server's field
        // names.
        return new Gson().fromJson(httpResultString.stringValue,ResultWordImageBase64.class);
    }

    /**
     * 上传图片
     * @param filePath
     * @param dbname
     */
    public static ResultWordImageUpload img_Upload(String filePath, String dbname)
    {
        // This object is filled in and returned only on failure; success returns a new object
        // parsed from the JSON body.
        ResultWordImageUpload resultWordImageUpload = new ResultWordImageUpload();

        File file = new File(filePath);
        // A new client is built for each call and used with execute(), so this method blocks until
        // the server replies or the connection fails.
        OkHttpClient client = new OkHttpClient.Builder().build();

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("dbname", dbname)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file))
                .addFormDataPart("username",App.userFrom.username)
                .build();

        Request.Builder builder = new Request.Builder();
        builder.url(getBaseURL(URL_UPLOAD));
        builder.post(requestBody);
        // Adds mHttp's default headers, because this request is sent by its own client rather than
        // through mHttp's send methods.
        mHttp.setDefaultHeader(builder);

        // try-with-resources closes the Response, which releases its body and connection after
        // either status branch returns.
        try (Response response = client.newCall(builder.build()).execute())
        {
            if (response.code() == 200)
            {
                String jsonResult = response.body().string();
                // Logs the raw JSON before parsing it, so a malformed reply can still be seen in
                // the log.
                Log.d("api_word_image", "upload response: " + jsonResult);
                return new Gson().fromJson(jsonResult, ResultWordImageUpload.class);
            }
            else
            {
                resultWordImageUpload.state=-2;
                // For example, a 500 reply gives state -2 and msg 上传失败:500.
                resultWordImageUpload.msg="上传失败:"+response.code();
                return resultWordImageUpload;
            }
        }
        catch(IOException e)
        {
            resultWordImageUpload.state=-2;
            resultWordImageUpload.msg="上传失败:连接失败 请检查您的网络";
            return resultWordImageUpload;
        }
    }
}
