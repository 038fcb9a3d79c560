/*
 * Right-aligned dialog offering three search options, opened with one of them highlighted. The
 * constructor stores the current optionIndex; onCreate looks up the three option rows, icons and
 * labels, then clears every icon and highlights the one for optionIndex. Picking a row
 * re-highlights it, passes its index (0 to 2) to Common.ShowTaskBySearchOption and closes the
 * dialog, while a tap on relayDialog closes without changing anything.
 */
package com.norralin.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bianco.streetinspector.R;
import com.norralin.Pub.Common;

public class DialogTaskOption extends AlertDialog implements View.OnClickListener
{
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;
	private RelativeLayout relayDialog;
	private LinearLayout layOption1, layOption2, layOption3;
	private ImageView ivOption1, ivOption2, ivOption3;
	private TextView tvOption1, tvOption2, tvOption3;
	/**
	 * Index of the option highlighted on open: 0, 1 or 2; any other value leaves every icon
	 * unhighlighted.
	 */
	private int optionIndex = 0;
	
	public DialogTaskOption(Context context, int theme, int optionIndex) 
	{
		super(context, theme);
		this.optionIndex = optionIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		try
		{
			super.onCreate(savedInstanceState);
			
		    setContentView(R.layout.dialog_option);
		    
		    // 获取主窗口的参数
		    int height = Common.main.getWindow().getAttributes().height;
		    WindowManager.LayoutParams params = getWindow().getAttributes();
		    // 改变窗口大小
		    params.height = height;
		    // Unlike the list dialogs, this one is pinned to the right edge, at the same height as
		    // Common.main's window.
		    params.gravity = Gravity.RIGHT;
		    getWindow().setAttributes(params);
			
			relayDialog = (RelativeLayout) this.findViewById(R.id.relayDialog);
			layOption1 = (LinearLayout) this.findViewById(R.id.layOption1);
			layOption2 = (LinearLayout) this.findViewById(R.id.layOption2);
			layOption3 = (LinearLayout) this.findViewById(R.id.layOption3);
			ivOption1 = (ImageView) this.findViewById(R.id.ivOption1);
			ivOption2 = (ImageView) this.findViewById(R.id.ivOption2);
			ivOption3 = (ImageView) this.findViewById(R.id.ivOption3);
			tvOption1 = (TextView) this.findViewById(R.id.tvOption1);
			tvOption2 = (TextView) this.findViewById(R.id.tvOption2);
			tvOption3 = (TextView) this.findViewById(R.id.tvOption3);
			
			relayDialog.setOnClickListener(this);			
			layOption1.setOnClickListener(this);
			layOption2.setOnClickListener(this);
			layOption3.setOnClickListener(this);
			
			// Reset must come first so exactly one icon ends up selected; e.g. optionIndex 1 gives
			// icons pitchup, pitchon, pitchup.
			ResetOptionState();
			SetOptionState(optionIndex);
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
			case R.id.relayDialog:
			{
				dismiss();
				break;
			}
			// Each option case keeps the same order: update icons, apply the choice, then dismiss;
			// the index matches the row, first row 0 through third row 2.
			case R.id.layOption1:
			{				
				ResetOptionState();
				SetOptionState(0);
				DealWithOption(0);
				dismiss();
				break;
			}
			case R.id.layOption2:
			{
				ResetOptionState();
				SetOptionState(1);
				DealWithOption(1);
				dismiss();
				break;
			}
			case R.id.layOption3:
			{
				ResetOptionState();
				SetOptionState(2);
				DealWithOption(2);
				dismiss();
				break;
			}
		}
	}
	
	private void ResetOptionState()
	{
		ivOption1.setImageResource(R.drawable.img_option_pitchup);
		ivOption2.setImageResource(R.drawable.img_option_pitchup);
		ivOption3.setImageResource(R.drawable.img_option_pitchup);
	}
	
	/**
	 * Sets only the chosen icon and relies on ResetOptionState having cleared the others; indices
	 * outside 0 to 2 match no case and change nothing.
	 */
	private void SetOptionState(int selIndex)
	{
		switch(selIndex)
		{
		case 0:
		{
			ivOption1.setImageResource(R.drawable.img_option_pitchon);
			break;
		}
		case 1:
		{
			ivOption2.setImageResource(R.drawable.img_option_pitchon);
			break;
		}
		case 2:
		{
			ivOption3.setImageResource(R.drawable.img_option_pitchon);
			break;
		}
		}
	}
	
	/**
	 * The selection is applied through the shared Common helper rather than a host reference, so
	 * this dialog needs only a Context.
	 */
	private void DealWithOption(int selIndex)
	{
		Common.ShowTaskBySearchOption(selIndex);
	}
}
