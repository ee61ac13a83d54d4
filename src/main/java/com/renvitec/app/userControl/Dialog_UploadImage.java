/*
 * Dialog that inflates dialog_upload_image with the default dialog theme and ignores taps outside
 * it; setImageAll returns the same instance for chaining.
 */
package com.renvitec.app.userControl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.renvitec.app.R;

import java.util.List;

public class Dialog_UploadImage extends Dialog {
    public Dialog_UploadImage(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_upload_image);

    }


    public Dialog_UploadImage setImageAll(List<String> allimag){

        return  this;
    }

}
