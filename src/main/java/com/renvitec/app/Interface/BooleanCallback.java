/*
 * Predicate over a string uid, returning true or false for it.
 */
package com.renvitec.app.Interface;

public interface BooleanCallback {
    boolean onCheck(String uid);
}
