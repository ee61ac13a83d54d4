/*
 * Two-way callback: one method for yes, one for no.
 */
package com.renvitec.app.Interface;

public interface ActionYesNo {
    void onYES();
    void onNO();
}
