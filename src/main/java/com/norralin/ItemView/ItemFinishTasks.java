/*
 * Builds one row for a finished task record. The constructor inflates item_finishtask, fills the
 * type, item name, status badge, finish time and thumbnail from a TaskDetailCls, and wires one
 * click listener to the row and to its edit and delete icons. The displayed row is the inflated
 * layout returned by getView, not this View itself. Tapping the row opens the record's detail
 * screen, and edit opens a report screen chosen by the parent task's type. Delete asks for
 * confirmation, calls the server on a worker thread and hands the result to the handler field,
 * which updates the shared task counters and notifies the owner's handler.
 */
package com.norralin.ItemView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.norralin.security.AcTaskDetailedInfo;
import com.norralin.security.AcTaskFindReported;
import com.norralin.security.AcTaskReported;

import java.util.Arrays;

public class ItemFinishTasks extends View {

    private View 					view;
    private LinearLayout    		layTask;
    private ImageView 				imgTaskImage;
    private TextView 				tvTaskType,tvTaskName,tvTaskResult,tvTaskDate;
    private View                    vLine;
    private ImageView ivImgEdit,ivImgDel;
    private Context 				mContext;
    /**
     * Record shown by this row; every click branch and the delete request read it.
     */
    private TaskDetailCls taskDetail;
    /**
     * Owner's handler; it receives message 100 after a successful delete.
     */
    private Handler mHandler;
    /**
     * Parent task looked up in Common.ListTasks by the record's TCode. It is null when that map
     * has no such task; then edit does nothing and delete changes no counters.
     */
    private TaskInfo taskInfo;

    public View getView() {
        return view;
    }

    public void setTaskType(String TaskType) {
        tvTaskType.setText(TaskType);
    }

    public void setTaskName(String TaskName) {
        tvTaskName.setText(TaskName);
    }

