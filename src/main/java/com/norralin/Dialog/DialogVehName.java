/*
 * Lets the user pick a VehNameCls entry and returns it to one of five hosts: two report
 * activities, two fragments or a sign-in activity. Each constructor records its host and sets
 * dialogMode; fragment hosts supply their activity as the dialog's context. onCreate uses the
 * dialog_selname layout, matches the window height to Common.main's window and adds one
 * ItemVehName row per entry, each given this dialog. SetSelectVehName dispatches on dialogMode to
 * the matching host and closes; tapping relayDialog only closes.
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
import com.norralin.Entity.VehNameCls;
import com.norralin.ItemView.ItemVehName;
import com.norralin.Pub.Common;
import com.norralin.security.AcNewFindReported;
import com.norralin.security.AcTaskReported;
import com.norralin.security.AcWorkSignIn;
import com.norralin.security.FragTask;
import com.norralin.security.FragUserinfo;

import java.util.List;

public class DialogVehName extends AlertDialog implements View.OnClickListener
{
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;
	private RelativeLayout relayDialog;
	private LinearLayout layTaskNames;
	private AcTaskReported acTaskReported;
	private AcNewFindReported acNewFindReported;
	private FragUserinfo fragUserinfo;
	private FragTask fragTask;
	private AcWorkSignIn acWorkSignIn;
	private List<VehNameCls> listVehName;
	/**
	 * Only the host field for the current mode is set; the other four stay null.
	 */
	private int dialogMode = 0; // 0 reportTask界面 1 newfind界面 2 用户信息界面 3 任务界面 4 上下班签到界面
	
	public DialogVehName(AcTaskReported activity, int theme, List<VehNameCls> listVehName) 
	{
		super(activity, theme);
		this.acTaskReported = activity;
		this.listVehName = listVehName;
	}
	
	public DialogVehName(AcNewFindReported activity, int theme, List<VehNameCls> listVehName) 
	{
		super(activity, theme);
		dialogMode = 1;
		this.acNewFindReported = activity;
		this.listVehName = listVehName;
	}
	
	public DialogVehName(FragUserinfo activity, int theme, List<VehNameCls> listVehName) 
	{
		// A Fragment is not a Context, so its activity is used instead; getActivity() is non-null
		// only while the fragment is attached.
		super(activity.getActivity(), theme);
		dialogMode = 2;
		this.fragUserinfo = activity;
		this.listVehName = listVehName;
	}
	
	public DialogVehName(FragTask activity, int theme, List<VehNameCls> listVehName) 
	{
		super(activity.getActivity(), theme);
		dialogMode = 3;
		this.fragTask = activity;
		this.listVehName = listVehName;
	}
	
	public DialogVehName(AcWorkSignIn activity, int theme, List<VehNameCls> listVehName) 
	{
		super(activity, theme);
		dialogMode = 4;
		this.acWorkSignIn = activity;
		this.listVehName = listVehName;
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
			if(listVehName != null)
			{
				for (int i=0; i<listVehName.size(); i++) 
				{
					// The final row alone gets true, e.g. for 5 vehicles only index 4.
					ItemVehName itemVehName = new ItemVehName(this, listVehName.get(i), i == listVehName.size()-1);
					layTaskNames.addView(itemVehName.getView());
				}
			}
		}
		catch (Exception e) 
		{
			// Setup errors show as a long toast instead of ending the app.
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
	
	public void SetSelectVehName(VehNameCls vehName)
	{
		// Each mode calls SetSelectVehName on the host its constructor stored; the dialog then
		// closes in every mode.
		if(dialogMode == 0)
			acTaskReported.SetSelectVehName(vehName);
		else if(dialogMode == 1)
			acNewFindReported.SetSelectVehName(vehName);
		else if(dialogMode == 2)
			fragUserinfo.SetSelectVehName(vehName);
		else if(dialogMode == 3)
			fragTask.SetSelectVehName(vehName);
		else if(dialogMode == 4)
			acWorkSignIn.SetSelectVehName(vehName);
		this.dismiss();
	}
	
	public void SelectAddTaskName()
	{
		// Forwards to the AcTaskReported host stored by the first constructor, then closes.
		acTaskReported.ShowAddLName();
		this.dismiss();
	}
}
