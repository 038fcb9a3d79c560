/*
 * Runs a screen where an inspector files a manual inspection report for one task or, in mode 1,
 * edits a finished report's department, result item, description and photos. One click listener
 * handles every tap. Lookups run on worker threads that fill the activity's lists, then post a
 * Message whose what code tells the handler which picker dialog to open or which result to show.
 * Picker choices come back through the public Set... methods, which update the selected fields and
 * labels. Up to six photos live in fixed slot views backed by files camera1.jpg to camera6.jpg.
 * Submitting uploads those files first, then sends the report with the returned server paths.
 */
package com.norralin.security;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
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

import com.baidu.mapapi.model.LatLng;
import com.bianco.streetinspector.R;
import com.norralin.Dialog.DialogAddTaskName;
import com.norralin.Dialog.DialogDepartment;
import com.norralin.Dialog.DialogTaskItemType;
import com.norralin.Dialog.DialogTaskName;
import com.norralin.Dialog.DialogTaskType;
import com.norralin.Dialog.DialogVehName;
import com.norralin.Entity.DepartmentCls;
import com.norralin.Entity.MyCameraInfo;
import com.norralin.Entity.ResultModel;
import com.norralin.Entity.TaskDetailCls;
import com.norralin.Entity.TaskInfo;
import com.norralin.Entity.TaskItemTypeCls;
import com.norralin.Entity.TaskNameCls;
import com.norralin.Entity.TaskTypeCls;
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

/**
 * 手工上报
 */
public class AcTaskReported extends Activity {

    //region 属性

    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int PHOTOCROP = 2;
    public static final int PHOTORESULT = 3;
    /**
     * Request code for the camera intent. onActivityResult handles only this code, and only when
     * the result is RESULT_OK.
     */
    public static final int TAKEPHOTO = 1;

    private TextView tvCancel, tvSubmit;
    private TextView tvVehicleName, tvType, tvName;
    private TextView tvTaskItemName, tvDepartmentName;
    private EditText tvAddress, edtDesc;
    private LinearLayout layVehicleName, layType, layName, layTaskItemName, layDepartmentName;
    private ImageView imgSelType, imgSelName;
    private LinearLayout layImgCameraList;
    private ImageView imgTakePicture;

    /**
     * Six fixed photo slots: frame relImgCameraN holds image imgCameraN and delete button imgDelN,
     * and slot N always maps to the file cameraN.jpg under getCameraPath().
     */
    private ImageView imgCamera1, imgCamera2, imgCamera3, imgCamera4, imgCamera5, imgCamera6;
    private ImageView imgDel1, imgDel2, imgDel3, imgDel4, imgDel5, imgDel6;

    private RadioButton rbtnQuality, rbtnUnQuality;

    /**
     * A slot counts as free while its frame is GONE. Filling it makes it VISIBLE and appends it to
     * layImgCameraList, and deleting hides and detaches it again. getCameraCurrentName and
     * ShowCameraToImageView both pick the first free slot, checking 1 to 6 in order, so they agree
     * on which file a new photo belongs to.
     */
    private RelativeLayout relImgCamera1, relImgCamera2, relImgCamera3;
    private RelativeLayout relImgCamera4, relImgCamera5, relImgCamera6;

    private TaskInfo taskInfo;//当前任务

    /**
     * Null means no vehicle is set yet. The type, department and result-item lookups and
     * SubmitReport all refuse to continue until it is set, by onResume from the signed-in user in
     * mode 0, or from the saved detail in mode 1.
     */
    private VehNameCls vehName; //当前车辆
    private TaskTypeCls taskType; //当前任务类型
    private TaskNameCls taskName;//当前任务名称
    private DepartmentCls taskDepartment;//当前科室
    private TaskItemTypeCls taskItemType;//当前结果项

    /**
     * Each list is cleared on the main thread just before its lookup starts, then filled by the
     * HttpUtils call on the worker thread. The handler passes that same list object to the picker
     * dialog.
     */
    private List<VehNameCls> listVehName; //列表：车辆信息集合
    private List<TaskTypeCls> listTaskType;//列表：任务类型名称集合
    private List<TaskNameCls> listTaskName;//列表：任务明细名称集合
    private List<TaskItemTypeCls> listTaskItemType;//列表：结果项名称集合

    /**
     * Read by the name lookup thread. While it is true, an entry with TaskNameCls.AddTNCode is
     * appended after every successful query, so the picker always offers a way to add a new name.
     */
    private Boolean isAllowAddTaskName = true; //名称列表中是否允许添加新任务明细

    /**
     * Report being built. In mode 0 it starts empty and SubmitReport fills it just before sending.
     * In mode 1, onCreate replaces it with the finished detail looked up by TLCode, and EditReport
     * refreshes it only after the server accepts an edit.
     */
    private TaskDetailCls taskDetail = new TaskDetailCls();
    /**
     * Location for a newly added task name. Only SetAddLName sets it, and every SetSubmitMode call
     * clears it. In add mode, SubmitReport refuses a null value or a zero coordinate.
     */
    private LatLng latLng = null;

    private int mode; //0：发布工作 1：编辑已完成的工作明细

    private Boolean ImgIsDowning = false; //图片是否异步下载中
    private Boolean isExit = false; //是否退出界面

    /**
     * Number of slots currently showing a photo, from 0 to 6. ShowCameraToImageView adds one and
     * each delete button takes one away, so it tracks the attached slots.
     */
    private int CameraNum = 0; //拍照张数

    //endregion

