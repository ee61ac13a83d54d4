/*
 * A response that lists every word list as DataWordList objects. The constructors assign the
 * inherited state and msg fields directly.
 */
package com.renvitec.app.HTTP_API.model;

import com.renvitec.app.Model.DataWordList;

import java.util.List;

public class ResultWordListGetAll extends ResultBase
{
    public List<DataWordList> data;

    public ResultWordListGetAll(int state, String msg, List<DataWordList> list_word_list)
    {
        this.data=list_word_list;
        this.state=state;
        this.msg=msg;
    }
    /**
     * In the failure form, data stays null, so check state before reading it.
     */
    public ResultWordListGetAll(int state, String msg)
    {
        this.state=state;
        this.msg=msg;
    }
    public ResultWordListGetAll(){}
}
