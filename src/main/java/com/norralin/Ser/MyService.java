/*
 * A bound service that hands each client the service instance through a binder. onCreate starts a
 * worker thread that logs every five seconds while a volatile flag stays true, and onDestroy
 * clears that flag. A handler bound to the thread that builds the service shows a short toast on
 * Common.main for message code 10.
 */
package com.norralin.Ser;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.norralin.Pub.Common;

public class MyService extends Service {
    private static final String TAG = "MyService";
    public static long msec;
    /**
     * Written by onDestroy on the main thread and read by the logging thread; volatile makes the
     * false value visible there so the loop ends.
     */
    private volatile boolean bThreadRunning = true;
    private final IBinder binder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("服务","执行了IBinder");
        return binder;
    }
    @Override
    public void onCreate() {
         Log.e("服务","执行了onCreate");
        // 每 5 秒记录一次日志，直到服务销毁
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is checked only after each sleep, so the thread can outlive onDestroy
                // by up to five seconds.
                while (bThreadRunning) {
                    try {
                       Thread.sleep(5 * 1000);
                    } catch (InterruptedException e) {
                    }
                    Log.e("服务","执行了onCreate");
                }

            }
        }).start();

    }
    public class MyBinder extends Binder{
        public MyService getService(){
            Log.e("服务","执行了MyService");
            return MyService.this;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 10) {
                // Common.main can be null, and Toast needs a context, so without this check a code
                // 10 message with no main context would throw.
                if (Common.main != null) {
                    Toast.makeText(Common.main, "执行了", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        Log.e("服务","执行了onDestroy");
        bThreadRunning = false;
        super.onDestroy();
    }
}
