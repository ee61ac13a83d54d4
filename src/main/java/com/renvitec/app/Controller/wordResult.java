/*
 * Carries the outcome of a word-list operation: a success flag plus an error message, which stays
 * null when the boolean-only constructor is used.
 */
package com.renvitec.app.Controller;

public class wordResult {
    public boolean ok;
    public String errorMeg;
    public wordResult(boolean result,String EMsg){
        ok = result;
        errorMeg = EMsg;
    }
    public wordResult(boolean result){
        ok = result;
    }
    public wordResult(String EMsg){
        ok = false;
        errorMeg = EMsg;
    }

}
