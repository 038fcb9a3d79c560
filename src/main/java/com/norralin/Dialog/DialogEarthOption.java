/*
 * Right-aligned option dialog listing the sorted POI types from Common.GetlistEarthPOITypeSort.
 * The row whose key equals Common.OptionEarthIndex is marked. A choice goes through
 * DealWithOption, which passes the code and value to Common.ShowEarthBySearchOption and then
 * closes. Tapping the backdrop closes without any change.
 */
package com.norralin.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bianco.streetinspector.R;
import com.norralin.Entity.EarthPOIType;
import com.norralin.ItemView.ItemEarthOption;
import com.norralin.Pub.Common;

import java.util.List;
import java.util.Map;

public class DialogEarthOption extends AlertDialog implements View.OnClickListener {
    public DialogEarthOption(Context _context, int themeResId, String _optionPTCode) {
        super(_context, themeResId);
        optionPTCode = _optionPTCode;
    }
    private String optionPTCode= "";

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
        // Each entry's key is compared with the current option, and its value is handed to the
        // row.
        List<Map.Entry<String, EarthPOIType>> list = Common.GetlistEarthPOITypeSort();
        if(list != null){
            for(int idx = 0; idx < list.size(); idx ++){
                // The last-row flag is true only for the final entry.
                ItemEarthOption view = new ItemEarthOption(DialogEarthOption.this, list.get(idx).getValue(), list.get(idx).getKey().equals(Common.OptionEarthIndex), idx == list.size() - 1);
                layOptionList.addView(view.getView());
            }
        }
    }

    /**
     * Applies the chosen option through Common first, then closes the dialog.
     */
    public void DealWithOption(String optionCode, String optionValue){
        Common.ShowEarthBySearchOption(optionCode, optionValue);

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
