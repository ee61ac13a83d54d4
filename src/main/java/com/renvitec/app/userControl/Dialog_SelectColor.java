/*
 * Same yes/no box as the message dialog. It inflates dialog_message_yes_no and fills the title and
 * text views from TitleStr and MessageStr in onCreate. On either button it calls YesOrNo.IsYes,
 * with true for ok or false for cancel, before dismissing. Its callback declares no checked
 * exceptions, so the handlers call it without a try block.
 */
package com.renvitec.app.userControl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvitec.app.R;

public class Dialog_SelectColor extends Dialog {

    private String MessageStr;
    private String TitleStr;
    /**
     * Returns this for chaining; with no callback set, the buttons only dismiss.
     */
    public Dialog_SelectColor setOnYesOrNo(YesOrNo yesOrNo) {
        this.yesOrNo = yesOrNo;
        return this;
    }

    public YesOrNo yesOrNo;
    public String Hint;
    public String text;
    public String title;

    public Dialog_SelectColor(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_message_yes_no);

        ((TextView) findViewById(R.id.titles)).setText(TitleStr);
        ((TextView) findViewById(R.id.dialog_text)).setText(MessageStr);

        findViewById(R.id.diaglog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it sees the dialog still showing.
                if (yesOrNo != null) yesOrNo.IsYes(false);
                dismiss();
            }
        });
        findViewById(R.id.diaglog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOrNo != null) yesOrNo.IsYes(true);
                dismiss();
            }
        });
    }

    public interface YesOrNo {
        void IsYes(boolean is);
    }

    @Override
    public void show() {
        super.show();
    }


}
