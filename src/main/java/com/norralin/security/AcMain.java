/*
 * Hosts the main screen by swapping three fragments (task list, map, user centre) into one content
 * container when one of three bottom menu labels is tapped. The click listener resets all labels,
 * highlights the chosen one and replaces the fragment. When the map tab is being left, it first
 * snapshots the map into an image view and finishes the switch later in handler. Until a switch
 * completes, the isClicking flag and the disabled labels block further taps. onCreate publishes
 * this activity and a new SQL helper through static fields on Common, binds the background service
 * and opens the task tab, and Back presses go through a one-second double-press exit.
 */
package com.norralin.security;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.bianco.streetinspector.R;
import com.norralin.Dialog.DialogEarthOption;
import com.norralin.Dialog.DialogTaskOption;
import com.norralin.Pub.Common;
import com.norralin.Pub.SQLHelper;
import com.norralin.Pub.StatusBarUtils;
import com.norralin.Ser.MyService;

//主界面：任务列表、地图、个人中心
public class AcMain extends Activity {
    /**
     * Static, so it outlives this instance; the first Back press sets it and mHandler clears it
     * one second later.
     */
    private static boolean isExit = false;          //控制双击退出的标志变量
    /**
     * Null until onServiceConnected runs after the bindService call in onCreate, and null again
     * after a disconnect, so readers must check it.
     */
    private MyService serviceBinder = null;          //创建全局服务实体
    public FragTask frTask = null;          //任务列表
    public FragEarth frEarth = null;        //地址信息
    public FragUserinfo frUserInfo = null;  //个人中心
    private TextView tvTask = null;
    private TextView tvEarth = null;
    private TextView tvUserInfo = null;
    /**
     * Set when a menu switch starts and cleared only when that switch commits, either directly in
     * the listener or in handler after a map snapshot.
     */
    private Boolean isClicking = false;             //切换中

