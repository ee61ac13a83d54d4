/*
 * Shows the user name, the app version and the counts of word classes and word lists for the
 * current user. The counts refresh whenever either word controller reports a source change. The
 * floating-window and accessibility switches first check the needed permission or service, send
 * the user to system settings when it is missing, and force the switch back off. Other buttons
 * start a cloud download with a progress dialog, open background-run settings, open a fixed web
 * link, and log out by clearing the token and user name and then finishing the app's tasks.
 */
package com.renvitec.app.Fragments;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.renvitec.app.App;
import com.renvitec.app.Controller.Controller_cloud;
import com.renvitec.app.Controller.controller_word_class;
import com.renvitec.app.Controller.controller_word_list;
import com.renvitec.app.Database.db_word_class;
import com.renvitec.app.Database.db_word_list;
import com.renvitec.app.HomeActivity;
import com.renvitec.app.Interface.Action;
import com.renvitec.app.Interface.ActionString;
import com.renvitec.app.R;
import com.renvitec.app.SettingsActivity;
import com.renvitec.app.Services.FloatingService;
import com.renvitec.app.Services.Utility.AccessibilityUtils;
import com.renvitec.app.Utility.Config;
import com.renvitec.app.userControl.Dialog_Loading;
import com.renvitec.app.userControl.Dialog_MessageBoxYesNo;
import com.renvitec.daemon.IntentWrapper;

import java.util.List;

public class mFragment_home_setting extends Fragment {
    View view;

    /**
     * Filled by ButterKnife.bind in onCreateView, so these views are null before it runs.
     */
    @BindView(R.id.classCount)
    TextView classCountBox;

