/*
 * The response to creating a word class: the new entry's sign, added to the base state and
 * message.
 */
package com.renvitec.app.HTTP_API.model;

public class ResultWordClassCreate extends ResultBase
{
    //新创建的word_class的sign
    public String sign;

    public  ResultWordClassCreate(int state,String msg,String sign)
    {
        super(state,msg);
        this.sign=sign;
    }
    public  ResultWordClassCreate(int state,String msg)
    {
        super(state,msg);
    }
    /**
     * This sign-only form keeps the base defaults, so state is 0 and msg is empty.
     */
    public  ResultWordClassCreate(String sign)
    {
        this.sign=sign;
    }
    public ResultWordClassCreate(){}
}
