/*
 * Shows a modal confirm box built from the dialog_message_yes_no layout and reports the user's
 * choice through a YesOrNo callback. Callers chain setTitle, setMessage and setOnYesOrNo on a new
 * instance, then call show. The first show runs onCreate, which copies TitleStr and MessageStr
 * into the views once, so text set after that is not displayed. Either button passes false or true
 * to the callback and then dismisses the dialog.
 */
package com.renvitec.app.userControl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvitec.app.R;

//消息提示对话框
public class Dialog_MessageBoxYesNo extends Dialog {

    /**
     * Message text held until onCreate copies it into dialog_text; only setMessage writes it.
     */
    private String MessageStr;
    private String TitleStr;

    /**
     * Returns this so it can be chained with setTitle and setMessage; with a null callback both
     * buttons just close the dialog.
     */
    public Dialog_MessageBoxYesNo setOnYesOrNo(YesOrNo yesOrNo) {
        this.yesOrNo = yesOrNo;
        return this;
    }

    public YesOrNo yesOrNo;
    public String Hint;
    public String text;
    public String title;

    public Dialog_MessageBoxYesNo(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the box do not close it, so it closes only through a button or the back
        // key.
        this.setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_message_yes_no);

        ((TextView) findViewById(R.id.titles)).setText(TitleStr);
        ((TextView) findViewById(R.id.dialog_text)).setText(MessageStr);

        findViewById(R.id.diaglog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOrNo != null) {
                    // Any exception thrown by the callback is printed and swallowed, so dismiss
                    // below still runs.
                    try {
                        yesOrNo.IsYes(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismiss();
            }
        });
        findViewById(R.id.diaglog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOrNo != null) {
                    try {
                        yesOrNo.IsYes(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * Overloads Dialog.setTitle with a String parameter and returns this; a String argument
     * selects this overload, which only stores the text for onCreate.
     */
    public Dialog_MessageBoxYesNo setTitle(String title) {
        TitleStr = title;
        return this;
    }
    public Dialog_MessageBoxYesNo setMessage(String message) {
        MessageStr = message;
        return this;
    }
    @Override
    public void show() {
        super.show();
    }

    public interface YesOrNo {
        /**
         * Receives true for the ok button and false for cancel; it may throw, because both click
         * handlers catch the exception.
         */
        void IsYes(boolean is) throws Exception;
    }
}
