/*
 * Application subclass that runs once per process start. It replaces the VM strict-mode policy
 * with one that only detects file URI exposure. It then points the shared HttpUtils helper at the
 * server address taken from string resources. It also holds a vibrator, a handler and three
 * counters as public fields for other code, plus an EZUIKit setup helper and a message handler
 * that shows a toast on the main activity.
 */
package com.norralin.Baidu;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.Vibrator;
import android.widget.Toast;

import com.bianco.streetinspector.R;
import com.ezvizuikit.open.EZUIKit;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;

public class BDLocApplication extends Application {

    public Vibrator mVibrator;
    public Handler handler = null;
    public int allnum = 0;//一共几个
    public int newnum = 0;//新的
    public int oldnum = 0;//旧的
    private  static String mAppKey = "YOUR_EZVIZ_APP_KEY";
    private  static String mSecret = "YOUR_EZVIZ_APP_SECRET";



    @Override
    public void onCreate() {
        super.onCreate();
        //重新设置VmPolicy，避免以file://形式共享文件时抛出异常
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        builder.detectFileUriExposure();
        StrictMode.setVmPolicy(builder.build());
        //服务器地址取自设置
        HttpUtils.ImageUrl = getString(R.string.server_url);
        HttpUtils.WebSite = HttpUtils.ImageUrl + "app/Service.svc/";
    }

    /**
     * Turns on EZUIKit debug output and registers the app key, using this application as the
     * context.
     */
    private void InitUIKITSDK(){
        //调试模式
        EZUIKit.setDebug(true);
        //设置app key.
        EZUIKit.initWithAppKey(this, mAppKey);
    }

    Handler handlerService = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Only message code 10 does anything; it needs Common.main to be non-null, otherwise
            // the message is ignored.
            switch (msg.what) {
                case 10:
                    if(Common.main != null)
                        Toast.makeText(Common.main, "执行了", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

}
