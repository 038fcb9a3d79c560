/*
 * Collects a written reason when a sign-in, sign-out or vehicle change happens outside the
 * standard time, then submits it on a background thread. The constructor stores optionType,
 * workType and workExc. initDialog uses these values to pick the prompt text, and GoToExecute uses
 * them to pick which HttpUtils call to make. onClick checks the reason's length before starting
 * the request. The worker thread posts the ResultModel as message 0 to handler, which runs on the
 * thread that created the dialog. On result code 0 the handler calls SelVehSignExc on AcWorkSignIn
 * and dismisses; otherwise it shows the returned message.
 */
package com.norralin.Dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bianco.streetinspector.R;
import com.norralin.Entity.ResultModel;
import com.norralin.Entity.SignStatusCls;
import com.norralin.Entity.VehNameCls;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;
import com.norralin.security.AcWorkSignIn;

public class DialogSignExc extends AlertDialog implements View.OnClickListener {
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;
	
	private RelativeLayout relayDialog = null;
	private Button btnCancel = null;
	private Button btnOK = null;
	private TextView tvSingExcDes = null;
	private EditText editSignDesc = null;
	
	/**
	 * The owning screen serves both as the dialog's context and as the receiver of SelVehSignExc
	 * after a successful submit.
	 */
	AcWorkSignIn acWorkSignIn =  null;
	
	private VehNameCls vehInfo = null;
	private int optionType = 0;// 为0时代表上班签到，为1时代表下班签退，为2时代表换车
	private int workType = 0;// 为0时代表白班，为1时代表夜班
	private int workExc = 0;// 为0时代表早于标准时间，为1时代表晚于标准时间
	private double  lng = 0;
	private double  lat = 0;
	private SignStatusCls signStatus = null;
	
	public DialogSignExc(AcWorkSignIn acWorkSignIn, int optionType, int workType, int workExc, VehNameCls vehInfo, double lng, double lat, SignStatusCls signStatus) {
		super(acWorkSignIn, R.style.MyDialogTransparentStyle_05);	
		this.acWorkSignIn = acWorkSignIn;
		this.optionType = optionType;
		this.workType = workType;
		this.workExc = workExc;
		this.vehInfo = vehInfo;
		this.lng = lng;
		this.lat = lat;
		this.signStatus = signStatus;	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_signexc);
			int diaHegiht = Common.main.getWindow().getAttributes().height;
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.height = diaHegiht;
			lp.gravity = Gravity.CENTER;
	 		getWindow().setAttributes(lp);
			
	 		relayDialog = (RelativeLayout) findViewById(R.id.relayDialog);
	 		tvSingExcDes = (TextView) findViewById(R.id.tvSingExcTitle);
	 		editSignDesc = (EditText) findViewById(R.id.editSignDesc);
	 		btnCancel = (Button) findViewById(R.id.btnCancel);
	 		btnOK = (Button) findViewById(R.id.btnOK);
	 		
	 		relayDialog.setOnClickListener(this);
	 		btnCancel.setOnClickListener(this);
	 		btnOK.setOnClickListener(this);	
	 		
	 		// An AlertDialog normally keeps these flags set, which stops an EditText from getting
	 		// focus or the soft keyboard. Clearing them, and requesting a visible input state,
	 		// lets the keyboard open for editSignDesc.
	 		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	 	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	 	    
	 	    // initDialog has to run after the findViewById calls, because it writes into
	 	    // tvSingExcDes.
	 	    initDialog();
		}catch(Exception e){
			Toast.makeText(getContext(), "异常：" + e.toString(), Toast.LENGTH_LONG).show(); 
		}
	}
	
	private void initDialog(){
		// For example, optionType 1, workType 0 and workExc 1 select the day-shift late sign-out
		// prompt. A workType other than 0 or 1 keeps the layout's own text, and an optionType
		// outside 0–2 changes nothing.
		switch(optionType){
		case 0:
			if(workType == 0){
				if(workExc == 0)
					tvSingExcDes.setText("　　当前时间早于白班标准上班时间，请填写提前上班原因：");
				else
					tvSingExcDes.setText("　　当前时间晚于白班标准上班时间，请填写迟到上班原因：");
			}else if(workType == 1){
				if(workExc == 0)
					tvSingExcDes.setText("　　当前时间早于夜班标准上班时间，请填写提前上班原因：");
				else
					tvSingExcDes.setText("　　当前时间晚于夜班标准上班时间，请填写迟到上班原因：");
			}
			break;
		case 1:
			if(workType == 0){
				if(workExc == 0)
					tvSingExcDes.setText("　　当前时间早于白班标准下班时间，请填写提前下班原因：");
				else
					tvSingExcDes.setText("　　当前时间晚于白班标准下班时间，请填写晚点下班原因：");
			}else if(workType == 1){
				if(workExc == 0)
					tvSingExcDes.setText("　　当前时间早于夜班标准下班时间，请填写提前下班原因：");
				else
					tvSingExcDes.setText("　　当前时间晚于夜班标准下班时间，请填写晚点下班原因：");
			}
			break;
		case 2:
			tvSingExcDes.setText("请填写换车原因：");
			break;
		}
	}
	
	private void GoToExecute(final String reason){
		new Thread(new Runnable(){
			@Override
			public void run() {
				ResultModel r = new ResultModel(-1, "请求错误，请稍后再试...");				
				// workExc 0 picks the Advance call and any other value picks the BeLate call.
				// Sign-out sends only the user and the reason. Sign-in and vehicle change also
				// send the vehicle code, the coordinates and signStatus. Any optionType other than
				// 0 or 1 falls through to the vehicle-change call.
				if(optionType == 0){
					if(workExc == 0)
						r = HttpUtils.SignWithVehicleAdvance(Common.getUser(), vehInfo.getVehCode(), lng, lat, reason, signStatus);
					else
						r = HttpUtils.SignWithVehicleBeLate(Common.getUser(), vehInfo.getVehCode(), lng, lat, reason, signStatus);
				}else if(optionType == 1){
					if(workExc == 0)
						r = HttpUtils.SignOutVehicleAdvance(Common.getUser(), reason);
					else
						r = HttpUtils.SignOutVehicleBeLate(Common.getUser(), reason);					
				}else{
					r = HttpUtils.SignChangeVehicle(Common.getUser(), vehInfo.getVehCode(), lng, lat, reason, signStatus);
				}
				// The request runs off the UI thread, so its result goes to handler, which may
				// touch views and dismiss the dialog.
				Message msg = new Message();
				msg.what = 0;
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
					// Only code 0 counts as success. SelVehSignExc receives the same vehInfo and
					// optionType the dialog was opened with, before the dialog closes.
					if(res.getRCode() == 0){
						acWorkSignIn.SelVehSignExc(vehInfo, optionType);
						dismiss();
					}else{
			 			Toast.makeText(getContext(), res.getRMsg(), Toast.LENGTH_SHORT).show();
			 		}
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
			// The length is measured after trimming, so 5 to 50 characters inclusive pass. A
			// 4-character reason is rejected, and a 50-character one is sent.
			String reason = editSignDesc.getText().toString().trim(); 
			if(reason.length() < 5) {
				Toast.makeText(getContext(), "原因不能低于5个字", Toast.LENGTH_SHORT).show();
				return;
			}
			if(reason.length() > 50) {
				Toast.makeText(getContext(), "原因不得超过50个字", Toast.LENGTH_SHORT).show();
				return;
			}
			GoToExecute(reason);
			break;
		case R.id.relayDialog:
			dismiss();
			break;
		}
	}

}
