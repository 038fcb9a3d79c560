/*
 * Builds one row of the vehicle name picker dialog from the item_selname layout, labelled with
 * getVehName and followed by a divider unless it is the last row. Tapping the row reports its
 * VehNameCls to the dialog through SetSelectVehName. The dialog must add the layout returned by
 * getView, because this View subclass holds no content itself.
 */
package com.norralin.ItemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bianco.streetinspector.R;
import com.norralin.Dialog.DialogVehName;
import com.norralin.Entity.VehNameCls;

public class ItemVehName extends View {
	private LinearLayout layOption;

	private TextView tvOption;
	private View vLine;

	private Context mContext;
	private VehNameCls vehName;
	private View view;
	private DialogVehName dialogVehName;

	public void setOptionName(String optionName) {
		tvOption.setText(optionName);
	}

	public View getView() {
		return view;
	}

	public ItemVehName(DialogVehName dialogVehName,
			VehNameCls vehName, Boolean isLastItem) {
		super(dialogVehName.getContext());
		this.dialogVehName = dialogVehName;
		mContext = dialogVehName.getContext();
		this.vehName = vehName;

		view = LayoutInflater.from(mContext)
				.inflate(R.layout.item_selname, null);
		layOption = (LinearLayout) view.findViewById(R.id.layOption);
		tvOption = (TextView) view.findViewById(R.id.tvOption);
		vLine = view.findViewById(R.id.vLine);

		if (isLastItem) {
			vLine.setVisibility(View.GONE);
		} else {
			vLine.setVisibility(View.VISIBLE);
		}

		if (vehName != null)
			setOptionName(vehName.getVehName());

		layOption.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layOption:
				// No code is checked here, so a tap is always treated as a selection, even when
				// the entity is null.
				dialogVehName.SetSelectVehName(vehName);
				break;
			}

		}
	};
	
	private void SelectAddTaskName(){
		dialogVehName.SelectAddTaskName();
	}
}
