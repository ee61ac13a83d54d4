/*
 * A response that carries a Bitmap along with state and message. The state and message form leaves
 * bitmap null, and the bitmap-only form keeps the base defaults of state 0 and an empty msg.
 */
package com.renvitec.app.HTTP_API.model;

import android.graphics.Bitmap;

public class ResultGetImageCode extends ResultBase
{
    public Bitmap bitmap;

    public ResultGetImageCode(int state, String msg, Bitmap bitmap)
    {
        super(state, msg);
        this.bitmap=bitmap;
    }

    public ResultGetImageCode(int state, String msg)
    {
        super(state, msg);
    }
    public ResultGetImageCode(Bitmap bitmap)
    {
        this.bitmap=bitmap;
    }
}
