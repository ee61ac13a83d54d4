/*
 * The response to creating a word list: the new list's sign, together with the base state and
 * message.
 */
package com.renvitec.app.HTTP_API.model;

public class ResultWordListCreate extends ResultBase
{
    //新创建的word list的sign
    public String sign;

    public ResultWordListCreate(int state, String msg, String sign)
    {
        super(state,msg);
        this.sign=sign;
    }
    public ResultWordListCreate(int state, String msg)
    {
        super(state,msg);
    }
    /**
     * This sign-only form leaves state at 0 and msg empty.
     */
    public ResultWordListCreate(String sign)
    {
        this.sign=sign;
    }
    public ResultWordListCreate(){}

}
