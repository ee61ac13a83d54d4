/*
 * A response that holds an image as a Base64 string, plus state and message. The error form that
 * getImageBase64 builds leaves base64 null.
 */
package com.renvitec.app.HTTP_API.model;

public class ResultWordImageBase64 extends ResultBase
{
    public String base64;

    public ResultWordImageBase64(int state,String msg, String base64)
    {
        super(state,msg);
        this.base64=base64;
    }
    public ResultWordImageBase64(int state,String msg)
    {
        super(state,msg);
    }
    public ResultWordImageBase64(String base64)
    {
        this.base64=base64;
    }
}