    @BindView(R.id.listCount)
    TextView listCountBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_fragment_home_setting, container, false);
        ButterKnife.bind(this, view);


        // Must follow the bind call, because it writes into the bound count views.
        reloadCount();

        TextView username = view.findViewById(R.id.usernameTextID);
        username.setText(App.userFrom.username);
        username.setOnClickListener(v -> startActivity(new Intent(getActivity(), SettingsActivity.class)));

        // 显示 App 版本号
        try {
            // If the version lookup fails, the exception is ignored and the layout's default
            // version text stays.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            TextView versionText = view.findViewById(R.id.versionText);
            versionText.setText("版本 v" + pInfo.versionName);
        } catch (Exception ignored) {
        }

        // Registers this fragment with each controller so that a data change elsewhere reruns
        // reloadCount.
        controller_word_class.setOnSourceChangeListener(this, new Action() {
            @Override
            public void onAction() {
                reloadCount();
            }
        });
        controller_word_list.setOnSourceChangeListener(this, new Action() {
            @Override
            public void onAction() {
                reloadCount();
            }
        });

        // When the saved setting is on, the floating service is shown again and the switch is
        // checked. Otherwise the switch keeps its layout default.
        if(Config.isIsFloatingWindow()) {
            FloatingService.show();

            Switch switchBox = view.findViewById(R.id.switch_XuanFu);
            switchBox.setChecked(true);
        }

        return view;
    }


    /**
     * Both counts query the database for App.userFrom.username on the calling thread, which is the
     * UI thread here.
     */
    void reloadCount(){
        classCountBox.setText(""+new db_word_class().getCount(App.userFrom.username));

        listCountBox.setText(""+new db_word_list().getCount(App.userFrom.username));
    }

    /**
     * The switch has already toggled when this runs. Without overlay permission, it opens this
     * package's permission page and unchecks the switch. With permission, the new state is saved
     * and the service is shown or closed to match.
     */
    @OnClick(R.id.switch_XuanFu)
    void XuanFuClick(View v){
        Switch sw= (Switch) v;
        boolean open = Settings.canDrawOverlays(v.getContext());
        if(!open){
            Toaster.show("需要悬浮窗权限");
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + v.getContext().getPackageName()));
            startActivity(intent);

            sw.setChecked(false);
        }else{
            Config.setIsFloatingWindow(sw.isChecked());
            if(Config.isIsFloatingWindow()) FloatingService.show();
            else FloatingService.close();
        }
    }

    /**
     * A null AccessibilityUtils.service opens the accessibility settings and forces the switch
     * off. Otherwise the switch is forced back on, so a tap here cannot turn it off.
     */
    @OnClick(R.id.switch_Acc)
    void switchAcc(View v){
        Switch sw= (Switch) v;
        if(AccessibilityUtils.service==null){
            Toaster.show("请打开·捷语·无障碍权限");
            AccessibilityUtils.openAccessibilityServiceSettings(v.getContext());

            sw.setChecked(false);
        }else{
            sw.setChecked(true);
        }
    }

    @OnClick(R.id.BackgroundRunID)
    void switchAutoRun(){
        // Opens a fixed vendor power-control screen, which only logs if it fails, then hands off
        // to IntentWrapper using the home activity.
        goOPPOSetting();


        Log.d("mFragment_home_setting", "switchAutoRun");
        IntentWrapper.whiteListMatters(HomeActivity.homeActivity, "Hello");
    }


    @OnClick(R.id.icloudButton)
    void cloudClick(){
        // Title and over callbacks are set after cloudAll starts. They update the dialog text and
        // dismiss the dialog.
        Dialog_Loading dialog_loading = new Dialog_Loading(view.getContext());
        dialog_loading.title = "下载云数据中...";
        dialog_loading.show();
        Controller_cloud.cloudAll(App.userFrom.username);

        Controller_cloud.setOnTitleChange(new ActionString() {
            @Override
            public void onString(String msg) {
                dialog_loading.upValue(msg);
            }
        });
        Controller_cloud.setOnOver(new Action() {
            @Override
            public void onAction() {
                dialog_loading.dismiss();
            }
        });
    }

    @OnClick(R.id.kefuButton)
    void kefuClick(){
        // Any failure to launch the viewer for the fixed URL ends in a toast instead of a crash.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://work.weixin.qq.com/kfid/KFID_PLACEHOLDER"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Toaster.show("无法打开客服链接");
        }
    }

    @OnClick(R.id.outLoginButton)
    void outLoginClick(){
        Dialog_MessageBoxYesNo dialog_messageBoxYesNo = new Dialog_MessageBoxYesNo(view.getContext());
        dialog_messageBoxYesNo.setTitle("提示").setMessage("确定退出当前账号吗？").setOnYesOrNo(new Dialog_MessageBoxYesNo.YesOrNo() {
            @Override
            public void IsYes(boolean yes) {
                // Clearing the token and user name comes before the source-change calls, so
                // listeners see the cleared state. Then every task of this app is finished and
                // removed.
                if(yes){
                    Config.setToken("");
                    Config.setUsername("");
                    controller_word_class.setSourceChange();
                    controller_word_list.setSourceChange();

                    Context context = view.getContext().getApplicationContext();

                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                    // 结束本应用的所有任务
                    List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();

                    for (ActivityManager.AppTask task : appTaskList) {

                        task.finishAndRemoveTask();
                    }
                }
            }
        }).show();
    }
    //oppo手机设置
    private void goOPPOSetting() {
        // Targets an activity in another package by explicit component. Exceptions such as a
        // missing activity are caught and logged.
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.coloros.oppoguardelf",
                    "com.coloros.powermanager.fuelgaue.PowerControlActivity"));
            startActivity(intent);
        } catch (Exception e) {
            Log.d("mFragment_home_setting", "goOPPOSetting failed: " + e.getMessage());
        }
    }

    private void showActivity(@NonNull String packageName) {
        // Returns quietly when the package has no launch intent, for example when it is not
        // installed.
        Intent intent = view.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }

        startActivity(intent);
    }

    private void showActivity(@NonNull String packageName, @NonNull String activityDir) {
        // Starts a named activity in a new task. Failures here are not caught.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityDir));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
