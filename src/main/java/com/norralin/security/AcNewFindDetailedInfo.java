/*
 * Shows one reported inspection finding and lets the user edit or delete it. onCreate binds the
 * views and looks the record up once in the shared Common.ListTaskFind map, using the "NCode"
 * extra as the key. onResume reads the record from that map again each time the screen is shown,
 * so changes made elsewhere appear on return. Status 2 shows the limit-time row, and status 4
 * replaces the edit/delete bar with the change section. Deletion runs the HTTP call on a worker
 * thread and returns the result through handler with what 2; on success the entry is removed from
 * the map before the screen finishes.
 */
package com.norralin.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bianco.streetinspector.R;
import com.norralin.Entity.NewFindCls;
import com.norralin.Entity.ResultModel;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;
import com.norralin.Pub.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

// 上报的发现详细信息编辑
public class AcNewFindDetailedInfo extends Activity {
    private ImageView ivBack, imgFindImage;
    private TextView tvUserName, tvVehicleName, tvFindName, tvTaskResult, tvFindTime, tvAddress, tvFindDesc,tvProblemDescTitle;
    private TextView tvCStaName, tvCStaTime,tvChangeDesc,tvCtaLimitTime,tvTaskDepartment;
    /**
     * The six finding photo slots, in layout order; ShowNetBitmap fills them from getListCamera.
     */
    private List<ImageView> listImgCamera;
    /**
     * The six photo slots for the change record; they are filled only when the status is 4,
     * through InitChangeData.
     */
    private List<ImageView> listChangeImgCamera;
    private Button btnEdit, btnDel;
    private LinearLayout layEditAndDel,layChangeUser,layChangeDesc,layTaskDepartment,layCTaLimitTime;
    private View layChangeUserLine;

    /**
     * The record on screen, keyed by its NCode. It stays null when the extra is missing or no
     * entry matches, and then onResume leaves every view at its layout default.
     */
    private NewFindCls newFind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView; requesting it after the
        // content is set makes the framework throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_newfind_detailedinfo);
        StatusBarUtils.StatusBarLightMode(this);
        ivBack = (ImageView)findViewById(R.id.imgback);
        imgFindImage = (ImageView)findViewById(R.id.imgFindImage);
        tvUserName = (TextView)findViewById(R.id.tvUserName);
        tvVehicleName = (TextView)findViewById(R.id.tvVehicleName);
        layTaskDepartment = (LinearLayout)findViewById(R.id.layTaskDepartment);
        layCTaLimitTime = (LinearLayout)findViewById(R.id.layCTaLimitTime);
        tvTaskDepartment = (TextView)findViewById(R.id.tvTaskDepartment);
        tvCtaLimitTime = (TextView)findViewById(R.id.tvCtaLimitTime);
        tvFindName = (TextView)findViewById(R.id.tvFindName);
        tvTaskResult = (TextView)findViewById(R.id.tvTaskResult);
        tvFindTime = (TextView)findViewById(R.id.tvFindTime);
        tvAddress = (TextView)findViewById(R.id.tvAddress);
        tvFindDesc = (TextView)findViewById(R.id.tvFindDesc);
        tvProblemDescTitle = (TextView)findViewById(R.id.tvProblemDescTitle);

