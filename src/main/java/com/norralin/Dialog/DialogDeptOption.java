/*
 * Right-aligned filter dialog that lists departments for either the find-details screen or the
 * task-details screen, with the current code marked. onCreate sizes the window to the main
 * activity's height and builds rows from Common.ListDepartment: first an "全部科室" entry with an
 * empty code, then one row per department. DealWithOption sends the chosen department to the
 * activity that opened the dialog, picked by parentView, and then closes.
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
import com.norralin.ItemView.ItemDeptOption;
import com.norralin.Pub.Common;
import com.norralin.security.AcNewFindDetails;
import com.norralin.security.AcTaskDetails;

import java.util.List;

public class DialogDeptOption extends AlertDialog implements View.OnClickListener {
    /**
     * Sets parentView to 0, so selections go to the find-details activity.
     */
    public DialogDeptOption(AcNewFindDetails _acNewFindDetails, int themeResId, String _optionCode) {
        super(_acNewFindDetails, themeResId);
        optionCode = _optionCode;
        acNewFindDetails = _acNewFindDetails;
        parentView = 0;
    }
    public DialogDeptOption(AcTaskDetails _acTaskDetails, int themeResId, String _optionCode) {
        super(_acTaskDetails, themeResId);
        optionCode = _optionCode;
        acTaskDetails = _acTaskDetails;
        parentView = 1;
    }
    /**
     * The code currently in effect; an empty string means all departments.
     */
    private String optionCode = "";
    private int parentView = 0; //0:发现详情页面，1：项目详情页面
    private AcNewFindDetails acNewFindDetails;
    private AcTaskDetails acTaskDetails;

    private RelativeLayout relayDialog;
    private LinearLayout layOptionList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_option);
            //对话框高度与主界面一致，靠右显示
            int screenHeight =  Common.main.getWindow().getAttributes().height;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = screenHeight;
            params.gravity = Gravity.RIGHT;
            getWindow().setAttributes(params);

            relayDialog = (RelativeLayout) findViewById(R.id.relayDialog);
            layOptionList = (LinearLayout) findViewById(R.id.layOptionList);

            relayDialog.setOnClickListener(this);

            InitOptions();
        }
        catch (Exception e){
            Toast.makeText(getContext(), "异常：" + e.toString(), Toast.LENGTH_LONG).show();
            return;
        }
    }

    private void InitOptions(){
        layOptionList.removeAllViews();
        List<DepartmentCls> list = Common.ListDepartment;
        // A null list produces no rows at all, not even the "all" entry.
        if(list != null){

                // The "all" row is marked when optionCode is empty. It is flagged as last only
                // when no departments follow it.
                ItemDeptOption view = new ItemDeptOption(DialogDeptOption.this,  new DepartmentCls("", "全部科室"), "".equals(optionCode), (list.size() == 0));
                layOptionList.addView(view.getView());

            for(int idx = 0; idx < list.size(); idx ++){
                // A row is marked when its item code equals optionCode, e.g. an optionCode of
                // "A01" marks the department with that code.
                ItemDeptOption iView = new ItemDeptOption(DialogDeptOption.this,  list.get(idx), list.get(idx).getItemCode().equals(optionCode), idx == list.size() - 1);
                layOptionList.addView(iView.getView());
            }
        }
    }

    public void DealWithOption(DepartmentCls selectDepartment){
        // Any value other than 0 is sent to acTaskDetails.
        if(parentView == 0)
            acNewFindDetails.SelectOption(selectDepartment);
        else //1
            acTaskDetails.SelectOption(selectDepartment);
        dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.relayDialog:
                dismiss();
                break;
        }
    }
}
