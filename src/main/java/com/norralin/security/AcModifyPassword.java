/*
 * Lets the logged-in user change their password. The submit button is enabled only while all three
 * fields are non-empty. A click checks the network flag, the cached user, the old password and the
 * two new entries, then a worker thread calls HttpUtils.ModifyPwd and passes the ResultModel to a
 * main-thread handler as message 4. On result code 0 the handler saves the user to config and
 * closes the screen; otherwise it shows the server message.
 */
package com.norralin.security;

import android.app.Activity;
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
import com.norralin.Entity.User;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;
import com.norralin.Pub.StatusBarUtils;

//修改用户密码界面
public class AcModifyPassword extends Activity {
    private ImageView imgBack = null;
    private EditText edtOriginalPwd = null;
    private EditText edtNewPwd = null;
    private EditText edtAgainPass = null;
    private Button btnSubmitModify = null;

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBack:
                    finish();
                    break;
                case R.id.btSubmitModify:
                    // Network state comes from the shared Common.network flag; without a
                    // connection nothing else is checked.
                    if (!Common.network) {
                        Toast.makeText(AcModifyPassword.this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A null user means there is no session, so the request stops here.
                    final User user = Common.getUser();
                    if (user == null) {
                        Toast.makeText(AcModifyPassword.this, "登录已过期，请重新登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String originalpass=edtOriginalPwd.getText().toString();
                    // The old password is checked locally against the cached User, before any
                    // request.
                    if(!originalpass.equals(user.getUserpass()))
                    {
                        Toast.makeText(AcModifyPassword.this, "原密码不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    final String newpass=edtNewPwd.getText().toString();
                    // Rejects an unchanged password before the confirmation is compared.
                    if(newpass.equals(originalpass))
                    {
                        Toast.makeText(AcModifyPassword.this, "新密码与原密码相同", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Example: new "abc" and confirmation "abd" give the mismatch toast, and no
                    // request is sent.
                    if (newpass.equals(edtAgainPass.getText().toString())) {
                        //请求服务器
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                ResultModel result = HttpUtils.ModifyPwd(user, newpass);
                                Message msg = new Message();
                                msg.what = 4;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    } else {
                        Toast.makeText(AcModifyPassword.this, "修改密码两次输入不一致", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }


        }
    };


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4: {
                    ResultModel resultModel = (ResultModel) msg.obj;
                    // Code 0 means success: the cached user is written to config using Common.main
                    // as context, then this screen closes.
                    if (resultModel.getRCode() == 0) {
                        Common.WriteUserInfoToConfig(Common.getUser(), Common.main);
                        Toast.makeText(AcModifyPassword.this, R.string.txtSuccessModifyPwd, Toast.LENGTH_SHORT).show();
                        finish();
                    } else
                        Toast.makeText(AcModifyPassword.this, resultModel.getRMsg(), Toast.LENGTH_SHORT).show();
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
            // One watcher is shared by the three fields, so the Editable identity shows which
            // field changed; a change in any of them re-evaluates the button.
            if (s == edtOriginalPwd.getEditableText() || s == edtNewPwd.getEditableText() || s == edtAgainPass.getEditableText()) {
                resetAddUserBtn();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_modifypassword);
        StatusBarUtils.StatusBarLightMode(this);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        edtOriginalPwd = (EditText) findViewById(R.id.edtOriginalpwd);
        edtNewPwd = (EditText) findViewById(R.id.edtNewPwd);
        edtAgainPass = (EditText) findViewById(R.id.edtConfirmPwd);
        btnSubmitModify = (Button) findViewById(R.id.btSubmitModify);

        imgBack.setOnClickListener(listener);
        btnSubmitModify.setOnClickListener(listener);
        edtOriginalPwd.addTextChangedListener(textWatcher);
        edtNewPwd.addTextChangedListener(textWatcher);
        edtAgainPass.addTextChangedListener(textWatcher);

        edtOriginalPwd.requestFocus();
    }

    //验证输入状态是否可用
    private void resetAddUserBtn() {
        // Enables submit only when all three fields are non-empty; the background stays the same
        // in both branches, so only the enabled state changes.
        String newpwd = edtNewPwd.getText().toString();
        String originalpwd = edtOriginalPwd.getText().toString();
        String agianpass = edtAgainPass.getText().toString();
        if (originalpwd.length() > 0 && newpwd.length() > 0 && agianpass.length() > 0) {
            btnSubmitModify.setEnabled(true);
            btnSubmitModify.setBackgroundResource(R.drawable.selector_btn_red);
        } else {
            btnSubmitModify.setEnabled(false);
            btnSubmitModify.setBackgroundResource(R.drawable.selector_btn_red);
        }
    }
}
