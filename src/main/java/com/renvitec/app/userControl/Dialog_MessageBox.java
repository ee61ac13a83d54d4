/*
 * One-button message dialog. setTitle and setMessage store text that onCreate puts into the layout
 * on the first show, and the OK button runs the optional Action before closing.
 */
package com.renvitec.app.userControl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvitec.app.Interface.Action;
import com.renvitec.app.R;

public class Dialog_MessageBox extends Dialog {
    public String text, Hint, title;

    public Action action;

    /**
     * The action runs only from the OK button, not when the dialog is closed in any other way.
     */
    public Dialog_MessageBox setOnDismiss(Action action) {
        this.action = action;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping outside does not close it, so OK is the button that runs the action.
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_message);

        ((TextView) findViewById(R.id.titles)).setText(TitleStr);
        ((TextView) findViewById(R.id.dialog_text)).setText(MessageStr);

        findViewById(R.id.diaglog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    // An exception from the action is printed and dropped, so the dialog still
                    // closes.
                    try {
                        action.onAction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Dialog_MessageBox.this.dismiss();

            }
        });

    }

    /**
     * Read only in onCreate, so set them before the first show.
     */
    private String TitleStr, MessageStr;


    public Dialog_MessageBox(Context context) {
        super(context, R.style.MyDialog);
    }


    /**
     * A String argument binds to this overload rather than Dialog.setTitle(CharSequence), so the
     * window title is never set.
     */
    public Dialog_MessageBox setTitle(String title) {
        this.TitleStr = title;
        return this;
    }

    public Dialog_MessageBox setMessage(String message) {
        this.MessageStr = message;
        return this;
    }


    @Override
    public void show() {
        super.show();
    }
}
