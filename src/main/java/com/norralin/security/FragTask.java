/*
 * Runs a task screen fragment. It builds its view once, then loads the task list, a count of new
 * findings and the chosen vehicle's work status on background threads. Each of those threads posts
 * a Message to the shared handler, keyed by what values 0 to 3, and the handler updates the views.
 * Boolean flags such as isTaskRefreshing stop a second request of the same kind until the handler
 * clears that flag. onResume reloads the vehicle from the user, redraws the tasks when Common asks
 * for a resort, and fetches the count and the tasks again; a pull-to-refresh repeats those last
 * two fetches.
 */
package com.norralin.security;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bianco.streetinspector.R;
import com.norralin.Dialog.DialogVehName;
import com.norralin.Entity.NewFindNumCls;
import com.norralin.Entity.ResultModel;
import com.norralin.Entity.TaskInfo;
import com.norralin.Entity.VehNameCls;
import com.norralin.ItemView.ItemTask;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragTask extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    private TextView tvTaskResult;
    private  LinearLayout layNewFind;
    private  ImageView imgOption;
    private  ImageView imgCarStatus;
    private  LinearLayout listTask;
    private ScrollView scrollView;
    //下拉刷新容器
    private SwipeRefreshLayout mSwipeLayout;

    //记录是否正在刷新
    private Boolean isTaskRefreshing=false;//任务列表
    private Boolean isVehStatusRefreshing=false;//车辆台状态
    /**
     * Volatile because the polling thread reads it while the main thread writes it in onDestroy;
     * the other flags are set and cleared only on the main thread.
     */
    private volatile boolean isClose=false;//销毁后结束轮询
    private Boolean isNewFindRefreshing=false;//监察记录数量为NewFindDetails使用

    /**
     * The same object goes to the count request on a worker thread and is read again in handler
     * case 3 for the problem count, so it must live as long as the fragment.
     */
    private NewFindNumCls newFindNum;//异步线程使用的它，因此放在类中,记录新发现监察记录数量
    private List<ItemTask> listItemTask;//记录所有生成的任务
    private List<VehNameCls> listVehName;//所有车辆台
    /**
     * Public so it can be set from outside through SetSelectVehName. Null means no vehicle: the
     * polling loop then sends nothing and the icon shows the sign-in image.
     */
    public VehNameCls vehName;//记录当前车辆台
    public FragTask() {
        listItemTask=new ArrayList<ItemTask>();
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept, so views, listeners and the polling thread are set up only once per
        // fragment, even when the view is asked for again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_task, container, false);

            tvTaskResult=(TextView) rootView.findViewById(R.id.tvTaskResult);
            layNewFind= (LinearLayout) rootView.findViewById(R.id.layNewFind);
            imgOption=(ImageView) rootView.findViewById(R.id.imgOption);
            imgCarStatus=(ImageView) rootView.findViewById(R.id.imgCarStatus);
            listTask=(LinearLayout)rootView.findViewById(R.id.listTask);
            scrollView=(ScrollView)rootView.findViewById(R.id.scrollView);

            mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
            //实现SwipeRefreshLayout.OnRefreshListener接口
            mSwipeLayout.setOnRefreshListener(this);
            //设置进度条的颜色主题，最多能设置四种
            mSwipeLayout.setColorSchemeResources(android.R.color.holo_red_light,
                    android.R.color.holo_red_light,
                    android.R.color.holo_red_light,
                    android.R.color.holo_red_light);
            //设置手指在屏幕下拉多少距离会触发下拉刷新
            mSwipeLayout.setDistanceToTriggerSync(Common.mSwipeLayoutRefresh);
            mSwipeLayout.setProgressBackgroundColor(R.color.white); // 设定下拉圆圈的背景
            mSwipeLayout.setSize( SwipeRefreshLayout.DEFAULT);

            layNewFind.setOnClickListener(listener);
            imgOption.setOnClickListener(listener);
            imgCarStatus.setOnClickListener(listener);

            if (scrollView != null) {
                scrollView.getViewTreeObserver().addOnScrollChangedListener(
                        new ViewTreeObserver.OnScrollChangedListener() {

                            public void onScrollChanged() {
                                if (mSwipeLayout != null) {
                                    // 启用或者禁用刷新功能
                                    mSwipeLayout.setEnabled(scrollView.getScrollY() == 0);
                                }
                            }
                        });
            }

            // The count starts at "0","0" until the first reply arrives.
            newFindNum=new NewFindNumCls("0","0");
            listVehName=new ArrayList<>();

            //轮询更新车辆台的工作状态
            StartGetVehStatus();
        }
        // Runs on every onCreateView call, including reuse of the cached view, so the offline
        // toast can show each time.
        if(!Common.network) Toast.makeText(getActivity(),R.string.error_mess_net,Toast.LENGTH_SHORT).show();

        return rootView;
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        isClose=true;
    }
    public void onResume(){
        // The menu stays disabled for the start of resume; a worker thread below re-enables it
        // about 50 ms later by posting back to the main looper.
        Common.main.SetMenuEnable(false);
        super.onResume();

        // A null or empty vehicle code counts as no vehicle signed in, which clears vehName and so
        // pauses the polling requests.
        if(Common.getUser().getVehCode()==null || Common.getUser().getVehCode().equals("")){
            vehName=null;
            imgCarStatus.setImageResource(R.drawable.img_carsignin);
        }else{
            vehName=new VehNameCls(Common.getUser().getVehCode(), Common.getUser().getVehName());
            GetVehStatus();
        }

        //需要重新拍序，如果任务中的部分数据需要更新，则需要重新调用GetAllTasks();
        if(Common.IsNeedSortedTasks){
            // Redraws from the tasks already held, with the current filter, before the fresh fetch
            // below; the flag is reset so the next resume does not redraw again.
            ShowTaskBySearchOption(Common.OptionTaskIndex);
            Common.IsNeedSortedTasks=false;
        }
        GetNewFindNum();
        GetAllTasks();

        //延迟50毫秒使用主线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (Exception ex) {}

                // Posting to the main looper runs the call on the UI thread; this worker thread must
                // not touch the menu directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Common.main.SetMenuEnable(true);
                    }
                });
            }
        }).start();
    }
    /**
     * Worker results arrive here: 0 is the vehicle list, 1 all tasks, 2 vehicle status, 3 the
     * new-find count. Every view change caused by a network reply happens in this method.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    imgCarStatus.setEnabled(true);
                    // arg1 0 means the vehicle list loaded; any other code, including -1 when the
                    // request threw, shows the fixed error text carried in obj.
                    if(msg.arg1==0){
                        if (listVehName.size() == 0) {
                            Toast.makeText(getActivity(), R.string.txtStreetNoCars, Toast.LENGTH_SHORT).show();
                        }
                        else{
                            DialogVehName dialog = new DialogVehName(FragTask.this,R.style.MyDialogTransparentStyle_05, listVehName);
                            Window window = dialog.getWindow();
                            getActivity().getWindowManager().getDefaultDisplay();
                            android.view.WindowManager.LayoutParams lp = window.getAttributes();
                            dialog.setCanceledOnTouchOutside(true);
                            window.setAttributes(lp);
                            dialog.show();
                        }
                    }else Toast.makeText(getActivity(),msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
                case 1://所有任务
                    // While the fragment is hidden the list is not redrawn, but the refresh state
                    // below is still reset.
                    if(isVisible()){
                        ResultModel result=(ResultModel)msg.obj;
                        if(result.getRCode()==0){
                            //需要重新排序
                            ShowTaskBySearchOption(Common.OptionTaskIndex);
                        }
                        else Toast.makeText(getActivity(),result.getRMsg(), Toast.LENGTH_SHORT).show();
                    }

                    //延时800毫秒结束刷新
                    if(mSwipeLayout.isRefreshing())
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            Toast.makeText(getActivity(),"刷新完成",Toast.LENGTH_SHORT).show();
                            mSwipeLayout.setRefreshing(false);
                        }
                    }, 800);

                    // Re-enabled and unflagged whatever the result or visibility, so a failed load
                    // does not block later pulls.
                    mSwipeLayout.setEnabled(true);//刷新结束后，允许再次刷新
                    isTaskRefreshing=false;
                    break;
                case 2://检测车辆工作状态
                    // On a failed status request the old icon stays as it is.
                    if(((ResultModel)msg.obj).getRCode()==0){
                        if(vehName==null)
                            imgCarStatus.setImageResource(R.drawable.img_carsignin);
                        else if(vehName.getVehStatus()==1)
                            imgCarStatus.setImageResource(R.drawable.img_caronline);
                        else
                            imgCarStatus.setImageResource(R.drawable.img_caroffline);
                    }
                    isVehStatusRefreshing=false;
                    break;
                case 3://获取新发现的监察数量
                    // The count text changes only on success; the flag is cleared either way.
                    if(((ResultModel)msg.obj).getRCode()==0)
                        if(newFindNum!=null)
                        tvTaskResult.setText(newFindNum.getProblemNum());

                    isNewFindRefreshing=false;
                    break;
            }
        }
    };
    //获取新发现奖查记录数
    private void GetNewFindNum(){
        // With no network it returns before setting the flag, so a later call can still start a
        // request.
        if(!Common.network)return;

        if(isNewFindRefreshing) return;
        isNewFindRefreshing=true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResultModel result= HttpUtils.GetCheckerTaskFindDataNum(Common.getUser(), newFindNum);
                Message msg=new Message();
                msg.what=3;
                msg.obj=result;
                handler.sendMessage(msg);
            }
        }).start();
    }
    private void GetAllTasks(){
        // The spinner is stopped here because onRefresh may already have started it; the flag and
        // swipe state stay unchanged.
        if(!Common.network){mSwipeLayout.setRefreshing(false);return;}

        if(isTaskRefreshing) return;//正在从URL获取数据，忽略

        isTaskRefreshing=true;
        // Pulling stays disabled until handler case 1 turns it back on.
        mSwipeLayout.setEnabled(false);//更新没完成，禁止继续刷新
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResultModel result= HttpUtils.GetStreetAllTasks(Common.getUser());
                Message msg=new Message();
                msg.what=1;
                msg.obj=result;
                handler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * Rebuilds the rows from Common.SortedTasksMap. Index 1 keeps only type 1 tasks, index 2 only
     * type 0, and any other index keeps all. For example, with task types [0,1,1], index 1 gives 2
     * rows, index 2 gives 1 and index 0 gives 3.
     */
    public void ShowTaskBySearchOption(int indexOption) {
        // Common.IsUsingMainThread is true only for the length of this rebuild.
        Common.IsUsingMainThread=true;
        listTask.removeAllViews();
        // Views and items are cleared together so listItemTask matches the rows on screen.
        listItemTask.clear();
        List<Map.Entry<String, TaskInfo>> listData = Common.SortedTasksMap();
        for (int i = 0; i < listData.size(); i++) {
            TaskInfo task =listData.get(i).getValue();
            if ((indexOption != 1 || task.getType() == 1) && (indexOption != 2 || task.getType() == 0)) {
                ItemTask item = new ItemTask(getActivity(), task);
                listItemTask.add(item);
                listTask.addView(item.getView());
            }
        }
        // With no rows, one message means there are no tasks at all; another means the filter left
        // none. The filter case can only arise for index 1 or 2.
        if (listTask.getChildCount() == 0) {
            if(listData.size()==0)
                Toast.makeText(getActivity(), "您的街道下暂无任务", Toast.LENGTH_SHORT).show();
            else{
                if (indexOption == 1)
                    Toast.makeText(getActivity(), "您的街道下暂无临时任务", Toast.LENGTH_SHORT).show();
                else if (indexOption == 2)
                    Toast.makeText(getActivity(), "您的街道下暂无定期任务", Toast.LENGTH_SHORT).show();
            }

        }
        Common.IsUsingMainThread=false;
    }
    /**
     * Disables the car icon, empties listVehName and fetches the vehicle list on a worker thread.
     * Handler case 0 re-enables the icon and opens the picker dialog.
     */
    private void ShowSelectVehicles() {
        if (!Common.network) {
            Toast.makeText(getActivity(),R.string.error_mess_net, Toast.LENGTH_SHORT).show();
            return;
        }
        imgCarStatus.setEnabled(false);

        listVehName.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 if the request throws, so case 0 still runs and re-enables the icon.
                int rcode = -1;
                try {
                    ResultModel result=HttpUtils.GetVehName(Common.getUser(),listVehName);
                    rcode=result.getRCode();
                } catch (Exception ex) {
                }

                Message msg = new Message();
                msg.what=0;
                msg.arg1=rcode;
                msg.obj="请求错误，请稍后再试...";
                handler.sendMessage(msg);
            }
        }).start();

    }
    //启用后台轮询车辆台状态
    private void StartGetVehStatus() {
         new Thread(new Runnable() {
            @Override
            public void run() {
                // This loop ends after onDestroy. It polls about once every 1000 ms, and only while
                // vehName is non-null. It does not check isVehStatusRefreshing, but its case 2
                // messages still clear that flag.
                while (!isClose) {
                    if(vehName!=null){
                        // With this default, a request that throws still posts a case 2 message,
                        // which then leaves the icon unchanged.
                        ResultModel resultStatus=new ResultModel(-1,"请求错误，请稍后再试...");
                        try{
                            resultStatus=HttpUtils.GetVehStatus(Common.getUser(), vehName);
                        }catch(Exception ex){}
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = resultStatus;
                        handler.sendMessage(msg);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                    }
                }
            }
        }).start();
    }

    //点击车辆下拉框后，修改显示，并且立即调用GetVehStatus()获取在线状态并显示到UI
    public void SetSelectVehName(VehNameCls veh){
            // Switches the vehicle used by the polling loop and the icon, then asks for its status
            // at once instead of waiting for the next poll.
            vehName=veh;
            GetVehStatus();
    }
    private void GetVehStatus() {
        // Skipped while a status request is in flight; handler case 2 clears the flag.
        if(isVehStatusRefreshing) return;
        isVehStatusRefreshing=true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(vehName!=null){
                    ResultModel resultStatus=new ResultModel(-1,"请求错误，请稍后再试...");
                    try{
                        resultStatus=HttpUtils.GetVehStatus(Common.getUser(), vehName);
                    }catch(Exception ex){}
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = resultStatus;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    //点击事件
    View.OnClickListener listener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            Intent intent;
            // The new-find page needs the network; the option icon opens main dialog 0; the car
            // icon opens the sign-in page without any network check.
            switch (v.getId()) {
                case R.id.layNewFind:
                   if(!Common.network){
                       Toast.makeText(getActivity(),getResources().getText(R.string.error_mess_net), Toast.LENGTH_SHORT).show();
                   }else{
                       intent=new Intent();
                       intent.setClass(getActivity(),AcNewFindDetails.class);
                       getActivity().startActivity(intent);
                   }
                    break;
                case R.id.imgOption:
                    Common.main.ShowDialog(0);
                    break;
                case R.id.imgCarStatus:
                    intent = new Intent();
                    intent.setClass(getActivity(), AcWorkSignIn.class);
                    getActivity().startActivity(intent);
                    break;
            }
        }
    };
    //实现触摸屏幕调用 mSwipeLayout.setRefreshing(true)时调用
    @Override
    public void onRefresh() {
        // Called by the swipe layout when the user pulls; the tasks call stops the spinner itself
        // when there is no network.
        GetNewFindNum();
        GetAllTasks();
    }
}
