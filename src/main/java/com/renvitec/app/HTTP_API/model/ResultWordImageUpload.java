/*
 * An upload response with the stored filename and url, both starting as null.
 */
package com.renvitec.app.HTTP_API.model;

public class ResultWordImageUpload extends ResultBase
{
    public String filename;
    public String url;
}
