/*
 * A login response with a username and tokens. A null message is stored as an empty string, and
 * the username and tokens start as null.
 */
package com.renvitec.app.HTTP_API.model;

public class ResultLogin extends ResultBase
{
    public String username;
    public String token;
    public String refreshToken;

    public ResultLogin(int state,String msg)
    {
        this.state=state;
        this.msg=msg==null?"":msg;
    }
}