    /**
     * Codes 1 and 4 get the green border, while 2, 3 and any other code get the red one. Only
     * codes 1 and 2 leave edit and delete enabled, so a code 4 row shows green but its icons are
     * disabled. Nothing here re-enables the icons.
     */
    public void setTaskResult(int resultCode,String ResultTxt) {
        tvTaskResult.setText(ResultTxt);
        switch (resultCode){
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
        if(resultCode!=1 && resultCode!=2) {
            ivImgEdit.setEnabled(false);
            ivImgDel.setEnabled(false);
        }
    }

    public void setTaskDate(String TaskDate) {
        tvTaskDate.setText(TaskDate);
    }

    /**
     * Shows the separator line whatever isLast is.
     */
    public void setIsLast(Boolean isLast){
        vLine.setVisibility(View.VISIBLE);
        if(isLast){

        }else{

        }
    }

    /**
     * The TCode lookup dereferences taskDetailCls before the null check below, so the record has
     * to be non-null here.
     */
    public ItemFinishTasks(Context context, TaskDetailCls taskDetailCls, Boolean isLast,Handler mHandler) {
        super(context);
        mContext=context;
        this.taskDetail = taskDetailCls;
        this.taskInfo =Common.ListTasks.get(taskDetailCls.getTCode());
        this.mHandler=mHandler;

        // Inflated without a parent. This layout, not the View subclass, is what getView returns
        // and what the listener and handler change.
        view= LayoutInflater.from(context).inflate(R.layout.item_finishtask, null);
        layTask=(LinearLayout) view.findViewById(R.id.layTask);
        imgTaskImage=(ImageView) view.findViewById(R.id.imgTaskImage);
        tvTaskType=(TextView) view.findViewById(R.id.tvTaskType);
        tvTaskName=(TextView) view.findViewById(R.id.tvTaskName);
        tvTaskResult=(TextView) view.findViewById(R.id.tvTaskResult);
        tvTaskDate=(TextView) view.findViewById(R.id.tvTaskDate);
        vLine=view.findViewById(R.id.vLine);
        ivImgEdit=(ImageView) view.findViewById(R.id.ivImgEdit);
        ivImgDel=(ImageView) view.findViewById(R.id.ivImgDel);

        // One listener serves all three targets and dispatches on the clicked view's id.
        layTask.setOnClickListener(listener);
        ivImgEdit.setOnClickListener(listener);
        ivImgDel.setOnClickListener(listener);

        // With a null record the row keeps the layout's default content and no image is loaded.
        if(taskDetailCls!=null){
            TryToLoadImage();
            setTaskType(taskDetailCls.getTLType());
            setTaskName(taskDetailCls.getTaskitem().getItemName());
            setTaskResult(taskDetailCls.getStatus(),taskDetailCls.getStatusTxt());
            setTaskDate(taskDetailCls.getFinishTime());
            setIsLast(isLast);
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layTask:
                    // Opening details needs the network flag; without it only a toast is shown.
                    if(!Common.network){
                        Toast.makeText(mContext,R.string.error_mess_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(mContext, AcTaskDetailedInfo.class);

                    Bundle bd = new Bundle();
                    // The detail screen receives the task code and the record code under the keys
                    // TCode and TLCode.
                    bd.putString("TCode", taskDetail.getTCode());
                    bd.putString("TLCode",taskDetail.getTLCode());

                    intent.putExtras(bd);
                    mContext.startActivity(intent);
                    break;
                case R.id.ivImgEdit:
                    // Edit is allowed only for the current user's own record and only while its
                    // status is 1 or 2. Each failed check shows a toast and stops.
                    if(!taskDetail.getUserCode().equals(Common.getUser().getUsercode())){
                        Toast.makeText(getContext(),"该项不是您的提交，只能编辑属于您的提交项", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(taskDetail.getStatus()!=1 && taskDetail.getStatus()!=2){
                        Toast.makeText(getContext(),"该完成项状态已改变，不可编辑", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Both report screens get FMode 1 with TCode and TLCode. TType 0 selects
                    // AcTaskReported and any other type selects AcTaskFindReported.
                    if(taskInfo!=null){
                        if(taskInfo.getTType()==0){
                            Intent intent2 = new Intent();
                            intent2.setClass(getContext(), AcTaskReported.class);
                            Bundle bd2 = new Bundle();
                            bd2.putInt("FMode",1);
                            bd2.putString("TCode", taskInfo.getTcode());
                            bd2.putString("TLCode", taskDetail.getTLCode());
                            intent2.putExtras(bd2);
                            getContext().startActivity(intent2);
                        }else{
                            Intent intent2 = new Intent();
                            intent2.setClass(getContext(), AcTaskFindReported.class);
                            Bundle bd2 = new Bundle();
                            bd2.putInt("FMode",1);
                            bd2.putString("TCode", taskInfo.getTcode());
                            bd2.putString("TLCode",taskDetail.getTLCode());
                            intent2.putExtras(bd2);
                            getContext().startActivity(intent2);
                        }
                    }
                    break;

                case R.id.ivImgDel:
                    // Delete applies the same owner and status checks as edit before the
                    // confirmation dialog opens.
                    if(!taskDetail.getUserCode().equals(Common.getUser().getUsercode())){
                        Toast.makeText(getContext(),"该项不是您的提交，只能删除属于您的提交项", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(taskDetail.getStatus()!=1 && taskDetail.getStatus()!=2){
                        Toast.makeText(getContext(),"该完成项状态已改变，不可删除", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    deleteTaskDetail();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Only the positive button acts; cancel closes the dialog and does nothing else.
     */
    private void deleteTaskDetail(){
        new AlertDialog.Builder(getContext())
                .setTitle("是否删除该任务项？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.txtOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The network flag is checked when the user confirms, not when the dialog
                        // opened.
                        if(!Common.network){
                            Toast.makeText(mContext,R.string.error_mess_net, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The server call runs off the UI thread. Its ResultModel reaches the
                        // handler field as message 2, so all view changes happen on the handler's
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ResultModel resultModel = HttpUtils.DeleteReport(Common.getUser(), taskDetail);
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = resultModel;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }
                })
                .setNegativeButton(R.string.txtCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Bound to the looper of the thread that constructs the row; only message 2 is handled.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 2:
                    ResultModel resultModel=(ResultModel)msg.obj;
                    // Only RCode 0 counts as success. Any other code leaves the row and the
                    // counters unchanged and shows the server's message.
                    if(resultModel.getRCode()==0){
                        // Counters change only if the task is still in Common.ListTasks and the
                        // record was still in its finished map, so repeating the removal for the
                        // same code cannot decrement twice. Type 0 lowers the finished count. Type 1
                        // lowers both counts, e.g. 5 of 8 becomes 4 of 7. Other types leave both
                        // counts unchanged.
                        if(taskInfo != null && taskInfo.getListTaskDetailFinished().containsKey(taskDetail.getTLCode())){
                            taskInfo.getListTaskDetailFinished().remove(taskDetail.getTLCode());
                            if(taskInfo.getTType()==0){//完成数-1
                                taskInfo.setFinishNum(taskInfo.getFinishNum()-1);
                            }else if(taskInfo.getTType()==1){//完成数-1，总数-1
                                taskInfo.setFinishNum(taskInfo.getFinishNum()-1);
                                taskInfo.setTotalNum(taskInfo.getTotalNum()-1);
                            }
                        }
                        // The row is hidden rather than detached, and the toast confirms the
                        // deletion.
                        view.setVisibility(GONE);
                        Toast.makeText(getContext(),"删除成功",Toast.LENGTH_SHORT).show();
                        // Message 100 carries no data; it only tells the owner that a record was
                        // deleted.
                        Message msg2 = new Message();
                        msg2.what = 100;
                        mHandler.sendMessage(msg2);
                    }
                    else Toast.makeText(getContext(),resultModel.getRMsg(),Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Uses the record's cached bitmap when present. Otherwise it fills a rectangle with the screen
     * size and logs the image's window position. It then fetches the image through
     * HttpUtils.ShowNetBitmap only if getLocalVisibleRect reports part of the image visible.
     */
    public void TryToLoadImage() {
        if(taskDetail.getImgTitleBmp()!=null) {
            imgTaskImage.setImageBitmap(taskDetail.getImgTitleBmp());
            return;
        }else {
            Point size = new Point();
            Common.main.getWindowManager().getDefaultDisplay().getSize(size);
            int screenWidth = size.x;
            int screenHeight = size.y;

            Rect m_RecVisiable = new Rect(0, 0, screenWidth, screenHeight);
            int [] location=new int [2];
            imgTaskImage.getLocationInWindow(location);
            System.out.println(Arrays.toString(location));

            // getLocalVisibleRect replaces the rectangle with the visible area and returns false
            // when none of the image is visible; in that case no download starts.
            if (imgTaskImage.getLocalVisibleRect(m_RecVisiable)){
                HttpUtils.ShowNetBitmap(imgTaskImage,taskDetail);
            }
        }
    }
}
