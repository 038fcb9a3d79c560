/*
 * Builds one row of the task name picker dialog from the item_selname layout, showing the task
 * name and a divider unless it is the last row. A tap either selects the bound TaskNameCls through
 * the dialog's SetSelectTaskName, or starts the dialog's add-a-name flow when the entry carries
 * TaskNameCls.AddTNCode. The row is displayed by adding the layout returned by getView, not this
 * object.
 */
package com.norralin.ItemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bianco.streetinspector.R;
import com.norralin.Dialog.DialogTaskName;
import com.norralin.Entity.TaskNameCls;

public class ItemTaskName extends View {
	private LinearLayout layOption;

	private TextView tvOption;
	private View vLine;

	private Context mContext;
	private TaskNameCls taskName;
	private View view;
	private DialogTaskName dialogTaskName;

	public void setOptionName(String optionName) {
		tvOption.setText(optionName);
	}

	public View getView() {
		return view;
	}

	public ItemTaskName(DialogTaskName dialogTaskName,
			TaskNameCls taskName, Boolean isLastItem) {
		super(dialogTaskName.getContext());
		this.dialogTaskName = dialogTaskName;
		mContext = dialogTaskName.getContext();
		this.taskName = taskName;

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

		if (taskName != null)
			setOptionName(taskName.getTNName());

		layOption.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layOption:
				// A row built without an entity ignores taps instead of calling into the dialog.
				if(taskName == null) break;
				// The special add entry is recognised by its code, not its name, so it is never
				// reported as a chosen task name.
				if(taskName.getTNCode().equals(TaskNameCls.AddTNCode))
					SelectAddTaskName();
				else 
					dialogTaskName.SetSelectTaskName(taskName);
				break;
			}

		}
	};
	
	private void SelectAddTaskName(){
		dialogTaskName.SelectAddTaskName();
	}
}
