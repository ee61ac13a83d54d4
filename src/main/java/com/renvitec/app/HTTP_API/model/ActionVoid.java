/*
 * A callback that takes no argument and returns nothing.
 */
package com.renvitec.app.HTTP_API.model;

public interface ActionVoid
{
    void onAction();
}
