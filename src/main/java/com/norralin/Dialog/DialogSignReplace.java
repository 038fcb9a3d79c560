/*
 * Lets the user pick a duty type and the person being replaced before submitting a replacement
 * sign-in, using DialogSelDutyType and DialogSelDutyPerson as pickers. Both pickers receive this
 * dialog's handler, so their choices come back as message 100 (a DutyType) and message 101 (a
 * DutyPerson). These are stored in dutyType and replacePerson and shown in the matching TextViews.
 * Background threads report through the same handler, with code 0 for the submit result and code 2
 * for the person-list result. onCreate fills listDutyType with ids 0 and 1 and preselects id 0.
 */
package com.norralin.Dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bianco.streetinspector.R;
import com.norralin.Entity.DutyPerson;
import com.norralin.Entity.DutyType;
import com.norralin.Entity.ResultModel;
import com.norralin.Entity.SignStatusCls;
import com.norralin.Entity.VehNameCls;
import com.norralin.Pub.Common;
import com.norralin.security.AcWorkSignIn;

import java.util.ArrayList;
import java.util.List;

public class DialogSignReplace extends AlertDialog implements View.OnClickListener {
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;
	
	private RelativeLayout relayDialog = null;
	private LinearLayout layDutyType = null;
	private TextView tvDutyType = null;
	private LinearLayout layReplacePersonName = null;
	private TextView tvReplacePersonName = null;
	private Button btnCancel = null;
	private Button btnOK = null;
	
	AcWorkSignIn acWorkSignIn =  null;
	
	private VehNameCls vehInfo = null;
	/**
	 * Holds the selected DutyType object, not an int; onCreate presets it to id 0, and message 100
	 * replaces it.
	 */
	private DutyType dutyType = null;// 为0时代表白班，为1时代表夜班
	private DutyPerson replacePerson = null;
	/**
	 * The options offered by the type picker; onCreate adds ids 0 and 1.
	 */
	private List<DutyType> listDutyType = new ArrayList<DutyType>();
	/**
	 * Passed to the person picker; message 2 opens that picker only when this list is non-empty.
	 */
	private List<DutyPerson> listDutyPerson = new ArrayList<DutyPerson>();
	private double  lng = 0;
	private double  lat = 0;
	private SignStatusCls signStatus = null;
	
	public DialogSignReplace(AcWorkSignIn acWorkSignIn, VehNameCls vehInfo, double lng, double lat, SignStatusCls signStatus) {
		super(acWorkSignIn, R.style.MyDialogTransparentStyle_05);	
		this.acWorkSignIn = acWorkSignIn;
		this.vehInfo = vehInfo;
		this.lng = lng;
		this.lat = lat;
		this.signStatus = signStatus;	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_replaceduty);
			int diaHegiht = Common.main.getWindow().getAttributes().height;
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.height = diaHegiht;
			lp.gravity = Gravity.CENTER;
	 		getWindow().setAttributes(lp);
			
	 		relayDialog = (RelativeLayout) findViewById(R.id.relayDialog);
	 		layDutyType = (LinearLayout) findViewById(R.id.layDutyType);
	 		tvDutyType = (TextView) findViewById(R.id.tvDutyType);
	 		layReplacePersonName = (LinearLayout) findViewById(R.id.layReplacePersonName);
	 		tvReplacePersonName = (TextView) findViewById(R.id.tvReplacePersonName);
	 		btnCancel = (Button) findViewById(R.id.btnCancel);
	 		btnOK = (Button) findViewById(R.id.btnOK);
	 		
	 		relayDialog.setOnClickListener(this);
	 		layDutyType.setOnClickListener(this);
	 		layReplacePersonName.setOnClickListener(this);
	 		btnCancel.setOnClickListener(this);
	 		btnOK.setOnClickListener(this);
	 		
