/*
 * Generic callback receiving one value of type T; may throw.
 */
package com.renvitec.app.Interface;

public interface ActionT<T> {
    void onAction(T data) throws Exception;
}