    /**
     * Any message it receives resets isExit; exit() posts what 0 with a one-second delay, which
     * bounds the window for the second Back press.
     */
    Handler mHandler = new Handler() {        //控制双击退出的消息队列
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false; //将isExit标志变量手动设置为false
        }
    };

    public LinearLayout layMenu = null;             //菜单
    /**
     * Registered in onCreate and unregistered in onDestroy; for the close-system-dialogs
     * broadcast, the reason extra tells a Home press from a long Home press.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";//home key
        String SYSTEM_HOME_KEY_LONG = "recentapps";//long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键,显示最近使用的程序列表
                }
            }
        }
    };

    //服务连接回调，在连接和断开时更新服务对象
    private ServiceConnection sc = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("进程", "in onServiceDisconnected");
            serviceBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("进程", "in onServiceConnected");
            // The cast holds only for the binder returned by MyService, which is the service bound
            // in onCreate.
            serviceBinder = ((MyService.MyBinder) service).getService();        //获取服务对象
        }
    };

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialises the map SDK with the application context before the content view is
        // inflated.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, otherwise the platform
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        StatusBarUtils.StatusBarLightMode(this);
        // Other screens reach this activity through Common.main, and the CheckVersion call below
        // reads layMenu through it, so it must be set first.
        Common.main = this;
        Common.SetLoginStatus(this);      //设置启动类型
        // Resets the shared tab index, so the performClick below opens the task list; the listener
        // also reads this index to know whether the map is the tab being left.
        Common.fragIndex = 0;
        Common.SqlHelper = new SQLHelper(this);

        // Each fragment is created once here and reused on every switch.
        frTask = new FragTask();
        frEarth = new FragEarth();
        frUserInfo = new FragUserinfo();

        tvTask = (TextView) findViewById(R.id.menutv_task);
        tvEarth = (TextView) findViewById(R.id.menutv_earth);
        tvUserInfo = (TextView) findViewById(R.id.menutv_userinfo);
        layMenu = (LinearLayout) findViewById(R.id.layMenu);

        // One listener serves all three labels and branches on the view id.
        tvTask.setOnClickListener(listener);
        tvEarth.setOnClickListener(listener);
        tvUserInfo.setOnClickListener(listener);

        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // BIND_AUTO_CREATE starts the service if needed; serviceBinder is filled in later by sc,
        // not by this call.
        bindService(new Intent(this, MyService.class), sc, BIND_AUTO_CREATE);   //绑定后台服务

        // Because fragIndex was just set to 0, this clicks the task label, which takes the
        // listener's non-map branch and commits frTask directly.
        if (Common.fragIndex == 0)
            tvTask.performClick();
        else if (Common.fragIndex == 1)
            tvEarth.performClick();
        else if (Common.fragIndex == 2)
            tvUserInfo.performClick();

        Common.OpenNetSettings(this);
        Common.CheckVersion(Common.main.layMenu, this, false);   //检测更新
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mHomeKeyEventReceiver);
        super.onDestroy();
    }

    //动态权限申请处理
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Shows the request code for every result that arrives.
        Toast.makeText(getApplicationContext(), "收到消息" + requestCode, Toast.LENGTH_SHORT).show();
        // Only request code 100 with a cancelled result leads to Common.installAPK.
        if (requestCode == 100 && resultCode == RESULT_CANCELED) {
            Common.installAPK();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @SuppressLint({"ResourceAsColor", "NewApi"})
        @Override
        public void onClick(View v) {
            // Drops taps while a previous switch is still pending.
            if (isClicking) return;
            isClicking = true;
            tvTask.setEnabled(false);
            tvEarth.setEnabled(false);
            tvUserInfo.setEnabled(false);

            // A transaction is begun on every tap, but the snapshot branches add nothing to it, so
            // its commit at the end is empty and handler commits the real replace.
            FragmentTransaction transaction = AcMain.this.getFragmentManager().beginTransaction();
            // 重置菜单状态
            AcMain.this.ResetMenuState();
            switch (v.getId()) {
                case R.id.menutv_task:
                    // Leaving the map: the snapshot is shown in imgMapView and the switch is
                    // finished by handler message 0 once the callback fires. Example: on the map
                    // (index 1), tapping Task resets the labels, requests the snapshot and commits
                    // an empty transaction; the callback then sends what 0, and handler replaces
                    // the content with frTask, sets index 0 and re-enables the labels.
                    if (Common.fragIndex == 1) {
                        frEarth.mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                            @Override
                            public void onSnapshotReady(Bitmap snapshot) {
                                frEarth.imgMapView.setImageBitmap(snapshot);
                                frEarth.imgMapView.setVisibility(View.VISIBLE);
                                Message msg = new Message();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        });
                    } else {
                        tvTask.setBackgroundResource(R.drawable.menu_task_sel);
                        tvTask.setTextColor(getResources().getColor(R.color.menured));
                        transaction.replace(R.id.id_content, frTask);
                        Common.fragIndex = 0;
                        isClicking = false;
                        tvTask.setEnabled(true);
                        tvEarth.setEnabled(true);
                        tvUserInfo.setEnabled(true);
                    }
                    break;
                case R.id.menutv_earth:
                    tvEarth.setBackgroundResource(R.drawable.menu_earth_sel);
                    tvEarth.setTextColor(getResources().getColor(R.color.menured));
                    transaction.replace(R.id.id_content, frEarth);
                    // Tapping the map label while already on the map reruns the search with the
                    // shared OptionEarthIndex and OptionEarthName.
                    if (Common.fragIndex == 1) {
                        frEarth.ShowEarthBySearchOption(Common.OptionEarthIndex, Common.OptionEarthName);
                    }
                    Common.fragIndex = 1;
                    isClicking = false;
                    tvTask.setEnabled(true);
                    tvEarth.setEnabled(true);
                    tvUserInfo.setEnabled(true);
                    break;
                case R.id.menutv_userinfo:
                    // Same snapshot handoff as the task case, finished by handler message 2.
                    if (Common.fragIndex == 1) {
                        frEarth.mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                            @Override
                            public void onSnapshotReady(Bitmap snapshot) {
                                frEarth.imgMapView.setImageBitmap(snapshot);
                                frEarth.imgMapView.setVisibility(View.VISIBLE);
                                Message msg = new Message();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        });
                    } else {
                        transaction.replace(R.id.id_content, frUserInfo);
                        tvUserInfo.setBackgroundResource(R.drawable.menu_userinfo_sel);
                        tvUserInfo.setTextColor(getResources().getColor(R.color.menured));
                        Common.fragIndex = 2;
                        isClicking = false;
                        tvTask.setEnabled(true);
                        tvEarth.setEnabled(true);
                        tvUserInfo.setEnabled(true);
                    }
                    break;
            }
            transaction.commit();
        }
    };

    /**
     * Runs on the main thread. Cases 0 and 2 complete a switch begun from the map tab, each in its
     * own transaction, and case 10 dispatches on arg1, with 0 going to netable and any other value
     * to netunable.
     */
    Handler handler = new Handler() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void handleMessage(Message msg) {
            FragmentTransaction transaction;
            switch (msg.what) {
                case 0:
                    transaction = AcMain.this.getFragmentManager().beginTransaction();
                    tvTask.setBackgroundResource(R.drawable.menu_task_sel);
                    tvTask.setTextColor(getResources().getColor(R.color.menured));
                    transaction.replace(R.id.id_content, frTask);
                    transaction.commit();
                    Common.fragIndex = 0;
                    isClicking = false;
                    tvTask.setEnabled(true);
                    tvEarth.setEnabled(true);
                    tvUserInfo.setEnabled(true);
                    break;
                case 2:
                    transaction = AcMain.this.getFragmentManager().beginTransaction();
                    tvUserInfo.setBackgroundResource(R.drawable.menu_userinfo_sel);
                    tvUserInfo.setTextColor(getResources().getColor(R.color.menured));
                    transaction.replace(R.id.id_content, frUserInfo);
                    transaction.commit();
                    Common.fragIndex = 2;
                    isClicking = false;
                    tvTask.setEnabled(true);
                    tvEarth.setEnabled(true);
                    tvUserInfo.setEnabled(true);
                    break;
                case 10:
                    if (msg.arg1 == 0)
                        netable();
                    else
                        netunable();
                    break;
            }
        }
    };

    private void netable() {

    }

    private void netunable() {

    }

    /**
     * Puts every label back to its unselected drawable and gray text.
     */
    @SuppressLint("ResourceAsColor")
    private void ResetMenuState() {
        tvTask.setBackgroundResource(R.drawable.menu_task);
        tvTask.setTextColor(getResources().getColor(R.color.menugray));

        tvEarth.setBackgroundResource(R.drawable.menu_earth);
        tvEarth.setTextColor(getResources().getColor(R.color.menugray));

        tvUserInfo.setBackgroundResource(R.drawable.menu_userinfo);
        tvUserInfo.setTextColor(getResources().getColor(R.color.menugray));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, including returns from other activities.
        Common.IsNeedRefreshNewFind = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //捕获手机返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super, so the default finish is skipped and exit() decides.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //双击退出
    private void exit() {
        // Example: the first press sets isExit and schedules its reset one second later; a second
        // press inside that second finishes and ends the process, while a later press counts as a
        // first press again.
        if (!isExit) {
            isExit = true; //准备退出
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 1000); //利用handler延迟发送更改状态信息
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Hides the bottom menu and switches the window to fullscreen; ShowMenu reverses both.
     */
    public void HiddenMenu() {
        layMenu.setVisibility(View.GONE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void ShowMenu() {
        layMenu.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN through the attributes, then FLAG_LAYOUT_NO_LIMITS through
        // clearFlags.
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    //显示头部按钮自定义选项框
    public void ShowDialog(int index) {
        // Index 0 opens the task options dialog with Common.OptionTaskIndex; any other value opens
        // the map options dialog with Common.OptionEarthIndex.
        if (index == 0) {
            DialogTaskOption dl = new DialogTaskOption(this, R.style.MyDialogTransparentStyle, Common.OptionTaskIndex);
            Window w = dl.getWindow();
            // The layout parameters are read and written back unchanged before show.
            WindowManager.LayoutParams lp = w.getAttributes();
            dl.setCanceledOnTouchOutside(true);
            w.setAttributes(lp);
            dl.show();
        } else {
            DialogEarthOption dl = new DialogEarthOption(this, R.style.MyDialogTransparentStyle, Common.OptionEarthIndex);
            Window w = dl.getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            dl.setCanceledOnTouchOutside(true);
            w.setAttributes(lp);
            dl.show();
        }
    }

    /**
     * Toggles the three labels directly without touching isClicking, so the next completed switch
     * re-enables them.
     */
    public void SetMenuEnable(Boolean enable) {
        tvEarth.setEnabled(enable);
        tvTask.setEnabled(enable);
        tvUserInfo.setEnabled(enable);
    }
}
