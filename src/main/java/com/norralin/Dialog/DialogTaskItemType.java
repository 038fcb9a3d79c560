/*
 * Presents a list of TaskItemTypeCls entries in a centred dialog and hands the picked one back to
 * whichever of three report screens opened it. Each constructor records its host and sets acType,
 * which SetSelectTaskItemType later reads to choose the host to call. onCreate matches the window
 * height to Common.main's window, then builds one ItemTaskItemType row per entry, each given this
 * dialog. Choosing an entry forwards it and closes the dialog, while a tap on relayDialog only
 * closes it.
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
import com.norralin.Entity.TaskItemTypeCls;
import com.norralin.ItemView.ItemTaskItemType;
import com.norralin.Pub.Common;
import com.norralin.security.AcNewFindReported;
import com.norralin.security.AcTaskFindReported;
import com.norralin.security.AcTaskReported;

import java.util.List;

// 添加问题列表
public class DialogTaskItemType extends AlertDialog implements View.OnClickListener
{
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;
	private RelativeLayout relayDialog;
	private LinearLayout layTaskTypes;
	private AcTaskReported acTaskReported;
	private AcTaskFindReported acTaskFindReported;
	private AcNewFindReported acNewFindReported;
	private List<TaskItemTypeCls> listTaskItemType;
	/**
	 * Selects the callback host: 0 for AcTaskReported (the default), 1 for AcTaskFindReported, 2
	 * for AcNewFindReported; only the matching host field is set, the others stay null.
	 */
	private int acType = 0;
	
	public DialogTaskItemType(AcTaskReported activity, List<TaskItemTypeCls> listTaskItemType) 
	{
		super(activity, R.style.MyDialogTransparentStyle_05);
		this.acTaskReported = activity;
		this.listTaskItemType = listTaskItemType;
	}
	
	public DialogTaskItemType(AcTaskFindReported activity, List<TaskItemTypeCls> listTaskItemType) 
	{
		super(activity, R.style.MyDialogTransparentStyle_05);
		this.acType = 1;
		this.acTaskFindReported = activity;
		this.listTaskItemType = listTaskItemType;
	}
	
	public DialogTaskItemType(AcNewFindReported activity, List<TaskItemTypeCls> listTaskItemType) 
	{
		super(activity, R.style.MyDialogTransparentStyle_05);
		this.acType = 2;
		this.acNewFindReported = activity;
		this.listTaskItemType = listTaskItemType;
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
		    // Copies the height of Common.main's window onto this dialog's window; the width is
		    // left as the style gives it.
		    WindowManager.LayoutParams params = getWindow().getAttributes();
		    // 改变窗口大小
		    params.height = height;
		    params.gravity = Gravity.CENTER;
		    getWindow().setAttributes(params);
			
			relayDialog = (RelativeLayout) this.findViewById(R.id.relayDialog);
			layTaskTypes = (LinearLayout) this.findViewById(R.id.layTaskTypes);
			
			relayDialog.setOnClickListener(this);
			
			// Clearing first keeps exactly one row per entry; a null or empty list leaves the
			// container blank.
			layTaskTypes.removeAllViews();					
			if(listTaskItemType != null)
			{
				for (int i=0; i<listTaskItemType.size(); i++) 
				{
					// The third argument is true only for the final entry, e.g. with 4 entries
					// only i == 3 passes true.
					ItemTaskItemType itemTaskType = new ItemTaskItemType(this, listTaskItemType.get(i), i == listTaskItemType.size()-1);
					layTaskTypes.addView(itemTaskType.getView());
				}
			}
		}
		catch (Exception e) 
		{
			// Any failure during setup, such as a missing view id, is shown as a long toast
			// instead of ending the app.
			Toast.makeText(this.getContext(), "异常：" + e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.relayDialog:
			{
				this.dismiss();
				break;
			}
		}
	}
	
	public void SetSelectTaskItemType(TaskItemTypeCls taskItemType)
	{
		// The entry goes to the host its constructor recorded, and the dialog closes afterwards in
		// every mode.
		if(this.acType == 0)
			acTaskReported.SetSelectTaskItemType(taskItemType);
		else if(this.acType == 1)
			acTaskFindReported.SetSelectTaskItemType(taskItemType);
		else if(this.acType == 2)
			acNewFindReported.SetSelectTaskItemType(taskItemType);
		this.dismiss();
	}
}
