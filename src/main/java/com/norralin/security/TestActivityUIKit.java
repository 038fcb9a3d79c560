/*
 * Test screen that plays a live video stream with EZUIPlayer. onCreate registers the app key, and
 * the play button toggles between setting the stream URL and stopping playback. Setting the URL
 * and callback leads to onPrepared, which starts playback, so playback begins only after the
 * player reports it is ready. The full-screen button records the state and switches the activity
 * to landscape, and onDestroy releases the player.
 */
package com.norralin.security;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.bianco.streetinspector.R;
import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIKit;
import com.ezvizuikit.open.EZUIPlayer;

import java.util.Calendar;

public class TestActivityUIKit extends Activity {
    Button btnPlay = null;
    Button btnFullScreen = null;
    EZUIPlayer mPlayer = null;
    private String mAppKey = "YOUR_APP_KEY";
    /**
     * Set to true by the full-screen button and checked at the top of onCreate.
     */
    private boolean isFullScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(isFullScreen)
            return;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_uikit);

        btnPlay = (Button)findViewById(R.id.btnPlay);
        btnFullScreen = (Button)findViewById(R.id.btnFullScreen);
        mPlayer = (EZUIPlayer)findViewById(R.id.player_ui);

        btnPlay.setOnClickListener(listener);
        btnFullScreen.setOnClickListener(listener);

        InitUIKITSDK();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mPlayer != null)
            mPlayer.releasePlayer();
    }

    /**
     * 集成UIKITS
     */
    private void InitUIKITSDK(){
        // Debug mode and the app key are set before any URL is given to the player, so this runs
        // at the end of onCreate, after the views are bound.
        EZUIKit.setDebug(true);
        EZUIKit.initWithAppKey(getApplication(), mAppKey);
    }

    /**
     * 点击事件
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnPlay:
                    //开始播放
                    if(btnPlay.getTag().toString().equals("0")) {
                        btnPlay.setTag("1");
                        btnPlay.setText("暂停");

                        //播放逻辑
                        String ezUrl = "ezopen://open.ys7.com/798384330/2.live";
                        // getUrlPlayType classifies the URL. Only live mode is wired up: playback
                        // mode shows a toast, and any other result reports an unknown mode.
                        EZUIPlayer.EZUIKitPlayMode playType = EZUIPlayer.getUrlPlayType(ezUrl);
                        // The access token is set on every play press, before the URL is handed to
                        // the player.
                        EZUIKit.setAccessToken("YOUR_ACCESS_TOKEN");
                        if(playType == EZUIPlayer.EZUIKitPlayMode.EZUIKIT_PLAYMODE_LIVE) {
                            mPlayer.setUrl("ezopen://open.ys7.com/798384330/2.live");
                            // Playback is not started here. It begins in onPrepared once the
                            // player is ready.
                            mPlayer.setCallBack(playerCallBack);
                        }else if(playType == EZUIPlayer.EZUIKitPlayMode.EZUIKIT_PLAYMODE_REC) {
                            Toast.makeText(TestActivityUIKit.this, "暂时不支持回放模式", Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(TestActivityUIKit.this, "播放模式未知，请检查url", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        btnPlay.setTag("0");
                        btnPlay.setText("播放");
                        // Resetting the tag makes the next press start playback again.
                        mPlayer.stopPlay();
                    }
                    break;
                case R.id.btnFullScreen:
                    isFullScreen = true;

                    WindowManager wm = getWindowManager();
                    // Width and height are only shown in a toast.
                    int width = wm.getDefaultDisplay().getWidth();
                    int height = wm.getDefaultDisplay().getHeight();
                    Toast.makeText(TestActivityUIKit.this, "width = "+width+"，height = "+height, Toast.LENGTH_SHORT).show();


                    TestActivityUIKit.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    break;
            }
        }
    };

    /**
     * 播放相关事件回调
     */
    EZUIPlayer.EZUIPlayerCallBack playerCallBack = new EZUIPlayer.EZUIPlayerCallBack() {
        @Override
        public void onPlaySuccess() {
            Toast.makeText(TestActivityUIKit.this, "播放成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPlayFail(EZUIError ezuiError) {
            Toast.makeText(TestActivityUIKit.this, "播放失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onVideoSizeChange(int width, int height) {
            Toast.makeText(TestActivityUIKit.this, "onVideoSizeChange", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPrepared() {
            Toast.makeText(TestActivityUIKit.this, "播放就绪", Toast.LENGTH_SHORT).show();
            // Playback starts here, after the player reports it is prepared for the URL set in the
            // play handler.
            mPlayer.startPlay();
        }

        @Override
        public void onPlayTime(Calendar calendar) {
            Toast.makeText(TestActivityUIKit.this, "onPlayTime", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPlayFinish() {
            Toast.makeText(TestActivityUIKit.this, "onPlayFinish", Toast.LENGTH_SHORT).show();
        }
    };


}
