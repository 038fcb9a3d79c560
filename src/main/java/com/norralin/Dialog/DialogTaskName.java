/*
 * Shows a centred list of TaskNameCls entries for an AcTaskReported screen and reports the user's
 * choice back to it. onCreate matches the window height to Common.main's window and adds one
 * ItemTaskName row per entry, each given this dialog. SetSelectTaskName passes the chosen entry to
 * the screen, SelectAddTaskName calls the screen's ShowAddLName, and both then close the dialog;
 * tapping relayDialog only closes it.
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
import com.norralin.Entity.TaskNameCls;
import com.norralin.ItemView.ItemTaskName;
import com.norralin.Pub.Common;
import com.norralin.security.AcTaskReported;

import java.util.List;

public class DialogTaskName extends AlertDialog implements View.OnClickListener
{
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;
	private RelativeLayout relayDialog;
	private LinearLayout layTaskNames;
	AcTaskReported acTaskReported;
	List<TaskNameCls> listTaskName;
	
	/**
	 * The caller supplies the theme; the list is only read later, in onCreate.
	 */
	public DialogTaskName(AcTaskReported activity, int theme, List<TaskNameCls> listTaskName) 
	{
		super(activity, theme);
		this.acTaskReported = activity;
		this.listTaskName = listTaskName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		try
		{
			super.onCreate(savedInstanceState);
			
		    setContentView(R.layout.dialog_selname);
		    
		    // 获取主窗口的参数
		    int height = Common.main.getWindow().getAttributes().height;
		    WindowManager.LayoutParams params = getWindow().getAttributes();
		    // 改变窗口大小
		    params.height = height;
		    params.gravity = Gravity.CENTER;
		    getWindow().setAttributes(params);
			
			relayDialog = (RelativeLayout) this.findViewById(R.id.relayDialog);
			layTaskNames = (LinearLayout) this.findViewById(R.id.layTaskNames);
			
			relayDialog.setOnClickListener(this);
			
			layTaskNames.removeAllViews();					
			if(listTaskName != null)
			{
				for (int i=0; i<listTaskName.size(); i++) 
				{
					// The last-row flag is true only when i equals size-1, so a single-entry list
					// marks its only row.
					ItemTaskName itemTaskName = new ItemTaskName(this, listTaskName.get(i), i == listTaskName.size()-1);
					layTaskNames.addView(itemTaskName.getView());
				}
			}
		}
		catch (Exception e) 
		{
			// Setup errors surface as a long toast rather than ending the app.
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
	
	public void SetSelectTaskName(TaskNameCls taskName)
	{
		acTaskReported.SetSelectTaskName(taskName);
		this.dismiss();
	}
	
	public void SelectAddTaskName()
	{
		acTaskReported.ShowAddLName();
		this.dismiss();
	}
}
