/*
 * Shows one finished entry of a task, found in the shared Common.ListTasks map by the "TCode" and
 * "TLCode" intent extras, and lets the user who submitted it edit or delete it. onCreate resolves
 * taskInfo and taskDetail and binds the views. onResume reads the entry from taskInfo's finished
 * map again, so changes saved by the edit screen show up on return, then fills the fields and
 * photos. Delete runs after a confirm dialog on a worker thread. Its result comes back through the
 * handler as message 2, which removes the entry from the shared map, lowers the task's counters
 * and closes the screen.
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
import com.norralin.Entity.ResultModel;
import com.norralin.Entity.TaskDetailCls;
import com.norralin.Entity.TaskInfo;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;
import com.norralin.Pub.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class AcTaskDetailedInfo extends Activity{
    private TextView tvTaskType;
    private TextView tvTaskName;
    private TextView tvTaskResult;
    private TextView tvTaskDate;
    private ImageView imgTaskImage;
    private TextView tvAddress;
    private LinearLayout layDepartment;
    private LinearLayout layCTaLimitTime;
    private TextView tvDepartment;
    private TextView tvCtaLimitTime;
    private LinearLayout layChangeUser;
    private LinearLayout layChangeDesc;
    private TextView tvCStaName;
    private TextView tvCStaTime;
    private TextView tvTaskDesc;
    private TextView tvUserName;
    private TextView tvVehicleName;
    private ImageView ivBack;
    private Button btnEdit;
    private Button btnDel;
    private LinearLayout layEditAndDel;
    private TextView tvChangeDesc;
    private TextView tvProblemDescTitle;

    /**
     * Six slots for the entry's photos, added in layout order 1 to 6 and filled from
     * getListCamera() in onResume.
     */
    private List<ImageView> listImgCamera;
    /**
     * Six slots for the change photos, filled only for status 4 entries in InitChangeData.
     */
    private List<ImageView> listChangeImgCamera;
    private View layChangeUserLine;

    /**
     * Both come from the shared map in onCreate, and either stays null when the extras match
     * nothing; the click handler and onResume then skip their work.
     */
    private TaskInfo taskInfo;
    private TaskDetailCls taskDetail;

    /**
     * Edit and delete do nothing when onCreate found no entry.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.imgback:
                    finish();
                    break;
                case R.id.btnEdit:
                  if(taskDetail==null)break;
                  // Only the submitter may edit: the entry's user code must equal the logged-in
                  // user's, otherwise a toast explains and the click ends.
                  if(!taskDetail.getUserCode().equals(Common.getUser().getUsercode()))
                  {
                      Toast.makeText(AcTaskDetailedInfo.this,"该项不是您的提交，只能编辑属于您的提交项", Toast.LENGTH_SHORT).show();
                      return;
                  }
                  // Editing is allowed only while the status is 1 or 2; any other status shows a
                  // toast and stops here.
                  if(taskDetail.getStatus()!=1&&taskDetail.getStatus()!=2)
                  {
                      Toast.makeText(AcTaskDetailedInfo.this,"该完成项状态已改变，不可编辑", Toast.LENGTH_SHORT).show();
                      return;
                  }
                    if(taskInfo==null)break;
                    Intent intent;
                    // Type 0 tasks open AcTaskReported and every other type opens
                    // AcTaskFindReported. Both get FMode 1 with the task and entry codes, and
                    // onResume picks up the edited entry when the user returns.
                    if(taskInfo.getTType()==0)
                    {
                         intent=new Intent();
                        intent.setClass(AcTaskDetailedInfo.this,AcTaskReported.class);
                        Bundle mbundle=new Bundle();
                        mbundle.putInt("FMode",1);
                        mbundle.putString("TCode",taskInfo.getTcode());
                        mbundle.putString("TLCode",taskDetail.getTLCode());
                        intent.putExtras(mbundle);
                        startActivity(intent);
                    }
                    else
                    {
                          intent=new Intent();
                        intent.setClass(AcTaskDetailedInfo.this,AcTaskFindReported.class);
                        Bundle mbundle=new Bundle();
                        mbundle.putInt("FMode",1);
                        mbundle.putString("TCode",taskInfo.getTcode());
                        mbundle.putString("TLCode",taskDetail.getTLCode());
                        intent.putExtras(mbundle);
                        startActivity(intent);
                    }
                    break;
            case R.id.btnDel:
                if(taskDetail==null)break;
                // Same ownership check as edit: a user can only delete entries whose user code
                // matches their own.
                if(!taskDetail.getUserCode().equals(Common.getUser().getUsercode()))
                {
                    Toast.makeText(AcTaskDetailedInfo.this,"该项不是您的提交，只能删除属于您的提交项", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same status rule as edit; only status 1 or 2 opens the confirm dialog.
                if(taskDetail.getStatus()!=1&&taskDetail.getStatus()!=2)
                {
                    Toast.makeText(AcTaskDetailedInfo.this,"该完成项状态已改变，不可删除", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    deleteTaskDetail();
                }
                break;
            }
        }
    };

    /**
     * Runs on the main thread and receives the delete result posted by the worker thread in
     * deleteTaskDetail; only message 2 is handled.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg){
            if(msg.what==2)
            {
                ResultModel rs=(ResultModel) msg.obj;
                // RCode 0 means the server accepted the delete, so the local copy is brought into
                // line before closing; any other code shows the server's message and keeps the
                // screen open.
                if(rs.getRCode()==0)
                {
                    // The containsKey check stops the counters from being lowered when the entry
                    // is already gone from the map.
                    if(taskInfo.getListTaskDetailFinished().containsKey(taskDetail.getTLCode()))
                    {
                        taskInfo.getListTaskDetailFinished().remove(taskDetail.getTLCode());
                        //完成数据减1
                        if(taskInfo.getTType()==0)
                        {
                            taskInfo.setFinishNum(taskInfo.getFinishNum()-1);
                        }
                        else if(taskInfo.getTType()==1)
                        {
                            // Type 1 also lowers the total, so finished 3 of total 5 becomes 2 of
                            // 4; type 0 keeps the total, and any other type changes neither
                            // counter.
                            taskInfo.setFinishNum(taskInfo.getFinishNum()-1);
                            taskInfo.setTotalNum(taskInfo.getTotalNum()-1);
                        }
                    }
                    Toast.makeText(AcTaskDetailedInfo.this,"删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                    }
                else
                    Toast.makeText(AcTaskDetailedInfo.this,rs.getRMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_task_detailedinfo);
        StatusBarUtils.StatusBarLightMode(this);
        Intent intent=AcTaskDetailedInfo.this.getIntent();
        // The task code is the key in Common.ListTasks and the entry code is the key in that
        // task's finished map.
        String tcode=intent.getStringExtra("TCode").toString();
        String tlcode=intent.getStringExtra("TLCode").toString();
        // A missing task leaves both taskInfo and taskDetail null, which turns off edit and delete
        // and leaves the views unfilled in onResume.
        taskInfo= Common.ListTasks.get(tcode);
        if(taskInfo!=null)
        {
            this.taskDetail=taskInfo.getListTaskDetailFinished().get(tlcode);
        }

        ivBack=(ImageView)findViewById(R.id.imgback);
        imgTaskImage=(ImageView) findViewById(R.id.imgTaskImage);

        tvTaskType=(TextView) findViewById(R.id.tvTaskType);
        tvTaskName=(TextView) findViewById(R.id.tvTaskName);
        tvTaskResult=(TextView) findViewById(R.id.tvTaskResult);
        tvTaskDate=(TextView) findViewById(R.id.tvTaskDate);

        tvAddress=(TextView) findViewById(R.id.tvAddress);
        layDepartment=(LinearLayout) findViewById(R.id.layDepartment);
        layCTaLimitTime=(LinearLayout) findViewById(R.id.layCTaLimitTime);
        tvDepartment=(TextView) findViewById(R.id.tvDepartment);
        tvCtaLimitTime=(TextView) findViewById(R.id.tvCtaLimitTime);
        tvTaskDesc=(TextView) findViewById(R.id.tvTaskDesc);
        tvUserName=(TextView) findViewById(R.id.tvUserName);
        tvVehicleName=(TextView) findViewById(R.id.tvVehicleName);

        btnEdit=(Button)findViewById(R.id.btnEdit);
        btnDel=(Button)findViewById(R.id.btnDel);
        layEditAndDel=(LinearLayout)findViewById(R.id.layEditAndDel);

        tvProblemDescTitle=(TextView)findViewById(R.id.tvProblemDescTitle);
        layChangeUserLine=findViewById(R.id.layChangeUserLine);
        layChangeUser=(LinearLayout) findViewById(R.id.layChangeUser);
        tvCStaName=(TextView) findViewById(R.id.tvCStaName);
        tvCStaTime=(TextView) findViewById(R.id.tvCStaTime);

        layChangeDesc=(LinearLayout) findViewById(R.id.layChangeDesc);
        tvChangeDesc=(TextView) findViewById(R.id.tvChangeDesc);

        listImgCamera=new ArrayList<>();
        listImgCamera.add((ImageView) findViewById(R.id.imgCamera1));
        listImgCamera.add((ImageView) findViewById(R.id.imgCamera2));
        listImgCamera.add((ImageView) findViewById(R.id.imgCamera3));
        listImgCamera.add((ImageView) findViewById(R.id.imgCamera4));
        listImgCamera.add((ImageView) findViewById(R.id.imgCamera5));
        listImgCamera.add((ImageView) findViewById(R.id.imgCamera6));

        listChangeImgCamera=new ArrayList<>();
        listChangeImgCamera.add((ImageView) findViewById(R.id.imgChangeCamera1));
        listChangeImgCamera.add((ImageView) findViewById(R.id.imgChangeCamera2));
        listChangeImgCamera.add((ImageView) findViewById(R.id.imgChangeCamera3));
        listChangeImgCamera.add((ImageView) findViewById(R.id.imgChangeCamera4));
        listChangeImgCamera.add((ImageView) findViewById(R.id.imgChangeCamera5));
        listChangeImgCamera.add((ImageView) findViewById(R.id.imgChangeCamera6));

        // One listener serves back, edit and delete, switching on the view id.
        ivBack.setOnClickListener(listener);
        btnEdit.setOnClickListener(listener);
        btnDel.setOnClickListener(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(taskDetail!=null)
        {
            // The entry is read again by its code on every resume, so edits saved into the shared
            // map by the edit screen appear when the user comes back.
            this.taskDetail=taskInfo.getListTaskDetailFinished().get(taskDetail.getTLCode());
            // A bitmap already held on the entry is used directly; without one, the title image is
            // loaded from the network through HttpUtils.ShowNetBitmap.
            if(this.taskDetail.getImgTitleBmp()!=null)
            {
                this.imgTaskImage.setImageBitmap(this.taskDetail.getImgTitleBmp());
            }
            else
            {
                HttpUtils.ShowNetBitmap(this.imgTaskImage,taskDetail);

            }
            this.tvTaskType.setText(this.taskDetail.getTLType());
            this.tvTaskName.setText(this.taskDetail.getTaskitem().getItemName());
            this.setTaskResult(this.taskDetail.getStatus(),this.taskDetail.getStatusTxt());
            this.tvTaskDate.setText(this.taskDetail.getFinishTime());
            this.tvUserName.setText(this.taskDetail.getUserName());
            this.tvVehicleName.setText(this.taskDetail.getVehicleName());

            this.tvAddress.setText(this.taskDetail.getAddress());
            this.tvDepartment.setText(this.taskDetail.getDepartment().getItemName());
            // The limit-time row is shown only for status 2 and hidden for every other status, so
            // an entry whose status changed while away loses the row on resume.
            if(this.taskDetail.getStatus()==2)
            {
                this.layCTaLimitTime.setVisibility(View.VISIBLE);
                this.tvCtaLimitTime.setText(this.taskDetail.getCTaLimitTime());
            }
            else
            {
                this.layCTaLimitTime.setVisibility(View.GONE);
            }
            String tlDesc=taskDetail.getTLDesc();
            // Null, empty and whitespace-only descriptions all hide the field; for example "  "
            // trims to "" and is hidden.
            if(tlDesc!=null&&!tlDesc.trim().equals(""))
            {
                this.tvTaskDesc.setText(tlDesc);
                this.tvTaskDesc.setVisibility(View.VISIBLE);
            }
            else
                tvTaskDesc.setVisibility(View.GONE);

            HttpUtils.ShowNetBitmap(listImgCamera,taskDetail.getListCamera());
            // Status 4 entries also get the change section, and edit and delete are hidden.
            if(taskDetail.getStatus()==4)
            {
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
    /**
     * Shows the status text and colours it: statuses 1 and 4 get the green border and text, 2 and
     * 3 get red, and every other value falls to red as well.
     */
    public void setTaskResult(int status,String statusText)
    {
        tvTaskResult.setText(statusText);
        switch (status)
        {
            case 1:
            case 4:
                tvTaskResult.setBackgroundResource(R.drawable.selector_btn_greenborder);
                tvTaskResult.setTextColor(getResources().getColor(R.color.green));
                break;
            case 2:
            case 3:
                tvTaskResult.setBackgroundResource(R.drawable.selector_btn_redborder);
                tvTaskResult.setTextColor(getResources().getColor(R.color.red));
                break;
            default:
                tvTaskResult.setBackgroundResource(R.drawable.selector_btn_redborder);
                tvTaskResult.setTextColor(getResources().getColor(R.color.red));
                break;
        }
    }
    /**
     * Makes the change section visible, hides the edit and delete row, and fills in the name, time
     * and description of the change with its six photo slots.
     */
    private void InitChangeData() {
        layEditAndDel.setVisibility(View.GONE);
        this.setTaskResult(this.taskDetail.getStatus(),this.taskDetail.getStatusTxt());
        layChangeUserLine.setVisibility(View.VISIBLE);
        layChangeUser.setVisibility(View.VISIBLE);
        layChangeDesc.setVisibility(View.VISIBLE);
        tvProblemDescTitle.setVisibility(View.VISIBLE);
        tvCStaName.setText(taskDetail.getCTaName());
        tvCStaTime.setText(taskDetail.getChangeTime());
        tvChangeDesc.setText(taskDetail.getChangeDesc());
        HttpUtils.ShowNetBitmap(listChangeImgCamera,taskDetail.getListChangeCamera());
    }
    /**
     * Asks for confirmation first; only OK with Common.network set starts the request, and Cancel
     * does nothing and leaves the screen open.
     */
    private void deleteTaskDetail()
    {
        new AlertDialog.Builder(AcTaskDetailedInfo.this)
                .setTitle("是否删除该任务项？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.txtOK,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //判断当前网络状态
                                if(!Common.network)
                                {
                                    // With no network a toast shows and no request is sent; the
                                    // flag is the one AcWelcome.onCreate sets from the network
                                    // status.
                                    Toast.makeText(AcTaskDetailedInfo.this,R.string.error_mess_net, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The HTTP call runs off the main thread, and its result goes back
                                // to the handler as message 2, where the shared map and screen are
                                // updated.
                                new Thread(new Runnable(){
                                    public void run() {
                                        ResultModel rs= HttpUtils.DeleteReport(Common.getUser(), taskDetail);
                                        Message msg=new Message();
                                        msg.what=2;
                                        msg.obj=rs;
                                        handler.sendMessage(msg);
                                    }
                                }).start();
                            }
                        }).setNegativeButton(R.string.txtCancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                    }
                }).show();
    }
}
