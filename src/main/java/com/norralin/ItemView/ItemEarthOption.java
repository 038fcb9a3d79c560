/*
 * Builds one row of a point type option list from item_searchoption. The row holds the type name,
 * a check image chosen by the select flag, and a divider that hideLine can hide. Tapping the row
 * passes the type's code and name, not the EarthPOIType object, to the owning DialogEarthOption
 * through DealWithOption. Callers add the inflated view from getView to their layout.
 */
package com.norralin.ItemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bianco.streetinspector.R;
import com.norralin.Dialog.DialogEarthOption;
import com.norralin.Entity.EarthPOIType;

public class ItemEarthOption extends View{

	private View view;
	private LinearLayout layOption;
	private TextView tvOption;
	private ImageView ivOption;
	private View vLine;
	
	private Context mContext;
	private DialogEarthOption dialogEarthOption;
    
    private EarthPOIType earthPOIType;
    
    public void setOptionName(String name){
    	tvOption.setText(name);
    }

	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int vId = view.getId();
			if(vId == R.id.layOption){
				// Code and name are read from earthPOIType at tap time, so they reflect any change
				// made to it after the label was set.
				dialogEarthOption.DealWithOption(earthPOIType.getPTCode(),earthPOIType.getPTName());
			}

		}
	};

	public View getView() {
		return view;
	}
	
    public ItemEarthOption(DialogEarthOption dialogEarth, EarthPOIType earthPOIType,Boolean select,Boolean hideLine){
    	super(dialogEarth.getContext());
    	this.dialogEarthOption = dialogEarth;
    	mContext = dialogEarth.getContext();
    	this.earthPOIType = earthPOIType;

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
        // The check image reflects the select flag only at construction; showing a changed
        // selection needs a new row.
        if(select)
        {
        	ivOption.setImageResource(R.drawable.img_option_pitchon);
        }else{
        	ivOption.setImageResource(R.drawable.img_option_pitchup);
        }
        if(earthPOIType != null){
        	this.setOptionName(earthPOIType.getPTName());
        }
		layOption.setOnClickListener(listener);
    }
}
