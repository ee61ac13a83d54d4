/*
 * Turns an OkHttp response into a status flag, the body text and an error message, reading and
 * closing the body; the second constructor carries only an error message for requests that never
 * got a response.
 */
package com.renvitec.app.HTTP_API.http;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpResultString {
    public boolean isSuccess200=false;
    public String stringValue;
    public String errMessage;

    public HttpResultString(Response response) {
        int responseCode=response.code();
        try(ResponseBody body=response.body()) {
            stringValue=(body!=null)?body.string():"";
        } catch (IOException e) {
            stringValue="";
        }
        isSuccess200=responseCode==200;
        if(isSuccess200) return;
        errMessage="err-code = "+responseCode;
    }

    public HttpResultString(String errorMessage) {
        errMessage=errorMessage;
    }
}
