/*
 * Lets a user file a new inspection report for a task, or edit one already finished, by collecting
 * a vehicle, a department, a result item, an address, a description and up to six photos. onCreate
 * reads the mode (0 for new, 1 for edit) and the task codes from the intent, then looks the task
 * up in Common.ListTasks. New mode starts location updates that fill latLng and the address field.
 * Edit mode fills the form from the stored detail and downloads its photos. Network work runs on
 * plain threads that post Message codes to handler, which changes views on the main thread; photos
 * are kept as camera1.jpg to camera6.jpg in one directory, one file per slot.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.norralin.Entity.DepartmentCls;
import com.norralin.Entity.MyCameraInfo;
import com.norralin.Entity.ResultModel;
import com.norralin.Entity.TaskDetailCls;
import com.norralin.Entity.TaskInfo;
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

public class AcTaskFindReported extends Activity {

    private TextView tvCancel,tvSubmit;

    private LinearLayout layFindType,layVehName,layDepartmentName,layTaskItemName;

    private TextView tvVehName,tvType;
    private EditText edtAddress,edtDesc;

    private TextView tvDepartmentName,tvTaskItemName;

    private ImageView imgTakePicture;
    private LinearLayout layImgCameraList;
    /**
     * Six fixed photo slots: a slot is free while its RelativeLayout is GONE, and a filled slot is
     * also a child of layImgCameraList, whose child order sets which files are uploaded and in
     * what order.
     */
    private RelativeLayout relImgCamera1,relImgCamera2,relImgCamera3,relImgCamera4,relImgCamera5,relImgCamera6;
    private ImageView imgCamera1,imgCamera2,imgCamera3,imgCamera4,imgCamera5,imgCamera6;
    private ImageView imgDel1,imgDel2,imgDel3,imgDel4,imgDel5,imgDel6;

    /**
     * Looked up by the TCode extra in Common.ListTasks; it is null when the code is not in that
     * map, and SubmitReport and EditReport refuse to run in that case.
     */
    private TaskInfo taskInfo;
    /**
     * Starts empty for a new report and is filled field by field in SubmitReport; in edit mode
     * onCreate replaces it with the finished detail, which EditReport refreshes only after the
     * server accepts the edit.
     */
    private TaskDetailCls taskDetail=new TaskDetailCls();
    /**
     * 0 creates a new report and 1 edits a finished one; it decides location versus download in
     * onCreate, SubmitReport versus EditReport on submit, and the handler code the upload thread
     * posts.
     */
    private int mode=0;

    /**
     * Null means no vehicle is known, which blocks the department and result pickers and
     * SubmitReport; onResume resets it from the signed-in user in new mode.
     */
    private VehNameCls vehName;

    private DepartmentCls taskDepartment;
    /**
     * Filled by the first department request and reused afterwards, since ShowSelectTaskDepartment
     * skips the request while this list is non-empty.
     */
    private List<DepartmentCls> listDepartment;

    private TaskItemTypeCls taskItemType;
    /**
     * Refilled by each result request for the current department and cleared whenever a different
     * department is chosen.
     */
    private List<TaskItemTypeCls> listTaskItemType;

    /*百度定位开始*/
    private LocationClient mLocationClient = null;
    /**
     * Last accepted fix; stays null until the listener gets coordinates that are neither 0 nor
     * Double.MIN_VALUE, and SubmitReport refuses to send while it is unusable.
     */
    private LatLng latLng=null;
    /**
     * Count of accepted fixes: the first one fills the address field and the third one stops the
     * client.
     */
    private int locNum=0;
    /*百度定位结束*/
    private List<VehNameCls> listVehName;
    /**
     * isExit is set in onDestroy and ends the photo download loop; ImgIsDowning is true while that
     * loop runs and blocks submitting, taking photos and deleting slots.
     */
    private Boolean isExit=false,ImgIsDowning=false;
    /**
     * Number of filled slots, kept between 0 and 6: ShowCameraToImageView raises it and each
     * delete button lowers it, and the camera button refuses once it reaches 6.
     */
    private int CameraNum=0;
    public final static String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request code passed with the camera intent and matched in onActivityResult.
     */
    public static final int TAKEPHOTO = 1;// 拍照
    public static final int PHOTOCROP = 2;// 裁剪
    public static final int PHOTORESULT = 3;// 选择图片返回
    /**
     * Binds every view to one shared click listener, reads FMode, TCode and TLCode from the
     * intent, and then starts location (mode 0) or fills the form and downloads photos (mode 1).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_newfind_reported);
        StatusBarUtils.StatusBarLightMode(this);

        tvCancel=(TextView)findViewById(R.id.tvCancel);
        tvSubmit=(TextView)findViewById(R.id.tvSubmit);

        layVehName=(LinearLayout)findViewById(R.id.layVehName);
        layFindType=(LinearLayout)findViewById(R.id.layFindType);
        layDepartmentName=(LinearLayout)findViewById(R.id.layDepartmentName);
        layTaskItemName=(LinearLayout)findViewById(R.id.layTaskItemName);

        tvVehName=(TextView)findViewById(R.id.tvVehName);
        tvType=(TextView)findViewById(R.id.tvMerchantType);
        edtAddress=(EditText)findViewById(R.id.editAddress);
        tvDepartmentName=(TextView)findViewById(R.id.tvDepartmentName);
        tvTaskItemName=(TextView)findViewById(R.id.tvCtaLimitTime);
        edtDesc=(EditText)findViewById(R.id.edtDesc);

        imgTakePicture=(ImageView)findViewById(R.id.imgTakePicture);
        layImgCameraList=(LinearLayout)findViewById(R.id.layImgCameraList);
        relImgCamera1=(RelativeLayout)findViewById(R.id.relImgCamera1);
        relImgCamera2=(RelativeLayout)findViewById(R.id.relImgCamera2);
        relImgCamera3=(RelativeLayout)findViewById(R.id.relImgCamera3);
        relImgCamera4=(RelativeLayout)findViewById(R.id.relImgCamera4);
        relImgCamera5=(RelativeLayout)findViewById(R.id.relImgCamera5);
        relImgCamera6=(RelativeLayout)findViewById(R.id.relImgCamera6);

        imgCamera1=(ImageView)findViewById(R.id.imgCamera1);
        imgCamera2=(ImageView)findViewById(R.id.imgCamera2);
        imgCamera3=(ImageView)findViewById(R.id.imgCamera3);
        imgCamera4=(ImageView)findViewById(R.id.imgCamera4);
        imgCamera5=(ImageView)findViewById(R.id.imgCamera5);
        imgCamera6=(ImageView)findViewById(R.id.imgCamera6);

        imgDel1=(ImageView)findViewById(R.id.imgDel1);
        imgDel2=(ImageView)findViewById(R.id.imgDel2);
        imgDel3=(ImageView)findViewById(R.id.imgDel3);
        imgDel4=(ImageView)findViewById(R.id.imgDel4);
        imgDel5=(ImageView)findViewById(R.id.imgDel5);
        imgDel6=(ImageView)findViewById(R.id.imgDel6);

        layDepartmentName.setOnClickListener(listener);
        layTaskItemName.setOnClickListener(listener);
        tvCancel.setOnClickListener(listener);
        tvSubmit.setOnClickListener(listener);
        layVehName.setOnClickListener(listener);
        imgTakePicture.setOnClickListener(listener);

        imgDel1.setOnClickListener(listener);
        imgDel2.setOnClickListener(listener);
        imgDel3.setOnClickListener(listener);
        imgDel4.setOnClickListener(listener);
        imgDel5.setOnClickListener(listener);
        imgDel6.setOnClickListener(listener);

        Intent intent=getIntent();
        mode=intent.getIntExtra("FMode",0);
        // Calling toString on the extra makes a TCode extra a precondition: when it is missing,
        // this line throws NullPointerException before anything is shown.
        String TCode=intent.getStringExtra("TCode").toString();
        // A code that is not in the map leaves taskInfo null; the form still opens, and the submit
        // paths then report the missing task.
        taskInfo=Common.ListTasks.get(TCode);
        if(mode==1){
            // Edit mode also needs TLCode and a non-null taskInfo, because the finished detail is
            // fetched from the task's map by that code.
            String TLCode=intent.getStringExtra("TLCode").toString();
            taskDetail=taskInfo.getListTaskDetailFinished().get(TLCode);
        }

        // Default type label for a new report; edit mode overwrites it with the stored TLType.
        tvType.setText("巡检");

        listDepartment=new ArrayList<>();
        listTaskItemType=new ArrayList<>();

        // Empties the photo strip so no slot is shown at start; slots are appended one at a time
        // as photos arrive, so their child order is the order they were filled.
        layImgCameraList.removeAllViews();
        listVehName=new ArrayList<>();
        // Asked only on API 23 and later, under request code 102; onCreate goes on without waiting
        // for the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 102);
        }

        if(mode==0){
            InitBaiduLocation(this);
        }
        else
        {
            // The detail is null when TLCode is not among the task's finished details, and then
            // the form stays blank.
            if(taskDetail!=null)
            {
                // Builds vehName from the stored detail so that the vehicle checks in the pickers
                // pass without a sign-in.
                vehName=new VehNameCls(taskDetail.getVehCode(),taskDetail.getVehicleName());
                tvVehName.setText(taskDetail.getVehicleName());
                tvType.setText(taskDetail.getTLType());
                edtAddress.setText(taskDetail.getAddress());
                edtDesc.setText(taskDetail.getTLDesc());

                // The stored department and result item become the current selection; both must be
                // non-null, because their names are read right away.
                taskItemType=taskDetail.getTaskitem();
                taskDepartment=taskDetail.getDepartment();
                tvDepartmentName.setText(taskDepartment.getItemName());
                tvTaskItemName.setText(taskItemType.getItemName());

                // Each stored photo is downloaded, saved into a slot file and shown, so an edit
                // can re-upload them.
                DownLoadCamera(taskDetail);
            }
        }
    }

    /**
     * isExit lets the download thread stop before its next image, and the location client is
     * stopped so no more fixes arrive after the activity is gone.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        isExit=true;
        if(mLocationClient!=null)mLocationClient.stop();
    }

    /**
     * Re-reads the signed-in vehicle on every resume, which picks up a sign-in made in
     * AcWorkSignIn after the vehicle row opened it; an empty or null code clears vehName and shows
     * the sign-in prompt.
     */
    @Override
    public void onResume(){
        super.onResume();
        if(mode==0)//新建上报时按当前签到车辆刷新显示
        {
            if (Common.getUser().getVehCode()==null||Common.getUser().getVehCode().equals("")) {
                vehName=null;
                tvVehName.setText(getText(R.string.txtGoToSignIn));
            } else {
                vehName=new VehNameCls(Common.getUser().getVehCode(),Common.getUser().getVehName());
                tvVehName.setText(vehName.getVehName());
            }
        }
    }
    @Override
    public void onPause(){
        super.onPause();
    }
    @Override
    public void onStop(){
        super.onStop();
    }
    /**
     * Handles only a successful TAKEPHOTO result; a cancelled capture or any other request code
     * does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKEPHOTO:
                    try {
                        //获取文件路径
                        String filepath = this.getCameraPath()+getCameraCurrentName();

                        try{
                            // The full-size file is handed to PhotoBitmapUtils.amendRotatePhoto
                            // with the configured quality, and the bitmap it returns fills the
                            // slot; a failure there shows a toast and leaves the slot empty.
                            Bitmap bitmap = PhotoBitmapUtils.amendRotatePhoto(filepath, this, Common.SavePhotoQuality);
                            ShowCameraToImageView(bitmap);
                        }
                        catch(Exception ex)
                        {
                            Toast.makeText(this, "显示照片异常："+ex.toString(), Toast.LENGTH_LONG).show();
                        }

                    }
                    catch(Exception ex)
                    {
                        Toast.makeText(this, "异常："+ex.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;

                default:
                    break;
            }
        }

    }
    /**
     * Registers myListener before start() so that every fix goes to it; with a 1000 ms scan span,
     * fixes keep arriving until the listener stops the client after three accepted ones.
     */
    private void InitBaiduLocation(Context ac){
        mLocationClient =new LocationClient(ac);
        //声明LocationClient类
        mLocationClient.registerLocationListener( myListener );    //注册监听函数
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(1000);//设置发起定位请求的间隔，单位ms
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setOpenGps(true);//设置使用gps
        option.setLocationNotify(true);//设置当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(true);//设置在stop的时候不杀死定位进程
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(option);

        mLocationClient.start();
    }

    /**
     * Decodes the file at full size, then returns a new scaled copy made with filtering on.
     */
    public android.graphics.Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            if (bitmap == null) return null;
            Matrix matrix = new Matrix(); //创建操作图片用的 Matrix 对象
            // Scales both sides by 0.2, e.g. 4000x3000 becomes 800x600. A missing or unreadable
            // file gives null.
            matrix.setScale(0.2f, 0.2f); //执行图片的缩放
            Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),
                    bitmap.getHeight(),matrix,true); //创建并返回缩放后的新图片
            return resizeBmp;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Clears listVehName and fills it from the server on a worker thread, then posts what 0 with
     * the result code in arg1; rcode stays -1 when the call throws.
     */
    private void ShowSelectVehicles(){//请求消防车列表
        if(!Common.network)
        {
            Toast.makeText(AcTaskFindReported.this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
            return;
        }
        layVehName.setEnabled(false);
        listVehName.clear();
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                int rcode=-1;
                try{
                    ResultModel rmResult=HttpUtils.GetVehName(Common.getUser(), listVehName);
                    rcode=rmResult.getRCode();
                }catch (Exception ex){
                }

                Message msg=new Message();
                msg.what=0;
                msg.arg1=rcode;
                msg.obj="请求错误，请稍后再试...";
                handler.sendMessage(msg);
            }
        };
        new Thread(runnable).start();
    }
    /**
     * Sets the chosen vehicle and its label; the argument must be non-null, because its name is
     * read at once.
     */
    public void SetSelectVehName(VehNameCls vehname){
        this.vehName=vehname;
        tvVehName.setText(vehname.getVehName());
    }

    /**
     * Needs the network and a vehicle; the row stays disabled until handler case 1 enables it
     * again, which keeps a second request from starting while one is running.
     */
    private void ShowSelectTaskDepartment(){

        if(!Common.network)
        {
            Toast.makeText(AcTaskFindReported.this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
            return;
        }
        if(vehName==null)
        {
            Toast.makeText(AcTaskFindReported.this, "请先选择消防车", Toast.LENGTH_SHORT).show();
            return;
        }
        layDepartmentName.setEnabled(false);

        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                int rcode=-1;
                try{
                    // A cached list counts as success (rcode 0) without a request, so the dialog
                    // opens at once on every later tap.
                    if(listDepartment.size()==0){
                        User user=Common.getUser();
                        ResultModel rmResult=HttpUtils.GetDepartment(user.getUsername(),user.getUserpass(), listDepartment);
                        rcode=rmResult.getRCode();
                    }
                    else
                        rcode=0;
                }catch (Exception ex){
                }

                Message msg=new Message();
                msg.what=1;
                msg.arg1=rcode;
                msg.obj="请求错误，请稍后再试...";
                handler.sendMessage(msg);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Needs the network, a vehicle and a department, because result items are fetched per
     * department code; handler case 2 opens the picker and enables the row again.
     */
    private void ShowSelectTaskItemType(){

        if(!Common.network)
        {
            Toast.makeText(AcTaskFindReported.this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
            return;
        }
        if(vehName==null)
        {
            Toast.makeText(AcTaskFindReported.this, "请先选择消防车", Toast.LENGTH_SHORT).show();
            return;
        }
        if(taskDepartment==null)
        {
            Toast.makeText(AcTaskFindReported.this, "请先选择科室", Toast.LENGTH_SHORT).show();
            return;
        }
        layTaskItemName.setEnabled(false);
        // Cleared on the main thread before the worker starts, so a failed request leaves an empty
        // list instead of items from an earlier department.
        listTaskItemType.clear();
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                int rcode=-1;
                try{
                    User user=Common.getUser();
                    ResultModel rmResult=HttpUtils.GetTaskDepartmentItem(user.getUsername(),user.getUserpass(), listTaskItemType,taskDepartment.getItemCode());
                    rcode=rmResult.getRCode();
                }catch (Exception ex){
                }

                Message msg=new Message();
                msg.what=2;
                msg.arg1=rcode;
                msg.obj="请求错误，请稍后再试...";
                handler.sendMessage(msg);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Only a different department code changes anything. Picking the same department keeps the
     * chosen result; picking another one clears the result list, the result and its label, because
     * results belong to one department.
     */
    public void SetSelectDepartment(DepartmentCls department){
        if(taskDepartment==null||taskDepartment.getItemCode().equals(department.getItemCode())==false)
        {
            this.taskDepartment = department;
            tvDepartmentName.setText(department.getItemName());
            listTaskItemType.clear();
            taskItemType=null;
            tvTaskItemName.setText("请选择结果");
        }
    }

    /**
     * Sets the chosen result item and its label; the argument must be non-null, because its name
     * is read at once.
     */
    public void SetSelectTaskItemType(TaskItemTypeCls TaskItemType){
        this.taskItemType = TaskItemType;
        tvTaskItemName.setText(TaskItemType.getItemName());
    }

    /**
     * Writes the bitmap as a JPEG at the given quality, deleting any older file with that name
     * first. mkdir makes only the last directory level, and write errors are printed but not
     * passed to the caller, so a failed save leaves no file.
     */
    private void SaveLoacalBitmap(Bitmap bm,String path,String camera_name,int savePhotoQuality) {
        if(bm==null)return;
        File myCaptureFile = new File(path, camera_name);
        if(myCaptureFile.exists())myCaptureFile.delete();

        File CameraDir=new File(path);
        if(!CameraDir.exists())
            CameraDir.mkdir();
        try {
            FileOutputStream bos = new FileOutputStream(myCaptureFile);
            bm.compress(Bitmap.CompressFormat.JPEG, savePhotoQuality, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //获取路径
    private String getCameraPath(){
        // The trailing slash lets a slot file name be appended directly, as in
        // getCameraPath()+"camera1.jpg".
        return Environment.getExternalStorageDirectory() + "/StreetInspector/";
    }

    //获取当前存储名称
    private String getCameraCurrentName(){
        // Picks the file name of the first GONE slot. For example, with slots 1 and 3 filled and
        // slot 2 GONE, it returns camera2.jpg; when no slot is GONE it returns an empty name.
        String path="";
        if(relImgCamera1.getVisibility()==View.GONE) {
            path = "camera1.jpg";
        }
        else if(relImgCamera2.getVisibility()==View.GONE){
            path="camera2.jpg";
        }else if(relImgCamera3.getVisibility()==View.GONE){
            path="camera3.jpg";
        }else if(relImgCamera4.getVisibility()==View.GONE){
            path="camera4.jpg";
        }else if(relImgCamera5.getVisibility()==View.GONE){
            path="camera5.jpg";
        }else if(relImgCamera6.getVisibility()==View.GONE){
            path="camera6.jpg";
        }
        return path;
    }

    /**
     * Maps each child of the strip to its slot file in child order. For example, take three
     * photos, delete slot 1, then take one more: slot 1 is refilled and appended last, so the
     * paths come out as camera2, camera3, camera1.
     */
    private List<String> getSubmitCameraPaths(){
        List<String> listCameraPaths=new ArrayList<>();
        for(int i=0;i<layImgCameraList.getChildCount();i++){

            switch(layImgCameraList.getChildAt(i).getId()){
                case R.id.relImgCamera1:
                    listCameraPaths.add(getCameraPath()+"camera1.jpg");
                    break;
                case R.id.relImgCamera2:
                    listCameraPaths.add(getCameraPath()+"camera2.jpg");
                    break;
                case R.id.relImgCamera3:
                    listCameraPaths.add(getCameraPath()+"camera3.jpg");
                    break;
                case R.id.relImgCamera4:
                    listCameraPaths.add(getCameraPath()+"camera4.jpg");
                    break;
                case R.id.relImgCamera5:
                    listCameraPaths.add(getCameraPath()+"camera5.jpg");
                    break;
                case R.id.relImgCamera6:
                    listCameraPaths.add(getCameraPath()+"camera6.jpg");
                    break;
            }
        }
        return  listCameraPaths;

    }


    /**
     * Fills the first GONE slot, makes it visible and appends it to the strip, then raises
     * CameraNum; a null bitmap, or six photos already shown, leaves everything unchanged.
     */
    private void ShowCameraToImageView(Bitmap bitmap){
        if(CameraNum<6&&bitmap!=null)
        {
            if(relImgCamera1.getVisibility()==View.GONE) {
                imgCamera1.setImageBitmap(bitmap);
                relImgCamera1.setVisibility(View.VISIBLE);
                layImgCameraList.addView(relImgCamera1);
            }
            else if(relImgCamera2.getVisibility()==View.GONE){
                imgCamera2.setImageBitmap(bitmap);
                relImgCamera2.setVisibility(View.VISIBLE);
                layImgCameraList.addView(relImgCamera2);
            }else if(relImgCamera3.getVisibility()==View.GONE){
                imgCamera3.setImageBitmap(bitmap);
                relImgCamera3.setVisibility(View.VISIBLE);
                layImgCameraList.addView(relImgCamera3);
            }else if(relImgCamera4.getVisibility()==View.GONE){
                imgCamera4.setImageBitmap(bitmap);
                relImgCamera4.setVisibility(View.VISIBLE);
                layImgCameraList.addView(relImgCamera4);
            }else if(relImgCamera5.getVisibility()==View.GONE){
                imgCamera5.setImageBitmap(bitmap);
                relImgCamera5.setVisibility(View.VISIBLE);
                layImgCameraList.addView(relImgCamera5);
            }else if(relImgCamera6.getVisibility()==View.GONE){
                imgCamera6.setImageBitmap(bitmap);
                relImgCamera6.setVisibility(View.VISIBLE);
                layImgCameraList.addView(relImgCamera6);
            }
            CameraNum++;
        }
    }

    /**
     * Runs only in mode 0. The click handler disabled the submit button, so every rejected check
     * enables it again before returning; checks run in order: network, task, vehicle, location,
     * address, result, description, photos.
     */
    private void SubmitReport(){
        if(!Common.network)
        {
            Toast.makeText(AcTaskFindReported.this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }

        if (taskInfo == null) {
            Toast.makeText(AcTaskFindReported.this, "当前任务不存在，请重新打开本页面", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }

        if (vehName == null) {
            Toast.makeText(AcTaskFindReported.this, "请先选择消防车", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }
        String address = edtAddress.getText().toString().trim();
        if (mode == 0) {
            // 0 and Double.MIN_VALUE are the same coordinate values the location listener refuses,
            // so a report is never sent without a real fix.
            if (latLng == null || latLng.longitude == 0 || latLng.longitude == Double.MIN_VALUE
                    || latLng.latitude == 0||latLng.latitude == Double.MIN_VALUE) {
                Toast.makeText(AcTaskFindReported.this, "定位为空，请重新打开本界面，并允许定位", Toast.LENGTH_SHORT).show();
                tvSubmit.setEnabled(true);
                return;
            }
        }
        if (address.equals("")) {
            Toast.makeText(AcTaskFindReported.this, "地址不能为空", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }
        // latLng is non-null here, because this method runs only in mode 0, after the location
        // check above.
        taskDetail.setLng((float) latLng.longitude);
        taskDetail.setLat((float) latLng.latitude);

        if(taskItemType==null){
            Toast.makeText(AcTaskFindReported.this, "请给出查验结果", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }
        String desc=edtDesc.getText().toString();
        // A description is required only when the chosen result item is named 其他; any other item
        // may be sent with an empty description.
        if(desc.trim().equals("")&&taskItemType.getItemName().equals("其他")){
            Toast.makeText(AcTaskFindReported.this, "请给出巡检说明", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }

        final List<String>  listCameraPath=getSubmitCameraPaths();
        if(listCameraPath==null||listCameraPath.size()==0)
        {
            Toast.makeText(AcTaskFindReported.this, "请先进行拍照", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }
        else if(listCameraPath.size()<4){
            Toast.makeText(AcTaskFindReported.this, "拍照不得少于4张", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }

        taskDetail.setVehNameInfo(vehName);
        taskDetail.setTaskInfo(taskInfo);
        taskDetail.setLng((float) latLng.longitude);
        taskDetail.setLat((float) latLng.latitude);
        taskDetail.setAddress(address);
        taskDetail.setStatus(2);
        taskDetail.setDepartment(taskDepartment);
        taskDetail.setTaskitem(taskItemType);
        taskDetail.setTLDesc(desc);

        // Uploads each photo in list order and stops at the first failure, posting that failed
        // ResultModel. When every upload succeeds, the server paths replace the detail's photo
        // list, and in mode 0 AddTaskReport's result is posted as what 3.
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                final int msg_what;
                if(mode==1)msg_what=4;//修改上报
                else
                    msg_what=3;//正常上报

                List<String>listUploadPath=new ArrayList<>();
                for(int i=0;i<listCameraPath.size();i++){
                    ResultModel rmCamera;
                    MyCameraInfo cameraInfo=new MyCameraInfo(listCameraPath.get(i));

                    // The upload path is read from cameraInfo only after a zero result code, so
                    // listUploadPath holds one entry per successful upload, in the same order as
                    // the slot files.
                    rmCamera=MultipartEntityUtil.UploadCamera(cameraInfo);
                    if (rmCamera.getRCode() != 0) {
                        Message msg = new Message();
                        msg.what = msg_what;
                        msg.obj = rmCamera;
                        handler.sendMessage(msg);
                        return;
                    }
                    else
                    {
                        listUploadPath.add(cameraInfo.getUploadPath());
                    }
                }
                taskDetail.setListCamera(listUploadPath);
                if(mode==0){
                    ResultModel rmResult = HttpUtils.AddTaskReport(Common.getUser(), taskDetail);
                    Message msg = new Message();
                    msg.what = msg_what;
                    msg.obj = rmResult;
                    handler.sendMessage(msg);
                }
                else{
                    // In mode 1 no request is made; a success result is built locally and posted
                    // as what 4.
                    ResultModel rmResult = new ResultModel(0,"修改成功");
                    Message msg = new Message();
                    msg.what = msg_what;
                    msg.obj = rmResult;
                    handler.sendMessage(msg);
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * The edit path checks less than SubmitReport: no vehicle or location check, and one photo is
     * enough. The description is trimmed before it is stored. Failures enable the submit button
     * again.
     */
    private void EditReport(){
        if(!Common.network)
        {
            Toast.makeText(AcTaskFindReported.this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }

        if (taskInfo == null) {
            Toast.makeText(AcTaskFindReported.this, "当前任务项不存在，请重新打开本页面", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }

        String address = edtAddress.getText().toString().trim();
        String desc=edtDesc.getText().toString().trim();
        if (address.equals("")) {
            Toast.makeText(AcTaskFindReported.this, "巡检地址不能为空", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }
        if (taskItemType==null) {
            Toast.makeText(AcTaskFindReported.this, "请给出查验结果", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }
        if (taskItemType.getItemName().equals("其他")&&desc.trim().equals("")) {
            Toast.makeText(AcTaskFindReported.this, R.string.txtTaskItemOtherMess, Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }

        final List<String>  listCameraPath=getSubmitCameraPaths();
        if(listCameraPath==null||listCameraPath.size()==0)
        {
            Toast.makeText(AcTaskFindReported.this, "请先进行拍照", Toast.LENGTH_SHORT).show();
            tvSubmit.setEnabled(true);
            return;
        }

        // The edit is built in a new detail that copies the identifiers, type, status and times
        // from taskDetail and takes the new department, result, description and address, so
        // taskDetail stays unchanged unless the server accepts the edit.
        final TaskDetailCls tsDetail = new TaskDetailCls(taskDetail.getTCode(), taskDetail.getUserCode(),
                taskDetail.getUserName(),taskDetail.getVehCode(),taskDetail.getVehicleName(), taskDetail.getTLCode(),
                taskDetail.getImgTitle(), taskDetail.getTLType(), "",taskDetail.getStatus(),
                taskDepartment,taskItemType,desc,
                taskDetail.getFinishTime(),taskDetail.getCTaLimitTime(),address,
                null,null, null, null, null,null);

        //上传照片后提交修改，成功则刷新本地数据
        Runnable runnableLocal = new Runnable() {
            // Re-uploads every slot file, including the downloaded copies, and posts what 6 at the
            // first failed upload; otherwise it sends the edit and posts what 7 with the result,
            // and any exception becomes ResultModel(-1, message) on what 7.
            @Override
            public void run() {
                try {

                    List<String>  listUploadPath=new ArrayList<>();
                    for(int i=0;i<listCameraPath.size();i++){
                        ResultModel rmCamera;
                        MyCameraInfo cameraInfo=new MyCameraInfo(listCameraPath.get(i));
                        rmCamera=MultipartEntityUtil.UploadCamera(cameraInfo);
                        if (rmCamera.getRCode() != 0) {
                            Message msg = new Message();
                            msg.what = 6;
                            handler.sendMessage(msg);
                            return;
                        }
                        else
                        {
                            listUploadPath.add(cameraInfo.getUploadPath());
                        }
                    }
                    tsDetail.setListCamera(listUploadPath);

                    ResultModel rmResult = HttpUtils.EditFindReport(Common.getUser(), tsDetail);
                    if (rmResult.getRCode() == 0) {
                        // After a successful edit, each returned upload path is turned into a full
                        // URL in place, for example path p becomes HttpUtils.ImageUrl+p, so the
                        // refreshed local detail holds URLs of the same form this screen downloads
                        // from.
                        for(int i=0;i<tsDetail.getListCamera().size();i++){
                            tsDetail.getListCamera().set(i,HttpUtils.ImageUrl+tsDetail.getListCamera().get(i));
                        }

                        // Copies the accepted edit into the shared detail object held in the
                        // task's map, so the rest of the app sees the change without a reload.
                        taskDetail.RefreshData(tsDetail);
                    }
                    Message msg = new Message();
                    msg.what = 7;
                    msg.obj = rmResult;
                    handler.sendMessage(msg);
                } catch (Exception ex) {
                    Message msg = new Message();
                    msg.what = 7;
                    msg.obj = new ResultModel(-1, ex.toString());
                    handler.sendMessage(msg);
                }
            }
        };
        new Thread(runnableLocal).start();

    }

    /**
     * Without the network it returns at once and ImgIsDowning stays false. Otherwise the flag is
     * set before the thread starts, so the buttons are blocked right away, and it is cleared only
     * after the last image or after isExit stops the loop.
     */
    private void DownLoadCamera(TaskDetailCls task){
        if (!Common.network) {
            return;
        }
        ImgIsDowning=true;
        final List<String> listCamera=task.getListCamera();
        Runnable runnableCamera = new Runnable(){
            public void run() {

                // isExit is checked before each image, so leaving the screen ends the loop after
                // the current download.
                for(int i=0;i<listCamera.size()&&!isExit;i++){
                    Bitmap cameraBitmap = HttpUtils.LoadNetBitMap(listCamera.get(i));
                    // Each downloaded picture is also written into its slot file when what 5 is
                    // handled, so an edit re-uploads these local copies together with any new
                    // photos. A null bitmap is not posted.
                    if(cameraBitmap!=null){
                        Message msg=new Message();
                        msg.what=5;
                        msg.obj=cameraBitmap;
                        handler.sendMessage(msg);
                    }
                }
                ImgIsDowning=false;
            }
        };

        new Thread(runnableCamera).start();
    }

    public void CutDownPhoto(String file){
    }



    /*事件监听函数开始*/
    private View.OnClickListener listener=new View.OnClickListener(){
        // One listener serves every clickable view and dispatches on the view id; submit, camera
        // and delete all refuse while the photo download is running.
        @Override
        public void onClick(View v){
            int id=v.getId();
            switch (id)
            {
                case R.id.layVehName:
                    // Opens sign-in only when the user has no vehicle code; otherwise the tap does
                    // nothing, and onResume shows the new vehicle after returning from sign-in.
                    if (Common.getUser().getVehCode()==null||Common.getUser().getVehCode().equals("")) {
                        Intent intentCar = new Intent();
                        intentCar.setClass(AcTaskFindReported.this, AcWorkSignIn.class);
                        startActivity(intentCar);
                    }
                    break;
                case R.id.tvCancel:
                    AcTaskFindReported.this.finish();
                    break;
                case R.id.layDepartmentName:
                    ShowSelectTaskDepartment();//选择科室
                    break;
                case R.id.layTaskItemName:
                    ShowSelectTaskItemType();//选择结果
                    break;
                case R.id.tvSubmit://确认上报任务

                    // A background download is still filling slots, so submitting, taking a photo
                    // or deleting is refused until it finishes.
                    if(ImgIsDowning==true){
                        Toast.makeText(AcTaskFindReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Disabled here to prevent double submission; each rejection in SubmitReport
                    // or EditReport, and each result code in handler, enables it again.
                    tvSubmit.setEnabled(false);
                    if(mode==0)
                        SubmitReport();
                    else
                        EditReport();

                    break;
                case R.id.imgTakePicture:
                    if(ImgIsDowning==true){
                        Toast.makeText(AcTaskFindReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Checked before launching, because the capture result needs a GONE slot to
                    // name its file and to be shown.
                    if(CameraNum>=6)
                    {
                        Toast.makeText(AcTaskFindReported.this, "拍照已满6张", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The directory must exist before the camera writes into it; mkdir makes only
                    // this last level.
                    File filetemp=new File(getCameraPath());
                    if (!filetemp.exists()) {
                        filetemp.mkdir();
                    }
                    try {// 处理异常
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 打开相机的Intent
                        // The target is the first free slot's file, the same name onActivityResult
                        // later reads; if launching throws, a toast asks for camera permission.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getCameraPath(),getCameraCurrentName()))); // 这里必须设置吧拍照保存的图片文件传递给它，否则获取到的就是个默认的缩略图
                        startActivityForResult(intent, TAKEPHOTO); // 关键的一步，设置返回标识
                    } catch (Exception ex) {
                        Toast.makeText(AcTaskFindReported.this, "请先允许拍照", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Deleting hides the slot and removes it from the strip, so its file is no longer
                // submitted; the file stays on disk until a later photo overwrites that slot's
                // name.
                case R.id.imgDel1://删除图1
                    if(ImgIsDowning==true){
                        Toast.makeText(AcTaskFindReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    relImgCamera1.setVisibility(View.GONE);
                    layImgCameraList.removeView(relImgCamera1);
                    CameraNum--;
                    break;
                case R.id.imgDel2://删除图2
                    if(ImgIsDowning==true){
                        Toast.makeText(AcTaskFindReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    relImgCamera2.setVisibility(View.GONE);
                    layImgCameraList.removeView(relImgCamera2);
                    CameraNum--;
                    break;
                case R.id.imgDel3://删除图3
                    if(ImgIsDowning==true){
                        Toast.makeText(AcTaskFindReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    relImgCamera3.setVisibility(View.GONE);
                    layImgCameraList.removeView(relImgCamera3);
                    CameraNum--;
                    break;
                case R.id.imgDel4://删除图4
                    if(ImgIsDowning==true){
                        Toast.makeText(AcTaskFindReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    relImgCamera4.setVisibility(View.GONE);
                    layImgCameraList.removeView(relImgCamera4);
                    CameraNum--;
                    break;
                case R.id.imgDel5://删除图5
                    if(ImgIsDowning==true){
                        Toast.makeText(AcTaskFindReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    relImgCamera5.setVisibility(View.GONE);
                    layImgCameraList.removeView(relImgCamera5);
                    CameraNum--;
                    break;
                case R.id.imgDel6://删除图6
                    if(ImgIsDowning==true){
                        Toast.makeText(AcTaskFindReported.this, "图片下载中，请稍后操作", Toast.LENGTH_SHORT).show();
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
     * Created as a field on the main thread, so its messages are handled on the main looper, where
     * views can be touched. It handles what 1, 2 and 5 to 7, 101, 3 from new submits, and 4 from
     * SubmitReport in mode 1.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what)
            {
                case 101://请求出错
                    Toast.makeText(AcTaskFindReported.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    tvSubmit.setEnabled(true);
                    break;
                case 1://选择科室列表获取完毕
                    // arg1 holds the request's result code: 0 opens the picker, or a toast when
                    // the list is empty; any other value shows the fixed error text from msg.obj.
                    // The row is enabled again in every case.
                    if(msg.arg1==0) {
                        if(listDepartment.size()==0){
                            Toast.makeText(AcTaskFindReported.this, "暂无科室选择", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            DialogDepartment dialog=new DialogDepartment(AcTaskFindReported.this,listDepartment);
                            Window dialogWindow =dialog.getWindow();
                            WindowManager.LayoutParams p = dialogWindow.getAttributes();
                            dialog.setCanceledOnTouchOutside(true);
                            dialogWindow.setAttributes(p);
                            dialog.show();
                        }
                    }
                    else
                    {
                        String mess=msg.obj.toString();
                        Toast.makeText(AcTaskFindReported.this, mess, Toast.LENGTH_SHORT).show();
                    }
                    layDepartmentName.setEnabled(true);
                    break;
                case 2://选择结果列表获取完毕
                    // Same pattern as the department case, for the result items of the chosen
                    // department.
                    if(msg.arg1==0) {
                        if(listTaskItemType.size()==0){
                            Toast.makeText(AcTaskFindReported.this, "暂无查验结果选择", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            DialogTaskItemType dialog=new DialogTaskItemType(AcTaskFindReported.this,listTaskItemType);
                            Window dialogWindow =dialog.getWindow();
                            WindowManager.LayoutParams p = dialogWindow.getAttributes();
                            dialog.setCanceledOnTouchOutside(true);
                            dialogWindow.setAttributes(p);
                            dialog.show();
                        }
                    }
                    else
                    {
                        String mess=msg.obj.toString();
                        Toast.makeText(AcTaskFindReported.this, mess, Toast.LENGTH_SHORT).show();
                    }
                    layTaskItemName.setEnabled(true);
                    break;
                // Success sets Common.IsNeedRefreshNewFind and closes the screen; any other code
                // shows the message and keeps the form so it can be sent again.
                case 3://提交巡检结果完毕
                    ResultModel rmUpLoad = (ResultModel) msg.obj;
                    Toast.makeText(AcTaskFindReported.this, rmUpLoad.getRMsg(), Toast.LENGTH_SHORT).show();
                    tvSubmit.setEnabled(true);
                    if (rmUpLoad.getRCode() == 0) {
                        Common.IsNeedRefreshNewFind=true;
                        AcTaskFindReported.this.finish();
                    }
                    break;
                case 4://修改巡检上报结果完毕
                    ResultModel rmEditMess = (ResultModel) msg.obj;
                    Toast.makeText(AcTaskFindReported.this, rmEditMess.getRMsg(), Toast.LENGTH_SHORT).show();
                    tvSubmit.setEnabled(true);
                    // Result code 0 also clears the detail's title bitmap before closing; code 5
                    // closes with the refresh flag but keeps it; any other code keeps the screen
                    // open.
                    if (rmEditMess.getRCode() == 0) {

                        Common.IsNeedRefreshNewFind=true;
                        if(taskDetail!=null)taskDetail.setImgTitleBmp(null);
                        AcTaskFindReported.this.finish();
                    }
                    else if (rmEditMess.getRCode() == 5){
                        Common.IsNeedRefreshNewFind=true;
                        AcTaskFindReported.this.finish();
                    }
                    break;
                case 5://获取巡检照片完毕
                    Bitmap bmpCamera = (Bitmap) msg.obj;
                    // Saved under the slot it is about to fill, so each picture gets its own file.
                    SaveLoacalBitmap(bmpCamera,getCameraPath(),getCameraCurrentName(), Common.SavePhotoQuality);
                    // Must follow the save: showing makes the slot visible, after which
                    // getCameraCurrentName would name the next slot and the picture would be saved
                    // under the wrong file.
                    ShowCameraToImageView(bmpCamera);
                    break;
                case 6://照片上传失败
                    Toast.makeText(AcTaskFindReported.this, "照片上传失败，请重新发布或重拍再试", Toast.LENGTH_SHORT).show();
                    tvSubmit.setEnabled(true);
                    break;
                // Result of the edit thread; it closes only on code 0, so a rejected edit keeps
                // the form for another try.
                case 7://更新巡检上报结果完毕
                    ResultModel rmUpMess = (ResultModel) msg.obj;
                    Toast.makeText(AcTaskFindReported.this, rmUpMess.getRMsg(), Toast.LENGTH_SHORT).show();
                    tvSubmit.setEnabled(true);
                    if (rmUpMess.getRCode() == 0) {
                        AcTaskFindReported.this.finish();
                    }
                    break;
            }
        }
    };

    /**
     * Listens for location fixes from the client started in InitBaiduLocation and fills latLng
     * and, once, the address field.
     */
    private BDAbstractLocationListener myListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果

            //获取定位类型、定位错误返回码
            int errorCode = location.getLocType();
            //获取详细地址信息
            String addr = location.getAddrStr();

            // Fixes with a coordinate of 0 or Double.MIN_VALUE are dropped before anything is
            // stored or counted, so they neither change latLng nor move toward the stop after
            // three.
            if(location.getLatitude() == 0||location.getLongitude() == 0
                    ||location.getLatitude() == Double.MIN_VALUE||location.getLongitude() == Double.MIN_VALUE)return;

            // Every accepted fix replaces latLng, so a report uses the latest of at most three
            // fixes.
            latLng=new LatLng(location.getLatitude(),location.getLongitude());

            // The address is built only from the first accepted fix, joining city, district,
            // street, location description, building name and floor, with each null part skipped.
            if(locNum==0){
                String locationDescribe = "";//位置语义化信息
                if (location.getLocationDescribe() != null) {
                    locationDescribe = location.getLocationDescribe();
                }
                // Drops the description's first character and puts a space before the rest; for
                // example, a 6-character description becomes a space followed by its last 5
                // characters.
                if(locationDescribe.length()>0) locationDescribe=" " + locationDescribe.substring(1);

                String strAddress = (location.getCity() != null ? location.getCity() : "")+
                                    (location.getDistrict() != null ? location.getDistrict() : "") +
                                    (location.getStreet() != null ? location.getStreet() : "") +
                                    locationDescribe+
                        (location.getBuildingName() != null ? location.getBuildingName() : "") +
                        (location.getFloor() != null ? location.getFloor() : "");

                // Filled only while the field is empty, so text the user has typed, or a stored
                // address, is never overwritten.
                if(edtAddress.getText().toString().trim().equals("")){
                    edtAddress.setText(strAddress);
                }

            }
            locNum++;

            // Stops after the third accepted fix; with the 1000 ms scan span that is roughly two
            // seconds after the first accepted one, and rejected fixes do not count.
            if(locNum>=3){
                mLocationClient.stop();
            }

        }

        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
            super.onConnectHotSpotMessage(connectWifiMac, hotSpotState);
        }
        // When the SDK reports diagnostic type 1, a toast suggests turning on GPS; other
        // diagnostics are only passed to the parent class.
        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            if (diagnosticType == 1) {
                Toast.makeText(AcTaskFindReported.this, "打开GPS定位更准确", Toast.LENGTH_SHORT).show();
            }
        }

    };
	/*百度定位监听函数结束*/
}
