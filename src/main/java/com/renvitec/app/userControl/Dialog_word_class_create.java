/*
 * Dialog that asks for a name and submits it, with a username, through
 * controller_word_class.create. ButterKnife binds the buttons, edit box, error label and progress
 * bar after the layout is set. It routes clicks to buttonClick and focus changes to onFocusChange.
 * Pressing ok locks both buttons and shows the spinner. The result callback then either dismisses
 * the dialog when ok is true, or unlocks the buttons and shows errorMeg.
 */
package com.renvitec.app.userControl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.renvitec.app.Controller.controller_word_class;
import com.renvitec.app.Controller.wordResult;
import com.renvitec.app.Interface.ActionT;
import com.renvitec.app.R;

public class Dialog_word_class_create extends Dialog {
    @BindView(R.id.cancelID)Button cancelButton;
    @BindView(R.id.editTextID)EditText editText;
    @BindView(R.id.textViewErrID)TextView errorMessageBox;
    @BindView(R.id.loadingID)ProgressBar loading;
    @BindView(R.id.successID)Button successButton;


    /**
     * Passed unchanged to controller_word_class.create with each submission.
     */
    private String username;
    public Dialog_word_class_create(Context context, String username) {
        super(context, R.style.MyDialog);
        this.username=username;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_word_class_create);
        this.setCanceledOnTouchOutside(false);
        // Must follow setContentView, because the binding looks up the views inside the dialog's
        // window.
        ButterKnife.bind(this);


    }

    @OnFocusChange(R.id.editTextID)
    public void onFocusChange(View v,boolean hasFocus){
        // Recolors the textBorder view: one color while the edit box has focus, another when it
        // loses focus.
        findViewById(R.id.textBorder).setBackgroundColor(Color.parseColor(hasFocus?"#4184FF":"#F2F3F4"));
    }


    @OnClick({R.id.cancelID,R.id.successID})
    void buttonClick(View v){

        if(v.getId()==R.id.cancelID){
            dismiss();
        }
        if(v.getId()==R.id.successID){
            // Both buttons stay disabled until the callback answers, so the cancel button cannot
            // close the dialog while a request is pending.
            loadingState();

            controller_word_class.create(editText.getText().toString(), username, new ActionT<wordResult>() {
                @Override
                public void onAction(wordResult wordResult) {
                    // On failure the dialog stays open and keeps the typed text, so the user can
                    // correct it and resubmit.
                    if(wordResult.ok==false){
                        overState(wordResult.errorMeg);
                    }else {
                        dismiss();
                    }
                }
            });
        }
    }

    void loadingState(){
        this.successButton.setEnabled(false);
        this.cancelButton.setEnabled(false);
        this.cancelButton.setTextColor(Color.parseColor("#E3E3E3"));
        this.successButton.setTextColor(Color.parseColor("#E3E3E3"));
        this.loading.setVisibility(View.VISIBLE);
        // Clears the previous error so an old message is not shown during a retry.
        this.errorMessageBox.setText("");

    }
    void overState(String message){
        this.successButton.setEnabled(true);
        this.cancelButton.setEnabled(true);
        this.cancelButton.setTextColor(Color.parseColor("#000000"));
        this.successButton.setTextColor(Color.parseColor("#4CAB2C"));
        this.loading.setVisibility(View.GONE);


        // A null errorMeg leaves the label empty, since loadingState already cleared it.
        if(message!=null){
            this.errorMessageBox.setText(message);
        }
    }

    @Override
    public void show() {
        super.show();
    }


}
