/*
 * Shows a list of DutyType rows in a dialog and reports the chosen one to the caller's Handler.
 * onCreate adds one ItemDutyName row per list entry and passes this dialog to it, so a row can
 * call SetDutyType. SetDutyType posts message code 100 with that DutyType and dismisses the
 * dialog. Tapping the outer relayDialog area only closes the dialog.
 */
package com.norralin.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bianco.streetinspector.R;
import com.norralin.Entity.DutyType;
import com.norralin.ItemView.ItemDutyName;
import com.norralin.Pub.Common;

import java.util.List;

public class DialogSelDutyType extends AlertDialog implements View.OnClickListener {
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;
	
	private Handler mHandler = null;
	private RelativeLayout relayDialog = null;
	private LinearLayout layTaskTypes = null;
	
	private List<DutyType> listDutyType = null;
	
	public DialogSelDutyType(Context context, List<DutyType> listDutyType, Handler mHandler) {
		super(context, R.style.MyDialogTransparentStyle_05);	
		this.mHandler = mHandler;
		this.listDutyType = listDutyType;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_tasktype);
			// The height is copied from the window attributes of Common.main and the dialog is
			// centred, so it matches that window's height setting.
			int diaHegiht = Common.main.getWindow().getAttributes().height;
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.height = diaHegiht;
			lp.gravity = Gravity.CENTER;
	 		getWindow().setAttributes(lp);
			
	 		relayDialog = (RelativeLayout)findViewById(R.id.relayDialog);
	 		layTaskTypes = (LinearLayout)findViewById(R.id.layTaskTypes);
	 		
	 		relayDialog.setOnClickListener(this);
	 		// Views the inflated layout already holds are cleared first, so each entry yields
	 		// exactly one row.
	 		layTaskTypes.removeAllViews();
	 		if(listDutyType != null){
	 			for(int i = 0; i < listDutyType.size(); i++){
	 				// The last flag is true only for the final entry; with the two types
	 				// DialogSignReplace supplies, only index 1 gets true. A null list shows no
	 				// rows.
	 				ItemDutyName name = new ItemDutyName(this, listDutyType.get(i), i == listDutyType.size()-1);
	 				layTaskTypes.addView(name.getView());
	 			}
	 		}
			
			
		}catch(Exception e){
			// Setup failures, such as a null Common.main or a missing view, end in a long toast
			// rather than a crash.
			Toast.makeText(getContext(), "异常：" + e.toString(), Toast.LENGTH_LONG).show(); 
		}
	}
	
	public void SetDutyType(DutyType obj){
		if(mHandler != null){
			Message msg = new Message();
			// Code 100 lets a shared handler tell a duty-type choice apart from a person choice,
			// which uses 101.
			msg.what = 100;
			msg.obj = obj;
			mHandler.sendMessage(msg);
		}
		// The dialog closes after a pick even when no handler was given.
		dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.relayDialog:
			dismiss();
			break;
		}
	}

}
