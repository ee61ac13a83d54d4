package com.renvitec.app.HTTP_API.model;

public class ResultGetUserInfo extends ResultBase
{
    public String username;

    public ResultGetUserInfo(int state,String msg)
    {
        super(state,msg);
    }
    public ResultGetUserInfo(){}
}
