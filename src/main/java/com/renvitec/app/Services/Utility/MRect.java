package com.renvitec.app.Services.Utility;

public class MRect {
    public int left;
    public int top;
    public int right;
    public int bottom;
    /**
     * Width and height are separate fields and are not derived from the edges in this class.
     */
    public int width;
    public int height;
}
