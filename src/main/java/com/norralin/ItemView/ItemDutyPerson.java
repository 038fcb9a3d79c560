/*
 * Builds one row of a duty person picker from item_selname. The row is labelled with the person's
 * name, and its divider can be hidden. Tapping the row returns the stored DutyPerson to the owning
 * DialogSelDutyPerson through SetDutyPerson. Callers add the inflated view from getView to their
 * layout, not the ItemDutyPerson object.
 */
package com.norralin.ItemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bianco.streetinspector.R;
import com.norralin.Dialog.DialogSelDutyPerson;
import com.norralin.Entity.DutyPerson;

public class ItemDutyPerson extends View{

	private View view;
	private LinearLayout layOption;
	private TextView tvOption;
	private View vLine;
	
	private Context mContext;
    private DialogSelDutyPerson dialogSelDutyPerson;
    
    private DutyPerson dutyPerson;
    
    /**
     * Relabels the row after construction; the label does not follow later changes to the
     * DutyPerson.
     */
    public void setOptionName(String name){
    	tvOption.setText(name);
    }

	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int vId = view.getId();
			if(vId == R.id.layOption){
				dialogSelDutyPerson.SetDutyPerson(dutyPerson);
			}

		}
	};

	public View getView() {
		return view;
	}
	
    public ItemDutyPerson(DialogSelDutyPerson dialogSelDutyPerson, DutyPerson dutyPerson,Boolean hideLine){
    	super(dialogSelDutyPerson.getContext());
    	this.dialogSelDutyPerson = dialogSelDutyPerson;
    	mContext = dialogSelDutyPerson.getContext();
    	this.dutyPerson = dutyPerson;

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
		// A null dutyPerson leaves the label unset, and a tap still passes null to SetDutyPerson.
		if(dutyPerson != null){
			this.setOptionName(dutyPerson.getPersonName());
		}
		layOption.setOnClickListener(listener);
    }
}
