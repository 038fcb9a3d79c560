/*
 * The login screen. Two text watchers call resetLoginBtn so that login is enabled only when both
 * trimmed fields are non-empty. Clicking login checks Common.network, then a worker thread
 * verifies the credentials through HttpUtils and posts the result to the handler as code 4. On
 * success the handler saves the user to config, opens AcMain and closes this screen. The
 * forgot-password link opens AcForgetPassword with the typed username.
 */
package com.norralin.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bianco.streetinspector.R;
import com.norralin.Entity.ResultModel;
import com.norralin.Entity.User;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;
import com.norralin.Pub.StatusBarUtils;

/**
 * 登录界面
 */
public class AcLogin extends Activity {
    private Button btnLogin = null;
    private ScrollView loginScrollView;
    private EditText edtUsername = null;
    private EditText edtPassword = null;
    private TextView tvForgetPwd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题栏
        setContentView(R.layout.activity_login);//加载布局
        StatusBarUtils.StatusBarLightMode(this); //改变顶部状态栏颜色
        loginScrollView = (ScrollView) findViewById(R.id.loginScrollView);
        btnLogin = (Button) findViewById(R.id.bt_login);
        edtUsername = (EditText) findViewById(R.id.et_tel);
        edtPassword = (EditText) findViewById(R.id.et_vercode);
        tvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);

        // Returning true consumes every touch, so the ScrollView's own touch handling never runs
        // and it cannot be scrolled by dragging.
        loginScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        edtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                resetLoginBtn();
            }
        });
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                resetLoginBtn();
            }
        });

        //为登录按钮添加监听
        btnLogin.setOnClickListener(listener);
        tvForgetPwd.setOnClickListener(listener);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_login:
                    //加判断是否有网络
                    if (!Common.network) {
                        Toast.makeText(AcLogin.this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The default failure result: if anything in the try block throws, the
                            // handler gets this -1 result and shows its message.
                            ResultModel rm = new ResultModel(-1,"请求错误，请稍后再试");
                            try {
                                String username = edtUsername.getText().toString();
                                String pwd = edtPassword.getText().toString();
                                User user = new User(username, pwd);
                                rm = HttpUtils.VerifyUser(user);
                                // The user is stored before the message is sent, so the handler's
                                // Common.getUser() sees the verified user.
                                if (rm.getRCode() == 0) {
                                    Common.SetUser(user);
                                }
                            } catch (Exception e) {
                            }

                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = rm;
                            handler.sendMessage(msg);
                        }
                    }).start();
                    break;
                case R.id.tvForgetPwd:
                    Intent intent = new Intent();
                    intent.setClass(AcLogin.this, AcForgetPassword.class);
                    Bundle bundle = new Bundle();
                    // The current username, possibly empty, is passed so the reset screen can
                    // pre-fill its phone field.
                    bundle.putString("username", edtUsername.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4: //检查用户名，密码
                    ResultModel rm = (ResultModel) msg.obj;
                    if (rm.getRCode() == 0) {
                        // The user is saved to config, then AcMain is started, then finish()
                        // removes login from the back stack.
                        Common.WriteUserInfoToConfig(Common.getUser(), AcLogin.this);
                        Intent intent = new Intent();
                        intent.setClass(AcLogin.this, AcMain.class);
                        startActivity(intent);
                        finish();

                    } else {
                        Toast.makeText(AcLogin.this, rm.getRMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // arg1 picks the error text: 2, 3, 5 and 6 map to specific strings, 1 shows
                // nothing, and any other value, for example 4, shows the service error.
                case 3:
                    int randValue = msg.arg1;
                    if (randValue == 2) {
                        Toast.makeText(AcLogin.this, R.string.error_mess_tel, Toast.LENGTH_SHORT).show();
                    } else if (randValue == 3) {
                        Toast.makeText(AcLogin.this, R.string.error_mess_codetype, Toast.LENGTH_SHORT).show();
                    } else if (randValue == 5) {
                        Toast.makeText(AcLogin.this, R.string.error_mess_codenum, Toast.LENGTH_SHORT).show();
                    } else if (randValue == 6) {
                        Toast.makeText(AcLogin.this, R.string.error_mess_codetime, Toast.LENGTH_SHORT).show();
                    } else if (randValue != 1) {
                        Toast.makeText(AcLogin.this, R.string.error_mess_service, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    private void resetLoginBtn() {
        String username;
        String password = edtPassword.getText().toString().trim();
        // equals(null) on a String is false, so this returns early only for an empty trimmed
        // username, with the button disabled.
        if (password.equals(null) || (username = edtUsername.getText().toString().trim()).isEmpty()) {
            btnLogin.setEnabled(false);
            return;
        }
        // After the early return the username is non-empty, so only the password decides here; for
        // example, a password of three spaces trims to empty and takes the else branch.
        if (((username.length() > 0)) && (password.length() > 0)) {
            btnLogin.setEnabled(true);
            btnLogin.setBackgroundResource(R.drawable.selector_btn_red);
        } else {
            btnLogin.setEnabled(false);
            btnLogin.setBackgroundResource(R.drawable.selector_btn_red);
        }
    }

}
