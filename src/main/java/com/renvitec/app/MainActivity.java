/*
 * Acts as the start screen. It copies the stored token and username from Config into App.userFrom,
 * then opens HomeActivity or LoginActivity and finishes itself. It also starts a background
 * version request whose result is only logged.
 */
package com.renvitec.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.renvitec.app.HTTP_API.model.ResultUpdateResult;
import com.renvitec.app.HTTP_API.publics.api_version_from;
import com.renvitec.app.Interface.Action;
import com.renvitec.app.Utility.Config;
import com.renvitec.app.Utility.ToMain.ToMainThread;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
        getWindow().getDecorView().setSystemUiVisibility (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // 检测登录状态并自动登录
        App.userFrom.token = Config.getToken();
        App.userFrom.username = Config.getUsername();

        // Only the token's shape is checked: it must be non-empty and split on dots into exactly
        // three parts, and the username must be non-empty. For example, "a.b.c" passes while "abc"
        // gives one part and leads to login. The server check happens later in
        // HomeActivity.checkLogin.
        boolean isValidToken = App.userFrom.token != null && !App.userFrom.token.isEmpty()
                && App.userFrom.token.split("\\.").length == 3
                && App.userFrom.username.length() > 0;

        if (isValidToken) {
            goToHome();
        } else {
            goToLogin();
        }

        // Any exception from the version request is caught and printed, so it cannot affect the
        // routing above.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ResultUpdateResult r = api_version_from.getVersionFrom();
                    Log.d("MainActivity", "legacy version check: state=" + r.state + " version=" + r.version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Navigation runs through ToMainThread, and finish() removes this screen so Back does not
     * return to it.
     */
    void goToLogin(){
        new ToMainThread(new Action() {
            @Override
            public void onAction() {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
    void goToHome(){
        new ToMainThread(new Action() {
            @Override
            public void onAction() {
                startActivity(new Intent(MainActivity.this, HomeActivity.class));
                finish();
            }
        });
    }
}
