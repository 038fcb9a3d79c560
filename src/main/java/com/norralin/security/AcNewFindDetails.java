/*
 * Shows a list of inspection "new find" records that can be filtered by a status tab and by
 * department. In onResume, when Common.IsNeedRefreshNewFind is set, GetNewFindData runs a server
 * request on a worker thread and posts message 1 to the handler. The handler shows or hides the
 * result and tab panels and, on success, calls LoadTaskDataToLisk to rebuild the item views from
 * Common.GetListTaskFindSort. Images are loaded after a short delay through message 2, and again
 * whenever a scroll stops. The fields newFindType, deptMent, listItemNewFind and isRefreshing
 * carry the filter and fetch state between these steps.
 */
package com.norralin.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bianco.streetinspector.R;
import com.norralin.Dialog.DialogDeptOption;
import com.norralin.Entity.DepartmentCls;
import com.norralin.Entity.NewFindCls;
import com.norralin.ItemView.ItemNewFind;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;
import com.norralin.Pub.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AcNewFindDetails extends Activity  implements SwipeRefreshLayout.OnRefreshListener {

    private ImageView ivBack;
    private Button btnAdd;
    private TextView tvNewFindAll,tvNewFindUnQualified,tvNewFindFixed,tvNewFindResult;
    private View vNewFindAllLine,vNewFindUnQualifiedLine,vNewFindFixedLine;
    private LinearLayout layNewFindResult;
    private LinearLayout layTaskFinished,layListFinishTask;
    private ScrollView scrollView;
    private LinearLayout layTaskOpt;


    /**
     * This value is compared directly with NewFindCls.getStatus(), and 0 turns status filtering
     * off. The tabs only ever set 0, 2 or 4; 1 and 3 appear only in the empty-list toasts.
     */
    private int newFindType=0;//0表示全部，1表示合格，2表示不合格，3表示待整改，4表示已整改
    /**
     * Holds the items whose views are currently in layListFinishTask, in the same order, so image
     * loading can walk them. It is cleared and refilled together with that layout.
     */
    private List<ItemNewFind> listItemNewFind=new ArrayList<ItemNewFind>();
    private ImageView imgOption;//右上角选项框
    /**
     * An empty item code means "all departments", and LoadTaskDataToLisk then skips department
     * filtering.
     */
    private DepartmentCls deptMent=new DepartmentCls("","全部科室");
    //下拉刷新
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Guards against overlapping fetches. GetNewFindData sets it to true, and handler case 1
     * resets it after the request finishes.
     */
    private Boolean isRefreshing=false;

    View.OnClickListener listener=new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnAdd:
                    // When offline, only a toast is shown and the report screen is not opened.
                    if (!Common.network){
                        Toast.makeText(AcNewFindDetails.this,R.string.error_mess_net,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(AcNewFindDetails.this, AcNewFindReported.class);
                    Bundle bundler=new Bundle();
                    bundler.putInt("FMode",0);
                    intent.putExtras(bundler);
                    startActivity(intent);
                    break;
                case R.id.imgOption:
                    // The dialog receives the current department code, or an empty string when
                    // deptMent is null.
                    DialogDeptOption dialog=new DialogDeptOption(AcNewFindDetails.this,
                            R.style.MyDialogTransparentStyle,deptMent==null? "":deptMent.getItemCode());
                    Window dialogWindow = dialog.getWindow();
                    WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                    dialog.setCanceledOnTouchOutside(true);
                    dialogWindow.setAttributes(p);
                    dialog.show();
                    break;
                case R.id.imgback:
                    finish();
                    break;
                case R.id.tvNewFindAll:
                    // Each tab follows the same steps: grey out all tabs, mark the chosen one in
                    // red, store its status code, and rebuild the list from the list already held
                    // by Common without a new request.
                    ResetTaskOptState();
                    tvNewFindAll.setTextColor(AcNewFindDetails.this.getResources().getColor(R.color.red));
                    vNewFindAllLine.setBackgroundColor(AcNewFindDetails.this.getResources().getColor(R.color.red));
                    newFindType=0;
                    LoadTaskDataToLisk(Common.GetListTaskFindSort(),newFindType,deptMent);
                    break;
                case R.id.tvNewFindUnQualified:
                    ResetTaskOptState();
                    tvNewFindUnQualified.setTextColor(AcNewFindDetails.this.getResources().getColor(R.color.red));
                    vNewFindUnQualifiedLine.setBackgroundColor(AcNewFindDetails.this.getResources().getColor(R.color.red));
                    newFindType=2;
                    LoadTaskDataToLisk(Common.GetListTaskFindSort(),newFindType,deptMent);
                    break;
                case R.id.tvNewFindFixed:
                    ResetTaskOptState();
                    tvNewFindFixed.setTextColor(AcNewFindDetails.this.getResources().getColor(R.color.red));
                    vNewFindFixedLine.setBackgroundColor(AcNewFindDetails.this.getResources().getColor(R.color.red));
                    newFindType=4;
                    LoadTaskDataToLisk(Common.GetListTaskFindSort(),newFindType,deptMent);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the window feature cannot be
        // applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_newfind_details);
        StatusBarUtils.StatusBarLightMode(this);

        ivBack = (ImageView) findViewById(R.id.imgback);
        btnAdd=(Button)findViewById(R.id.btnAdd);
        tvNewFindResult=(TextView)findViewById(R.id.tvNewFindResult);

        layTaskFinished=(LinearLayout)findViewById(R.id.layTaskFinished);
        layListFinishTask=(LinearLayout)findViewById(R.id.listFinishTask);
        layNewFindResult=(LinearLayout)findViewById(R.id.layNewFindResult);
        layTaskOpt=(LinearLayout)findViewById(R.id.layTaskOpt);


        tvNewFindAll=(TextView)findViewById(R.id.tvNewFindAll);
        tvNewFindUnQualified=(TextView)findViewById(R.id.tvNewFindUnQualified);
        tvNewFindFixed=(TextView)findViewById(R.id.tvNewFindFixed);
        vNewFindAllLine=findViewById(R.id.vNewFindAllLine);
        vNewFindUnQualifiedLine=findViewById(R.id.vNewFindUnQualifiedLine);
        vNewFindFixedLine=findViewById(R.id.vNewFindFixedLine);
        // The view is looked up with the design library's id, so it can be null; the listeners
        // below are only attached when it is found.
        scrollView = (ScrollView) findViewById(android.support.design.R.id.scrollView);

        //下拉刷新
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container );
        mSwipeLayout.setOnRefreshListener(this);
        // 设置下拉进度的主题颜色
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light,
                android.R.color.holo_red_light, android.R.color.holo_red_light );
        mSwipeLayout.setDistanceToTriggerSync( Common.mSwipeLayoutRefresh);
        mSwipeLayout.setProgressBackgroundColor(R.color.white );
        // 设定下拉圆圈的大小,两个值 LARGE， DEFAULT
        mSwipeLayout.setSize( SwipeRefreshLayout.DEFAULT);


        imgOption=(ImageView)findViewById(R.id.imgOption);

        ivBack.setOnClickListener(listener);
        btnAdd.setOnClickListener(listener);
        tvNewFindAll.setOnClickListener(listener);
        tvNewFindUnQualified.setOnClickListener(listener);
        tvNewFindFixed.setOnClickListener(listener);
        imgOption.setOnClickListener(listener);


        // Swipe-to-refresh is enabled only while the scroll view is at the top (scrollY 0). A
        // downward drag further down the list therefore scrolls the list instead of starting a
        // refresh.
        if ( scrollView != null) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if( mSwipeLayout != null )
                        mSwipeLayout.setEnabled(scrollView.getScrollY() == 0);
                }
            });

            scrollView.setOnTouchListener(new View.OnTouchListener(){
                private int lastY = 0;
                // This is an arbitrary message code that marks the scroll-polling messages in this
                // handler.
                private int touchEventId = -9983761;
                // 滚动停止后再加载图片
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        View scroller = (View) msg.obj;
                        if (msg.what == touchEventId) {
                            // This polls until scrolling settles. While the position still differs
                            // from lastY, the handler records it and checks again 1 ms later. Once
                            // two checks match, every item tries to load its image. For example,
                            // with lastY 0 and scrollY 300 it reschedules and stores 300; if the
                            // next check also reads 300, the images are loaded.
                            if (lastY == scroller.getScrollY()) {
                                for (int i=0;i<listItemNewFind.size();i++){
                                    listItemNewFind.get(i).TryToLoadImage();
                                }
                            } else {
                                handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
                                lastY = scroller.getScrollY();
                            }

                        }
                    }
                };


                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int eventAction = event.getAction();
                    switch (eventAction) {
                        case MotionEvent.ACTION_UP:
                            // The first poll starts 5 ms after the finger lifts, so a fling that
                            // is still moving is detected and followed.
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, view), 5);

                            break;
                        default:
                            break;
                    }
                    // Returning false leaves the touch unconsumed, so the ScrollView still scrolls
                    // normally.
                    return false;
                }
            });
        }
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        // The department list is refreshed on every resume, even when the new-find data is not
        // fetched again.
        Common.RefreshListDepartment();
        if (Common.IsNeedRefreshNewFind){
            // The flag is cleared once this call returns, including when GetNewFindData returned
            // early because there is no network or a fetch is already running.
            GetNewFindData();
            Common.IsNeedRefreshNewFind=false;
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * The list is rebuilt only when the selected department code differs from the current one.
     * Choosing the same department again, for example "" while "" is already selected, changes
     * nothing.
     */
    public void SelectOption(DepartmentCls dept){
        if (deptMent==null || !deptMent.getItemCode().equals(dept.getItemCode())){
            deptMent=dept;
            LoadTaskDataToLisk(Common.GetListTaskFindSort(),newFindType,deptMent);
        }
    }


    /**
     * Returns without any feedback when offline or when a fetch is already in flight.
     * Pull-to-refresh is disabled until handler case 1 enables it again.
     */
    private void GetNewFindData() {
        if(!Common.network){
            return;
        }

        if(isRefreshing){
            return;
        }
        isRefreshing=true;
        mSwipeLayout.setEnabled(false);

        new Thread(new Runnable() {
            public void run() {
                // rCode stays -1 if the request throws, and handler case 1 treats any value other
                // than 0 as an error.
                int rCode=-1;
                try{
                    // Only the result code is kept here; handler case 1 then reads the record list
                    // through Common.GetListTaskFindSort.
                    rCode= HttpUtils.GetCheckerTaskFindData(Common.getUser()).getRCode();
                }catch (Exception e){
                }

                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = rCode;
                // This text is shown only when arg1 is not 0.
                msg.obj="请求错误，请稍后再试...";
                handler.sendMessage(msg);
            }
        }).start();
    }

    //重置任务选项
    private void ResetTaskOptState(){
        tvNewFindAll.setTextColor(getResources().getColor(R.color.fontgray));
        tvNewFindUnQualified.setTextColor(getResources().getColor(R.color.fontgray));
        tvNewFindFixed.setTextColor(getResources().getColor(R.color.fontgray));
        vNewFindAllLine.setBackgroundColor(getResources().getColor(R.color.linegray));
        vNewFindUnQualifiedLine.setBackgroundColor(getResources().getColor(R.color.linegray));
        vNewFindFixedLine.setBackgroundColor(getResources().getColor(R.color.linegray));
    }


    /**
     * Rebuilds the visible list from scratch. An entry is kept when type is 0 or its status equals
     * type, and also when the department code is empty or equals the entry's department code. Each
     * kept entry becomes an ItemNewFind whose view is appended to the layout.
     */
    private void LoadTaskDataToLisk(List<Map.Entry<String, NewFindCls>> listNewFindSort,int type,DepartmentCls department) {
        layListFinishTask.removeAllViews();
        listItemNewFind.clear();

        for (int i = 0; i < listNewFindSort.size(); i++) {
            NewFindCls newFinfCls = listNewFindSort.get(i).getValue();
            // For example, with type 2 only entries with status 2 pass, and with type 0 every
            // entry passes this check.
            if (type == 0 || newFinfCls.getStatus() == (type)) {
                if (department!=null && !department.getItemCode().equals("") && !department.getItemCode().equals(newFinfCls.getDepartment().getItemCode())) continue;
                ItemNewFind item = new ItemNewFind(AcNewFindDetails.this, newFinfCls, false);
                listItemNewFind.add(item);
                layListFinishTask.addView(item.getView());
            }
        }
        if (listItemNewFind.size()==0) {
            // When the list is empty, a department filter gets a generic "no data" toast;
            // otherwise the toast names the selected status.
            if (!department.getItemCode().equals("")) {
                Toast.makeText(this, "暂无该项数据", Toast.LENGTH_SHORT).show();
            } else {
                switch (type) {
                    case 0:
                        Toast.makeText(this, "暂无新发现数据", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(this, "暂无合格数据", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(this, "暂无不合格数据", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(this, "暂无待整改数据", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        Toast.makeText(this, "暂无已整改数据", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }else{
            // Images are loaded only when at least one item is shown.
            ShowImageFirst();
        }
    }

    /**
     * Waits 200 ms on a worker thread, then posts message 2 so the handler loads every item's
     * image on the UI thread.
     */
    private void ShowImageFirst(){
        new Thread(new Runnable() {
            public void run() {
                try{
                    Thread.sleep(200);
                }catch (Exception e){
                }

                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * This handler is created when the activity is constructed, so its messages run on the main
     * thread, where touching the views is allowed. Case 1 finishes a fetch and case 2 loads
     * images.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List<java.util.Map.Entry<String, NewFindCls>> listFindTask=Common.GetListTaskFindSort();
                    // The panels are chosen from whatever list Common currently holds, even when
                    // the request failed. An empty list shows the no-result text and hides the
                    // tabs; otherwise the tabs are shown.
                    if (listFindTask.size()==0){
                        layNewFindResult.setVisibility(View.VISIBLE);
                        layTaskOpt.setVisibility(View.GONE);
                        tvNewFindResult.setText(getString(R.string.txtNoNewFindResult));
                    }else{
                        layNewFindResult.setVisibility(View.GONE);
                        layTaskOpt.setVisibility(View.VISIBLE);
                        tvNewFindResult.setText(getString(R.string.txtNewFindResult));
                    }
                    if (msg.arg1==0) {
                        // On success the list is rebuilt with the current tab and department
                        // filters.
                        LoadTaskDataToLisk(listFindTask,newFindType,deptMent);
                    }else{
                        Toast.makeText(AcNewFindDetails.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    }

                    // These are reset whatever the outcome, so a later onResume can fetch again.
                    isRefreshing=false;
                    mSwipeLayout.setEnabled(true);
                    break;
                case 2:
                    for (int i=0;i<listItemNewFind.size();i++){
                        listItemNewFind.get(i).TryToLoadImage();
                    }
                    break;
            }
        }

    };

    @Override
    public void onRefresh() {
        // Pull-to-refresh does not reload any data here. After 800 ms it shows a "refresh
        // finished" toast and stops the spinner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AcNewFindDetails.this, "刷新完成", Toast.LENGTH_SHORT).show();
                mSwipeLayout.setRefreshing(false);
            }
        }, 800);
    }
}
