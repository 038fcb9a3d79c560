/*
 * Shows a list of DutyPerson rows in a dialog and reports the chosen one to the caller's Handler.
 * onCreate builds one ItemDutyPerson per list entry and passes this dialog to it, so a row can
 * call SetDutyPerson. SetDutyPerson posts message code 101 carrying that DutyPerson and then
 * dismisses the dialog. Tapping the outer relayDialog area closes the dialog without posting
 * anything.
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
import com.norralin.Entity.DutyPerson;
import com.norralin.ItemView.ItemDutyPerson;
import com.norralin.Pub.Common;

import java.util.List;

public class DialogSelDutyPerson extends AlertDialog implements View.OnClickListener {
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;
	
	private Handler mHandler = null;
	private RelativeLayout relayDialog = null;
	private LinearLayout layTaskTypes = null;
	
	private List<DutyPerson> listDutyPerson = null;
	
	public DialogSelDutyPerson(Context context, List<DutyPerson> listDutyPerson, Handler mHandler) {
		super(context, R.style.MyDialogTransparentStyle_05);	
		this.mHandler = mHandler;
		this.listDutyPerson = listDutyPerson;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_tasktype);
			// The dialog takes its height from the window attributes of Common.main and is
			// centred, so its size follows that window and not its own content.
			int diaHegiht = Common.main.getWindow().getAttributes().height;
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.height = diaHegiht;
			lp.gravity = Gravity.CENTER;
	 		getWindow().setAttributes(lp);
			
	 		relayDialog = (RelativeLayout)findViewById(R.id.relayDialog);
	 		layTaskTypes = (LinearLayout)findViewById(R.id.layTaskTypes);
	 		
	 		relayDialog.setOnClickListener(this);
	 		// Any child views the layout inflated are removed first, so the container holds
	 		// exactly one row per list entry.
	 		layTaskTypes.removeAllViews();
	 		if(listDutyPerson != null){
	 			for(int i = 0; i < listDutyPerson.size(); i++){
	 				// The third argument is true only for the last entry; for example, with 3
	 				// people only index 2 gets true. A null list leaves the container empty.
	 				ItemDutyPerson name = new ItemDutyPerson(this, listDutyPerson.get(i), i == listDutyPerson.size()-1);
	 				layTaskTypes.addView(name.getView());
	 			}
	 		}
			
			
		}catch(Exception e){
			// An exception during setup, such as a null Common.main or a missing view id, is
			// caught and shown as a long toast instead of propagating.
			Toast.makeText(getContext(), "异常：" + e.toString(), Toast.LENGTH_LONG).show(); 
		}
	}
	
	public void SetDutyPerson(DutyPerson obj){
		if(mHandler != null){
			Message msg = new Message();
			// Code 101 is what the receiving handler uses to tell a chosen person apart from a
			// chosen duty type, which uses code 100.
			msg.what = 101;
			msg.obj = obj;
			mHandler.sendMessage(msg);
		}
		// The dialog is dismissed whether or not a handler was supplied.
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
