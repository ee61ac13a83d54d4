/*
 * A response that lists every word class as DataWordClass objects. The constructors assign the
 * inherited state and msg directly instead of calling the base constructor.
 */
package com.renvitec.app.HTTP_API.model;

import com.renvitec.app.Model.DataWordClass;

import java.util.List;

public class ResultWordClassGetAll extends ResultBase
{
    public List<DataWordClass> data;

    public ResultWordClassGetAll(int state, String msg, List<DataWordClass> list_word_class)
    {
        this.data=list_word_class;
        this.state=state;
        this.msg=msg;
    }
    /**
     * In the failure form, data stays null, so read state before touching the list.
     */
    public ResultWordClassGetAll(int state, String msg)
    {
        this.state=state;
        this.msg=msg;
    }
    public ResultWordClassGetAll(){}
}