        layChangeUserLine = findViewById(R.id.layChangeUserLine);
        layChangeUser = (LinearLayout)findViewById(R.id.layChangeUser);
        tvCStaName = (TextView)findViewById(R.id.tvCStaName);
        tvCStaTime = (TextView)findViewById(R.id.tvCStaTime);
        layChangeDesc = (LinearLayout)findViewById(R.id.layChangeDesc);
        tvChangeDesc = (TextView)findViewById(R.id.tvChangeDesc);
        btnEdit = (Button)findViewById(R.id.btnEdit);
        btnDel = (Button)findViewById(R.id.btnDel);
        layEditAndDel = (LinearLayout)findViewById(R.id.layEditAndDel);
        // The insertion order of the slots decides which photo lands in which view.
        listImgCamera = new ArrayList<ImageView>();
        listImgCamera.add((ImageView)findViewById(R.id.imgCamera1));
        listImgCamera.add((ImageView)findViewById(R.id.imgCamera2));
        listImgCamera.add((ImageView)findViewById(R.id.imgCamera3));
        listImgCamera.add((ImageView)findViewById(R.id.imgCamera4));
        listImgCamera.add((ImageView)findViewById(R.id.imgCamera5));
        listImgCamera.add((ImageView)findViewById(R.id.imgCamera6));
        listChangeImgCamera = new ArrayList<ImageView>();
        listChangeImgCamera.add((ImageView)findViewById(R.id.imgChangeCamera1));
        listChangeImgCamera.add((ImageView)findViewById(R.id.imgChangeCamera2));
        listChangeImgCamera.add((ImageView)findViewById(R.id.imgChangeCamera3));
        listChangeImgCamera.add((ImageView)findViewById(R.id.imgChangeCamera4));
        listChangeImgCamera.add((ImageView)findViewById(R.id.imgChangeCamera5));
        listChangeImgCamera.add((ImageView)findViewById(R.id.imgChangeCamera6));

        ivBack.setOnClickListener(listener);
        btnEdit.setOnClickListener(listener);
        btnDel.setOnClickListener(listener);

