/*
 * Builds one row of a department option list from item_searchoption. The row holds a name label, a
 * check image chosen by the select flag, and a divider shown or hidden by hideLine. Tapping the
 * row passes the stored department to the owning DialogDeptOption through DealWithOption, which
 * decides what the choice does. The image is set only in the constructor, so a changed selection
 * needs a new row. Callers add the result of getView, not the ItemDeptOption itself, to their
 * layout.
 */
package com.norralin.ItemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bianco.streetinspector.R;
import com.norralin.Dialog.DialogDeptOption;
import com.norralin.Entity.DepartmentCls;

public class ItemDeptOption extends View{

	private View view;
	private LinearLayout layOption;
	private TextView tvOption;
	private ImageView ivOption;
	private View vLine;
	
	private Context mContext;
    private DialogDeptOption dialogOption;
    
    private DepartmentCls dept;
    
    public void setOptionName(String name){
    	tvOption.setText(name);
    }

	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int vId = view.getId();
			if(vId == R.id.layOption){
				dialogOption.DealWithOption(dept);
			}

		}
	};

	public View getView() {
		return view;
	}
	
    public ItemDeptOption(DialogDeptOption dialogOption, DepartmentCls dept,Boolean select,Boolean hideLine){
    	super(dialogOption.getContext());
    	this.dialogOption = dialogOption;
    	mContext = dialogOption.getContext();
    	this.dept = dept;

		view = LayoutInflater.from(mContext).inflate(
				R.layout.item_searchoption, null);
		layOption = (LinearLayout) view.findViewById(R.id.layOption);
		tvOption = (TextView) view.findViewById(R.id.tvOption);
		ivOption = (ImageView) view.findViewById(R.id.ivOption);
		vLine = view.findViewById(R.id.vLine);
        if(hideLine){
        	vLine.setVisibility(View.GONE);
        }else{
        	vLine.setVisibility(View.VISIBLE);
        }
        if(select)
        {
        	ivOption.setImageResource(R.drawable.img_option_pitchon);
        }else{
        	ivOption.setImageResource(R.drawable.img_option_pitchup);
        }
        // A null dept leaves the label unset, and a tap then passes null to DealWithOption.
        if(dept != null){
        	this.setOptionName(dept.getItemName());
        }
		layOption.setOnClickListener(listener);
    }

}
