/*
 * Shows the details of one task, found by the TCode intent extra in Common.ListTasks: header text,
 * a completion bar and a filterable list of finished entries. Each onResume or pull-to-refresh
 * fetches the task on a worker thread. The main-thread handler then chains the steps: message 2
 * fills the header and starts the finished-details request, message 1 rebuilds the list, and
 * message 3 asks each row to load its image. The filter tabs exist twice, once in the page body
 * and once in a pinned header that the scroll listener shows when the body tabs reach it, and both
 * copies are recolored together. taskType and deptMent hold the current filter and are reapplied
 * on every rebuild.
 */
package com.norralin.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.norralin.Entity.ResultModel;
import com.norralin.Entity.TaskDetailCls;
import com.norralin.Entity.TaskInfo;
import com.norralin.ItemView.ItemFinishTasks;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;
import com.norralin.Pub.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 此页面为某一个具体任务的详细界面
public class AcTaskDetails extends Activity implements SwipeRefreshLayout.OnRefreshListener {

	private ImageView ivBack;
	private TextView tvTaskTitle, tvTaskDesc, tvTaskDate, tvTaskAll, tvTaskQualified, tvTaskUnQualified, tvTaskFixed;
	private TextView tvTaskAllHead, tvTaskQualifiedHead, tvTaskUnQualifiedHead, tvTaskFixedHead;
	private ImageView imgTaskFinished, imgOption;
	private TextView tvTaskFinishedPercent;
	private View vTaskAllLine, vTaskQualifiedLine, vTaskUnQualifiedLine, vTaskFixedLine;
	private View vTaskAllLineHead, vTaskQualifiedLineHead, vTaskUnQualifiedLineHead, vTaskFixedLineHead, viewLineHead;
	private Button btnExecute;
	private LinearLayout layTaskFinished, layTaskOptHead, layTaskOptBody, layTaskQualified;
	private LinearLayout layListFinishTask, layTaskQualifiedHead, layTaskQualifiedHeadLine;
	private LinearLayout layTaskQualifiedLine;
	private ScrollView scrollView;
	private SwipeRefreshLayout mSwipeLayout;

