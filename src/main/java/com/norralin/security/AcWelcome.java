/*
 * Splash screen that decides where the app goes after startup. onCreate records the network state
 * and, when a login is stored, checks the saved user against the server on a worker thread, with
 * the result coming back as message 4. On success or no answer it starts ThreadShow, which waits
 * about 1.3 seconds and posts message 1 to open AcMain or AcLogin by login status; a rejected
 * password goes straight to AcLogin. Common.isopenapp stops the next screen from opening more than
 * once.
 */
package com.norralin.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.bianco.streetinspector.R;
import com.norralin.Entity.ResultModel;
import com.norralin.Entity.User;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;
import com.norralin.Pub.StatusBarUtils;

public class AcWelcome extends Activity {
    int height=0;
    /**
     * Holds the running ThreadShow so that message 1 and onDestroy can interrupt it.
     */
    private Thread thread;
    Handler handler=new Handler(){

        public void handleMessage(Message msg){
            switch (msg.what){
                // Message 0 is the tick posted every 10 ms during the wait, and nothing is done
                // with it.
                case 0:
                    break;
                case 1:
                    // isopenapp is reset to false in onCreate, so the next screen opens only once
                    // even if message 1 arrives again.
                    if(!Common.isopenapp)
                    {
                        Common.isopenapp=true;
                        Intent intent=new Intent();
                        //打开首页
                        if(Common.GetLoginStatus(AcWelcome.this)==1)
                            intent.setClass(AcWelcome.this,AcMain.class);
                        else
                            intent.setClass(AcWelcome.this,AcLogin.class);
                        startActivity(intent);
                        thread.interrupt();
                        finish();
                    }
                    break;
                case 4:
                    Boolean vrity=true;
                    ResultModel rs=(ResultModel) msg.obj;
                    // RCode 0 writes the checked user back to the config before the normal delay.
                    if(rs.getRCode()==0){
                        Common.WriteUserInfoToConfig(Common.getUser(), AcWelcome.this);
                    }
                    else
                    {
                        // A failed check counts as a changed password only while the network is
                        // up and the server answered (code -1 is a request that got no answer).
                        // Otherwise it falls through to the normal delay and keeps the stored
                        // login.
                        if(Common.network && rs.getRCode()!=-1)
                        {
                            vrity=false;
                            Toast.makeText(AcWelcome.this,"您的密码已改变", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if(vrity)
                    {
                        thread=new Thread(new ThreadShow());
                        thread.start();
                    }
                    else
                    {
                        Intent intent=new Intent();
                        intent.setClass(AcWelcome.this,AcLogin.class);
                        startActivity(intent);
                        finish();
                    }
                    break;

            }
        };
    };
    class ThreadShow implements Runnable{
        /**
         * 50 steps of 10 ms make 500 ms of ticks, then 800 ms more, so message 1 is posted about
         * 1.3 s after the thread starts.
         */
        private int step=50;
        @Override
        public void run() {
            while(step>0){
                step--;
                // An interrupt (onDestroy) ends the thread, so no next screen opens.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                Message msg=new Message();
                msg.what=0;
                handler.sendMessage(msg);
            }
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            Message msg=new Message();
            msg.what=1;
            handler.sendMessage(msg);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        StatusBarUtils.setStatusBarColor(this,R.color.menured);
        // The network state is read once here and then used by the check below and by the delete
        // on the detail screen.
        Common.network=Common.GetNetStatus(this);
        Common.isopenapp=false;
        if(Common.GetLoginStatus(this)==1) {
            Common.SetUser(Common.ReadUserInfoFromConfig(this));
            VrityUser(Common.getUser());
        }
        else {
            thread=new Thread(new ThreadShow());
            thread.start();
        }
    }

    /**
     px转dp
     */
    public  int px2dip( Context context, float px) {
        // Divides by the display density and adds 0.5 so the cast rounds to nearest: 90 px at
        // density 3.0 gives 30.5, which becomes 30.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }
    private void VrityUser(final User user){
        new Thread(new Runnable(){
            public void run() {
                // rs starts with code -1, so an exception from the call still posts a result that
                // the handler treats as no answer and keeps the stored login.
                ResultModel rs=new ResultModel(-1,"用户信息验证失败，请稍后重试");
                try {
                    rs= HttpUtils.VerifyUser(user);
                    if(rs!=null&&rs.getRCode()==0)
                    {
                        // On success the user is set again, though it already holds the value read
                        // from the config in onCreate.
                        Common.SetUser(user);
                    }
                }
                catch (Exception e){}
                Message msg=new Message();
                msg.what=4;
                msg.obj=rs;
                handler.sendMessage(msg);
            }
        }).start();
    }
    @Override
    protected void onDestroy() {
        // Interrupting the wait makes ThreadShow return before it posts message 1, so no next
        // screen opens after the splash is destroyed.
        if(thread!=null)
            thread.interrupt();
        super.onDestroy();
    }
}
