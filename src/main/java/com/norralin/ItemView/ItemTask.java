/*
 * Builds one row of the task list. The constructor inflates item_tasks and fills the type badge,
 * title, problem count, progress bar and end time from a TaskInfo, and tapping the row opens the
 * task's details by TCode. RefreshFinishNum redraws the progress only after the TaskInfo has been
 * flagged for refresh.
 */
package com.norralin.ItemView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bianco.streetinspector.R;
import com.norralin.Entity.TaskInfo;
import com.norralin.Pub.Common;
import com.norralin.security.AcTaskDetails;

public class ItemTask extends View {

    private View 				view;
    private LinearLayout        layTask;
    private ImageView 			imgTaskType;
    private TextView 			tvTaskType,tvTaskTitle,tvTaskContent,tvTaskFinishedPercent,tvTaskDate,tvPoblemNum;
    private ImageView 			imgTaskAll,imgTaskFinished;
    private Context 			mContext;
    private TaskInfo            taskInfo;

    /**
     * Type 0 shows the regular badge in blue and type 1 the temporary badge in red. Any other
     * value leaves the layout's defaults.
     */
    public void setTaskType(int TaskType) {
        switch (TaskType){
            case 0: //定期
                imgTaskType.setBackgroundResource(R.drawable.shape_task_regular);
                imgTaskType.setImageResource(R.drawable.img_task_regular);
                tvTaskType.setText("定期");
                tvTaskType.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 1://临时
                imgTaskType.setBackgroundResource(R.drawable.shape_task_temporary);
                imgTaskType.setImageResource(R.drawable.img_task_temporary);
                tvTaskType.setText("临时");
                tvTaskType.setTextColor(getResources().getColor(R.color.red));
                break;
                default:
                    break;
        }
    }

    public void setTaskTitle(String TaskTitle) {
        tvTaskTitle.setText(TaskTitle);
    }

    public void setTaskContent(String TaskContent) {
        tvTaskContent.setText(TaskContent);
    }

    /**
     * Clamps to 0..100 before use, so 130 shows as 100％ and a full bar. With density 2 the full
     * bar is 2*80+0.5 = 160.5 px, and 50 percent gives 80.25, truncated to 80 px.
     */
    public void setTaskFinished(int Finished) {
        if(Finished<0)
            Finished=0;
        else if(Finished>100)
            Finished=100;
        tvTaskFinishedPercent.setText(Finished+"％");
        ViewGroup.LayoutParams para;
        para = imgTaskFinished.getLayoutParams();
        // bar width: Finished percent of 80dp
        para.width = (int) (Finished*(getResources().getDisplayMetrics().density*80.0f+0.5f)/100.0f);
        imgTaskFinished.setLayoutParams(para);
    }

    public void setTaskDate(String TaskDate) {
        tvTaskDate.setText(TaskDate);
    }

    /**
     * A zero count hides the badge; any other value, negative ones included, is shown as text.
     */
    public void setProblemNum(int ProblemNum) {
        if(ProblemNum==0){
            tvPoblemNum.setVisibility(GONE);
        }else{
            tvPoblemNum.setVisibility(VISIBLE);
        }
        tvPoblemNum.setText(ProblemNum+"");
    }

    /**
     * Reads progress only when the TaskInfo's refresh flag is set, then clears the flag. Repeated
     * calls therefore redraw once, until something sets the flag again.
     */
    public void RefreshFinishNum(){
        if(taskInfo.getNeedRefresh()){
            setTaskFinished(taskInfo.getTotalProgress());
            taskInfo.setNeedRefresh(false);
        }
    }

    public View getView() {
        return view;
    }

    public ItemTask(Context context, TaskInfo task) {
        super(context);
        mContext=context;
        // Inflated without a parent; getView returns this layout.
        view= LayoutInflater.from(context).inflate(R.layout.item_tasks, null);
        layTask=(LinearLayout) view.findViewById(R.id.layTask);
        imgTaskType=(ImageView) view.findViewById(R.id.imgTaskType);
        tvTaskType=(TextView) view.findViewById(R.id.tvTaskType);
        tvTaskTitle=(TextView) view.findViewById(R.id.tvTaskTitle);
        tvTaskContent=(TextView) view.findViewById(R.id.tvTaskContent);
        imgTaskAll=(ImageView) view.findViewById(R.id.imgTaskAll);
        imgTaskFinished=(ImageView) view.findViewById(R.id.imgTaskFinished);
        tvTaskFinishedPercent=(TextView) view.findViewById(R.id.tvTaskFinishedPercent);
        tvTaskDate=(TextView) view.findViewById(R.id.tvTaskDate);
        tvPoblemNum=(TextView) view.findViewById(R.id.tvPoblemNum);
        this.taskInfo=task;

        // A null task leaves the layout defaults, but the listener is still attached; its null
        // check then makes taps open nothing.
        if(task!=null){
            setTaskType(task.getType());
            setTaskTitle(task.getTname());
            setProblemNum(task.getProblemNum());
            setTaskFinished(task.getTotalProgress());
            setTaskDate(task.getEtime());
        }

        layTask.setOnClickListener(listener);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layTask:
                    // Without network only a toast appears; otherwise AcTaskDetails receives the
                    // task's TCode.
                    if(!Common.network){
                        Toast.makeText(mContext,R.string.error_mess_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(taskInfo!=null){
                        Intent intent = new Intent();
                        intent.setClass(mContext, AcTaskDetails.class);

                        Bundle bd = new Bundle();
                        bd.putString("TCode", taskInfo.getTcode());

                        intent.putExtras(bd);
                        mContext.startActivity(intent);
                    }

                    break;

                default:
                    break;
            }
        }
    };

}
