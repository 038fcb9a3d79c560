/*
 * Builds one selectable row for the task type picker dialog, reusing the item_tasktype layout and
 * labelling it with getTTypeName. A tap on the row passes its TaskTypeCls to the dialog through
 * SetSelectTaskType. The row is shown by adding getView's layout, because this View subclass holds
 * no content itself.
 */
package com.norralin.ItemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bianco.streetinspector.R;
import com.norralin.Dialog.DialogTaskType;
import com.norralin.Entity.TaskTypeCls;

public class ItemTaskType extends View {
	private LinearLayout layOption;

	private TextView tvOption;
	private View vLine;

	private Context mContext;
	private TaskTypeCls taskType;
	private View view;
	private DialogTaskType dialogTaskType;

	public void setOptionName(String optionName) {
		tvOption.setText(optionName);
	}

	public View getView() {
		return view;
	}

	public ItemTaskType(DialogTaskType dialogTaskType,
			TaskTypeCls taskType, Boolean isLastItem) {
		super(dialogTaskType.getContext());
		this.dialogTaskType = dialogTaskType;
		mContext = dialogTaskType.getContext();
		this.taskType = taskType;

		view = LayoutInflater.from(mContext)
				.inflate(R.layout.item_tasktype, null);
		layOption = (LinearLayout) view.findViewById(R.id.layOption);
		tvOption = (TextView) view.findViewById(R.id.tvOption);
		vLine = view.findViewById(R.id.vLine);

		// Only the last row drops its separator line, so the list ends without a trailing divider.
		if (isLastItem) {
			vLine.setVisibility(View.GONE);
		} else {
			vLine.setVisibility(View.VISIBLE);
		}

		if (taskType != null)
			setOptionName(taskType.getTTypeName());

		layOption.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layOption:
				dialogTaskType.SetSelectTaskType(taskType);
				break;
			}

		}
	};
}
