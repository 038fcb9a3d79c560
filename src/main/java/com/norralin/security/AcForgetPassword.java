/*
 * A password-reset screen: the user enters a phone number, requests an SMS code, then types the
 * code and the new password twice and submits. The click listener runs each network call and a
 * 60-second countdown on its own worker thread. Each worker posts a message to the handler, which
 * does all UI updates on the main thread (codes 0, 1, 4 and 301). The verification button's tag is
 * shared state: "1" while a countdown runs and "0" when the button may be used again.
 * resetVercodeBtn and the countdown loop both read that tag.
 */
package com.norralin.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bianco.streetinspector.R;
import com.norralin.Entity.ResultModel;
import com.norralin.Entity.SmsCodeRetsPwdCls;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;
import com.norralin.Pub.StatusBarUtils;

public class AcForgetPassword extends Activity {
    /**
     * The same instance goes into the SMS request, and the 301 branch later reads getSendPhone()
     * from it for the success toast.
     */
    private SmsCodeRetsPwdCls sms = new SmsCodeRetsPwdCls();
    private ImageView add_back = null;
    private EditText edtTel = null;
    private EditText edtVerCode = null;
    private EditText edtUserPass = null;
    private EditText edtAgainPass = null;
    private Button btnSubmitRegister = null;
    private Button btnVerCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this line has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示顶部
        setContentView(R.layout.activity_forgetpassword);
        //状态栏字体变为深色
        StatusBarUtils.StatusBarLightMode(this);
        add_back = (ImageView) findViewById(R.id.imgBack);
        edtTel = (EditText) findViewById(R.id.etTel);
        edtVerCode = (EditText) findViewById(R.id.edtVerCode);
        edtUserPass = (EditText) findViewById(R.id.edtRegisterPwd);
        edtAgainPass = (EditText) findViewById(R.id.edtConfirmPwd);
        btnVerCode = (Button) findViewById(R.id.bt_vercode);
        btnSubmitRegister = (Button) findViewById(R.id.btSubmitRegister);
        add_back.setOnClickListener(listener);
        btnVerCode.setOnClickListener(listener);
        btnSubmitRegister.setOnClickListener(listener);
        //文本输入变化
        edtTel.addTextChangedListener(textWatcher);
        edtVerCode.addTextChangedListener(textWatcher);
        edtUserPass.addTextChangedListener(textWatcher);
        edtAgainPass.addTextChangedListener(textWatcher);
        //接收跳转参数信息
        Intent intent = getIntent();
        String username = intent.getStringExtra("username");
        // The extra is missing when the screen is opened without it; AcLogin passes the typed
        // username so the phone field starts pre-filled.
        if (username != null) {
            edtTel.setText(username);
        }
        edtTel.requestFocus();//获得焦点
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_vercode:
                    if (!Common.GetNetStatus(AcForgetPassword.this)) {
                        Toast.makeText(AcForgetPassword.this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Setting "1" before resetVercodeBtn disables the button for the countdown,
                    // and the counting thread checks this value on every tick.
                    btnVerCode.setTag("1");
                    resetVercodeBtn();
                    //倒计时
                    new Thread(new Runnable() {
                        // Counts from 60 down to 0, so the loop posts 61 ticks showing 60s through
                        // 0s, about one second apart, before it ends.
                        int time = 60;

                        @Override
                        public void run() {
                            while (time >= 0) {
                                // Tag is written on the main thread and read here
                                // on the worker thread.
                                if (btnVerCode.getTag().equals("1")) {
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.arg1 = time;
                                    handler.sendMessage(msg);
                                    time = time - 1;
                                } else {
                                    // If the tag was set back to "0" (the 301 failure branch does
                                    // this), the countdown stops at the next tick.
                                    break;
                                }
                                try {
                                    Thread.sleep(1 * 1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Sent whether the loop ran to 0 or broke early, so the button is
                            // always reset once at the end.
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }).start();
                    //向服务器发送手机号码，获取验证码
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The phone text is read on this worker thread when it runs, not when
                            // the button was clicked.
                            ResultModel rm = HttpUtils.SendSMSVerCodeRetrievePwd(edtTel.getText().toString(), sms);
                            Message msg = new Message();
                            msg.what = 301;
                            msg.obj = rm;
                            handler.sendMessage(msg);
                        }
                    }).start();
                    break;
                case R.id.btSubmitRegister:
                    if (!Common.GetNetStatus(AcForgetPassword.this)) {
                        Toast.makeText(AcForgetPassword.this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Declared final so the anonymous Runnable below can capture it.
                    final String UserPwd = edtUserPass.getText().toString();
                    final String ConPwd = edtAgainPass.getText().toString();
                    // The submit button is enabled only when both password fields are non-empty,
                    // so this is where a mismatch is caught; it is caught before any request is
                    // made.
                    if (!UserPwd.equals(ConPwd)) {
                        Toast.makeText(AcForgetPassword.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //启动子线程，提交服务器请求
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first password is sent; the confirmation was needed only
                            // for the comparison above.
                            ResultModel rm = HttpUtils.RetrievePwdByPhone(edtTel.getText().toString(), edtVerCode.getText().toString(), UserPwd);
                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = rm;
                            handler.sendMessage(msg);
                        }
                    }).start();
                    break;
                case R.id.imgBack:
                    finish();
                    break;
            }
        }
    };

    /**
     * Created as a field on the main thread, so it runs on the main looper and may touch views
     * posted from the worker threads.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://发送短信验证码倒计时
                    // arg1 carries the seconds left from the countdown thread.
                    btnVerCode.setText("已发送(" + msg.arg1 + "s)");
                    break;
                case 1://发送短信验证码倒计时-结束
                    // The tag must be "0" before resetVercodeBtn runs, or the button stays
                    // disabled.
                    btnVerCode.setTag("0");
                    resetVercodeBtn();
                    break;
                case 4:
                    ResultModel rm = (ResultModel) msg.obj;
                    // RCode 0 means the reset succeeded; finish() returns to the screen that
                    // opened this one, otherwise the server message is shown.
                    if (rm.getRCode() == 0) {
                        Toast.makeText(AcForgetPassword.this, "密码重置成功", Toast.LENGTH_SHORT).show();
                        AcForgetPassword.this.finish();
                    } else {
                        Toast.makeText(AcForgetPassword.this, rm.getRMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 301://发送短信验证码
                    ResultModel rmSms = (ResultModel) msg.obj;
                    if (rmSms.getRCode() == 0) {
                        Toast.makeText(AcForgetPassword.this, "已向手机号 " + sms.getSendPhone() + " 发送验证", Toast.LENGTH_SHORT).show();
                    } else {
                        // Setting "0" makes the countdown thread break at its next tick; that
                        // thread then posts code 1, which restores the button.
                        btnVerCode.setTag("0");
                        Toast.makeText(AcForgetPassword.this, rmSms.getRMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

    };


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // One watcher serves all four fields, so the Editable's identity tells which field
            // changed.
            if (s == edtTel.getEditableText()) {
                // The phone number drives both buttons; the other three fields affect only the
                // submit button.
                resetVercodeBtn();
                resetAddUserBtn();
            } else if (s == edtVerCode.getEditableText()
                    || s == edtUserPass.getEditableText()
                    || s == edtAgainPass.getEditableText()) {
                resetAddUserBtn();
            }
        }
    };

    //设置按钮可点击不可点击状态
    private void resetVercodeBtn() {
        String tel = edtTel.getText().toString();
        // For example, with tag "0" and an 11-digit number the button is enabled; during a
        // countdown (tag "1") it stays disabled, and the text is left showing the countdown.
        if (btnVerCode.getTag().equals("0") && tel.length() >= 11) {
            btnVerCode.setText("获取验证码");
            btnVerCode.setEnabled(true);
            btnVerCode.setBackgroundResource(R.drawable.selector_btn_red);
        } else {
            btnVerCode.setEnabled(false);
            btnVerCode.setBackgroundResource(R.drawable.selector_btn_red_unable);
        }
    }

    //设置注册按钮可点击不可点击状态
    private void resetAddUserBtn() {
        String vercode = edtVerCode.getText().toString();
        String tel = edtTel.getText().toString();
        String userpwd = edtUserPass.getText().toString();
        String ConfirmPassword = edtAgainPass.getText().toString();
        // Exact lengths are required here: a 12-character phone enables the code button (11 or
        // more) but never the submit button, and the code must be exactly 6 characters.
        if (tel.length() == 11 && vercode.length() == 6 && userpwd.length() > 0 && ConfirmPassword.length() > 0) {
            btnSubmitRegister.setEnabled(true);
            btnSubmitRegister.setBackgroundResource(R.drawable.selector_btn_red);
        } else {
            btnSubmitRegister.setEnabled(false);
            btnSubmitRegister.setBackgroundResource(R.drawable.selector_btn_red_unable);
        }
    }
}
