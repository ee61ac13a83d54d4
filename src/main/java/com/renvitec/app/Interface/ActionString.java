/*
 * Callback that receives a single string value and returns nothing.
 */
package com.renvitec.app.Interface;

public interface ActionString {
    void onString(String value);
}
