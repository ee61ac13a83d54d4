/*
 * Text input dialog configured by chained setters and then shown. On the first show, onCreate
 * copies the stored title, text and hint into the layout and wires the two buttons. The result
 * reaches the OnResult listener as an ok flag plus the typed text.
 */
package com.renvitec.app.userControl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvitec.app.R;

public class DialogEdit extends Dialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_edit);
        // Tapping outside does not close it; the buttons do.
        this.setCanceledOnTouchOutside(false);

        findViewById(R.id.dialog_text).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The border view is blue while the field has focus and grey otherwise.
                findViewById(R.id.textBorder).setBackgroundColor(Color.parseColor(hasFocus?"#4184FF":"#F2F3F4"));
            }
        });

        findViewById(R.id.diaglog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogResultResult != null) {
                    // Cancel reports false with an empty string, whatever was typed.
                    onDialogResultResult.result(false, "");
                }
                DialogEdit.this.dismiss();
            }
        });

        findViewById(R.id.diaglog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogResultResult != null) {
                    // The text is read at click time, so the listener gets what the user typed
                    // rather than the initial text.
                    onDialogResultResult.result(true, ((EditText) findViewById(R.id.dialog_text)).getText().toString());
                }
                DialogEdit.this.dismiss();
            }
        });

        ((TextView) findViewById(R.id.titles)).setText(title);
        ((EditText) findViewById(R.id.dialog_text)).setText(text);
        ((EditText) findViewById(R.id.dialog_text)).setHint(Hint);

    }

    @Override
    public void show() {
        super.show();
    }

    public interface OnResult {
        void result(boolean isOk, String text);
    }

    /**
     * When null, both buttons still close the dialog but report nothing.
     */
    public OnResult onDialogResultResult;
    /**
     * Read only in onCreate, so setting them after the first show does not change the views.
     */
    public String title, text, Hint;

    public DialogEdit(Context context) {
        super(context, R.style.MyDialog);
    }

    public DialogEdit setOnResult(OnResult onDialogResultResult) {
        this.onDialogResultResult = onDialogResultResult;
        return this;
    }

    /**
     * A String argument binds to this overload rather than Dialog.setTitle(CharSequence), so the
     * title is stored for onCreate instead of being set on the window.
     */
    public DialogEdit setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogEdit setText(String text, String hint) {
        this.text = text;
        this.Hint = hint;
        return this;
    }

    public DialogEdit setText(String text) {
        this.text = text;
        return this;
    }

    public DialogEdit setHint(String hint) {
        this.Hint = hint;
        return this;
    }
}
