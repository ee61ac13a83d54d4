package com.renvitec.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.hjq.toast.Toaster;
import com.renvitec.app.Model.UserFrom;
import com.renvitec.app.Services.FloatingService;
import com.renvitec.app.Services.MyAbsWorkService;
import com.renvitec.daemon.DaemonEnv;

public class App extends Application {

    public static Context context;
    public static UserFrom userFrom = new UserFrom();
    public static Intent Intent_AbsWorkService = null;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Toaster.init(this);
        
        // 启动悬浮小球服务
        try {
            // A failure to start the floating service is only logged, so the daemon setup below
            // still runs.
            Intent floatIntent = new Intent(getApplicationContext(), FloatingService.class);
            startService(floatIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // This static field lasts only as long as the process, so the daemon is initialized and
        // the work service started once per process.
        if(Intent_AbsWorkService == null) {
            try {
                DaemonEnv.initialize(getApplicationContext(), MyAbsWorkService.class, 10000);
                Intent_AbsWorkService = new Intent(getApplicationContext(), MyAbsWorkService.class);
                getApplicationContext().startService(Intent_AbsWorkService);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

}
