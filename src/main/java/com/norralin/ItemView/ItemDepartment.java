/*
 * Builds one selectable row for a department list. The constructor inflates item_tasktype, labels
 * it with the department's item name and shows or hides its divider. Tapping the row hands the
 * stored department back to the owning DialogDepartment through SetSelectDepartment. The
 * ItemDepartment object draws nothing itself; callers place the inflated view from getView.
 */
package com.norralin.ItemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bianco.streetinspector.R;
import com.norralin.Dialog.DialogDepartment;
import com.norralin.Entity.DepartmentCls;

public class ItemDepartment extends View{

	private View view;
	private LinearLayout layOption;
	private TextView tvOption;
	private View vLine;
	
	private Context mContext;
    private DialogDepartment dialogDepartment;
    
    private DepartmentCls department;
    
    public void setOptionName(String name){
    	tvOption.setText(name);
    }

	/**
	 * The id check passes only for layOption, the one view this listener is attached to.
	 */
	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int vId = view.getId();
			if(vId == R.id.layOption){
				dialogDepartment.SetSelectDepartment(department);
			}

		}
	};

	public View getView() {
		return view;
	}
	
    public ItemDepartment(DialogDepartment dialogDepartment, DepartmentCls department,Boolean hideLine){
    	super(dialogDepartment.getContext());
    	this.dialogDepartment = dialogDepartment;
    	mContext = dialogDepartment.getContext();
    	this.department = department;

		// Inflated with no parent, so the root's layout parameters from XML are not applied until
		// the caller adds the view to a container.
		view = LayoutInflater.from(mContext).inflate(
				R.layout.item_tasktype, null);
		layOption = (LinearLayout) view.findViewById(R.id.layOption);
		tvOption = (TextView) view.findViewById(R.id.tvOption);
		vLine = view.findViewById(R.id.vLine);
		if(hideLine){
        	vLine.setVisibility(View.GONE);
        }else{
        	vLine.setVisibility(View.VISIBLE);
        }
		// A null department leaves the label unset. A click still passes that null to
		// SetSelectDepartment.
		if(department != null){
			this.setOptionName(department.getItemName());
		}
		layOption.setOnClickListener(listener);
    }
}