        //上一个页面传来的数据
        Intent i = this.getIntent();
        String NCode;
        NCode = i.getStringExtra("NCode");
        // Without an NCode there is no key to look up, so newFind is left null.
        if(NCode != null){
            newFind = Common.ListTaskFind.get(NCode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(newFind != null){
            // Reading the entry from the map again picks up any changes that AcNewFindReported
            // made while this screen was paused. That screen is opened with the same NCode.
            newFind = Common.ListTaskFind.get(newFind.getNCode());
            // A title bitmap already held in memory is shown directly; only when it is missing is
            // the image loaded over the network.
            if(newFind.getImgTitleBmp() != null){
                imgFindImage.setImageBitmap(newFind.getImgTitleBmp());
            }else{
                HttpUtils.ShowNetBitmap(imgFindImage,newFind);
            }

            tvUserName.setText(newFind.getUserName());
            tvVehicleName.setText(newFind.getVehName());
            tvFindName.setText(newFind.getTaskitem().getItemName());
            setTaskResult(newFind.getStatus(), newFind.getStatusTxt());
            tvFindTime.setText(newFind.getFindTime());
            tvAddress.setText(newFind.getNAddress());
            tvTaskDepartment.setText(newFind.getDepartment().getItemName());
            // Only status 2 has a limit time. For any other status the row is GONE, so it takes up
            // no space instead of leaving a blank gap.
            if(newFind.getStatus() == 2){
                layCTaLimitTime.setVisibility(View.VISIBLE);
                tvCtaLimitTime.setText(newFind.getCTaLimitTime());
            }else{
                layCTaLimitTime.setVisibility(View.GONE);
            }

            String FindDesc = newFind.getNDesc();
            // A description made only of whitespace counts as empty. For example, "   " trims to
            // "" and the view is hidden.
            if(FindDesc != null && !FindDesc.trim().equals("")){
                tvFindDesc.setText(FindDesc);
                tvFindDesc.setVisibility(View.VISIBLE);
            }else{
                tvFindDesc.setVisibility(View.GONE);
            }

            HttpUtils.ShowNetBitmap(listImgCamera,newFind.getListCamera());
            // For any status other than 4, the change views keep the visibility set in the layout,
            // and the edit/delete bar stays shown.
            if(newFind.getStatus() == 4){
                InitChangeData();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // 绑定事件
    View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgback:// 返回
                    AcNewFindDetailedInfo.this.finish();
                    break;

                case R.id.btnEdit:
                    // The editor is not opened without a network connection; a short toast
                    // explains why.
                    if (!Common.network) {
                        Toast.makeText(AcNewFindDetailedInfo.this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(AcNewFindDetailedInfo.this,AcNewFindReported.class);
                    Bundle b = new Bundle();
                    // The bundle passes FMode 1 together with the record's NCode, which is the
                    // same key this screen uses to find the record.
                    b.putInt("FMode",1);
                    b.putString("NCode",newFind.getNCode());
                    intent.putExtras(b);
                    startActivity(intent);
                    break;

                case R.id.btnDel:
                    deleteNewFind();
                    break;

                default:
                    break;
            }
        }
    };

    //设置任务结果字体颜色
    public void setTaskResult(int Status,String StatusTxt){
        tvTaskResult.setText(StatusTxt);
        switch (Status){
            case 1:
                tvTaskResult.setBackgroundResource(R.drawable.selector_btn_greenborder);
                tvTaskResult.setTextColor(getResources().getColor(R.color.green));
                break;
            case 2:
                tvTaskResult.setBackgroundResource(R.drawable.selector_btn_redborder);
                tvTaskResult.setTextColor(getResources().getColor(R.color.red));
                break;
            case 3:
                tvTaskResult.setBackgroundResource(R.drawable.selector_btn_redborder);
                tvTaskResult.setTextColor(getResources().getColor(R.color.red));
                break;
            case 4:
                tvTaskResult.setBackgroundResource(R.drawable.selector_btn_greenborder);
                tvTaskResult.setTextColor(getResources().getColor(R.color.green));
                break;
            default:
                tvTaskResult.setBackgroundResource(R.drawable.selector_btn_redborder);
                tvTaskResult.setTextColor(getResources().getColor(R.color.red));
                break;
        }
    }

    /**
     * Hides the edit/delete bar, so a status 4 record cannot be changed from this screen. It then
     * shows the change person, time, description and photos. The setTaskResult call applies the
     * same styling that onResume has just set.
     */
    private void InitChangeData() {
        layEditAndDel.setVisibility(View.GONE);
        setTaskResult(newFind.getStatus(),newFind.getStatusTxt());
        layChangeUserLine.setVisibility(View.VISIBLE);
        layChangeUser.setVisibility(View.VISIBLE);
        layChangeDesc.setVisibility(View.VISIBLE);
        tvProblemDescTitle.setVisibility(View.VISIBLE);
        tvCStaName.setText(newFind.getCTaName());
        tvCStaTime.setText(newFind.getChangeTime());
        tvChangeDesc.setText(newFind.getChangeDesc());
        HttpUtils.ShowNetBitmap(listChangeImgCamera,newFind.getListChangeCamera());
    }

    // 删除巡检发现
    private void deleteNewFind() {
        new AlertDialog.Builder(this).setTitle("是否删除该巡检发现？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.txtOK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!Common.network) {
                            Toast.makeText(AcNewFindDetailedInfo.this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 删除巡检发现
                        new Thread(new Runnable() {
                            // The HTTP delete runs off the main thread, because Android rejects
                            // network calls on the UI thread.
                            public void run() {
                                ResultModel result = HttpUtils.DeleteTaskFind(Common.getUser(),newFind);
                                Message msg = new Message();
                                // This code 2 must match the check in handler, or the result is
                                // silently ignored.
                                msg.what = 2;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }
                }).setNegativeButton(R.string.txtCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * The handler is created on the main thread with the no-argument constructor, so it is bound
     * to the main looper. handleMessage therefore runs on the UI thread, where it can show a Toast
     * and call finish.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                ResultModel result = (ResultModel) msg.obj;
                // The server codes 0 and 3 both count as success. Any other code shows the
                // server's RMsg and keeps the screen open.
                if (result.getRCode() == 0 || result.getRCode() == 3) {
                    // The local entry is removed so later lookups by this NCode find nothing.
                    // IsNeedRefreshNewFind tells readers of that shared flag that the findings
                    // need reloading.
                    if(Common.ListTaskFind.containsKey(newFind.getNCode())){
                        Common.ListTaskFind.remove(newFind.getNCode());
                    }
                    Common.IsNeedRefreshNewFind = true;
                    Toast.makeText(AcNewFindDetailedInfo.this, "删除成功", Toast.LENGTH_SHORT).show();
                    AcNewFindDetailedInfo.this.finish();
                } else {
                    Toast.makeText(AcNewFindDetailedInfo.this, result.getRMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
