/*
 * Single callback method with no arguments and no return value.
 */
package com.renvitec.app.Interface;

public interface OnCloseListener {
    void OnClose();
}
