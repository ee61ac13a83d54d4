/*
 * Drives the login screen: username, password and a verification-code image. onCreate loads the
 * code image on a background thread, and the register and forgot-password buttons open pages under
 * ServerInfo.IP in WebActivity. A login click sends the three fields through api_login.login. A
 * failure clears the code field, shows the server's message and loads a new image. A success
 * stores the token, refresh token and username in App.userFrom and Config, and then reloadInfo
 * decides between opening HomeActivity and showing a failure or network dialog.
 */
package com.renvitec.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvitec.app.HTTP_API.ServerInfo;
import com.renvitec.app.HTTP_API.model.ResultGetImageCode;
import com.renvitec.app.HTTP_API.model.ResultLogin;
import com.renvitec.app.HTTP_API.user.api_login;
import com.renvitec.app.Interface.Action;
import com.renvitec.app.Interface.ActionT;
import com.renvitec.app.Interface.ActionYesNoNull;
import com.renvitec.app.Utility.Config;
import com.renvitec.app.Utility.ToMain.ToMainThread;
import com.renvitec.app.userControl.Dialog_MessageBox;

public class LoginActivity extends AppCompatActivity {
    @BindView(R.id.usernameBoxID)
    EditText usernameBox;
    @BindView(R.id.passwordBoxID)
    EditText passwordBox;
    @BindView(R.id.imageCodeBoxID)
    EditText imageCodeBox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().setStatusBarColor(Color.parseColor("#F8F8F8"));
        getWindow().getDecorView().setSystemUiVisibility (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        ButterKnife.bind(this);

        reloadImage();

        findViewById(R.id.button_regUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.show(LoginActivity.this, ServerInfo.IP + "/m/register");
            }
        });

        findViewById(R.id.button_findPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.show(LoginActivity.this, ServerInfo.IP + "/m/forgot-password");
            }
        });
    }


    @OnClick(R.id.button_login)
    void loginButtonClick(View v){
        String username = usernameBox.getText().toString();
        String password = passwordBox.getText().toString();
        String imageCode = imageCodeBox.getText().toString();
        // Only the password length is logged, never its text.
        Log.d("LoginActivity", "loginButtonClick: username=" + username + ", password length=" + password.length());
        api_login.login(username, password, imageCode, new ActionT<ResultLogin>() {
            @Override
            public void onAction(ResultLogin result) {
                // The token itself stays out of the log; only whether one came is written.
                Log.d("LoginActivity", "onAction: state=" + result.state + ", msg=" + result.msg + ", token=" + (result.token != null ? "set" : "null"));
                // Any state other than 1 counts as a failure; for example, state 0 shows
                // result.msg and stops here.
                if(result.state != 1){
                    // The code field is emptied and a new image is requested, so the user types
                    // the code for the fresh image.
                    imageCodeBox.setText("");
                    Log.e("LoginActivity", "Login failed: " + result.msg);
                    new Dialog_MessageBox(LoginActivity.this)
                            .setTitle("提示")
                            .setMessage(result.msg)
                            .show();
                    reloadImage();
                    return;
                }
                Log.d("LoginActivity", "Login success, saving token...");
                // Values go both to memory and to Config; MainActivity reads the Config token and
                // username on the next start to skip this screen.
                App.userFrom.token = result.token;
                App.userFrom.username = result.username;
                Config.setToken(result.token);
                Config.setRefreshToken(result.refreshToken);
                Config.setUsername(result.username);
                // onYES opens HomeActivity, onNO reports a login failure and onNull reports a
                // network failure.
                App.userFrom.reloadInfo(new ActionYesNoNull() {
                    @Override
                    public void onYES() {
                        Log.d("LoginActivity", "reloadInfo YES, starting HomeActivity");
                        Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                        startActivity(i);
                    }

                    @Override
                    public void onNO() {
                        Log.e("LoginActivity", "reloadInfo NO");
                        new Dialog_MessageBox(LoginActivity.this)
                                .setTitle("提示")
                                .setMessage("登录失败")
                                .show();
                    }

                    @Override
                    public void onNull() {
                        Log.e("LoginActivity", "reloadInfo NULL");
                        new Dialog_MessageBox(LoginActivity.this)
                                .setTitle("提示")
                                .setMessage("网络链接失败")
                                .show();
                    }
                });
            }
        });
    }

    @OnClick(R.id.imageViewCodeID)
    void imageCodeClick(){
        reloadImage();
    }

    /**
     * The blocking request runs on a new thread, and the bitmap is handed to the UI through
     * ToMainThread because views may only be changed on the main thread. Each call starts its own
     * thread.
     */
    void reloadImage(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResultGetImageCode result = api_login.getLoginImageCode();
                Log.d("LoginActivity", "imageCode state="+result.state+" msg="+result.msg);
                new ToMainThread(new Action() {
                    @Override
                    public void onAction() {
                        ((ImageView)findViewById(R.id.imageViewCodeID)).setImageBitmap(result.bitmap);
                    }
                });
            }
        }).start();
    }
}
