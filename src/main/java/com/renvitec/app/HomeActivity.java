/*
 * Hosts the home screen, where three tabs (book, image, setting) switch between content views that
 * stay in the layout and are only shown or hidden. onCreate styles the status bar and marks the
 * book tab as selected. It then requests storage and camera permissions, calls
 * Controller_cloud.cloudAll with the current username and finally checks the login with the
 * server. If that check reports the login as gone, the stored token and password are cleared and
 * the word sources are flagged as changed. A dialog then opens, and dismissing it closes every
 * task of the app. The static homeActivity field holds the instance created last, and tab clicks
 * arrive through HomeActivity_ViewBinding.
 */
package com.renvitec.app;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.renvitec.app.Controller.Controller_cloud;
import com.renvitec.app.Controller.controller_word_class;
import com.renvitec.app.Controller.controller_word_list;
import com.renvitec.app.Interface.Action;
import com.renvitec.app.Interface.ActionYesNoNull;
import com.renvitec.app.Utility.Config;
import com.renvitec.app.userControl.Dialog_MessageBox;

import java.util.List;

public class HomeActivity extends AppCompatActivity {
    /**
     * Set in onCreate to the instance being created, so other code can reach the current home
     * screen without holding a reference of its own.
     */
    public static HomeActivity homeActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Runs after setContentView because the binding looks the tab views up by id in the
        // inflated layout. A missing view makes it throw.
        ButterKnife.bind(this);
        homeActivity = this;
        getWindow().setStatusBarColor(Color.parseColor("#F8F8F8"));
        // Light status bar mode draws dark icons, which keeps them visible on the near-white bar
        // colour set above.
        getWindow().getDecorView().setSystemUiVisibility (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


        ((TextView)findViewById(R.id.nav_txt_book)).setTextColor(Color.parseColor("#000000"));
        ((ImageView)findViewById(R.id.nav_img_book)).setImageResource(R.mipmap.ic_tab_folder_select);
        // 权限申请
        XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .permission("android.permission.CAMERA")
                .request(new OnPermissionCallback() {

                    // No action is taken on grant, and the request is asynchronous, so onCreate
                    // goes on without waiting for the user's answer.
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                    }
                });
        // 执行云端同步
        Controller_cloud.cloudAll(App.userFrom.username);
        // Runs after cloud sync has been started, so the server check and the sync proceed side by
        // side.
        checkLogin();
    }

    /**
     * Asks App.userFrom to reload the user's information and reacts only to the onNO result; onYES
     * and onNull leave the screen as it is.
     */
    void checkLogin(){
        App.userFrom.reloadInfo(new ActionYesNoNull() {
            @Override
            public void onYES() {

            }

            @Override
            public void onNO() {
                // Token and password are cleared before the dialog opens, so they are gone even if
                // the dialog is never dismissed.
                Config.setToken("");
                Config.setPassword("");
                controller_word_class.setSourceChange();
                controller_word_list.setSourceChange();
                // The message tells the user the login has expired and a new login is needed.
                new Dialog_MessageBox(HomeActivity.this).setTitle("掉线提示").setMessage("您的登录已过期,需要重新登录")
                        .setOnDismiss(new Action() {
                            @Override
                            public void onAction() {
                                // On dismiss, every task of this app is finished and removed,
                                // which closes the whole app rather than just this activity.
                                ActivityManager am = (ActivityManager) getApplicationContext()
                                        .getSystemService(ACTIVITY_SERVICE);
                                List<ActivityManager.AppTask> tasks = am.getAppTasks();
                                for (ActivityManager.AppTask task : tasks) {
                                    task.finishAndRemoveTask();
                                }
                            }
                        })
                        .show();
            }

            @Override
            public void onNull() {

            }
        });
    }

    /**
     * Opens the system screen that asks the user to exempt this package from battery optimisation.
     * Any exception, such as no activity handling the intent, is printed and swallowed.
     */
    public void requestIgnoreBatteryOptimizations(){
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Resets all three tabs to grey and hides all three content views, then highlights the clicked
     * tab and shows only its view. For example, a click on tab_image leaves view_fragment_image as
     * the only visible content.
     */
    @OnClick({R.id.tab_book,R.id.tab_image,R.id.tab_setting})
    public void tabClick(View v) {
        ((ImageView)findViewById(R.id.nav_img_book)).setImageResource(R.mipmap.ic_tab_folder);
        ((TextView)findViewById(R.id.nav_txt_book)).setTextColor(Color.parseColor("#D8DBDF"));
        ((ImageView)findViewById(R.id.nav_img_image)).setImageResource(R.mipmap.ic_image);
        ((TextView)findViewById(R.id.nav_txt_image)).setTextColor(Color.parseColor("#D8DBDF"));
        ((ImageView)findViewById(R.id.nav_img_setting)).setImageResource(R.mipmap.ic_tab_mine);
        ((TextView)findViewById(R.id.nav_txt_setting)).setTextColor(Color.parseColor("#D8DBDF"));

        findViewById(R.id.view_fragment_book).setVisibility(View.GONE);
        findViewById(R.id.view_fragment_image).setVisibility(View.GONE);
        findViewById(R.id.view_fragment_setting).setVisibility(View.GONE);

        // The chain matches only the three bound ids; any other view would leave every content
        // view hidden.
        if(v.getId() == R.id.tab_book){
            ((TextView)findViewById(R.id.nav_txt_book)).setTextColor(Color.parseColor("#000000"));
            ((ImageView)findViewById(R.id.nav_img_book)).setImageResource(R.mipmap.ic_tab_folder_select);

            findViewById(R.id.view_fragment_book).setVisibility(View.VISIBLE);

        }  else if(v.getId() == R.id.tab_image){
            ((TextView)findViewById(R.id.nav_txt_image)).setTextColor(Color.parseColor("#000000"));
            ((ImageView)findViewById(R.id.nav_img_image)).setImageResource(R.mipmap.ic_image1);

            findViewById(R.id.view_fragment_image).setVisibility(View.VISIBLE);

        } else if(v.getId() == R.id.tab_setting){
            ((TextView)findViewById(R.id.nav_txt_setting)).setTextColor(Color.parseColor("#000000"));
            ((ImageView)findViewById(R.id.nav_img_setting)).setImageResource(R.mipmap.ic_tab_mine_select);

            findViewById(R.id.view_fragment_setting).setVisibility(View.VISIBLE);
        }
    }

}