	/**
	 * Current status filter. 0 shows every entry; any other value requires an entry's status to
	 * equal it. The tabs set 0, 1, 2 and 4.
	 */
	private int taskType = 0;
	private String optionCode = "";
	private TaskInfo taskInfo;
	/**
	 * Row objects for the entries now shown, in the same order as the child views of
	 * layListFinishTask. They are cleared and refilled together with those views and walked to
	 * trigger image loading.
	 */
	private List<ItemFinishTasks> listItemFinishTasks = new ArrayList<ItemFinishTasks>();
	/**
	 * Department filter. An empty item code means no department filter, which is the starting
	 * state.
	 */
	private DepartmentCls deptMent = new DepartmentCls("", "全部科室");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_details);
		StatusBarUtils.StatusBarLightMode(this);
		// The task must already be cached in Common.ListTasks under this code; the rest of the
		// activity reads taskInfo from there.
		String taskCode = getIntent().getStringExtra("TCode").toString();
		this.taskInfo = Common.ListTasks.get(taskCode);
		ivBack = (ImageView) findViewById(R.id.imgback);
		tvTaskTitle = (TextView) findViewById(R.id.tvTaskTitle);
		tvTaskDesc = (TextView) findViewById(R.id.tvTaskDesc);
		tvTaskDate = (TextView) findViewById(R.id.tvTaskDate);
		imgTaskFinished = (ImageView) findViewById(R.id.imgTaskFinished);
		tvTaskFinishedPercent = (TextView) findViewById(R.id.tvTaskFinishedPercent);
		btnExecute = (Button) findViewById(R.id.btnExecute);
		layTaskFinished = (LinearLayout) findViewById(R.id.layTaskFinished);
		layListFinishTask = (LinearLayout) findViewById(R.id.listFinishTask);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		tvTaskAll = (TextView) findViewById(R.id.tvTaskAll);
		tvTaskQualified = (TextView) findViewById(R.id.tvTaskQualified);
		tvTaskUnQualified = (TextView) findViewById(R.id.tvTaskUnQualified);
		tvTaskFixed = (TextView) findViewById(R.id.tvTaskFixed);
		vTaskAllLine = findViewById(R.id.vTaskAllLine);
		vTaskQualifiedLine = findViewById(R.id.vTaskQualifiedLine);
		vTaskUnQualifiedLine = findViewById(R.id.vTaskUnQualifiedLine);
		vTaskFixedLine = findViewById(R.id.vTaskFixedLine);
		tvTaskAllHead = (TextView) findViewById(R.id.tvTaskAllHead);
		tvTaskQualifiedHead = (TextView) findViewById(R.id.tvTaskQualifiedHead);
		tvTaskUnQualifiedHead = (TextView) findViewById(R.id.tvTaskUnQualifiedHead);
		tvTaskFixedHead = (TextView) findViewById(R.id.tvTaskFixedHead);
		vTaskAllLineHead = findViewById(R.id.vTaskAllLineHead);
		vTaskQualifiedLineHead = findViewById(R.id.vTaskQualifiedLineHead);
		vTaskUnQualifiedLineHead = findViewById(R.id.vTaskUnQualifiedLineHead);
		vTaskFixedLineHead = findViewById(R.id.vTaskFixedLineHead);
		viewLineHead = findViewById(R.id.viewLineHead);
		layTaskOptHead = (LinearLayout) findViewById(R.id.layTaskOptHead);
		layTaskOptBody = (LinearLayout) findViewById(R.id.layTaskOptBody);
		layTaskQualifiedHead = (LinearLayout) findViewById(R.id.layTaskQualifiedHead);
		layTaskQualified = (LinearLayout) findViewById(R.id.layTaskQualified);
		layTaskQualifiedHeadLine = (LinearLayout) findViewById(R.id.layTaskQualifiedHeadLine);
		layTaskQualifiedLine = (LinearLayout) findViewById(R.id.layTaskQualifiedLine);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// Pulling down calls onRefresh, which reruns RefreshData. The spinner is stopped in
		// RefreshData's offline branch or in handler case 2.
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light,
				android.R.color.holo_red_light, android.R.color.holo_red_light);
		mSwipeLayout.setDistanceToTriggerSync(Common.mSwipeLayoutRefresh);
		mSwipeLayout.setProgressBackgroundColor(R.color.white);
		mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);

		imgOption = (ImageView) findViewById(R.id.imgOption);
		ivBack.setOnClickListener(listener);
		btnExecute.setOnClickListener(listener);
		tvTaskAll.setOnClickListener(listener);
		tvTaskQualified.setOnClickListener(listener);
		tvTaskUnQualified.setOnClickListener(listener);
		tvTaskFixed.setOnClickListener(listener);
		tvTaskAllHead.setOnClickListener(listener);
		tvTaskQualifiedHead.setOnClickListener(listener);
		tvTaskUnQualifiedHead.setOnClickListener(listener);
		tvTaskFixedHead.setOnClickListener(listener);
		imgOption.setOnClickListener(listener);
		if (scrollView != null) {
			scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					if (mSwipeLayout != null) {
						// Swipe-to-refresh is only enabled at the very top, so pulling down while
						// scrolled moves the page instead.
						mSwipeLayout.setEnabled(scrollView.getScrollY() == 0);
					}
					int[] location1 = getLocation(viewLineHead);
					int[] location2 = getLocation(layTaskOptBody);

					// Shows the pinned tab row once the body tab row's top is within 11dp of
					// viewLineHead's top on screen, and hides it otherwise; at density 2 the
					// threshold is 22.5 px. Visibility is changed only when it differs, because
					// this runs on every scroll step.
					if (location2[1] - location1[1] <= getResources().getDisplayMetrics().density * 11.0f + 0.5f) {
						if (layTaskOptHead.getVisibility() != View.VISIBLE) {
							layTaskOptHead.setVisibility(View.VISIBLE);
						}
					} else {
						if (layTaskOptHead.getVisibility() != View.GONE) {
							layTaskOptHead.setVisibility(View.GONE);
						}
					}
				}
			});

			scrollView.setOnTouchListener(new View.OnTouchListener() {
				// Message code private to this inner handler, which is separate from the
				// activity's handler.
				final int touchEventId = -9983761;
				int lastY = 0;

				// 滚动停止后再加载列表图片
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						View scroller = (View) msg.obj;
						if (msg.what == touchEventId) {
							// Waits for the fling to stop. If scrollY has not changed since the
							// last check, every row tries to load its image. Otherwise it records
							// the new position and checks again 1 ms later. lastY starts at 0, so
							// a first release at the top loads images on the first check.
							if (lastY == scroller.getScrollY()) {
								for (int i = 0; i < listItemFinishTasks.size(); i++) {
									listItemFinishTasks.get(i).TryToLoadImage();
								}
							}else {
								handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
								lastY = scroller.getScrollY();
							}
						}
					}
				};
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_UP:
						// Each finger release starts the stop-detection loop after 5 ms. Returning
						// false leaves the touch to the ScrollView, so scrolling still works.
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, view), 5);
						break;
					default:
					}
					return false;
				}
			});
		}
		
		// Task type 0 shows the qualified tab in both tab rows and other types hide it; btnExecute
		// also branches on this same type.
		if(this.taskInfo.getTType()==0){
			layTaskQualified.setVisibility(View.VISIBLE);
			layTaskQualifiedHead.setVisibility(View.VISIBLE);
			layTaskQualifiedLine.setVisibility(View.VISIBLE);
			layTaskQualifiedHeadLine.setVisibility(View.VISIBLE);
		}else{
			layTaskQualified.setVisibility(View.GONE);
			layTaskQualifiedHead.setVisibility(View.GONE);
			layTaskQualifiedLine.setVisibility(View.GONE);
			layTaskQualifiedHeadLine.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the task is reloaded after a report screen
		// opened from btnExecute closes.
		Common.RefreshListDepartment();
		RefreshData();
	}

	/**
	 * Fetches the task over HTTP on a new thread and hands the ResultModel to the main-thread
	 * handler as message 2, since views may only be touched there. When offline, it shows the
	 * network error and stops the refresh spinner right away.
	 */
	public void RefreshData() {
		if (!Common.network) {
			Toast.makeText(this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
			mSwipeLayout.setRefreshing(false);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResultModel rm = HttpUtils.GetTask(Common.getUser(), taskInfo);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = rm;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgOption:
				// Opens the department picker preselected with the current department code, or an
				// empty code if none is set. SelectOption is the public entry that applies a new
				// department.
				DialogDeptOption deptDia = new DialogDeptOption(AcTaskDetails.this,R.style.MyDialogTransparentStyle,deptMent == null? "" : deptMent.getItemCode());
				Window diawindow = deptDia.getWindow();
				WindowManager.LayoutParams lp = diawindow.getAttributes();
				// 点击区域外部区域 是否消失
				deptDia.setCanceledOnTouchOutside(true);
				diawindow.setAttributes(lp);
				deptDia.show();

				break;
			case R.id.imgback:
				finish();
				break;
			case R.id.btnExecute:
				// Both report screens are opened only when the network is up, and each receives
				// the task code as TCode.
				if (!Common.network) {
					Toast.makeText(AcTaskDetails.this, R.string.error_mess_net, Toast.LENGTH_SHORT).show();
					return;
				}
				if (taskInfo != null) {
					if(taskInfo.getTType()==0){
						// 跳转至常规工单反馈页面
						Intent intentAbn = new Intent();
						intentAbn.setClass(AcTaskDetails.this, AcTaskReported.class);
						Bundle bundleAbn = new Bundle();
						bundleAbn.putString("TCode", taskInfo.getTcode());
						intentAbn.putExtras(bundleAbn);
						startActivity(intentAbn);
					}else{
						// 跳转至查（发）病人工单反馈页面
						Intent intentAbn = new Intent();
						// Any task type other than 0 opens AcTaskFindReported and also passes
						// FMode 0.
						intentAbn.setClass(AcTaskDetails.this, AcTaskFindReported.class);
						Bundle bundleAbn = new Bundle();
						bundleAbn.putInt("FMode", 0);
						bundleAbn.putString("TCode", taskInfo.getTcode());
						intentAbn.putExtras(bundleAbn);
						startActivity(intentAbn);
					}
					
				}
				break;
			// Each tab and its pinned copy share a case. A click on either one grays every tab in
			// both rows, reddens the chosen pair and rebuilds the list with the current department
			// filter.
			case R.id.tvTaskAll:
			case R.id.tvTaskAllHead:
				ResetTaskOptState();
				tvTaskAll.setTextColor(getResources().getColor(R.color.red));
				vTaskAllLine.setBackgroundColor(getResources().getColor(R.color.red));
				tvTaskAllHead.setTextColor(getResources().getColor(R.color.red));
				vTaskAllLineHead.setBackgroundColor(getResources().getColor(R.color.red));
				taskType = 0;
				LoadTaskDataToLisk(taskType, deptMent);
				break;
			case R.id.tvTaskFixed:
			case R.id.tvTaskFixedHead:
				ResetTaskOptState();
				tvTaskFixed.setTextColor(getResources().getColor(R.color.red));
				vTaskFixedLine.setBackgroundColor(getResources().getColor(R.color.red));
				tvTaskFixedHead.setTextColor(getResources().getColor(R.color.red));
				vTaskFixedLineHead.setBackgroundColor(getResources().getColor(R.color.red));
				// The fixed tab filters on status 4. Status 3 has an empty-list message in
				// LoadTaskDataToLisk but no tab here.
				taskType = 4;
				LoadTaskDataToLisk(taskType, deptMent);
				break;
			case R.id.tvTaskQualified:
			case R.id.tvTaskQualifiedHead:
				ResetTaskOptState();
				tvTaskQualified.setTextColor(getResources().getColor(R.color.red));
				vTaskQualifiedLine.setBackgroundColor(getResources().getColor(R.color.red));
				tvTaskQualifiedHead.setTextColor(getResources().getColor(R.color.red));
				vTaskQualifiedLineHead.setBackgroundColor(getResources().getColor(R.color.red));
				taskType = 1;
				LoadTaskDataToLisk(taskType, deptMent);
				break;
			case R.id.tvTaskUnQualified:
			case R.id.tvTaskUnQualifiedHead:
				ResetTaskOptState();
				tvTaskUnQualified.setTextColor(getResources().getColor(R.color.red));
				vTaskUnQualifiedLine.setBackgroundColor(getResources().getColor(R.color.red));
				tvTaskUnQualifiedHead.setTextColor(getResources().getColor(R.color.red));
				vTaskUnQualifiedLineHead.setBackgroundColor(getResources().getColor(R.color.red));
				taskType = 2;
				LoadTaskDataToLisk(taskType, deptMent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 更新科室选择
	 * @param dept
	 */
	public void SelectOption(DepartmentCls dept){
		// Only a change of department code reloads the list; choosing the same department again
		// does nothing. The tab filter in taskType is kept.
		if(deptMent==null || !deptMent.getItemCode().equals(dept.getItemCode())){
			deptMent = dept;
			LoadTaskDataToLisk(taskType, deptMent);
		}
	}

	/**
	 * 初始化数据
	 */
	private void InitActivityInfo() {
		// Called only from handler case 2 after a successful task fetch. It fills the header text
		// and progress bar, then requests the finished-details statistics that lead to the list
		// rebuild.
		if (taskInfo != null) {
			tvTaskTitle.setText(taskInfo.getTname());
			tvTaskDate.setText(taskInfo.getStime() + " 至 " + taskInfo.getEtime());
			tvTaskDesc.setText(taskInfo.getTdesc());
			setTaskFinished(taskInfo.getTotalProgress());
		}
		if (taskInfo != null) {
			GetTaskFinishedDetails();
		}
	}

	/**
	 * Clamps the percent to 0–100, then sets the bar width to that share of 80dp in pixels.
	 * Example: density 2 and percent 50 give 50 * (160 + 0.5) / 100 = 80.25, truncated to 80 px;
	 * -5 becomes 0 and 130 becomes 100.
	 */
	public void setTaskFinished(int percent) {
		if (percent < 0) {
			percent = 0;
		} else if (percent > 100) {
			percent = 100;
		}
		tvTaskFinishedPercent.setText(percent + "％");
		ViewGroup.LayoutParams para = imgTaskFinished.getLayoutParams();
		int img_width = (int) (percent * (getResources().getDisplayMetrics().density * 80.0F + 0.5F) / 100.0F);
		para.width = img_width;
		imgTaskFinished.setLayoutParams(para);
	}

	/**
	 * 获取某工单完成详情统计
	 * 
	 */
	private void GetTaskFinishedDetails() {
		// 判断网络是否正常
		if (!Common.network) {
			// When offline it returns without a message, so the list keeps its previous rows.
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays -1 if the request throws, so handler case 1 shows the error text. The
				// fixed message is always attached but is only read when the code is not 0.
				int rcode = -1;
				try {
					// 获取某工单完成详情统计
					rcode = HttpUtils.GetStreetFinishedTaskDetailsAllVeh(Common.getUser(), taskInfo).getRCode();
				} catch (Exception ex) {
				}
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = rcode;
				msg.obj = "请求错误，请稍后再试...";
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 重设类型选项按钮
	 */
	private void ResetTaskOptState() {
		// Grays every tab and underline in both the body and the pinned tab rows; the click
		// handler then reddens only the selected pair.
		tvTaskAll.setTextColor(getResources().getColor(R.color.fontgray));
		tvTaskQualified.setTextColor(getResources().getColor(R.color.fontgray));
		tvTaskUnQualified.setTextColor(getResources().getColor(R.color.fontgray));
		tvTaskFixed.setTextColor(getResources().getColor(R.color.fontgray));
		vTaskAllLine.setBackgroundColor(getResources().getColor(R.color.linegray));
		vTaskQualifiedLine.setBackgroundColor(getResources().getColor(R.color.linegray));
		vTaskUnQualifiedLine.setBackgroundColor(getResources().getColor(R.color.linegray));
		vTaskFixedLine.setBackgroundColor(getResources().getColor(R.color.linegray));

		tvTaskAllHead.setTextColor(getResources().getColor(R.color.fontgray));
		tvTaskQualifiedHead.setTextColor(getResources().getColor(R.color.fontgray));
		tvTaskUnQualifiedHead.setTextColor(getResources().getColor(R.color.fontgray));
		tvTaskFixedHead.setTextColor(getResources().getColor(R.color.fontgray));
		vTaskAllLineHead.setBackgroundColor(getResources().getColor(R.color.linegray));
		vTaskQualifiedLineHead.setBackgroundColor(getResources().getColor(R.color.linegray));
		vTaskUnQualifiedLineHead.setBackgroundColor(getResources().getColor(R.color.linegray));
		vTaskFixedLineHead.setBackgroundColor(getResources().getColor(R.color.linegray));
	}

	/**
	 * 获取某View的位置和高宽信息
	 * @param view
	 * @return [x,y,w,h]
	 */
	public int[] getLocation(View view) {
		// Returns screen x and y plus the size measured with UNSPECIFIED specs, that is, the
		// view's natural size with no limit from its parent, which can differ from its laid-out
		// size. Calling measure here also re-measures the view. Callers in this class only read
		// the y value.
		int[] location = new int[4];
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		location[0] = loc[0];
		location[1] = loc[1];
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		location[2] = view.getMeasuredWidth();
		location[3] = view.getMeasuredHeight();
		return location;
	}

	/**
	 * 加载某工单类型的工单数据到列表中显示
	 * @param taskType
	 * @param dept
	 */
	private void LoadTaskDataToLisk(int taskType, DepartmentCls dept) {
		// Rebuilds the list from scratch. Views and row objects are cleared together so
		// listItemFinishTasks stays aligned with what is shown.
		layListFinishTask.removeAllViews();
		listItemFinishTasks.clear();
		List<Map.Entry<String, TaskDetailCls>> list = taskInfo.getListTaskDetailFinishedSort();
		for (int i = 0; i < list.size(); i++) {
			TaskDetailCls item = list.get(i).getValue();
			// Keeps an entry when taskType is 0 or its status matches, and when the department
			// filter is null, empty or equal to the entry's department code. The last-row flag
			// compares against the full sorted list, not the filtered one.
			if (taskType == 0 || item.getStatus() == taskType) {
				if(dept==null|| dept.getItemCode().equals("") || dept.getItemCode().equals(item.Department.getItemCode())){
					ItemFinishTasks items = new ItemFinishTasks(AcTaskDetails.this, item, i == (list.size() - 1), handler);
					layListFinishTask.addView(items.getView());
					listItemFinishTasks.add(items);
				}
			}
		}
		// With no matches, an active department filter gives the generic message; otherwise the
		// message depends on the current status. An empty result skips image loading.
		if (listItemFinishTasks.size() == 0) {
			if(!dept.getItemCode().equals("")){
				Toast.makeText(this, "暂无该项数据", Toast.LENGTH_SHORT).show();
			}else{
				switch (taskType) {
				case 0:
					Toast.makeText(this, "暂无已完成数据", Toast.LENGTH_SHORT).show();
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
				default:
					break;
				}
			}
		} else {
			ShowImageFirst();
		}
		// Sets the list's minimum height to the screen height minus viewLineHead's screen y minus
		// 61dp, so a short result list still fills the screen below the tab row. Example: a 1920
		// px screen, y 600 and density 3 give 1920 - 600 - 183 + 0.5 = 1137.5, truncated to 1137
		// px.
		if (list.size() > 0) {
			int[] location1 = getLocation(viewLineHead);
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int h_dis = metric.heightPixels;
			layListFinishTask.setMinimumHeight((int) (h_dis - location1[1] - 61 * getResources().getDisplayMetrics().density + 0.5f));
		} else {
			layListFinishTask.setMinimumHeight(0);
		}
	}

	/**
	 * Sleeps 200 ms on a worker thread, then posts message 3 so the rows load their images on the
	 * main thread after they have been added.
	 */
	private void ShowImageFirst() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(200);
				} catch (Exception ex) {
				}
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Main-thread dispatcher for worker results: 1 is the finished-details code, 2 the task fetch
	 * result, 3 image loading and 100 a progress redraw. The same handler is handed to each
	 * ItemFinishTasks row.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 0) {
					LoadTaskDataToLisk(taskType, deptMent);
				} else {
					Toast.makeText(AcTaskDetails.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				ResultModel rmd = (ResultModel) msg.obj;
				// Header and list are rebuilt only on code 0, but the spinner is stopped either
				// way. The 800 ms delay keeps it visible briefly before the "done" toast.
				if (rmd.getRCode() == 0) {
					InitActivityInfo();
				}
				if (mSwipeLayout.isRefreshing()) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Toast.makeText(AcTaskDetails.this,"刷新完成",Toast.LENGTH_SHORT).show();
							mSwipeLayout.setRefreshing(false);
						}
					}, 800);
				}
				break;
			case 3:
				for (int i = 0; i < listItemFinishTasks.size(); i++) {
					listItemFinishTasks.get(i).TryToLoadImage();
				}
				break;
			case 100:
				// Redraws the bar from taskInfo's current total; this class never posts 100
				// itself.
				setTaskFinished(taskInfo.getTotalProgress());
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onRefresh() {
		// Triggered by the swipe gesture and reuses the same fetch as onResume.
		RefreshData();
	}
}
