package com.renvitec.app.FindWindow.Base;

import com.renvitec.app.RTF.model.JsonFormatList;

public interface BaseInterface {

    /**
     * True when this sender handles the app with this package name.
     */
    boolean isPackage(String packageName);

    /**
     * Puts the phrase into the active window of the matched app.
     */
    void sendJsonData(JsonFormatList jsonFormatList) throws Exception;
}
