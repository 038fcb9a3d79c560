/*
 * Dialog for entering a task name and address on the task-report screen, with the address
 * prefilled from Baidu location. onCreate sizes the dialog to the main activity's window height,
 * wires the buttons and backdrop to onClick, then starts a LocationClient that reports about once
 * a second. The listener keeps the latest valid coordinate, fills the address field only on the
 * first callback, and stops the client after three callbacks. OK requires a non-empty name, a
 * non-empty address and a coordinate, then hands all three to AcTaskReported.SetAddLName and
 * closes.
 */
package com.norralin.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.bianco.streetinspector.R;
import com.norralin.Pub.Common;
import com.norralin.security.AcTaskReported;

public class DialogAddTaskName extends AlertDialog implements View.OnClickListener {
    /**
     * The activity serves both as the dialog's context and as the receiver of the result.
     */
    public DialogAddTaskName(AcTaskReported _acTaskReported, int themeResId) {
        super(_acTaskReported, themeResId);
        acTaskReported = _acTaskReported;
    }

    AcTaskReported acTaskReported;

    private RelativeLayout relayDialog;
    private EditText editTaskName;
    private EditText editTaskAddress;
    private Button btnCancel;
    private Button btnOK;

    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_addtaskname);
            //对话框高度与主界面一致，居中显示
            int screenHeight =  Common.main.getWindow().getAttributes().height;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = screenHeight;
            params.gravity = Gravity.CENTER;
            getWindow().setAttributes(params);

            relayDialog = (RelativeLayout) findViewById(R.id.relayDialog);
            editTaskName = (EditText) findViewById(R.id.editTaskName);
            editTaskAddress = (EditText) findViewById(R.id.editTaskAddress);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnOK = (Button) findViewById(R.id.btnOK);

            // Tapping the surrounding backdrop closes the dialog, the same as Cancel.
            relayDialog.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnOK.setOnClickListener(this);

            // Runs after the views are bound, because the listener writes into editTaskAddress.
            InitBaiduLocation(getContext());

            //允许对话框获取焦点并弹出软键盘
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        catch (Exception e){
            Toast.makeText(getContext(), "异常：" + e.toString(), Toast.LENGTH_LONG).show();
            return;
        }
    }

    //已经定位的次数
    private int locNum = 0;
    //定位结果的坐标
    private LatLng locPoint = null;
    //定位对象
    private LocationClient mLocationClient = null;
    private void InitBaiduLocation(Context context){
        // The listener is registered before start so that no early result is missed.
        mLocationClient = new LocationClient(context);//声明LocationClient类;
        //声明LocationListener类
        mLocationClient.registerLocationListener(myListener);
        //配置定位SDK参数,使用LocationClientOption类。
        LocationClientOption option = new LocationClientOption();
        //设置定位模式 高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回经纬度坐标类型：百度经纬度坐标bd09ll
        option.setCoorType("bd09ll");
        //设置发起定位请求的间隔 可选。0：单次，大于等于1000：间隔时间
        int span = 1000;
        // With a 1000 ms span the SDK keeps calling back, so it is the three-callback check in the
        // listener that ends locating.
        option.setScanSpan(span);
        //设置是否使用gps 可选。默认false
        option.setOpenGps(true);
        //设置是否当GPS有效时按照1S/1次频率输出GPS结果 可选。默认false
        option.setLocationNotify(true);
        //设置是否需要位置语义化结果 可选。默认false
        option.setIsNeedLocationDescribe(true);
        //设置是否需要POI结果，可以在BDLocation.getPoiList()中获取 可选。默认false
        option.setIsNeedLocationPoiList(true);
        //设置是否需要地址信息 可选。默认false；
        option.setIsNeedAddress(true);
        option.setIgnoreKillProcess(true);
        //设置是否需要过滤gps仿真结果
        option.setEnableSimulateGps(false);
        //设置 option为客户端的定位参数。
        mLocationClient.setLocOption(option);

        //客户端开始定位
        mLocationClient.start();
    }

    //实现百度地图定位监听
    //定位结果，包括位置信息、定位时间、误差信息等。
    private BDAbstractLocationListener myListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //定位结果处理
            String address = location.getAddrStr();
            int locTypeResult = location.getLocType();

            // A latitude or longitude of 0.0 or Double.MIN_VALUE is treated as no fix, so the last
            // valid point is kept.
            if (location.getLatitude()!=0.0 && location.getLongitude() !=0.0
                    &&location.getLatitude()!= Double.MIN_VALUE && location.getLongitude() != Double.MIN_VALUE ) {
                locPoint = new LatLng(location.getLatitude(), location.getLongitude());
            }

            // Only the first callback writes the address, even if that fix failed. Parts that are
            // null become empty, so a failed fix can leave the field blank.
            if(locNum  == 0) {//获取当前街区地址
                String locationDescribe = (location.getLocationDescribe()!=null?location.getLocationDescribe():"");
                // Drops the first character of the description and puts a space in front, e.g.
                // "在西湖附近" → " 西湖附近".
                if (locationDescribe.length() > 0) locationDescribe = " " + locationDescribe.substring(1);
                // Joins city, district, street, description, building and floor, e.g. "杭州市" +
                // "西湖区" + "文三路" + " 西湖附近" → "杭州市西湖区文三路 西湖附近".
                String strAddress = (location.getCity() != null ? location.getCity() : "") +
                        (location.getDistrict() != null ? location.getDistrict() : "") +
                        (location.getStreet() != null ? location.getStreet() : "") + locationDescribe +
                        (location.getBuildingName() != null ? location.getBuildingName() : "") +
                        (location.getFloor() != null ? location.getFloor() : "");
                editTaskAddress.setText(strAddress);
            }
            // After a restart from OK the count is already 3, so the next callback raises it to 4
            // and stops the client again. That single callback can still set locPoint but does not
            // rewrite the address.
            locNum ++;
            //定位三次后停止
            if(locNum >= 3)
                mLocationClient.stop();
        }

        @Override
        public void onConnectHotSpotMessage(String wifiName, int hotSpotState) {
            super.onConnectHotSpotMessage(wifiName, hotSpotState);
        }


        //回调特定情况下定位错误信息。
        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            // Only diagnostic type 1 is acted on, with a hint to turn on GPS.
            if (diagnosticType == 1) {
                //建议打开GPS
                Toast.makeText(getContext(), "打开GPS定位更准确", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.relayDialog:
                dismiss();
                break;
            case R.id.btnOK://将名称、地址和定位回传给上报页面
                // Both inputs are trimmed, so text made only of whitespace counts as empty.
                String tle = editTaskName.getText().toString().trim();
                String tla = editTaskAddress.getText().toString().trim();
                if(tle.equals("")) {
                    Toast.makeText(getContext(), "名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(tla.equals("")) {
                    Toast.makeText(getContext(), "地址不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no fix the dialog stays open and locating restarts for one more callback.
                if(locPoint == null){
                    Toast.makeText(getContext(), "定位不能为空，请重新添加定位", Toast.LENGTH_SHORT).show();
                    mLocationClient.start();
                }
                else {
                    // The result is passed to the activity before the dialog closes.
                    acTaskReported.SetAddLName(tle, tla, locPoint);
                    dismiss();
                }
                break;
        }
    }
}
