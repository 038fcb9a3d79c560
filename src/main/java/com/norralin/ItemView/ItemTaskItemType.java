/*
 * Builds one selectable row for a task item type picker dialog. The constructor inflates the row
 * layout, shows the item's name and hides the bottom divider on the last row. Tapping the row
 * hands the bound TaskItemTypeCls back to the owning dialog through SetSelectTaskItemType.
 */
package com.norralin.ItemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bianco.streetinspector.R;
import com.norralin.Dialog.DialogTaskItemType;
import com.norralin.Entity.TaskItemTypeCls;

public class ItemTaskItemType extends View {
	private LinearLayout layOption;

	private TextView tvOption;
	private View vLine;

	private Context mContext;
	private TaskItemTypeCls taskItemType;
	private View view;
	private DialogTaskItemType dialogTaskItemType;

	public void setOptionName(String optionName) {
		tvOption.setText(optionName);
	}

	/**
	 * This View subclass draws nothing itself, so callers must add this inflated layout, which
	 * holds the text and the click target.
	 */
	public View getView() {
		return view;
	}

	public ItemTaskItemType(DialogTaskItemType dialogTaskItemType,
			TaskItemTypeCls taskItemType, Boolean isLastItem) {
		super(dialogTaskItemType.getContext());
		this.dialogTaskItemType = dialogTaskItemType;
		mContext = dialogTaskItemType.getContext();
		this.taskItemType = taskItemType;

		// Inflating with a null root means the layout's own root layout attributes only take
		// effect once the row is added to a parent.
		view = LayoutInflater.from(mContext)
				.inflate(R.layout.item_tasktype, null);
		layOption = (LinearLayout) view.findViewById(R.id.layOption);
		tvOption = (TextView) view.findViewById(R.id.tvOption);
		vLine = view.findViewById(R.id.vLine);

		if (isLastItem) {
			vLine.setVisibility(View.GONE);
		} else {
			vLine.setVisibility(View.VISIBLE);
		}

		// A null entity leaves the text view showing whatever the layout defines.
		if (taskItemType != null)
			setOptionName(taskItemType.getItemName());

		layOption.setOnClickListener(listener);
	}

	/**
	 * The stored entity is passed on as is, so a row built with a null item type reports null to
	 * the dialog.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layOption:
				dialogTaskItemType.SetSelectTaskItemType(taskItemType);
				break;
			}

		}
	};
}
