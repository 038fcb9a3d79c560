/*
 * Builds one row of a duty type picker from item_selname. The row is labelled with the duty type
 * name, and its divider can be hidden. Tapping the row sends the stored DutyType to the owning
 * DialogSelDutyType through SetDutyType. The row's content lives in the inflated view returned by
 * getView, which callers add to their layout.
 */
package com.norralin.ItemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bianco.streetinspector.R;
import com.norralin.Dialog.DialogSelDutyType;
import com.norralin.Entity.DutyType;

public class ItemDutyName extends View{

	private View view;
	private LinearLayout layOption;
	private TextView tvOption;
	private View vLine;
	
	private Context mContext;
    private DialogSelDutyType dialogSelDutyType;
    
    private DutyType dutyName;
    
    /**
     * Relabels the row after construction; the label does not follow later changes to the
     * DutyType.
     */
    public void setOptionName(String name){
    	tvOption.setText(name);
    }

	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int vId = view.getId();
			if(vId == R.id.layOption){
				dialogSelDutyType.SetDutyType(dutyName);
			}

		}
	};

	public View getView() {
		return view;
	}
	
    public ItemDutyName(DialogSelDutyType dialogSelDutyType, DutyType dutyName,Boolean hideLine){
    	super(dialogSelDutyType.getContext());
    	this.dialogSelDutyType = dialogSelDutyType;
    	mContext = dialogSelDutyType.getContext();
    	this.dutyName = dutyName;

		view = LayoutInflater.from(mContext).inflate(
				R.layout.item_selname, null);
		layOption = (LinearLayout) view.findViewById(R.id.layOption);
		tvOption = (TextView) view.findViewById(R.id.tvOption);
		vLine = view.findViewById(R.id.vLine);
		if(hideLine){
        	vLine.setVisibility(View.GONE);
        }else{
        	vLine.setVisibility(View.VISIBLE);
        }
		// A null dutyName leaves the label unset, and a tap still passes null to SetDutyType.
		if(dutyName != null){
			this.setOptionName(dutyName.getDutyTypeName());
		}
		layOption.setOnClickListener(listener);
    }
}
