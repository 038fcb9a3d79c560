/*
 * Screen for filing a new inspection finding or editing an existing one, chosen by the "FMode"
 * extra. In mode 0 it starts Baidu location to get a coordinate and prefill the address. In mode 1
 * it loads the record stored under the "NCode" extra in Common.ListTaskFind, fills the fields and
 * downloads that record's photos. Photos sit in six fixed slots; a slot whose container is GONE is
 * free, and slot N always uses file cameraN.jpg under getCameraPath(). Each network call runs on
 * its own thread and posts a Message to handler, keyed by what, which updates the views on the
 * main thread and re-enables the control that started the call.
 */
package com.norralin.security;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.bianco.streetinspector.R;
import com.norralin.Dialog.DialogDepartment;
import com.norralin.Dialog.DialogTaskItemType;
import com.norralin.Dialog.DialogVehName;
import com.norralin.Entity.DepartmentCls;
import com.norralin.Entity.MyCameraInfo;
import com.norralin.Entity.NewFindCls;
import com.norralin.Entity.ResultModel;
import com.norralin.Entity.TaskItemTypeCls;
import com.norralin.Entity.User;
import com.norralin.Entity.VehNameCls;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;
import com.norralin.Pub.MultipartEntityUtil;
import com.norralin.Pub.PhotoBitmapUtils;
import com.norralin.Pub.StatusBarUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AcNewFindReported extends Activity {

    public static final String IMAGE_UNSPECIFIED = "image/*";
    /* 拍照 */
    public static final int TAKEPHOTO = 1;
    /* 剪裁 */
    public static final int PHOTOCROP = 2;
    /* 获取结果 */
    public static final int PHOTORESULT = 3;
    // ******************************
    private TextView tvCancel, tvSubmit;
    /**
     * layFindType is only looked up in onCreate; the other three rows get the click listener and
     * are disabled while their fetch thread runs.
     */
    private LinearLayout layVehName, layFindType, layDepartmentName, layTaskItemName;
    private TextView tvVehName, tvTaskItemName, tvDepartmentName;
    private EditText edtDesc, edtAddress;
    private ImageView imgTakePicture;
    private LinearLayout layImgCameraList;
    /**
     * One container per photo slot. A GONE container is free; a filled one is VISIBLE and a child
     * of layImgCameraList, in the order it was filled.
     */
    private RelativeLayout relImgCamera1, relImgCamera2, relImgCamera3, relImgCamera4, relImgCamera5, relImgCamera6;
    private ImageView imgCamera1, imgCamera2, imgCamera3, imgCamera4, imgCamera5, imgCamera6;
    private ImageView imgDel1, imgDel2, imgDel3, imgDel4, imgDel5, imgDel6;
    private RadioButton rbtnQuality, rbtnUnQuality;
    // ******************************
    private NewFindCls newFind = null;
    /**
     * Currently chosen vehicle. Null blocks the department and result pickers and submitting, so
     * nothing can be chosen before a vehicle is known.
     */
    private VehNameCls vehName;
    private TaskItemTypeCls taskItemType;
    /**
     * Chosen department; its item code is sent when fetching result types, and changing it clears
     * taskItemType.
     */
    private DepartmentCls taskDepartment;
    /**
     * 0 means a new report and 1 means editing; it decides whether location runs, whether onResume
     * reloads the vehicle and whether the submit result arrives as handler message 3 or 4.
     */
    private int currentMode = 0;
    /**
     * Filled in place by HttpUtils.GetVehName on a worker thread, then read by handler case 0 on
     * the main thread.
     */
    private List<VehNameCls> listVehName;
    /**
     * Result types for the current department only; SetSelectDepartment clears it, so the next
     * opening of the picker fetches again.
     */
    private List<TaskItemTypeCls> listTaskItemType;
    private LocationClient mLocationClient = null;
    /**
     * Latest accepted coordinate from myListener; SubmitReport requires it in mode 0 and passes it
     * to both the add and the edit request.
     */
    private LatLng locPoint = null;
    /**
     * Counts accepted fixes: only the first fills the address, and the third stops the client.
     */
    private int locNum = 0;
    /**
     * Set in onDestroy; the photo download loop checks it before each photo and stops early.
     */
    private Boolean isExit = false;
    /**
     * True while the download thread runs. Submit, capture and delete clicks are refused with a
     * toast until it clears, because message 5 still fills slots and writes slot files in that
     * time.
     */
    private Boolean ImgIsDowning = false;
    /**
     * Number of filled slots, raised by ShowCameraToImageView and lowered by each delete click;
     * capture is refused once it reaches 6.
     */
    private int CameraNum = 0;
    // ******************************

    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            // One listener serves every clickable view; the case is picked by view id.
            switch (v.getId()) {
                case R.id.tvCancel:
                    finish();
                    break;
                case R.id.tvSubmit:
                    if (ImgIsDowning) {
                        Toast.makeText(AcNewFindReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Disabled so a second tap cannot start a second upload; every early return in
                    // SubmitReport and handler cases 3, 4 and 101 enable it again.
                    tvSubmit.setEnabled(false);
                    SubmitReport();
                    break;
                case R.id.layVehName:
                    // The vehicle only comes from sign-in: with no vehicle code the tap opens
                    // AcWorkSignIn, and onResume shows the new vehicle on return. With a vehicle
                    // already set the tap does nothing.
                    if (Common.getUser().getVehCode() == null || Common.getUser().getVehCode().equals("")) {
                        Intent intent = new Intent();
                        intent.setClass(AcNewFindReported.this, AcWorkSignIn.class);
                        AcNewFindReported.this.startActivity(intent);
                    }
                    break;
                case R.id.layDepartmentName:
                    ShowSelectTaskDepartment();
                    break;
                case R.id.layTaskItemName:
                    ShowSelectTaskItemType();
                    break;
                case R.id.imgTakePicture:
                    if (ImgIsDowning) {
                        Toast.makeText(AcNewFindReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (CameraNum >= 6) {
                        Toast.makeText(AcNewFindReported.this, "拍照已满6张", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The folder must exist before the camera app writes into it; mkdir creates
                    // only the last level under the external storage root.
                    String nowPath = getCameraPath();
                    File dir = new File(nowPath);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes straight to the first free slot's file.
                        // onActivityResult rebuilds the same path, which matches because the slot
                        // stays free until the photo is shown; for example, with slots 1 and 2
                        // filled both sides use camera3.jpg.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(getCameraPath(), getCameraCurrentName())));
                        startActivityForResult(intent, AcNewFindReported.TAKEPHOTO);
                    } catch (Exception e) {
                        Toast.makeText(AcNewFindReported.this, "请先允许拍照", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    break;
                case R.id.imgDel1:
                    if (ImgIsDowning) {
                        Toast.makeText(AcNewFindReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Hiding the slot frees it for getCameraCurrentName and ShowCameraToImageView,
                    // and detaching it drops it from getSubmitCameraPaths. The file stays on disk
                    // until the next photo in this slot overwrites it.
                    relImgCamera1.setVisibility(View.GONE);
                    layImgCameraList.removeView(relImgCamera1);
                    CameraNum--;
                    break;
                case R.id.imgDel2:
                    if (ImgIsDowning) {
                        Toast.makeText(AcNewFindReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    relImgCamera2.setVisibility(View.GONE);
                    layImgCameraList.removeView(relImgCamera2);
                    CameraNum--;
                    break;
                case R.id.imgDel3:
                    if (ImgIsDowning) {
                        Toast.makeText(AcNewFindReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    relImgCamera3.setVisibility(View.GONE);
                    layImgCameraList.removeView(relImgCamera3);
                    CameraNum--;
                    break;
                case R.id.imgDel4:
                    if (ImgIsDowning) {
                        Toast.makeText(AcNewFindReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    relImgCamera4.setVisibility(View.GONE);
                    layImgCameraList.removeView(relImgCamera4);
                    CameraNum--;
                    break;
                case R.id.imgDel5:
                    if (ImgIsDowning) {
                        Toast.makeText(AcNewFindReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    relImgCamera5.setVisibility(View.GONE);
                    layImgCameraList.removeView(relImgCamera5);
                    CameraNum--;
                    break;
                case R.id.imgDel6:
                    if (ImgIsDowning) {
                        Toast.makeText(AcNewFindReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    relImgCamera6.setVisibility(View.GONE);
                    layImgCameraList.removeView(relImgCamera6);
                    CameraNum--;
                    break;
                default:
                    break;
            }
        }
    };
    // ******************************

    Handler handler = new Handler() {
        // Runs on the main thread, since the Handler was built there. For cases 0 to 2, arg1 0
        // means the fetch succeeded and any other value means obj holds the error text.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 选择车辆
                    // Re-enabled before any check, so an empty list or an error never leaves the
                    // row locked.
                    layVehName.setEnabled(true);
                    if (msg.arg1 == 0) {
                        if (listVehName.size() == 0) {
                            Toast.makeText(AcNewFindReported.this, R.string.txtStreetNoCars, Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        }
                        DialogVehName vn = new DialogVehName(AcNewFindReported.this,
                                R.style.MyDialogTransparentStyle_05, listVehName);
                        // The window attributes are read and set back unchanged before the dialog
                        // is shown; the same steps repeat for the other two pickers.
                        Window window = vn.getWindow();
                        WindowManager m = AcNewFindReported.this.getWindowManager();
                        Display d = m.getDefaultDisplay();
                        WindowManager.LayoutParams p = window.getAttributes();
                        vn.setCanceledOnTouchOutside(true);
                        window.setAttributes(p);
                        vn.show();
                    } else {
                        Toast.makeText(AcNewFindReported.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:// 选择科室
                    if (msg.arg1 == 0) {
                        // Common.ListDepartment is a shared static list, so once filled it serves
                        // every later opening without a request.
                        if (Common.ListDepartment.size() == 0) {
                            Toast.makeText(AcNewFindReported.this, "暂无科室选择", Toast.LENGTH_SHORT).show();
                        } else {
                            DialogDepartment dialog = new DialogDepartment(AcNewFindReported.this, Common.ListDepartment);
                            Window window = dialog.getWindow();
                            WindowManager m = AcNewFindReported.this.getWindowManager();
                            Display d = m.getDefaultDisplay();
                            WindowManager.LayoutParams p = window.getAttributes();
                            dialog.setCanceledOnTouchOutside(true);
                            window.setAttributes(p);
                            dialog.show();
                        }
                    } else {
                        Toast.makeText(AcNewFindReported.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    // Enabled after the dialog or toast is shown, whether the fetch worked or not.
                    layDepartmentName.setEnabled(true);
                    break;
                case 2:// 选择查验结果
                    if (msg.arg1 == 0) {
                        if (listTaskItemType.size() == 0) {
                            Toast.makeText(AcNewFindReported.this, "暂无查验结果选择", Toast.LENGTH_SHORT).show();
                        } else {
                            DialogTaskItemType dialog = new DialogTaskItemType(AcNewFindReported.this, listTaskItemType);
                            Window window = dialog.getWindow();
                            WindowManager m = AcNewFindReported.this.getWindowManager();
                            Display d = m.getDefaultDisplay();
                            WindowManager.LayoutParams p = window.getAttributes();
                            dialog.setCanceledOnTouchOutside(true);
                            window.setAttributes(p);
                            dialog.show();
                        }
                    } else {
                        Toast.makeText(AcNewFindReported.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    layTaskItemName.setEnabled(true);
                    break;
                case 3:// 提交问题
                    // Result of a new report. Code 0 flags the list for refresh and closes; any
                    // other code keeps the form open with submit enabled again.
                    ResultModel rmAdd = (ResultModel) msg.obj;
                    Toast.makeText(AcNewFindReported.this, rmAdd.getRMsg(), Toast.LENGTH_SHORT).show();
                    tvSubmit.setEnabled(true);
                    if (rmAdd.getRCode() == 0) {
                        Common.IsNeedRefreshNewFind = true;
                        AcNewFindReported.this.finish();
                    }
                    break;
                case 4:
                    // Result of an edit. Code 0 also clears the record's title bitmap before
                    // closing; code 5 refreshes and closes but keeps it; any other code keeps the
                    // form open.
                    ResultModel rmEdit = (ResultModel) msg.obj;
                    Toast.makeText(AcNewFindReported.this, rmEdit.getRMsg(), Toast.LENGTH_SHORT).show();
                    tvSubmit.setEnabled(true);
                    if (rmEdit.getRCode() == 0) {
                        Common.IsNeedRefreshNewFind = true;
                        newFind.setImgTitleBit(null);
                        AcNewFindReported.this.finish();
                    } else if (rmEdit.getRCode() == 5) {
                        Common.IsNeedRefreshNewFind = true;
                        AcNewFindReported.this.finish();
                    }
                    break;
                case 5:
                    // A bitmap fetched by DownLoadCameraCurrentNewFind. It is saved under the first
                    // free slot's file name and then fills that slot, both when this message is
                    // handled.
                    Bitmap bm = (Bitmap) msg.obj;
                    AcNewFindReported.this.SaveLoacalBitmap(bm, getCameraPath(), getCameraCurrentName(), Common.SavePhotoQuality);
                    AcNewFindReported.this.ShowCameraToImageView(bm);
                    break;
                case 101:// 上传图片文件
                    // Posted when a photo upload fails; no report was sent, so only the message is
                    // shown and submit is enabled again.
                    Toast.makeText(AcNewFindReported.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    tvSubmit.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };
    // ******************************

    private BDAbstractLocationListener myListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Starts as the SDK's full address string and is replaced below by a composed one only
            // on the first accepted fix.
            String strAddress = location.getAddrStr();// 获取详细地址信息
            location.getLocType();// 获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明
            // 忽略无效坐标
            if (location.getLatitude() == 0
                    || location.getLongitude() == 0 || location.getLatitude() == Double.MIN_VALUE
                    || location.getLongitude() == Double.MIN_VALUE)
                return;
            // Updated on every accepted fix, so locPoint holds the most recent one until the
            // client stops.
            locPoint = new LatLng(location.getLatitude(), location.getLongitude());
            if (locNum == 0) {
                // 市区街号
                String strCity = "";// 获取城市
                String strDistrict = "";// 区县
                String strTown = "";// 街道
                String strPoi = "";// 位置语义化信息

                if (location.getCity() != null)
                    strCity = location.getCity();
                if (location.getDistrict() != null)
                    strDistrict = location.getDistrict();
                if (location.getStreet() != null)
                    strTown = location.getStreet();
                // 位置语义化信息，譬如“在天安门附近”,可以用作地址描述，和随后的内容同时使用
                if (location.getLocationDescribe() != null)
                    strPoi = location.getLocationDescribe();
                // Drops the first character of the description and puts a space in front, so "abc"
                // becomes " bc".
                if (strPoi.length() > 0) {
                    strPoi = " " + strPoi.substring(1, strPoi.length());
                }
                // City, district, street, description, building and floor are joined with no
                // separators, and each null part counts as empty.
                strAddress = strCity + strDistrict + strTown + strPoi
                        + ((location.getBuildingName() != null) ? location.getBuildingName() : "")
                        + ((location.getFloor() != null) ? location.getFloor() : "");
                // Fills the field only while it is blank, so text the user already typed is never
                // overwritten.
                if (edtAddress.getText().toString().trim().equals(""))
                    edtAddress.setText(strAddress);
            }
            locNum++;
            // With a 1000 ms scan span this stops after three accepted fixes, which leaves
            // locPoint at the third one.
            if (locNum >= 3) {
                // 关闭，省电
                mLocationClient.stop();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
            super.onConnectHotSpotMessage(connectWifiMac, hotSpotState);
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            // A diagnostic of type 1 shows a hint to turn on GPS for better accuracy.
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            // 打开GPS定位
            if (diagnosticType == 1)
                Toast.makeText(AcNewFindReported.this, "打开GPS定位更准确", Toast.LENGTH_SHORT).show();
        }
    };

    // ******************************

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_newfind_reported);
        //状态栏颜色
        StatusBarUtils.StatusBarLightMode(this);
        // 控件初始化
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        layVehName = (LinearLayout) findViewById(R.id.layVehName);
        layFindType = (LinearLayout) findViewById(R.id.layFindType);
        layDepartmentName = (LinearLayout) findViewById(R.id.layDepartmentName);
        layTaskItemName = (LinearLayout) findViewById(R.id.layTaskItemName);
        tvVehName = (TextView) findViewById(R.id.tvVehName);
        edtAddress = (EditText) findViewById(R.id.editAddress);
        tvTaskItemName = (TextView) findViewById(R.id.tvCtaLimitTime);
        tvDepartmentName = (TextView) findViewById(R.id.tvDepartmentName);
        edtDesc = (EditText) findViewById(R.id.edtDesc);

        imgTakePicture = (ImageView) findViewById(R.id.imgTakePicture);
        layImgCameraList = (LinearLayout) findViewById(R.id.layImgCameraList);
        relImgCamera1 = (RelativeLayout) findViewById(R.id.relImgCamera1);
        relImgCamera2 = (RelativeLayout) findViewById(R.id.relImgCamera2);
        relImgCamera3 = (RelativeLayout) findViewById(R.id.relImgCamera3);
        relImgCamera4 = (RelativeLayout) findViewById(R.id.relImgCamera4);
        relImgCamera5 = (RelativeLayout) findViewById(R.id.relImgCamera5);
        relImgCamera6 = (RelativeLayout) findViewById(R.id.relImgCamera6);
        imgCamera1 = (ImageView) findViewById(R.id.imgCamera1);
        imgCamera2 = (ImageView) findViewById(R.id.imgCamera2);
        imgCamera3 = (ImageView) findViewById(R.id.imgCamera3);
        imgCamera4 = (ImageView) findViewById(R.id.imgCamera4);
        imgCamera5 = (ImageView) findViewById(R.id.imgCamera5);
        imgCamera6 = (ImageView) findViewById(R.id.imgCamera6);
        imgDel1 = (ImageView) findViewById(R.id.imgDel1);
        imgDel2 = (ImageView) findViewById(R.id.imgDel2);
        imgDel3 = (ImageView) findViewById(R.id.imgDel3);
        imgDel4 = (ImageView) findViewById(R.id.imgDel4);
        imgDel5 = (ImageView) findViewById(R.id.imgDel5);
        imgDel6 = (ImageView) findViewById(R.id.imgDel6);

        rbtnQuality = (RadioButton) findViewById(R.id.rbtnQuality);
        rbtnUnQuality = (RadioButton) findViewById(R.id.rbtnUnQuality);
        // ******************************
        // 设置监听事件
        tvCancel.setOnClickListener(listener);
        tvSubmit.setOnClickListener(listener);
        layVehName.setOnClickListener(listener);
        layDepartmentName.setOnClickListener(listener);
        layTaskItemName.setOnClickListener(listener);
        imgTakePicture.setOnClickListener(listener);
        imgDel1.setOnClickListener(listener);
        imgDel2.setOnClickListener(listener);
        imgDel3.setOnClickListener(listener);
        imgDel4.setOnClickListener(listener);
        imgDel5.setOnClickListener(listener);
        imgDel6.setOnClickListener(listener);
        // ******************************
        // 读取录入方式
        Intent intent = getIntent();
        // A missing extra gives 0, which opens the screen as a new report.
        currentMode = intent.getIntExtra("FMode", 0);
        if (currentMode == 1) {
            // The code looks the record up in Common.ListTaskFind; if none is found newFind stays
            // null and the form opens empty, still in mode 1.
            String NCode = intent.getStringExtra("NCode").toString();
            if (NCode != null && !NCode.trim().equals("")) {
                newFind = Common.ListTaskFind.get(NCode);
            }
        }
        // ******************************
        listTaskItemType = new ArrayList<TaskItemTypeCls>();
        // All six slots start detached; ShowCameraToImageView attaches each one as it is filled,
        // so the list only ever holds filled slots.
        layImgCameraList.removeAllViews();
        listVehName = new ArrayList<VehNameCls>();
        if (newFind != null) {
            if (newFind.getVehCode() != null && !newFind.getVehCode().equals("")) {
                vehName = new VehNameCls(newFind.getVehCode(), newFind.getVehName());
                tvVehName.setText(vehName.getVehName());
            }
            edtAddress.setText(newFind.getNAddress());
            edtDesc.setText(newFind.getNDesc());
            // Download runs in the background; each photo arrives later through handler message 5
            // and fills the next free slot.
            DownLoadCameraCurrentNewFind(newFind);
            // The saved department and result are kept, so an edit can be sent without picking
            // them again.
            taskDepartment = newFind.getDepartment();
            taskItemType = newFind.getTaskitem();
            tvDepartmentName.setText(taskDepartment.getItemName());
            tvTaskItemName.setText(taskItemType.getItemName());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later these permissions must be granted at run time; the code
            // does not wait for the answer before going on.
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        }
        // In edit mode location never starts, so locPoint stays null and SubmitReport skips the
        // location check.
        if (currentMode == 0) {
            // 开始定位
            InitBaiduLocation(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the photo download loop at its next photo and stops location updates.
        isExit = true;
        if (mLocationClient != null) mLocationClient.stop();

    }

    @Override
    public void onResume() {
        super.onResume();
        // For new reports the vehicle is reloaded from the signed-in user on each resume, so
        // returning from AcWorkSignIn shows the new vehicle; no vehicle code sets vehName to null.
        if (currentMode == 0) {
            if (Common.getUser().getVehCode() == null || Common.getUser().getVehCode().equals("")) {
                vehName = null;
                tvVehName.setText(getText(R.string.txtGoToSignIn));
            } else {
                vehName = new VehNameCls(Common.getUser().getVehCode(), Common.getUser().getVehName());
                tvVehName.setText(vehName.getVehName());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // 返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture is handled; a cancelled one leaves the slot free and the count
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKEPHOTO: {
                    try {
                        // getCameraPath ends with a slash, so plain concatenation gives the same
                        // file the capture intent wrote.
                        String filePath = getCameraPath() + getCameraCurrentName();
                        try {
                            // The photo file and Common.SavePhotoQuality go to
                            // PhotoBitmapUtils.amendRotatePhoto, and the returned bitmap fills the
                            // first free slot.
                            Bitmap bm = PhotoBitmapUtils.amendRotatePhoto(filePath, this, Common.SavePhotoQuality);
                            ShowCameraToImageView(bm);
                        } catch (Exception ex) {
                            Toast.makeText(AcNewFindReported.this, "显示照片异常：" + ex.toString(), Toast.LENGTH_LONG)
                                    .show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(AcNewFindReported.this, "异常：" + e.toString(), Toast.LENGTH_LONG).show();
                    }

                    break;
                }
            }
        }
    }

    // ******************************

    // 开始定位
    private void InitBaiduLocation(Context context) {
        // The listener must be registered before start so no fix is missed; every fix is delivered
        // to myListener.onReceiveLocation.
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // 可选，设置定位模式，默认高精度
        // LocationMode.Hight_Accuracy：高精度；
        // LocationMode. Battery_Saving：低功耗；
        // LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 可选，设置返回经纬度坐标类型，默认gcj02
        // gcj02：国测局坐标；
        // bd09ll：百度经纬度坐标；
        // bd09：百度墨卡托坐标；
        // 海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("bd09ll");
        // 可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
        option.setScanSpan(1000);
        // 可选，设置是否需要地址信息，默认不需要(重要！，使用定位点描述需要)
        option.setIsNeedAddress(true);
        // 可选，设置是否使用gps，默认false
        // 使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setOpenGps(true);
        // 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(true);
        // 可选，定位SDK内部是一个service，并放到了独立进程。
        // 设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setIgnoreKillProcess(true);
        // 可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        option.setEnableSimulateGps(false);
        // 可选，是否需要位置描述
        option.setIsNeedLocationDescribe(true);
        // 可选，是否需要周边POI信息
        option.setIsNeedLocationPoiList(true);
        // Options take effect when set before start; a 1000 ms scan span gives repeated fixes
        // until myListener stops the client.
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    // ******************************

    public Bitmap getLoacalBitmap(String url) {
        // Decodes the file and scales it by 0.2 on both axes, keeping the aspect ratio; a 4000 by
        // 3000 photo becomes 800 by 600. Returns null if the file cannot be read or decoded.
        try {
            FileInputStream fis = new FileInputStream(url);
            Bitmap b = BitmapFactory.decodeStream(fis);
            fis.close();
            if (b == null) return null;
            Matrix matrix = new Matrix();
            matrix.setScale(0.2f, 0.2f);// 为了缩小图片，同时不改变图片的像素比
            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
            return b;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // ******************************

    // 选择车辆
    private void ShowSelectVehicles() {
        // With no network the request is not made and the row stays enabled.
        if (!Common.network) {
            Toast.makeText(this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
            return;
        }
        layVehName.setEnabled(false);
        // Cleared before the thread starts, so the fetch fills an empty list.
        listVehName.clear();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 if the request throws, which makes handler case 0 show the error text.
                int rcode = -1;
                try {
                    ResultModel RM = HttpUtils.GetVehName(Common.getUser(), listVehName);
                    rcode = RM.getRCode();
                } catch (Exception ex) {
                }
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = rcode;
                msg.obj = "请求错误，请稍后再试...";
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    /**
     * Sets the vehicle and shows its name; a null argument would fail on getVehName.
     */
    public void SetSelectVehName(VehNameCls v) {
        vehName = v;
        tvVehName.setText(v.getVehName());
    }

    // 查验科室
    private void ShowSelectTaskDepartment() {
        if (!Common.network) {
            Toast.makeText(this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
            return;
        }
        // Departments are only offered after a vehicle is known.
        if (vehName == null) {
            Toast.makeText(this, "请先选择消防车", Toast.LENGTH_SHORT).show();
            return;
        }
        layDepartmentName.setEnabled(false);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int rcode = -1;
                try {
                    // Fetched only when the shared list is empty; otherwise it succeeds at once
                    // with rcode 0.
                    if (Common.ListDepartment.size() == 0) {
                        User u = Common.getUser();
                        ResultModel RM = HttpUtils.GetDepartment(u.getUsername(), u.getUserpass(),
                                Common.ListDepartment);
                        rcode = RM.getRCode();
                    } else {
                        rcode = 0;
                    }
                } catch (Exception ex) {
                }
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = rcode;
                msg.obj = "请求错误，请稍后再试...";
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    // 查验结果
    private void ShowSelectTaskItemType() {
        if (!Common.network) {
            Toast.makeText(this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
            return;
        }
        if (vehName == null) {
            Toast.makeText(this, "请先选择消防车", Toast.LENGTH_SHORT).show();
            return;
        }
        // Result types depend on the department, so one must be chosen first.
        if (taskDepartment == null) {
            Toast.makeText(this, "请先选择科室", Toast.LENGTH_SHORT).show();
            return;
        }
        layTaskItemName.setEnabled(false);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int rcode = -1;
                try {
                    // The list is per department; SetSelectDepartment clears it, so a fetch
                    // happens only after a department change.
                    if (listTaskItemType.size() == 0) {
                        User u = Common.getUser();
                        ResultModel RM = HttpUtils.GetTaskDepartmentItem(u.getUsername(), u.getUserpass(),
                                listTaskItemType, taskDepartment.getItemCode());
                        rcode = RM.getRCode();
                    } else {
                        rcode = 0;
                    }
                } catch (Exception ex) {
                }
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = rcode;
                msg.obj = "请求错误，请稍后再试...";
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    public void SetSelectDepartment(DepartmentCls m) {
        // Only a different item code resets the result; picking the same department again keeps
        // the chosen result and cached list.
        if (taskDepartment == null || !taskDepartment.getItemCode().equals(m.getItemCode())) {
            taskDepartment = m;
            tvDepartmentName.setText(m.getItemName());
            listTaskItemType.clear();
            // The old result belonged to the old department, so it is cleared and must be picked
            // again before submit.
            taskItemType = null;
            tvTaskItemName.setText("请选择结果");
        }
    }

    public void SetSelectTaskItemType(TaskItemTypeCls m) {
        taskItemType = m;
        tvTaskItemName.setText(m.getItemName());
    }

    /**
     * Writes the bitmap as JPEG with the given quality (0 to 100), replacing any existing file of
     * that name. A null bitmap writes nothing.
     */
    private void SaveLoacalBitmap(Bitmap bitmap, String path, String bitName, int quality) {
        if (bitmap == null)
            return;
        // An old file with the same name is deleted first, so the new JPEG fully replaces it.
        File file = new File(path, bitName);
        if (file.exists()) {
            file.delete();
        }
        // The folder is created if missing; only the last level is made.
        File dirOutPath = new File(path);
        if (!dirOutPath.exists()) {
            dirOutPath.mkdir();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getCameraPath() {
        // The trailing slash lets callers append a file name directly, as onActivityResult and
        // getSubmitCameraPaths do.
        String fPath = Environment.getExternalStorageDirectory() + "/StreetInspector/";
        return fPath;
    }

    private String getCameraCurrentName() {
        // Slots are checked in order 1 to 6 and the first GONE one names the file; with none GONE
        // the result is an empty string.
        String fName = "";
        if (relImgCamera1.getVisibility() == View.GONE) {
            fName = "camera1.jpg";
        } else if (relImgCamera2.getVisibility() == View.GONE) {
            fName = "camera2.jpg";
        } else if (relImgCamera3.getVisibility() == View.GONE) {
            fName = "camera3.jpg";
        } else if (relImgCamera4.getVisibility() == View.GONE) {
            fName = "camera4.jpg";
        } else if (relImgCamera5.getVisibility() == View.GONE) {
            fName = "camera5.jpg";
        } else if (relImgCamera6.getVisibility() == View.GONE) {
            fName = "camera6.jpg";
        }
        return fName;
    }

    private List<String> getSubmitCameraPaths() {
        List<String> listCameraPaths = new ArrayList<String>();
        // Paths follow the children's order in the list, which is the order slots were filled, not
        // their number. For example, fill 1, 2 and 3, delete 1 and capture again: the result is
        // camera2, camera3, camera1.
        int cnt = layImgCameraList.getChildCount();
        for (int i = 0; i < cnt; i++) {
            switch (layImgCameraList.getChildAt(i).getId()) {
                case R.id.relImgCamera1:
                    listCameraPaths.add(getCameraPath() + "camera1.jpg");
                    break;
                case R.id.relImgCamera2:
                    listCameraPaths.add(getCameraPath() + "camera2.jpg");
                    break;
                case R.id.relImgCamera3:
                    listCameraPaths.add(getCameraPath() + "camera3.jpg");
                    break;
                case R.id.relImgCamera4:
                    listCameraPaths.add(getCameraPath() + "camera4.jpg");
                    break;
                case R.id.relImgCamera5:
                    listCameraPaths.add(getCameraPath() + "camera5.jpg");
                    break;
                case R.id.relImgCamera6:
                    listCameraPaths.add(getCameraPath() + "camera6.jpg");
                    break;
                default:
                    break;
            }
        }
        return listCameraPaths;
    }

    private void ShowCameraToImageView(Bitmap bm) {
        // A null bitmap or six filled slots leave every slot and the count unchanged.
        if (CameraNum < 6 && bm != null) {
            // Fills the first GONE slot, the same one getCameraCurrentName named, so the shown
            // image and its file stay paired.
            if (relImgCamera1.getVisibility() == View.GONE) {
                imgCamera1.setImageBitmap(bm);
                relImgCamera1.setVisibility(View.VISIBLE);
                layImgCameraList.addView(relImgCamera1);
            } else if (relImgCamera2.getVisibility() == View.GONE) {
                imgCamera2.setImageBitmap(bm);
                relImgCamera2.setVisibility(View.VISIBLE);
                layImgCameraList.addView(relImgCamera2);
            } else if (relImgCamera3.getVisibility() == View.GONE) {
                imgCamera3.setImageBitmap(bm);
                relImgCamera3.setVisibility(View.VISIBLE);
                layImgCameraList.addView(relImgCamera3);
            } else if (relImgCamera4.getVisibility() == View.GONE) {
                imgCamera4.setImageBitmap(bm);
                relImgCamera4.setVisibility(View.VISIBLE);
                layImgCameraList.addView(relImgCamera4);
            } else if (relImgCamera5.getVisibility() == View.GONE) {
                imgCamera5.setImageBitmap(bm);
                relImgCamera5.setVisibility(View.VISIBLE);
                layImgCameraList.addView(relImgCamera5);
            } else if (relImgCamera6.getVisibility() == View.GONE) {
                imgCamera6.setImageBitmap(bm);
                relImgCamera6.setVisibility(View.VISIBLE);
                layImgCameraList.addView(relImgCamera6);
            }
            // Raised once per shown bitmap; delete clicks lower it again.
            CameraNum++;
        }
    }

    // ******************************

    // 提交上报
    private void SubmitReport() {
        // Checks run in order: network, vehicle, location in mode 0, address, result, description,
        // then photos. Each failure shows a toast and enables submit again.
        if (!Common.network) {
            Toast.makeText(this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }
        if (vehName == null) {
            Toast.makeText(this, "请先选择消防车", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }
        if (currentMode == 0) {
            if (locPoint == null || locPoint.longitude == 0 || locPoint.latitude == 0
                    || locPoint.longitude == Double.MIN_VALUE || locPoint.latitude == Double.MIN_VALUE) {
                Toast.makeText(this, "定位为空，请重新打开新发现并允许定位", Toast.LENGTH_SHORT).show();
                tvSubmit.setEnabled(true);
                return;
            }
        }
        String nAddress = edtAddress.getText().toString();
        if (nAddress.trim().equals("")) {
            Toast.makeText(this, "请先填写地址", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }
        if (taskItemType == null) {
            Toast.makeText(this, "请给出查验结果", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }

        String nDesc = edtDesc.getText().toString();
        // A result with this exact name needs a non-empty description, and blanks alone do not
        // count.
        if (taskItemType.getItemName().equals("其他") && nDesc.trim().equals("")) {
            Toast.makeText(this, R.string.txtTaskItemOtherMess, Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }

        // 拍照
        final List<String> listCameraPath = getSubmitCameraPaths();
        // At least four photos are needed; capture already limits them to six.
        if (listCameraPath == null || listCameraPath.size() == 0) {
            Toast.makeText(this, "请先进行拍照", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        } else if (listCameraPath.size() < 4) {
            Toast.makeText(this, "拍照不得少于4张", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }
        // ******************

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String msg = "添加成功";
                ResultModel RM = new ResultModel(-1, "请求错误，请稍后再试");
                // Message 3 carries an add result and 4 an edit result; the handler handles them
                // differently.
                int what = 3;
                if (currentMode == 1) {
                    msg = "修改成功";
                    what = 4;
                }
                try {
                    List<String> listUploadPath = new ArrayList<String>();
                    for (int i = 0; i < listCameraPath.size(); i++) {
                        MyCameraInfo cf = new MyCameraInfo(listCameraPath.get(i));
                        RM = MultipartEntityUtil.UploadCamera(cf);
                        if (RM.getRCode() != 0) {
                            Message message = new Message();
                            message.what = 101;
                            message.obj = "照片上传失败，请重新发布或重拍再试";
                            handler.sendMessage(message);
                            return;
                        }
                        // Server paths are collected in the same order as the local photos, and
                        // this list is sent with the report.
                        listUploadPath.add(cf.getUploadPath());
                    }

                    if (currentMode == 0) {
                        // A new record is built with empty code and time fields and the photo
                        // paths just uploaded.
                        newFind = new NewFindCls("", "", Common.getUser().getUsername(), vehName.getVehCode(),
                                vehName.getVehName(), "", 2, taskDepartment, taskItemType, nAddress, nDesc,
                                "", "", "", listUploadPath, null, null, null, null, null);
                        RM = HttpUtils.AddNewFindReport(Common.getUser(), newFind, locPoint);
                    } else {
                        // In edit mode the loaded record is changed in place with the current form
                        // values before it is sent.
                        newFind.setVehNameInfo(vehName);
                        newFind.setNAddress(nAddress);
                        newFind.setNDesc(nDesc);
                        newFind.setDepartment(taskDepartment);
                        newFind.setTaskitem(taskItemType);
                        newFind.setListCamera(listUploadPath);
                        RM = HttpUtils.EditNewFindReport(Common.getUser(), newFind, locPoint);
                        // After a successful edit each stored photo path is prefixed with
                        // HttpUtils.ImageUrl, so "a.jpg" becomes ImageUrl followed by "a.jpg".
                        if (RM.getRCode() == 0) {
                            for (int i = 0; i < newFind.getListCamera().size(); i++) {
                                newFind.getListCamera().set(i, HttpUtils.ImageUrl + newFind.getListCamera().get(i));
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception during upload or sending becomes a -1 result carrying the
                    // exception text.
                    msg = ex.toString();
                    RM = new ResultModel(-1, msg);
                }
                // The success text replaces the message only if the result code is 0. Otherwise
                // the last server result, the exception text or the initial -1 result is reported.
                if (RM.getRCode() == 0) {
                    RM.setRMsg(msg);
                }
                Message message = new Message();
                message.what = what;
                message.obj = RM;
                handler.sendMessage(message);
            }
        });
        thread.start();
    }

    // ******************************

    private void DownLoadCameraCurrentNewFind(NewFindCls m) {
        // Without network nothing is downloaded and ImgIsDowning stays false, so the form opens
        // without photos.
        if (!Common.network) {
            return;
        }
        ImgIsDowning = true;
        // The list is read once on the calling thread; the worker then walks it in order.
        final List<String> listCamera = m.getListCamera();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listCamera.size(); i++) {
                    // Leaving the screen stops the loop before the next download, though a
                    // download already running is not cut short.
                    if (isExit)
                        break;
                    Bitmap bitBmp = HttpUtils.LoadNetBitMap(listCamera.get(i));
                    // Message 5 saves the photo to its slot's file on the UI thread, so each
                    // download gets its own file. A failed download posts no message.
                    if (bitBmp != null) {
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = bitBmp;
                        handler.sendMessage(msg);
                    }
                }
                // Cleared whether the loop finished, broke on exit or skipped failed photos;
                // messages already posted may still be filling slots.
                ImgIsDowning = false;
            }
        }).start();
    }

    public void CutDownPhoto(String file) {
    }
}
