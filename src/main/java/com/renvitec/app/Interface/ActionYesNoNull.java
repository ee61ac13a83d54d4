/*
 * Three-way outcome callback; UserFrom.reloadInfo calls onNull when state is -2.
 */
package com.renvitec.app.Interface;

public interface ActionYesNoNull {
    void onYES();

    void onNO();

    void onNull();
}