    /**
     * 控件事件监听
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.tvCancel:
                    finish();
                    break;
                case R.id.tvSubmit:
                    if (ImgIsDowning) {
                        Toast.makeText(AcTaskReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Disabled before branching so a second tap cannot start another submit. Every
                    // early return in SubmitReport and EditReport, and every handler result from
                    // case 4 to case 7, enables it again.
                    tvSubmit.setEnabled(false);
                    if (mode == 0) {
                        //发布任务/添加工作明细
                        if (tvSubmit.getTag().toString().equals("0")) {
                            SubmitReport(0);
                        } else {
                            SubmitReport(1);
                        }
                    } else {
                        //修改工作明细
                        EditReport();
                    }
                    break;
                case R.id.layVehicleName:
                    // In edit mode the vehicle, type and name rows are fixed and taps on them do
                    // nothing. Department and result item stay editable.
                    if (mode == 1) break;
                    //选择车辆
                    if (Common.getUser().getVehCode() == null || Common.getUser().getVehCode().equals("")) {
                        //启动巡检签到
                        intent = new Intent();
                        intent.setClass(AcTaskReported.this, AcWorkSignIn.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.layMerchantType:
                    if (mode == 1) break;
                    // A type can only be picked for tasks whose TType is 0; for any other TType
                    // the row ignores taps.
                    if (taskInfo.getTType() != 0) break;
                    //选择类型
                    ShowSelectLType();
                    break;
                case R.id.layMerchantName:
                    if (mode == 1) break;
                    //选择名称
                    ShowSelectLName();
                    break;
                case R.id.layDepartmentName:
                    //选择科室
                    ShowSelectTaskDepartment();
                    break;
                case R.id.layTaskItemName:
                    //选择结果项
                    ShowSelectTaskItemType();
                    break;
                case R.id.imgTakePicture:
                    if (ImgIsDowning) {
                        Toast.makeText(AcTaskReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Six is both the photo limit and the number of slots. A capture therefore
                    // starts only while a slot should still be free for the file name built below.
                    if (CameraNum >= 6) {
                        Toast.makeText(AcTaskReported.this, "拍照已满6张", Toast.LENGTH_SHORT).show();
                    } else {
                        //拍照
                        File namefile = new File(getCameraPath());
                        if (!namefile.exists()) {
                            namefile.mkdir();
                        }
                        // The camera app writes the full-size image straight into the first free
                        // slot's file. onActivityResult reads it back using the same name.
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getCameraPath(), getCameraCurrentName())));
                        startActivityForResult(intent, TAKEPHOTO);
                    }
                    break;
                case R.id.imgDel1:
                    if (ImgIsDowning) {
                        Toast.makeText(AcTaskReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Hiding slot 1 frees it for the next photo, and detaching it drops it from
                    // getSubmitCameraPaths. Its file stays on disk until this slot is filled
                    // again.
                    relImgCamera1.setVisibility(View.GONE);
                    layImgCameraList.removeView(relImgCamera1);
                    // Example: with slots 1, 2 and 3 filled, deleting slot 2 leaves CameraNum at
                    // 2. The next photo is saved as camera2.jpg and appended after slot 3, so
                    // uploads go in the order camera1, camera3, camera2.
                    CameraNum--;
                    break;
                case R.id.imgDel2:
                    if (ImgIsDowning) {
                        Toast.makeText(AcTaskReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    relImgCamera2.setVisibility(View.GONE);
                    layImgCameraList.removeView(relImgCamera2);
                    CameraNum--;
                    break;
                case R.id.imgDel3:
                    if (ImgIsDowning) {
                        Toast.makeText(AcTaskReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    relImgCamera3.setVisibility(View.GONE);
                    layImgCameraList.removeView(relImgCamera3);
                    CameraNum--;
                    break;
                case R.id.imgDel4:
                    if (ImgIsDowning) {
                        Toast.makeText(AcTaskReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    relImgCamera4.setVisibility(View.GONE);
                    layImgCameraList.removeView(relImgCamera4);
                    CameraNum--;
                    break;
                case R.id.imgDel5:
                    if (ImgIsDowning) {
                        Toast.makeText(AcTaskReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    relImgCamera5.setVisibility(View.GONE);
                    layImgCameraList.removeView(relImgCamera5);
                    CameraNum--;
                    break;
                case R.id.imgDel6:
                    if (ImgIsDowning) {
                        Toast.makeText(AcTaskReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    relImgCamera6.setVisibility(View.GONE);
                    layImgCameraList.removeView(relImgCamera6);
                    CameraNum--;
                    break;
            }
        }
    };

    /**
     * 线程处理器
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what identifies the request: 0 vehicles, 1 types, 2 names, 3 result items, 4 submit,
            // 5 add, 6 edit photo upload failure, 7 edit result, 8 a downloaded photo, 9
            // departments. arg1 of 0 means success; other values only select the error toast.
            switch (msg.what) {
                case 0:
                    //获取可选车辆
                    if (msg.arg1 == 0) {
                        // Every picker case follows the same pattern. On success, an empty list
                        // gives a toast and a non-empty list opens a dialog. On failure, obj holds
                        // the thread's generic error text. In every outcome the row is enabled
                        // again, undoing the disable done before the thread started.
                        if (listVehName.size() == 0) {
                            //暂无可选车辆信息
                            Toast.makeText(AcTaskReported.this, R.string.txtStreetNoCars, Toast.LENGTH_SHORT).show();
                        } else {
                            DialogVehName demoDialog = new DialogVehName(AcTaskReported.this, R.style.MyDialogTransparentStyle_05, listVehName);
                            Window dialogWindow = demoDialog.getWindow();
                            WindowManager m = getWindowManager();
                            Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
                            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                            demoDialog.setCanceledOnTouchOutside(true);
                            dialogWindow.setAttributes(p);
                            demoDialog.show();
                        }
                    } else {
                        Toast.makeText(AcTaskReported.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    layVehicleName.setEnabled(true);
                    break;
                case 1:
                    //获取可选任务类型
                    if (msg.arg1 == 0) {
                        if (listTaskType.size() == 0) {
                            //暂无可选任务类型信息
                            Toast.makeText(AcTaskReported.this, "该任务下无类型选择", Toast.LENGTH_SHORT).show();
                        } else {
                            DialogTaskType demoDialog = new DialogTaskType(AcTaskReported.this, R.style.MyDialogTransparentStyle_05, listTaskType);
                            Window dialogWindow = demoDialog.getWindow();
                            WindowManager m = getWindowManager();
                            Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
                            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                            demoDialog.setCanceledOnTouchOutside(true);
                            dialogWindow.setAttributes(p);
                            demoDialog.show();
                        }
                    } else {
                        Toast.makeText(AcTaskReported.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    layType.setEnabled(true);
                    break;
                case 2:
                    //获取可选任务明细
                    if (msg.arg1 == 0) {
                        // While isAllowAddTaskName is true, a successful lookup always appends the
                        // add entry, so this list cannot be empty. The toast below can only appear
                        // when that flag is false.
                        if (listTaskName.size() > 0) {
                            //展示可选名称
                            DialogTaskName dialogTaskName = new DialogTaskName(AcTaskReported.this, R.style.MyDialogTransparentStyle_05, listTaskName);
                            Window dialogWindow = dialogTaskName.getWindow();
                            WindowManager m = getWindowManager();
                            Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
                            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                            dialogTaskName.setCanceledOnTouchOutside(true);
                            dialogWindow.setAttributes(p);
                            dialogTaskName.show();
                        } else {
                            //暂无可选明细信息
                            Toast.makeText(AcTaskReported.this, "未查询到该类型下的名称列表", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AcTaskReported.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    layName.setEnabled(true);
                    break;
                case 3:
                    //获取可选结果项
                    if (msg.arg1 == 0) {
                        if (listTaskItemType.size() == 0) {
                            //暂无可选结果项信息
                            Toast.makeText(AcTaskReported.this, "暂无查验结果选择", Toast.LENGTH_SHORT).show();
                        } else {
                            DialogTaskItemType demoDialog = new DialogTaskItemType(AcTaskReported.this, listTaskItemType);
                            Window dialogWindow = demoDialog.getWindow();
                            WindowManager m = getWindowManager();
                            Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
                            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                            demoDialog.setCanceledOnTouchOutside(true);
                            dialogWindow.setAttributes(p);
                            demoDialog.show();
                        }
                    } else {
                        Toast.makeText(AcTaskReported.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    layTaskItemName.setEnabled(true);
                    break;
                case 4:
                    //发布工作明细
                    Toast.makeText(AcTaskReported.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    tvSubmit.setEnabled(true);
                    // On the final message of the submit thread, arg1 is 0 after a success, so the
                    // screen closes. Upload failures send -2, and server rejections and errors -1,
                    // which keep it open.
                    if (msg.arg1 == 0) {
                        finish();
                    }
                    break;
                // Same outcome handling as case 4, for SubmitReport's add path: arg1 0 closes the
                // screen, and -1 or -2 keeps it open.
                case 5:
                    //添加新任务
                    Toast.makeText(AcTaskReported.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    tvSubmit.setEnabled(true);
                    if (msg.arg1 == 0) {
                        finish();
                    }
                    break;
                // Only EditReport sends this, when a photo upload fails. The screen stays open and
                // the button is enabled, so the edit can be retried.
                case 6:
                    //图片上传失败
                    Toast.makeText(AcTaskReported.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    tvSubmit.setEnabled(true);
                    break;
                case 7:
                    //工作明细修改结果
                    ResultModel resultModel = (ResultModel) msg.obj;
                    Toast.makeText(AcTaskReported.this, resultModel.getRMsg(), Toast.LENGTH_SHORT).show();
                    tvSubmit.setEnabled(true);
                    if (resultModel.getRCode() == 0) {
                        finish();
                    }
                    break;
                case 8:
                    //异步对上报图片进行加载
                    Bitmap map = (Bitmap) msg.obj;
                    // Saved under the slot it is about to fill, so each photo gets its own file.
                    SaveLoacalBitmap(map, getCameraPath(), getCameraCurrentName(), Common.SavePhotoQuality);
                    ShowCameraToImageView(map);
                    break;
                case 9:
                    //获取可选科室
                    if (msg.arg1 == 0) {
                        // Common.ListDepartment is shared across the app. The department thread
                        // fetches it only when it is empty, so later visits reuse the cached list
                        // without a request.
                        if (Common.ListDepartment.size() == 0) {
                            Toast.makeText(AcTaskReported.this, "暂无科室选择", Toast.LENGTH_SHORT).show();
                        } else {
                            DialogDepartment demoDialog = new DialogDepartment(AcTaskReported.this, Common.ListDepartment);
                            demoDialog.setCanceledOnTouchOutside(true);
                            demoDialog.show();
                        }
                    } else {
                        Toast.makeText(AcTaskReported.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    layDepartmentName.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * 重写方法
     * 创建Activity时所调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //内容显示
        setContentView(R.layout.activity_task_reported);
        //状态栏文字黑色
        StatusBarUtils.StatusBarLightMode(this);

        Intent intent = getIntent();
        // A missing FMode extra defaults to 0, a new report.
        mode = intent.getIntExtra("FMode", 0);
        String taskcode = intent.getStringExtra("TCode").toString();
        // taskInfo is null if the code is not in Common.ListTasks. SubmitReport and EditReport
        // check for that and ask the user to reopen the screen.
        taskInfo = Common.ListTasks.get(taskcode);

        if (mode == 1) {
            String tlcode = intent.getStringExtra("TLCode").toString();
            //历史记录
            if (taskInfo != null) {
                // taskDetail is replaced by the object returned for TLCode. If taskInfo is null
                // the default empty detail is kept, and if the lookup returns null the history
                // block below is skipped and the fields stay empty.
                taskDetail = taskInfo.getListTaskDetailFinished().get(tlcode);
            }
        }

        //取消操作
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        //发布
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        //车辆名称
        tvVehicleName = (TextView) findViewById(R.id.tvVehicleName);
        //名称类型
        tvType = (TextView) findViewById(R.id.tvMerchantType);
        //类型选择图标
        imgSelType = (ImageView) findViewById(R.id.ivSelType);
        //名称选择图标
        imgSelName = (ImageView) findViewById(R.id.imgSelName);
        //名称
        tvName = (TextView) findViewById(R.id.tvMerchantName);
        //地址
        tvAddress = (EditText) findViewById(R.id.tvMerchantAddress);
        //车辆选择
        layVehicleName = (LinearLayout) findViewById(R.id.layVehicleName);
        //名称类型列表
        layType = (LinearLayout) findViewById(R.id.layMerchantType);
        //名称列表
        layName = (LinearLayout) findViewById(R.id.layMerchantName);
        //结果项弹层
        layTaskItemName = (LinearLayout) findViewById(R.id.layTaskItemName);
        layDepartmentName = (LinearLayout) findViewById(R.id.layDepartmentName);
        tvDepartmentName = (TextView) findViewById(R.id.tvDepartmentName);
        //结果项选择
        tvTaskItemName = (TextView) findViewById(R.id.tvCtaLimitTime);
        //结果项其他说明
        edtDesc = (EditText) findViewById(R.id.edtDesc);

        //拍照
        imgTakePicture = (ImageView) findViewById(R.id.imgTakePicture);

        //拍照照片集合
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

        //控件点击事件
        tvCancel.setOnClickListener(listener);
        tvSubmit.setOnClickListener(listener);
        //选择项点击事件
        layVehicleName.setOnClickListener(listener);
        layType.setOnClickListener(listener);
        layName.setOnClickListener(listener);
        layTaskItemName.setOnClickListener(listener);
        layDepartmentName.setOnClickListener(listener);
        //拍照
        imgTakePicture.setOnClickListener(listener);
        imgDel1.setOnClickListener(listener);
        imgDel2.setOnClickListener(listener);
        imgDel3.setOnClickListener(listener);
        imgDel4.setOnClickListener(listener);
        imgDel5.setOnClickListener(listener);
        imgDel6.setOnClickListener(listener);

        //清理图片
        layImgCameraList.removeAllViews();

        //设置发布模式
        tvSubmit.setTag("0");

        listVehName = new ArrayList<VehNameCls>();
        listTaskType = new ArrayList<TaskTypeCls>();
        listTaskName = new ArrayList<TaskNameCls>();
        listTaskItemType = new ArrayList<TaskItemTypeCls>();

        if (mode == 1) {
            //历史记录
            if (taskDetail != null) {
                vehName = new VehNameCls(taskDetail.getVehCode(), taskDetail.getVehicleName());
                tvVehicleName.setText(taskDetail.getVehicleName());
                tvType.setText(taskDetail.getTLType());
                tvName.setText(taskDetail.getTLName());

                tvAddress.setText(taskDetail.getAddress());
                edtDesc.setText(taskDetail.getTLDesc());

                imgSelType.setVisibility(View.GONE);
                imgSelName.setVisibility(View.GONE);

                // Status 1 shows as qualified and any other value as unqualified. SubmitReport and
                // EditReport derive status 2 when the result item has a non-empty code, and 1
                // otherwise.
                if (taskDetail.getStatus() == 1) {
                    rbtnQuality.setChecked(true);
                    rbtnUnQuality.setChecked(false);
                } else {
                    rbtnQuality.setChecked(false);
                    rbtnUnQuality.setChecked(true);
                }
                taskItemType = taskDetail.getTaskitem();
                taskDepartment = taskDetail.getDepartment();
                tvDepartmentName.setText(taskDepartment.getItemName());
                tvTaskItemName.setText(taskItemType.getItemName());
                //获取图片
                DownLoadCamera(taskDetail);
            }
        } else {
            // New reports start with an item whose code is empty, which SubmitReport turns into
            // status 1. Choosing a department clears it, and a new item must then be picked.
            taskItemType = new TaskItemTypeCls("", "合格");
            tvTaskItemName.setText(taskItemType.getItemName());
        }
    }

    /**
     * 重写方法
     * 销毁Activity时所调用
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // DownLoadCamera's loop checks this before each image, so it stops at its next step. A
        // download already in progress still finishes and posts its message.
        isExit = true;
    }

    /**
     * 重写方法
     * 显示Activity时所调用
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a vehicle set during AcWorkSignIn shows up here.
        // In mode 1 the vehicle from the saved detail is kept.
        if (mode == 0)
            //获取当前车辆信息
            if (Common.getUser().getVehCode() == null || Common.getUser().getVehCode().equals("")) {
                vehName = null;
                tvVehicleName.setText(getText(R.string.txtGoToSignIn));
            } else {
                vehName = new VehNameCls(Common.getUser().getVehCode(), Common.getUser().getVehName());
                tvVehicleName.setText(vehName.getVehName());
            }
    }

    /**
     * 重写方法
     * 显示Activity暂停时所调用
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 重写方法
     * 显示Activity停止时所调用
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 重写方法
     * 子类活动返回时所调用
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture is handled. A cancelled capture leaves the slots and CameraNum
        // untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKEPHOTO:
                    //拍照
                    try {
                        // Rebuilds the path the capture intent wrote to. The take-photo tap is
                        // refused while downloads run, so the first free slot has not changed and
                        // getCameraCurrentName still names that file.
                        String fileName = getCameraPath() + getCameraCurrentName();
                        try {
                            // The returned bitmap fills the next free slot, which is the slot the
                            // file was named for. Any failure is shown as a long toast and no slot
                            // is filled.
                            ShowCameraToImageView(PhotoBitmapUtils.amendRotatePhoto(fileName, AcTaskReported.this, Common.SavePhotoQuality));
                        } catch (Exception ex) {
                            Toast.makeText(AcTaskReported.this, "显示照片异常：" + ex.toString(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(AcTaskReported.this, "异常：" + ex.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }


    /**
     * Loads selectable vehicles into listVehName on a worker thread and reports through handler
     * case 0. The row stays disabled until that message arrives. An exception leaves iret at -1,
     * which the handler shows as the generic error text.
     */
    private void ShowSelectVehicles() {
        if (!Common.network) {
            Toast.makeText(AcTaskReported.this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
            return;
        }
        layVehicleName.setEnabled(false);
        listVehName.clear();
        //选择车辆
        new Thread(new Runnable() {
            public void run() {
                int iret = -1;
                try {
                    ResultModel resultModel = HttpUtils.GetVehName(Common.getUser(), listVehName);
                    iret = resultModel.getRCode();
                } catch (Exception ex) {
                }
                Message message = new Message();
                message.what = 0;
                message.arg1 = iret;
                message.obj = "请求错误，请稍后再试...";
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Needs a network and a vehicle. It then fetches the task's types with the user's name and
     * password, and handler case 1 shows them.
     */
    private void ShowSelectLType() {
        if (!Common.network) {
            Toast.makeText(AcTaskReported.this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
            return;
        }
        if (vehName == null) {
            Toast.makeText(AcTaskReported.this, "请先选择消防车", Toast.LENGTH_SHORT).show();
            return;
        }

        layType.setEnabled(false);
        listTaskType.clear();
        //选择任务类型
        new Thread(new Runnable() {
            public void run() {
                int iret = -1;
                try {
                    User user = Common.getUser();
                    ResultModel resultModel = HttpUtils.GetTaskType(user.getUsername(), user.getUserpass(), taskInfo, listTaskType);
                    iret = resultModel.getRCode();
                } catch (Exception ex) {
                }
                Message message = new Message();
                message.what = 1;
                message.arg1 = iret;
                message.obj = "请求错误，请稍后再试...";
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 设置类型名称
     */
    public void SetSelectTaskType(TaskTypeCls taskType) {
        // Clears the chosen name, address and submit mode when this is the first type or its code
        // differs from the current one, because names are looked up per type. Picking the same
        // type again keeps them.
        if (this.taskType == null || !this.taskType.getTTypeCode().equals(taskType.getTTypeCode())) {
            ClearSelectTaskName();
        }
        this.taskType = taskType;
        tvType.setText(taskType.getTTypeName());
    }

    /**
     * 清空类型名称
     */
    public void ClearSelectTaskType() {
        taskType = null;
        tvType.setText("");
    }

    /**
     * Needs a chosen type, since names are queried for taskType. Results go to handler case 2, and
     * the add entry is appended only after a successful query.
     */
    private void ShowSelectLName() {
        if (!Common.network) {
            Toast.makeText(AcTaskReported.this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
            return;
        }
        if (taskType == null) {
            Toast.makeText(AcTaskReported.this, "请先选择类型", Toast.LENGTH_SHORT).show();
            return;
        }

        layName.setEnabled(false);

        listTaskName.clear();

        //选择任务明细名称
        new Thread(new Runnable() {
            public void run() {
                int iret = -1;
                try {
                    ResultModel resultModel = HttpUtils.GetToCheckTaskName(Common.getUser(), taskInfo, taskType, listTaskName);
                    if (resultModel.getRCode() == 0 && isAllowAddTaskName) {
                        TaskNameCls taskNameCls = new TaskNameCls(TaskNameCls.AddTNCode, "添加新任务明细", "", "");
                        listTaskName.add(taskNameCls);
                    }
                    iret = resultModel.getRCode();
                } catch (Exception ex) {
                }
                Message message = new Message();
                message.what = 2;
                message.arg1 = iret;
                message.obj = "请求错误，请稍后再试...";
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 设置车辆
     */
    public void SetSelectVehName(VehNameCls vehName) {
        this.vehName = vehName;
        tvVehicleName.setText(vehName.getVehName());
    }

    /**
     * 设置名称
     */
    public void SetSelectTaskName(TaskNameCls taskName) {
        //保存任务信息
        this.taskName = taskName;
        tvName.setText(taskName.getTNName());
        // Picking an existing name fills the address from it and switches back to submit mode 0.
        // That locks the address field and clears any location left from an earlier add.
        SetTvAddressText(taskName.getTNAddress());
        SetSubmitMode(0);
    }

    /**
     * Result items are loaded per department code, so a department must be chosen first. The
     * answer goes to handler case 3.
     */
    private void ShowSelectTaskItemType() {
        if (!Common.network) {
            Toast.makeText(AcTaskReported.this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
            return;
        }
        if (vehName == null) {
            Toast.makeText(AcTaskReported.this, "请先选择消防车", Toast.LENGTH_SHORT).show();
            return;
        }
        if (taskDepartment == null) {
            Toast.makeText(AcTaskReported.this, "请先选择科室", Toast.LENGTH_SHORT).show();
            return;
        }

        layTaskItemName.setEnabled(false);
        listTaskItemType.clear();
        //选择结果项
        new Thread(new Runnable() {
            public void run() {
                int iret = -1;
                try {
                    User user = Common.getUser();
                    ResultModel resultModel = HttpUtils.GetTaskDepartmentItem(user.getUsername(), user.getUserpass(), listTaskItemType, taskDepartment.getItemCode());
                    iret = resultModel.getRCode();
                } catch (Exception ex) {
                }
                Message message = new Message();
                message.what = 3;
                message.arg1 = iret;
                message.obj = "请求错误，请稍后再试...";
                handler.sendMessage(message);
            }
        }).start();
    }


    private void ShowSelectTaskDepartment() {
        if (!Common.network) {
            Toast.makeText(AcTaskReported.this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
            return;
        }
        if (vehName == null) {
            Toast.makeText(AcTaskReported.this, "请先选择消防车", Toast.LENGTH_SHORT).show();
            return;
        }

        layDepartmentName.setEnabled(false);
        //选择科室：街道科室列表为空时从服务器获取
        new Thread(new Runnable() {
            public void run() {
                int iret = -1;
                try {
                    // Runs on the worker thread. A non-empty cached list counts as success, with
                    // no request.
                    if (Common.ListDepartment.size() == 0) {
                        User user = Common.getUser();
                        iret = HttpUtils.GetDepartment(user.getUsername(), user.getUserpass(), Common.ListDepartment).getRCode();
                    } else {
                        iret = 0;
                    }
                } catch (Exception ex) {
                }
                Message message = new Message();
                message.what = 9;
                message.arg1 = iret;
                message.obj = "请求错误，请稍后再试...";
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 设置科室名称
     *
     * @param department
     */
    public void SetSelectDepartment(DepartmentCls department) {
        // Acts only when the department actually changes. The item list and choice are then
        // cleared, so an item from the old department cannot be submitted with the new one.
        // Choosing the same department keeps the current item.
        if (taskDepartment == null || !taskDepartment.getItemCode().equals(department.getItemCode())) {
            taskDepartment = department;
            tvDepartmentName.setText(department.getItemName());
            //清空之前的结果项选择
            listTaskItemType.clear();
            taskItemType = null;
            tvTaskItemName.setText("请选择结果");
        }
    }

    /**
     * 设置结果项名称
     *
     * @param taskItemType
     */
    public void SetSelectTaskItemType(TaskItemTypeCls taskItemType) {
        this.taskItemType = taskItemType;
        tvTaskItemName.setText(taskItemType.getItemName());
    }


    /**
     * 新增下拉
     */
    public void ShowAddLName() {
        // The add dialog needs a type, because the new name is submitted under taskType.
        if (taskType == null) {
            Toast.makeText(AcTaskReported.this, "请先选择类型", Toast.LENGTH_SHORT).show();
            return;
        }
        showAddTaskDialog();
    }

    /**
     * 展示添加任务的弹层
     */
    private void showAddTaskDialog() {
        DialogAddTaskName demoDialog = new DialogAddTaskName(this, R.style.MyDialogTransparentStyle_05);
        Window dialogWindow = demoDialog.getWindow();
        WindowManager m = getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        demoDialog.setCanceledOnTouchOutside(true);
        dialogWindow.setAttributes(p);
        demoDialog.show();
    }


    /**
     * 设置发布服务(0:直接从任务列表选择/1:添加新的任务明细)
     *
     * @param submode
     */
    private void SetSubmitMode(int submode) {
        // Every mode change drops the stored location. SetAddLName therefore sets latLng after
        // calling this; in the other order, the add would always fail its location check.
        latLng = null;
        if (submode == 0) {
            tvSubmit.setTag("0");
            tvAddress.setEnabled(false);
            tvSubmit.setText("发布");
        } else {
            tvSubmit.setTag("1");
            tvAddress.setEnabled(true);
            tvSubmit.setText("添加");
        }
    }

    /**
     * 设置地址文本值
     */
    private void SetTvAddressText(String address) {
        tvAddress.setText(address);
        //将光标移至文字末尾；
        tvAddress.setSelection(tvAddress.getText().toString().length());
    }

    public void SetAddLName(String title, String address, LatLng latlng) {
        // Fills the name and address for a new task name and switches to add mode. There the
        // address stays editable and the button submits with tag "1".
        tvName.setText(title);
        SetTvAddressText(address);
        SetSubmitMode(1);
        latLng = latlng;
    }

    /**
     * 清空名称
     */
    public void ClearSelectTaskName() {
        // Resets to submit mode 0 with an empty name and address, so a later submit needs a fresh
        // pick or add.
        taskName = null;
        tvName.setText("");
        SetTvAddressText("");
        SetSubmitMode(0);
    }

    /**
     * 根据图片地址，读取图片，缩小1/5
     * @param url
     * @return
     */
    public Bitmap getLoacalBitmap(String url) {
        // Decodes the whole file, then scales both sides by 0.2; a 4000x3000 photo comes back as
        // 800x600. A file that cannot be opened or decoded gives null.
        try {
            FileInputStream fis = new FileInputStream(url);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            if (bitmap == null) return null;
            Matrix matrix = new Matrix();
            matrix.setScale(0.2f, 0.2f);
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return resizedBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将bitmap存入本地
     *
     * @param bitmap
     */
    private void SaveLoacalBitmap(Bitmap bitmap, String filePath, String fileName, int Quality) {
        // Deletes any older file first, then writes the bitmap as JPEG at the given quality, from
        // 0 to 100. I/O errors are only printed, so a failed write can leave a slot shown with no
        // new file behind it.
        File file = new File(filePath, fileName);
        if (file.exists()) {
            file.delete();
        }
        file.getParentFile().mkdir();
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            //按指定质量压缩图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, Quality, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将bitmap显示在Image界面
     *
     * @param bitmap
     */
    private void ShowCameraToImageView(Bitmap bitmap) {
        // At six photos the bitmap is dropped and the count stays at 6.
        if (CameraNum >= 6) {
            return;
        }
        if (bitmap == null) return;
        // Fills the first GONE slot and appends it to the end of layImgCameraList. On-screen and
        // upload order therefore follow the order photos were added, not slot numbers.
        if (relImgCamera1.getVisibility() == View.GONE) {
            imgCamera1.setImageBitmap(bitmap);
            relImgCamera1.setVisibility(View.VISIBLE);
            layImgCameraList.addView(relImgCamera1);
        } else if (relImgCamera2.getVisibility() == View.GONE) {
            imgCamera2.setImageBitmap(bitmap);
            relImgCamera2.setVisibility(View.VISIBLE);
            layImgCameraList.addView(relImgCamera2);
        } else if (relImgCamera3.getVisibility() == View.GONE) {
            imgCamera3.setImageBitmap(bitmap);
            relImgCamera3.setVisibility(View.VISIBLE);
            layImgCameraList.addView(relImgCamera3);
        } else if (relImgCamera4.getVisibility() == View.GONE) {
            imgCamera4.setImageBitmap(bitmap);
            relImgCamera4.setVisibility(View.VISIBLE);
            layImgCameraList.addView(relImgCamera4);
        } else if (relImgCamera5.getVisibility() == View.GONE) {
            imgCamera5.setImageBitmap(bitmap);
            relImgCamera5.setVisibility(View.VISIBLE);
            layImgCameraList.addView(relImgCamera5);
        } else if (relImgCamera6.getVisibility() == View.GONE) {
            imgCamera6.setImageBitmap(bitmap);
            relImgCamera6.setVisibility(View.VISIBLE);
            layImgCameraList.addView(relImgCamera6);
        }
        CameraNum++;
    }

    private String getCameraPath() {
        // All slot files share this folder on external storage. The take-photo tap creates it
        // before capturing, and SaveLoacalBitmap creates it before writing.
        return Environment.getExternalStorageDirectory() + "/StreetInspector/";
    }

    /**
     * Names the file for the first free slot, matching the slot ShowCameraToImageView will fill
     * next. With all six slots shown it returns an empty string.
     */
    private String getCameraCurrentName() {
        String fileName = "";
        if (relImgCamera1.getVisibility() == View.GONE) {
            fileName = "camera1.jpg";
        } else if (relImgCamera2.getVisibility() == View.GONE) {
            fileName = "camera2.jpg";
        } else if (relImgCamera3.getVisibility() == View.GONE) {
            fileName = "camera3.jpg";
        } else if (relImgCamera4.getVisibility() == View.GONE) {
            fileName = "camera4.jpg";
        } else if (relImgCamera5.getVisibility() == View.GONE) {
            fileName = "camera5.jpg";
        } else if (relImgCamera6.getVisibility() == View.GONE) {
            fileName = "camera6.jpg";
        }
        return fileName;
    }

    /**
     * 获取已拍摄的图片路径
     *
     * @return
     */
    private List<String> getSubmitCameraPaths() {
        // Walks the attached slot views in display order and maps each id back to its file.
        // Deleted slots are no longer children, so their files are skipped even though they remain
        // on disk.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < layImgCameraList.getChildCount(); i++) {
            switch (layImgCameraList.getChildAt(i).getId()) {
                case R.id.relImgCamera1:
                    list.add(getCameraPath() + "camera1.jpg");
                    break;
                case R.id.relImgCamera2:
                    list.add(getCameraPath() + "camera2.jpg");
                    break;
                case R.id.relImgCamera3:
                    list.add(getCameraPath() + "camera3.jpg");
                    break;
                case R.id.relImgCamera4:
                    list.add(getCameraPath() + "camera4.jpg");
                    break;
                case R.id.relImgCamera5:
                    list.add(getCameraPath() + "camera5.jpg");
                    break;
                case R.id.relImgCamera6:
                    list.add(getCameraPath() + "camera6.jpg");
                    break;
            }
        }
        return list;
    }

    private void SubmitReport(final int submode) {
        // Checks run in this order: network, task, vehicle, type, then the mode-specific fields,
        // the result item, the description for 其他 and the photo count. Each failure shows a toast,
        // enables the button again and stops.
        if (!Common.network) {
            Toast.makeText(AcTaskReported.this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }
        if (taskInfo == null) {
            Toast.makeText(AcTaskReported.this, "当前任务项不存在，请重新打开本页面", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }
        if (vehName == null) {
            Toast.makeText(AcTaskReported.this, "请先选择消防车", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }
        if (taskType == null) {
            Toast.makeText(AcTaskReported.this, "请先选择类型", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }

        final String tlname = tvName.getText().toString();
        final String address = tvAddress.getText().toString().trim();

        if (submode == 1) {
            // Add mode needs the location from SetAddLName. Zero or Double.MIN_VALUE in either
            // coordinate is refused as no fix. The coordinates are stored as float.
            if (latLng == null || latLng.longitude == 0 || latLng.longitude == Double.MIN_VALUE ||
                    latLng.latitude == 0 || latLng.latitude == Double.MIN_VALUE) {
                Toast.makeText(AcTaskReported.this, "定位为空，请重新添加名称并定位", Toast.LENGTH_SHORT).show();
                tvSubmit.setEnabled(true);
                return;
            }
            if (address.equals("")) {
                Toast.makeText(AcTaskReported.this, "地址不能为空", Toast.LENGTH_SHORT).show();
                tvSubmit.setEnabled(true);
                return;
            }

            taskDetail.setLng((float) latLng.longitude);
            taskDetail.setLat((float) latLng.latitude);
        } else {
            if (taskName == null) {
                Toast.makeText(AcTaskReported.this, "请先选择名称", Toast.LENGTH_SHORT).show();
                tvSubmit.setEnabled(true);
                return;
            }
        }
        if (taskItemType == null) {
            Toast.makeText(AcTaskReported.this, "请给出查验结果", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }

        // Example: the default item with code "" gives status 1, and any item with a non-empty
        // code gives 2.
        final int status = ((taskItemType != null && taskItemType.getItemCode() != null && !taskItemType.getItemCode().equals("")) ? 2 : 1);
        final String desc = edtDesc.getText().toString().trim();


        if (taskItemType.getItemName().equals("其他") && desc.equals("")) {
            Toast.makeText(AcTaskReported.this, "请给出“其他”项的详细描述", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }


        // Only four to six photos can pass: fewer than four is refused here, and the slots hold no
        // more than six.
        final List<String> listCameraPath = getSubmitCameraPaths();
        if (listCameraPath == null || listCameraPath.size() == 0) {
            Toast.makeText(AcTaskReported.this, "请先进行拍照", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        } else if (listCameraPath.size() < 4) {
            Toast.makeText(AcTaskReported.this, "拍照不得少于4张", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }

        // taskDetail is filled on the main thread before the worker starts. The worker only adds
        // the uploaded paths.
        taskDetail.setVehNameInfo(vehName);
        taskDetail.setTaskInfo(taskInfo);
        taskDetail.setTaskType(taskType);
        // Mode 0 sends the picked TaskNameCls. Mode 1 sends the typed name and the trimmed
        // address, together with the coordinates set above.
        if (submode == 0) {
            taskDetail.setTaskName(taskName);
        } else {
            taskDetail.setTLName(tlname);
            taskDetail.setAddress(address);
        }
        taskDetail.setStatus(status);
        taskDetail.setDepartment(taskDepartment);
        taskDetail.setTaskitem(taskItemType);
        taskDetail.setTLDesc(desc);

        //发布任务
        new Thread(new Runnable() {
            public void run() {
                String message;
                int mwhat;
                // arg1 starts at 0, meaning success. Only the exception path below changes it for
                // the final message.
                int arg1 = 0;
                if (submode == 1) {
                    mwhat = 5;
                    message = "添加成功";
                } else {
                    message = "提交成功";
                    mwhat = 4;
                }
                try {
                    ResultModel resultModel;
                    List<String> listPath = new ArrayList<>();

                    //1、先从本地获取要交的图片，然后上传到要存放的路径，再根据传回的路径更新到任务信息的List中
                    for (int i = 0; i < listCameraPath.size(); i++) {
                        MyCameraInfo myCameraInfo = new MyCameraInfo(listCameraPath.get(i));
                        resultModel = MultipartEntityUtil.UploadCamera(myCameraInfo);
                        // Uploads run one at a time. The first failure ends the thread with arg1
                        // -2, and no report is sent.
                        if (resultModel.getRCode() != 0) {
                            Message lmsg = new Message();
                            lmsg.what = mwhat;
                            lmsg.arg1 = -2;
                            lmsg.obj = "照片上传失败，请重新发布或重拍再试";
                            handler.sendMessage(lmsg);
                            return;
                        } else {
                            // Server paths are kept in the same order as the local files.
                            listPath.add(myCameraInfo.getUploadPath());
                        }
                    }
                    taskDetail.setListCamera(listPath);

                    //2、提交
                    if (submode == 0) {
                        resultModel = HttpUtils.SubmitReport(Common.getUser(), taskDetail);
                    } else {
                        resultModel = HttpUtils.AddTaskReport(Common.getUser(), taskDetail);
                    }
                    if (resultModel.getRCode() != 0) {
                        Message lmsg = new Message();
                        lmsg.what = mwhat;
                        lmsg.arg1 = -1;
                        lmsg.obj = resultModel.getRMsg();
                        handler.sendMessage(lmsg);
                        return;
                    }
                } catch (Exception ex) {
                    // The exception text replaces the success text, and arg1 -1 keeps the screen
                    // open as for a refused report.
                    message = ex.toString();
                    arg1 = -1;
                }
                Message lmsg = new Message();
                lmsg.what = mwhat;
                lmsg.arg1 = arg1;
                lmsg.obj = message;
                handler.sendMessage(lmsg);
            }
        }).start();
    }

    private void EditReport() {
        // Edits are checked less: network, task, at least one photo, a result item and the
        // description for 其他. The vehicle, type and name come from the saved detail and are not
        // checked again.
        if (!Common.network) {
            Toast.makeText(AcTaskReported.this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }
        if (taskInfo == null) {
            Toast.makeText(AcTaskReported.this, "当前任务项不存在，请重新打开本页面", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }

        final List<String> listCameraPath = getSubmitCameraPaths();
        if (listCameraPath == null || listCameraPath.size() == 0) {
            Toast.makeText(AcTaskReported.this, "请先进行拍照", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }

        if (taskItemType == null) {
            Toast.makeText(AcTaskReported.this, "请给出查验结果", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }

        final int status = ((taskItemType.getItemCode() != null && !taskItemType.getItemCode().equals("")) ? 2 : 1);
        // The description is sent as typed; only the emptiness check trims it.
        final String desc = edtDesc.getText().toString();

        if (taskItemType.getItemName().equals("其他") && desc.trim().equals("")) {
            Toast.makeText(AcTaskReported.this, R.string.txtTaskItemOtherMess, Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }


        // Builds a separate detail from the saved one, with the new status, department, item and
        // description. taskDetail itself changes only after the server accepts the edit.
        final TaskDetailCls tsDetail = new TaskDetailCls(taskDetail.getTCode(), taskDetail.getUserCode(), taskDetail.getUserName(),
                taskDetail.getVehCode(), taskDetail.getVehicleName(), taskDetail.getTLCode(), taskDetail.getImgTitle(), taskDetail.getTLType(),
                taskDetail.getTLName(), status, taskDepartment, taskItemType, desc, taskDetail.getFinishTime(), taskDetail.getCTaLimitTime(), taskDetail.getAddress(),
                null, null, null, null, null, null);

        //编辑预完成明细
        new Thread(new Runnable() {
            public void run() {
                try {
                    ResultModel resultModel;

                    //1、先从本地获取要交的图片，然后上传到要存放的路径，再根据传回的路径更新到任务信息的List中
                    List<String> listPath = new ArrayList<>();
                    for (int i = 0; i < listCameraPath.size(); i++) {
                        MyCameraInfo myCameraInfo = new MyCameraInfo(listCameraPath.get(i));
                        resultModel = MultipartEntityUtil.UploadCamera(myCameraInfo);
                        if (resultModel.getRCode() != 0) {
                            Message lmsg = new Message();
                            lmsg.what = 6;
                            lmsg.arg1 = -2;
                            lmsg.obj = "照片上传失败，请重新发布或重拍再试";
                            handler.sendMessage(lmsg);
                            return;
                        } else {
                            listPath.add(myCameraInfo.getUploadPath());
                        }
                    }
                    tsDetail.setListCamera(listPath);

                    resultModel = HttpUtils.EditReport(Common.getUser(), tsDetail);
                    //修改成功后将图片路径补全为网络地址并刷新本地明细
                    if (resultModel.getRCode() == 0) {
                        // The paths the server returned get HttpUtils.ImageUrl prepended and are
                        // then copied into taskDetail. A failed edit leaves taskDetail unchanged.
                        for (int i = 0; i < tsDetail.getListCamera().size(); i++) {
                            tsDetail.getListCamera().set(i, HttpUtils.ImageUrl + tsDetail.getListCamera().get(i));
                        }
                        taskDetail.RefreshData(tsDetail);
                    }
                    Message msgMessage = new Message();
                    msgMessage.what = 7;
                    msgMessage.obj = resultModel;
                    handler.sendMessage(msgMessage);
                } catch (Exception ex) {
                    Message msgMessage = new Message();
                    msgMessage.what = 7;
                    msgMessage.obj = new ResultModel(-1, ex.toString());
                    handler.sendMessage(msgMessage);
                }
            }
        }).start();
    }

    /**
     * 下载网络图片
     *
     * @param cls
     */
    private void DownLoadCamera(TaskDetailCls cls) {
        // Offline, no download happens and ImgIsDowning stays false. The slots stay empty, and
        // EditReport refuses to submit until photos are taken.
        if (!Common.network) {
            return;
        }
        ImgIsDowning = true;
        final List<String> listCamera = cls.getListCamera();
        new Thread(new Runnable() {
            public void run() {
                // Images are fetched in list order. Any that fail to load come back null and are
                // skipped, so the slots fill with the rest in order.
                for (int i = 0; i < listCamera.size(); i++) {
                    if (isExit) break; //退出循环下载图片
                    Bitmap bitmap = HttpUtils.LoadNetBitMap(listCamera.get(i));
                    if (bitmap != null) {
                        // Message 8 also writes the photo to its slot file, so a resubmitted
                        // edit uploads it from disk like a fresh capture.
                        Message msg = new Message();
                        msg.what = 8;
                        msg.obj = bitmap;
                        handler.sendMessage(msg);
                    }
                }
                // Cleared after the loop, including when it stops early because the screen was
                // closed.
                ImgIsDowning = false;
            }
        }).start();
    }
}
