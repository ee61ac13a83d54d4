/*
 * Sends form POSTs and GETs through OkHttp, either blocking and returning a result object, or
 * enqueued with the result handed to ToMainThread to run the caller's callback. Each call builds a
 * fresh client with a 15-second connect timeout and 60-second read and write timeouts, and adds
 * default headers from the shared cookie string and the current user's token and username. The
 * static cookie string is shared by every instance; only the blocking methods merge each
 * response's Set-Cookie values into it, under a lock on the class, while the enqueued ones just
 * send it. Cookies are merged as name=value pairs, newer values replacing older ones.
 */
package com.renvitec.app.HTTP_API.http;

import android.util.Log;

import com.renvitec.app.App;
import com.renvitec.app.Interface.Action;
import com.renvitec.app.Interface.ActionT;
import com.renvitec.app.Utility.ToMain.ToMainThread;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class mHttp {
    /**
     * Holds name=value pairs each ending in ';'; volatile so every thread reads the latest string,
     * while writes go through the class lock so two merges cannot drop each other's cookies.
     */
    static volatile String cookie="";

    private static OkHttpClient buildClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * A new map on each call; empty values are left out and app-client is always present. The
     * user's token and username must not be null, since length is called on them.
     */
    public static HashMap<String,String> getDefHeaders() {
        HashMap<String,String> headers=new HashMap<>();
        if(cookie.length()>0) headers.put("cookie",cookie);
        if(App.userFrom.token.length()>0) headers.put("app-token",App.userFrom.token);
        if(App.userFrom.username.length()>0) headers.put("app-username",App.userFrom.username);
        headers.put("app-client","android");
        return headers;
    }

    public static void setDefaultHeader(Request.Builder builder) {
        HashMap<String,String> defHeaders=getDefHeaders();
        for(String key:defHeaders.keySet()) {
            builder.addHeader(key,defHeaders.get(key));
        }
    }

    //======================== HASH TO COOKIE =================================//
    static String getHashCookieToString(HashMap<String,String> cookieHash){
        // Example: {a=1, b=2} gives "a=1;b=2;", in HashMap iteration order rather than insertion
        // order; an empty map gives "".
        String cook="";
        for(String key:cookieHash.keySet()) {
            cook+=(key+"="+cookieHash.get(key)+";");
        }
        return cook;
    }

    private String getCookieString(Response response) {
        // Each whole Set-Cookie value, attributes included, is joined with ';', so "sid=x; Path=/"
        // later splits into "sid=x" and " Path=/", the second kept with its leading space in the
        // name.
        List<String> cookieList = response.headers().values("Set-Cookie");
        String cookie="";
        if(cookieList.size()>0) {
            for(String c:cookieList) {
                cookie+=(c+";");
            }
        }
        return cookie;
    }

    /**
     * Keeps only parts that split into exactly two pieces on '=': "a=1" is kept, "a=" and "a=b=c"
     * are skipped, while "t=ab==" is kept as t to ab because split drops trailing empty pieces.
     * Within one string the first occurrence of a name wins.
     */
    private HashMap<String,String> getCookieHash(String cookieString) {
        HashMap<String,String> cookieHashMap = new HashMap<>();
        String[] strings = cookieString.split(";");
        for(String s:strings) {
            if(s!=null && s.length()>0) {
                if(!s.contains("=")) continue;
                if(s.split("=").length!=2) continue;
                if(cookieHashMap.containsKey(s.split("=")[0])) continue;
                cookieHashMap.put(s.split("=")[0], s.split("=")[1]);
            }
        }
        return cookieHashMap;
    }

    /**
     * Names from the second string override the first; names found only in the first are kept.
     */
    private String reloadCookie(String cookie,String plusCookie) {
        HashMap<String,String> oldHash=getCookieHash(cookie);
        HashMap<String,String> newHash=getCookieHash(plusCookie);
        for(String key:newHash.keySet()) {
            oldHash.put(key,newHash.get(key));
        }
        return getHashCookieToString(oldHash);
    }

    /**
     * Same merge, with the response's Set-Cookie headers as the newer side.
     */
    private String reloadCookie(String cookie, Response response) {
        HashMap<String,String> oldHash=getCookieHash(cookie);
        HashMap<String,String> newHash=getCookieHash(getCookieString(response));
        for(String key:newHash.keySet()) {
            oldHash.put(key,newHash.get(key));
        }
        return getHashCookieToString(oldHash);
    }

    // Blocking requests; call off the main thread
    public HttpResultString sendPostAsync(String url, HashMap<String,String> headers, FormBody.Builder body) {
        Response response=null;
        try {
            OkHttpClient client = buildClient();
            Request.Builder builder=new Request.Builder();
            builder.url(url);
            builder.post(body.build());
            setDefaultHeader(builder);
            // Caller headers are appended with addHeader after the defaults, so a name already set
            // by default, such as app-client, is sent twice rather than replaced.
            if(headers!=null) {
                for(Map.Entry<String,String> entry:headers.entrySet()) {
                    builder.addHeader(entry.getKey(),entry.getValue());
                }
            }
            response = client.newCall(builder.build()).execute();
            // Cookies are merged for every response that arrives, whatever its status code.
            synchronized (mHttp.class) { cookie=reloadCookie(cookie,response); }
            return new HttpResultString(response);
        } catch (Exception e) {
            // Any exception, including a null body builder, becomes an error-only result carrying
            // the exception's message, which may itself be null.
            return new HttpResultString(e.getMessage());
        } finally {
            // Closes the response even when reading the body fails or the result constructor
            // throws.
            if(response!=null) response.close();
        }
    }

    /**
     * Same flow as sendPostAsync but keeps the body as raw bytes.
     */
    public HttpResultBytes sendPostAsyncBytes(String url, HashMap<String,String> headers, FormBody.Builder body) {
        Response response=null;
        try {
            OkHttpClient client = buildClient();
            Request.Builder builder=new Request.Builder();
            builder.url(url);
            builder.post(body.build());
            setDefaultHeader(builder);
            if(headers!=null) {
                for(Map.Entry<String,String> entry:headers.entrySet()) {
                    builder.addHeader(entry.getKey(),entry.getValue());
                }
            }
            response = client.newCall(builder.build()).execute();
            synchronized (mHttp.class) { cookie=reloadCookie(cookie,response); }
            return new HttpResultBytes(response);
        } catch (Exception e) {
            return new HttpResultBytes(e.getMessage());
        } finally {
            if(response!=null) response.close();
        }
    }

    //HTTP post body
    public void sendPost(String url, FormBody.Builder body, final ActionT<HttpResultString> actionT) {
        // A null body becomes an empty form, so the POST is still sent with no fields.
        if(body==null) body=new FormBody.Builder();
        Log.d("mHttp","sendPost URL="+url);
        OkHttpClient client = buildClient();
        Request.Builder builder=new Request.Builder();
        builder.url(url);
        setDefaultHeader(builder);
        builder.post(body.build());
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("mHttp","onFailure: "+e.getMessage(),e);
                final HttpResultString httpResultString=new HttpResultString(e.getMessage());
                new ToMainThread(new Action() {
                    @Override
                    public void onAction() throws Exception {
                        actionT.onAction(httpResultString);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("mHttp","onResponse: code="+response.code());
                // The body is read here on OkHttp's callback thread, before the hand-off, so the
                // callback receives text instead of an open stream.
                final HttpResultString httpResultString=new HttpResultString(response);
                Log.d("mHttp","onResponse: isSuccess="+httpResultString.isSuccess200+
                        ", body length="+(httpResultString.stringValue!=null?httpResultString.stringValue.length():"null")+
                        ", err="+httpResultString.errMessage);
                new ToMainThread(new Action() {
                    @Override
                    public void onAction() throws Exception {
                        actionT.onAction(httpResultString);
                    }
                });
            }
        });
    }

    //HTTP post
    public void sendPost(String url, final ActionT<HttpResultString> actionT) {
        // Passes a null body, which sendPost turns into an empty form.
        sendPost(url,null,actionT);
    }

    /**
     * Only IOException is caught here, so an invalid URL, which makes builder.url throw
     * IllegalArgumentException, reaches the caller instead of becoming an error result.
     */
    public HttpResultString get(String url) {
        Response response=null;
        try {
            OkHttpClient client = buildClient();
            Request.Builder builder=new Request.Builder();
            builder.url(url);
            setDefaultHeader(builder);
            builder.get();
            response = client.newCall(builder.build()).execute();
            synchronized (mHttp.class) { cookie=reloadCookie(cookie,response); }
            return new HttpResultString(response);
        } catch (IOException e) {
            return new HttpResultString(e.getMessage());
        } finally {
            if(response!=null) response.close();
        }
    }

    /**
     * Enqueued GET; like the enqueued POST it sends the current cookie but never merges new
     * Set-Cookie values into it.
     */
    public void get(String url,  final ActionT<HttpResultString> actionT) {
        OkHttpClient client = buildClient();
        Request.Builder builder=new Request.Builder();
        builder.url(url);
        builder.get();
        setDefaultHeader(builder);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                new ToMainThread(new Action() {
                    @Override
                    public void onAction() throws Exception {
                        // The failure's message becomes an error-only result, so the callback runs
                        // on both the failure and the response path.
                        actionT.onAction(new HttpResultString(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final HttpResultString httpResultString = new HttpResultString(response);
                new ToMainThread(new Action() {
                    @Override
                    public void onAction() throws Exception {
                        actionT.onAction(httpResultString);
                    }
                });
            }
        });
    }


}
