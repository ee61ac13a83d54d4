/*
 * Shows the signed-in account's settings screen and sends each row to another screen or action.
 * onCreate calls initViews to wire the clicks and show the version, then calls loadUserInfo.
 * loadUserInfo first fills the name, phone, membership and last-sync labels from Config. It then
 * refreshes the profile and membership from the server on a worker thread, saves the results to
 * Config and wraps every view update in a ToMainThread action. Sync runs through SyncManager
 * behind a loading dialog. Update checks and logout each make their network call on a new thread
 * and show results through ToMainThread.
 */
package com.renvitec.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.toast.Toaster;
import com.renvitec.app.HTTP_API.ApiService;
import com.renvitec.app.Interface.Action;
import com.renvitec.app.Utility.Config;
import com.renvitec.app.Utility.ToMain.ToMainThread;
import com.renvitec.app.sync.SyncManager;
import com.renvitec.app.userControl.Dialog_Loading;
import com.renvitec.app.userControl.Dialog_MessageBox;
import com.renvitec.app.userControl.Dialog_MessageBoxYesNo;

import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity {

    /**
     * These labels are assigned once in initViews and rewritten later by the first fill, the
     * server refresh and the sync callbacks.
     */
    private TextView tvNickname, tvPhone, tvMemberStatus, tvSyncStatus, tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        getWindow().setStatusBarColor(Color.parseColor("#F8F8F8"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // initViews must come first, because loadUserInfo writes to label fields that stay null
        // until initViews assigns them.
        initViews();
        loadUserInfo();
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });

        tvNickname = findViewById(R.id.tv_nickname);
        tvPhone = findViewById(R.id.tv_phone);
        tvMemberStatus = findViewById(R.id.tv_member_status);
        tvSyncStatus = findViewById(R.id.tv_sync_status);
        tvVersion = findViewById(R.id.tv_version);

        // 版本号
        try {
            // The version label comes from the installed package's versionName. The fixed fallback
            // in the catch is shown only if this lookup throws.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText("v" + version);
        } catch (Exception e) {
            tvVersion.setText("v1.4");
        }

        // 会员信息
        findViewById(R.id.layout_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, MemberActivity.class));
            }
        });

        // 同步数据
        findViewById(R.id.layout_sync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { doSync(); }
        });

        // 意见反馈
        findViewById(R.id.layout_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, FeedbackActivity.class));
            }
        });

        // 关于我们
        findViewById(R.id.layout_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.show(SettingsActivity.this, "https://www.site.example/about");
            }
        });

        // 检查更新
        findViewById(R.id.layout_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { checkUpdate(); }
        });

        // 退出登录
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { showLogoutConfirm(); }
        });
    }

    private void loadUserInfo() {
        // When no nickname is stored, the username is shown instead. The username also fills the
        // phone row.
        tvNickname.setText(Config.getNickname().isEmpty() ? Config.getUsername() : Config.getNickname());
        tvPhone.setText(Config.getUsername());

        // 会员状态
        if (Config.getMemberLevel() >= 1) {
            tvMemberStatus.setText("VIP会员");
            tvMemberStatus.setTextColor(Color.parseColor("#FF9800"));
        } else {
            tvMemberStatus.setText("免费用户");
            tvMemberStatus.setTextColor(Color.parseColor("#999999"));
        }

        // 同步状态
        String lastSync = Config.getLastSyncTime();
        // An empty stored time means no sync has happened yet, so the not-synced label is shown in
        // place of a timestamp.
        tvSyncStatus.setText(lastSync.isEmpty() ? "未同步" : "上次同步: " + lastSync);

        // 从服务器刷新用户信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject profile = ApiService.getProfile();
                    // A missing code field makes getInt throw, which lands in the catch. Any code
                    // other than 200 skips the profile update but still goes on to the membership
                    // request.
                    if (profile.getInt("code") == 200) {
                        JSONObject data = profile.getJSONObject("data");
                        String nickname = data.optString("nickname", "");
                        String phone = data.optString("phone", "");
                        // Only a non-empty server nickname replaces the stored one. With nickname
                        // "" and a phone set, the label shows the phone while Config keeps its old
                        // nickname.
                        if (!nickname.isEmpty()) Config.setNickname(nickname);

                        // The label update is wrapped in a ToMainThread action and not done on
                        // this worker thread. It captures nickname and phone, so both must stay
                        // effectively final.
                        new ToMainThread(new Action() {
                            @Override
                            public void onAction() {
                                tvNickname.setText(nickname.isEmpty() ? phone : nickname);
                            }
                        });
                    }

                    // 刷新会员状态
                    JSONObject memberResult = ApiService.getMemberStatus();
                    if (memberResult.getInt("code") == 200) {
                        JSONObject mData = memberResult.getJSONObject("data");
                        final int level = mData.optInt("level", 0);
                        final String expire = mData.optString("expireAt", "");
                        // Level and expiry are written to Config before the UI update, so the next
                        // time loadUserInfo runs it starts from these values.
                        Config.setMemberLevel(level);
                        Config.setMemberExpireAt(expire);

                        new ToMainThread(new Action() {
                            @Override
                            public void onAction() {
                                if (level >= 1) {
                                    // Unlike the first fill, the refreshed VIP label adds the
                                    // expiry string exactly as received. An empty expireAt leaves
                                    // empty parentheses.
                                    tvMemberStatus.setText("VIP会员 (到期: " + expire + ")");
                                    tvMemberStatus.setTextColor(Color.parseColor("#FF9800"));
                                } else {
                                    tvMemberStatus.setText("免费用户");
                                    tvMemberStatus.setTextColor(Color.parseColor("#999999"));
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Shows a loading dialog, then starts an incremental sync. Both outcome callbacks dismiss the
     * dialog, and each progress message is written straight into the sync label.
     */
    private void doSync() {
        final Dialog_Loading loading = new Dialog_Loading(this);
        loading.show();

        SyncManager.getInstance().syncIncremental(new SyncManager.SyncCallback() {
            @Override
            public void onProgress(String message) {
                tvSyncStatus.setText(message);
            }

            @Override
            public void onSuccess() {
                loading.dismiss();
                Toaster.show("同步完成");
                // The new time is read back from Config, not passed in by the callback, so the
                // label shows whatever Config holds at this point.
                String lastSync = Config.getLastSyncTime();
                tvSyncStatus.setText("上次同步: " + lastSync);
            }

            @Override
            public void onError(String error) {
                loading.dismiss();
                // The error text from SyncManager is shown in a dialog. The sync label keeps the
                // last progress message, because this branch does not reset it.
                new Dialog_MessageBox(SettingsActivity.this)
                        .setTitle("同步失败")
                        .setMessage(error)
                        .show();
            }
        });
    }

    /**
     * Sends the installed versionCode together with the platform name "android". The server's
     * hasUpdate flag then chooses between a dialog with versionName and updateLog and a short
     * up-to-date toast.
     */
    private void checkUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    JSONObject result = ApiService.checkVersion("android", versionCode);
                    if (result.getInt("code") == 200) {
                        JSONObject data = result.getJSONObject("data");
                        // A missing hasUpdate counts as false, so an incomplete reply reads as up
                        // to date.
                        boolean hasUpdate = data.optBoolean("hasUpdate", false);

                        new ToMainThread(new Action() {
                            @Override
                            public void onAction() {
                                if (hasUpdate) {
                                    String versionName = data.optString("versionName", "");
                                    String updateLog = data.optString("updateLog", "");
                                    new Dialog_MessageBox(SettingsActivity.this)
                                            .setTitle("发现新版本 v" + versionName)
                                            .setMessage(updateLog)
                                            .show();
                                } else {
                                    Toaster.show("已是最新版本");
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure here, whether the package lookup, the request or the JSON
                    // parsing, ends in this catch and shows the failure toast.
                    e.printStackTrace();
                    new ToMainThread(new Action() {
                        @Override
                        public void onAction() {
                            Toaster.show("检查更新失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Logout needs an explicit yes. A no answer does nothing and keeps the session.
     */
    private void showLogoutConfirm() {
        new Dialog_MessageBoxYesNo(this)
                .setTitle("提示")
                .setMessage("确定要退出登录吗？")
                .setOnYesOrNo(new Dialog_MessageBoxYesNo.YesOrNo() {
                    @Override
                    public void IsYes(boolean rtn) {
                        if (rtn) doLogout();
                    }
                })
                .show();
    }

    private void doLogout() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A failed server logout is only printed. Local auth is cleared either way, so the
                // user is signed out on this device even when the request fails.
                try { ApiService.logout(); } catch (Exception e) { e.printStackTrace(); }
                Config.clearAuth();

                new ToMainThread(new Action() {
                    @Override
                    public void onAction() {
                        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the task, so pressing back on the login
                        // screen cannot return to this screen or earlier ones. finish() then
                        // closes this activity as well.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }).start();
    }
}