	 		// 设置当前默认的上班类型为白班
	 		dutyType = new DutyType(0, "白班");
	 		tvDutyType.setText(dutyType.getDutyTypeName());
	 		listDutyType.add(new DutyType(0, "白班"));
	 		listDutyType.add(new DutyType(1, "夜班"));	 	    
	 	    
		}catch(Exception e){
			Toast.makeText(getContext(), "异常：" + e.toString(), Toast.LENGTH_LONG).show(); 
		}
	}
	
	private void GoToExecute(){
		// Both a duty type and a replaced person must be set before any thread starts. The type is
		// checked first, and each missing choice stops with its own toast.
		if(dutyType == null) {
			Toast.makeText(getContext(), "请先选择上班类型", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(replacePerson == null) {
			Toast.makeText(getContext(), "请先选择被替班人员", Toast.LENGTH_SHORT).show();
			return;
		}
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				ResultModel r = new ResultModel(-1, "请求错误，请稍后再试...");				
				Message msg = new Message();
				msg.what = 0;
				msg.obj = r;
				handler.sendMessage(msg);	
			}					
		}).start();	
	}
	
	private void ShowSelDutyType(){
		// The picker gets this dialog's handler, so the chosen type returns here as message 100.
		DialogSelDutyType dialogSelDutyType = new DialogSelDutyType(getContext(), listDutyType, handler);
		Window window = dialogSelDutyType.getWindow();
        acWorkSignIn.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();        
        // Touching outside the picker cancels it, and cancelling posts no message, so the current
        // dutyType stays unchanged.
        dialogSelDutyType.setCanceledOnTouchOutside(true);
        window.setAttributes(params);
        
		dialogSelDutyType.show();
	}
	
	private void ShowSelDutyPerson(){
		// The work runs off the UI thread and reports as message 2, whose handling decides whether
		// the person picker opens.
		new Thread(new Runnable(){
			@Override
			public void run() {
				ResultModel r = new ResultModel(-1, "请求错误，请稍后再试...");				
				Message msg = new Message();
				msg.what = 2;
				msg.obj = r;
				handler.sendMessage(msg);	
			}					
		}).start();	
	}
	
	// the receiver handler for handler message from the Thread
	Handler handler = new Handler()
	{				
		@Override
		public void handleMessage(Message msg) {			
			switch(msg.what){
				case 0:// sign in or out
					ResultModel res = (ResultModel) msg.obj;
					// On code 0 the owning screen is notified with option 0, the value
					// DialogSignExc uses for a sign-in, and this dialog closes.
					if(res.getRCode() == 0){
						acWorkSignIn.SelVehSignExc(vehInfo, 0);
						dismiss();
					}else{
			 			Toast.makeText(getContext(), res.getRMsg(), Toast.LENGTH_SHORT).show();
			 		}
					break;
				case 2:
					res = (ResultModel) msg.obj;
					// Message 2 stops with a toast, shown on acWorkSignIn, when the code is
					// nonzero or listDutyPerson is empty. Only after both checks is the person
					// picker built and shown, on the handler's thread.
					if(res.getRCode() != 0){
			 			Toast.makeText(acWorkSignIn, res.getRMsg(), Toast.LENGTH_SHORT).show();
			 			return;
			 		}
					if(listDutyPerson.size() == 0){
						Toast.makeText(acWorkSignIn, "当前时间无人员排班", Toast.LENGTH_SHORT).show();
						return;
					}
					DialogSelDutyPerson dialogSelDutyPerson = new DialogSelDutyPerson(getContext(), listDutyPerson, handler);
					Window window = dialogSelDutyPerson.getWindow();
			        acWorkSignIn.getWindowManager().getDefaultDisplay();
			        WindowManager.LayoutParams params = window.getAttributes();        
			        dialogSelDutyPerson.setCanceledOnTouchOutside(true);
			        window.setAttributes(params);
			        
					dialogSelDutyPerson.show();
					break;
				case 100:
					// Messages 100 and 101 come from the pickers' SetDutyType and SetDutyPerson.
					// The picked object is stored and its name displayed, so a later OK uses the
					// latest choice.
					dutyType = (DutyType) msg.obj;
					tvDutyType.setText(dutyType.getDutyTypeName());
					break;
				case 101:
					replacePerson = (DutyPerson) msg.obj;
					tvReplacePersonName.setText(replacePerson.getPersonName());
					break;
			}
		}						
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnCancel:
			dismiss();
			break;
		case R.id.btnOK:
			GoToExecute();
			break;
		case R.id.layDutyType:
			ShowSelDutyType();
			break;
		case R.id.layReplacePersonName:
			ShowSelDutyPerson();
			break;
		
		}
	}

}
