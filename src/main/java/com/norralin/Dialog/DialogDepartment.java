/*
 * Department picker shared by three report activities. Each constructor records in acType which
 * activity opened it, so a choice goes back to the right one. onCreate sizes the dialog to the
 * main window's height and builds one ItemDepartment row per list entry, each given this dialog.
 * SetSelectDepartment forwards a department to the caller's SetSelectDepartment and closes.
 * Tapping the backdrop closes without making a choice.
 */
package com.norralin.Dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bianco.streetinspector.R;
import com.norralin.Entity.DepartmentCls;
import com.norralin.ItemView.ItemDepartment;
import com.norralin.Pub.Common;
import com.norralin.security.AcNewFindReported;
import com.norralin.security.AcTaskFindReported;
import com.norralin.security.AcTaskReported;

import java.util.List;

public class DialogDepartment extends AlertDialog implements View.OnClickListener {

    /**
     * Only the field for the matching activity is set; the other two stay null.
     */
    public DialogDepartment(AcTaskReported _acTaskReported, List<DepartmentCls> _Department) {
        super(_acTaskReported, R.style.MyDialogTransparentStyle_05);
        acType = 0;
        acTaskReported = _acTaskReported;
        listDepartment = _Department;
    }
    public DialogDepartment(AcTaskFindReported _acTaskFindReported, List<DepartmentCls> _Department) {
        super(_acTaskFindReported, R.style.MyDialogTransparentStyle_05);
        acType = 1;
        acTaskFindReported = _acTaskFindReported;
        listDepartment = _Department;
    }
    public DialogDepartment(AcNewFindReported _acNewFindReported, List<DepartmentCls> _Department) {
        super(_acNewFindReported, R.style.MyDialogTransparentStyle_05);
        acType = 2;
        acNewFindReported = _acNewFindReported;
        listDepartment = _Department;
    }
    private AcTaskReported acTaskReported;
    private AcTaskFindReported acTaskFindReported;
    private AcNewFindReported acNewFindReported;
    /**
     * SetSelectDepartment uses this value to decide which activity field to call.
     */
    private int acType = 0;//0:上报项目页面，1:查看项目页面，2:新发现页面


    private List<DepartmentCls> listDepartment = null;

    private RelativeLayout relayDialog;
    private LinearLayout layTaskTypes;

    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_tasktype);
            //对话框高度与主界面一致，居中显示
            int screenHeight =  Common.main.getWindow().getAttributes().height;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = screenHeight;
            params.gravity = Gravity.CENTER;
            getWindow().setAttributes(params);

            relayDialog = (RelativeLayout) findViewById(R.id.relayDialog);
            layTaskTypes = (LinearLayout) findViewById(R.id.layTaskTypes);

            relayDialog.setOnClickListener(this);
            // Clears the layout first so that rebuilding the dialog never duplicates rows.
            layTaskTypes.removeAllViews();
            // A null or empty list gives a dialog with no rows.
            if(listDepartment != null){
                for(int idx = 0; idx < listDepartment.size(); idx ++){
                    // The third argument is true only for the final row, e.g. index 2 of three.
                    ItemDepartment itemDepartment =  new ItemDepartment(DialogDepartment.this, listDepartment.get(idx), idx == listDepartment.size() - 1);
                    layTaskTypes.addView(itemDepartment.getView());
                }
            }
        }
        catch (Exception e){
            Toast.makeText(getContext(), "异常：" + e.toString(), Toast.LENGTH_LONG).show();
            return;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.relayDialog:
                dismiss();
                break;
        }
    }

    /**
     * Values 0 to 2 are the only ones the constructors set. Any other value forwards nothing but
     * still closes the dialog.
     */
    public void SetSelectDepartment(DepartmentCls selectDepartment){
        if(acType == 0)
            acTaskReported.SetSelectDepartment(selectDepartment);
        else if(acType == 1)
            acTaskFindReported.SetSelectDepartment(selectDepartment);
        else if(acType == 2)
            acNewFindReported.SetSelectDepartment(selectDepartment);

        dismiss();
    }
}
