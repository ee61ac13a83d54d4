package com.renvitec.app.Services;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.renvitec.daemon.AbsWorkService;

//定义一个业务类 继承 AbsWorkService
public class MyAbsWorkService extends AbsWorkService {
    /**
     * Every hook here only writes a debug line under TAG; none of them starts, stops or tracks any
     * work itself.
     */
    private static final String TAG = "MyAbsWorkService";

    //是否 任务完成, 不再需要服务运行? 无需守护
    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        Log.d(TAG, "shouldStopService");
        return null;
    }

    //开启任务
    @Override
    public void startWork(Intent intent, int flags, int startId) {
        Log.d(TAG, "startWork");
    }

    //停止任务
    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        Log.d(TAG, "stopWork");
    }

    //任务是否正在运行?
    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        Log.d(TAG, "isWorkRunning");
        return null;
    }


    //绑定服务时才会调用
    //必须要实现的方法
    @Override
    public IBinder onBind(Intent intent, Void v) {
        Log.d(TAG, "onBind");
        return null;
    }

    //Service被清理内存时调用
    @Override
    public void onServiceKilled(Intent rootIntent) {
        Log.d(TAG, "onServiceKilled");
    }
}
