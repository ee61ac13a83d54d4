package com.renvitec.app.HTTP_API.http;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Result of a request that returns raw bytes. Only an exact 200 counts as success, so other 2xx
 * codes also get an error message.
 */
public class HttpResultBytes {
    public boolean isSuccess200=false;
    public byte [] bytesValue;
    public String errMessage;

    public HttpResultBytes(Response response) {
        int responseCode=response.code();
        try(ResponseBody body=response.body()) {
            // The body is read fully and closed here. A missing or unreadable body leaves an empty
            // array, never null; an unreadable one is a failure with its message.
            bytesValue=(body!=null)?body.bytes():new byte[0];
        } catch (IOException e) {
            bytesValue=new byte[0];
            errMessage=String.valueOf(e);
            return;
        }
        isSuccess200=responseCode==200;
        if(isSuccess200) return;
        errMessage="err-code = "+responseCode;
    }

    /**
     * For requests that failed before any response. bytesValue stays null and isSuccess200 stays
     * false.
     */
    public HttpResultBytes(String errorMessage) {
        errMessage=errorMessage;
    }
}
