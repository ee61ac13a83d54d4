package com.renvitec.app.HTTP_API.model;

public class ResultUpdateResult extends ResultBase
{
    public String version;

    public ResultUpdateResult(int state,String msg)
    {
        super(state,msg);
    }
    public ResultUpdateResult(){}
}
