/*
 * Callback run with no arguments that may throw any exception.
 */
package com.renvitec.app.Interface;

public interface Action {
    void onAction() throws Exception;
}
