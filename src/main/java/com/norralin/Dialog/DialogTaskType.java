/*
 * Lists TaskTypeCls entries for an AcTaskReported screen and returns the chosen one to it.
 * onCreate uses the dialog_tasktype layout, matches the window height to Common.main's window and
 * adds one ItemTaskType row per entry, each given this dialog. SetSelectTaskType hands the entry
 * to the screen and then closes; tapping relayDialog only closes.
 */
package com.norralin.Dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bianco.streetinspector.R;
import com.norralin.Entity.TaskTypeCls;
import com.norralin.ItemView.ItemTaskType;
import com.norralin.Pub.Common;
import com.norralin.security.AcTaskReported;

import java.util.List;

// 添加问题列表
public class DialogTaskType extends AlertDialog implements View.OnClickListener
{
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;
	private RelativeLayout relayDialog;
	private LinearLayout layTaskTypes;
	AcTaskReported acTaskReported;
	List<TaskTypeCls> listTaskType;
	
	public DialogTaskType(AcTaskReported activity, int theme, List<TaskTypeCls> listTaskType) 
	{
		super(activity, theme);
		this.acTaskReported = activity;
		this.listTaskType = listTaskType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		try
		{
			super.onCreate(savedInstanceState);
			
		    setContentView(R.layout.dialog_tasktype);
		    
		    // 获取主窗口的参数
		    int height = Common.main.getWindow().getAttributes().height;
		    WindowManager.LayoutParams params = getWindow().getAttributes();
		    // 改变窗口大小
		    params.height = height;
		    params.gravity = Gravity.CENTER;
		    getWindow().setAttributes(params);
			
			relayDialog = (RelativeLayout) this.findViewById(R.id.relayDialog);
			layTaskTypes = (LinearLayout) this.findViewById(R.id.layTaskTypes);
			
			relayDialog.setOnClickListener(this);
			
			// Clearing first keeps one row per entry; a null or empty list leaves the list blank.
			layTaskTypes.removeAllViews();					
			if(listTaskType != null)
			{
				for (int i=0; i<listTaskType.size(); i++) 
				{
					// True is passed only for the final entry, e.g. index 2 of 3.
					ItemTaskType itemTaskType = new ItemTaskType(this, listTaskType.get(i), i == listTaskType.size()-1);
					layTaskTypes.addView(itemTaskType.getView());
				}
			}
		}
		catch (Exception e) 
		{
			Toast.makeText(this.getContext(), "异常：" + e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			// Only relayDialog is registered with this listener, so this is the single case; it
			// closes without a selection.
			case R.id.relayDialog:
			{
				this.dismiss();
				break;
			}
		}
	}
	
	public void SetSelectTaskType(TaskTypeCls taskType)
	{
		acTaskReported.SetSelectTaskType(taskType);
		this.dismiss();
	}
}
