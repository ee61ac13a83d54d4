/*
 * The shared response shape: a numeric state and a message. The empty constructor leaves state at
 * 0 and msg empty.
 */
package com.renvitec.app.HTTP_API.model;

public class ResultBase
{
    public int state;
    public String msg;

    public ResultBase(int state,String msg)
    {
        this.state=state;
        this.msg=msg;
    }
    public ResultBase()
    {
        msg="";
    }
}
