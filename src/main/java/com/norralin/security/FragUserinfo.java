/*
 * Shows the signed-in user's profile screen. It displays the user's name and street, the assigned
 * vehicle and its live status, mileage totals and task-completion figures, and it has rows to call
 * the center or technical support, change the password, check for updates and log out. Network
 * calls run on background threads that post Message objects to `handler`, which updates the views
 * on the main thread: `what` 0 is the vehicle list, 1 is a vehicle status, 2 is mileage and 3 is
 * task figures. `vehName` is shared between the UI thread and a polling thread started once in
 * onCreateView, which requests a status every second while a vehicle is set and stops after
 * onDestroy sets `isClose`. onResume re-reads the vehicle from Common's user and starts the
 * mileage and task requests, each guarded by its own refreshing flag so at most one of each runs
 * at a time.
 */
package com.norralin.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bianco.streetinspector.R;
import com.norralin.Dialog.DialogVehName;
import com.norralin.Entity.FinishTaskInfoCls;
import com.norralin.Entity.MileInfoCls;
import com.norralin.Entity.ResultModel;
import com.norralin.Entity.User;
import com.norralin.Entity.VehNameCls;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class FragUserinfo extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	private View rootView;
	private LinearLayout layVehName;
	private LinearLayout layCallOutCenter;
	private LinearLayout layTechnicalSupport;
	private LinearLayout layModifPwd;

	/**
	 * Filled in place by HttpUtils.GetVehName on a worker thread and read by the handler in case
	 * 0. The same instance is cleared before each request and handed to DialogVehName.
	 */
	private List<VehNameCls> listVehName;
	/**
	 * The current vehicle, or null when the user has no vehicle code. The polling thread reads it,
	 * so while it is null no status requests are sent.
	 */
	private VehNameCls vehName;

	private ImageView mUserImage;
	private TextView mUsername = null;
	private TextView tvDayMile = null;
	private TextView tvWeekMile = null;
	private TextView tvMonthMile = null;
	private TextView tvFinishTaskNum = null;
	private TextView tvFindProblemNum = null;
	private TextView tvCompletionRate = null;
	
	private TextView tvVehName = null;
	private TextView tvVehStatus = null;
	private LinearLayout laySysVersion = null;
	private TextView sysExit = null;
	private TextView tvStreetName = null;

	private ScrollView scrollView;
	private SwipeRefreshLayout mSwipeLayout;

	/**
	 * Built from the vehicle code and passed to HttpUtils.GetMileInfo. After a success code, the
	 * handler reads the day, week and month figures from this same object.
	 */
	private MileInfoCls mileInfo;
	private FinishTaskInfoCls finishTaskInfo;
	/**
	 * Each flag is set when its request starts and cleared only in the handler's case 2 or 3. A
	 * second call while one is pending therefore returns early.
	 */
	private Boolean isMileRefreshing = false;
	private Boolean isFinishRefreshing = false;
	/**
	 * Marked volatile because onDestroy writes it on the main thread while the polling loop reads
	 * it on its own thread.
	 */
	private volatile boolean isClose = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept across view recreation. Inflation, listener wiring and the polling
		// thread therefore happen only on the first call, and later calls return the same view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_userinfo, container,
					false);
			layVehName = (LinearLayout) rootView.findViewById(R.id.layVehName);
			layCallOutCenter = (LinearLayout) rootView
					.findViewById(R.id.layTellCenter);
			layTechnicalSupport = (LinearLayout) rootView
					.findViewById(R.id.layTechnicalSupport);
			layModifPwd = (LinearLayout) rootView
					.findViewById(R.id.layModifPwd);
			mUserImage = (ImageView) rootView.findViewById(R.id.userImage);
			mUsername = (TextView) rootView.findViewById(R.id.tv_username);
			tvVehName = (TextView) rootView.findViewById(R.id.tvVehName);
			tvVehStatus = (TextView) rootView.findViewById(R.id.tvVehStatus);
			tvDayMile = (TextView) rootView.findViewById(R.id.tvDayMile);
			tvWeekMile = (TextView) rootView.findViewById(R.id.tvWeekMile);
			tvMonthMile = (TextView) rootView.findViewById(R.id.tvMonthMile);
			tvFinishTaskNum = (TextView)rootView.findViewById(R.id.tvFinishTaskNum);
			tvFindProblemNum = (TextView)rootView.findViewById(R.id.tvFindProblemNum);
			tvCompletionRate = (TextView)rootView.findViewById(R.id.tvCompletionRate);
			laySysVersion = (LinearLayout)rootView.findViewById(R.id.layVersionUpdating);
			sysExit = (TextView)rootView.findViewById(R.id.tvLogout);
			tvStreetName = (TextView) rootView.findViewById(R.id.tvStreetName);

			scrollView = (ScrollView) rootView
					.findViewById(android.support.design.R.id.scrollView);
			mSwipeLayout = (SwipeRefreshLayout) rootView
					.findViewById(R.id.swipe_container);

			mSwipeLayout.setOnRefreshListener(this);
			mSwipeLayout.setColorSchemeResources(android.R.color.holo_red_light,
					android.R.color.holo_red_light,
					android.R.color.holo_red_light,
					android.R.color.holo_red_light);
			mSwipeLayout.setDistanceToTriggerSync(Common.mSwipeLayoutRefresh);
			mSwipeLayout.setProgressBackgroundColor(R.color.white);
			mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);

			layVehName.setOnClickListener(listener);
			layCallOutCenter.setOnClickListener(listener);
			layTechnicalSupport.setOnClickListener(listener);
			layModifPwd.setOnClickListener(listener);
			mUsername.setOnClickListener(listener);
			sysExit.setOnClickListener(listener);
			laySysVersion.setOnClickListener(listener);
			
			if (scrollView != null) {
				// Only allow pull-to-refresh while the content is scrolled to the top
				scrollView.getViewTreeObserver()
						.addOnScrollChangedListener(
								new ViewTreeObserver.OnScrollChangedListener() {
									@Override
									public void onScrollChanged() {
										if (mSwipeLayout != null)
											mSwipeLayout
													.setEnabled(scrollView
															.getScrollY() == 0);
									}
								});
			}

			listVehName = new ArrayList<VehNameCls>();

			User user = Common.getUser();
			if (user != null) {
				mUsername.setText(user.getUsname());
				tvStreetName.setText(user.getStname());
				// Task figures are keyed by the user's street code. With no user, finishTaskInfo
				// stays null and GetFinishTaskInfo returns without sending a request.
				finishTaskInfo = new FinishTaskInfoCls(Common.getUser().getStcode());
			}

			// Started only on first inflation, so a single polling thread serves the fragment
			// until onDestroy.
			StartGetVehStatus();
		}
		// This check sits outside the first-inflation block, so the toast appears on every call,
		// including when the cached view is reused.
		if (!Common.network)
			Toast.makeText(getActivity(),
					getResources().getText(R.string.error_mess_net),
					Toast.LENGTH_SHORT).show();

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		// The menu is disabled while the screen resumes. A background thread re-enables it about
		// 50 ms later and posts the change through layMenu so that it runs on the UI thread.
		Common.main.SetMenuEnable(false);
		super.onResume();
		Common.isRefreshEarth = true;

		// A null or empty vehicle code means the user has not signed in to a vehicle. The label
		// then asks them to sign in, the status is cleared, and `vehName` becomes null, which also
		// makes the polling thread skip its requests.
		if (Common.getUser().getVehCode() != null
				&& !Common.getUser().getVehCode().equals("")) {
			vehName = new VehNameCls(Common.getUser().getVehCode(), Common
					.getUser().getVehName());
			tvVehName.setText(vehName.getVehName());
		}else{
			vehName = null;
			tvVehName.setText(getText(R.string.txtGoToSignIn));
			tvVehStatus.setText("");
		}

		// A new MileInfoCls is built on each resume so that the mileage request uses the current
		// vehicle code.
		if (Common.network) {
			if (vehName != null) {
				mileInfo = new MileInfoCls(vehName.getVehCode());
				GetMileageInfo();
			}
			if (finishTaskInfo != null) {
				GetFinishTaskInfo();
			}	
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(50);
				} catch (Exception e) {
				}
				Common.main.layMenu.post(new Runnable() {
					@Override
					public void run() {
						Common.main.SetMenuEnable(true);
					}
				});
			}
		}).start();
	}

	private void ShowSelectVehicles() {
		if (!Common.network) {
			Toast.makeText(getActivity(), R.string.error_mess_net,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The row stays disabled until the handler's case 0 receives the reply, which blocks
		// duplicate requests.
		layVehName.setEnabled(false);
		listVehName.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// rcode stays -1 if the request throws, and the handler then shows the error text
				// in msg.obj. On a reply of 0, msg.obj is not used.
				int rcode = -1;
				try {
					rcode = HttpUtils.GetVehName(Common.getUser(), listVehName).getRCode();
				} catch (Exception e) {
				}
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = rcode;
				msg.obj = "请求错误，请稍后再试...";
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Stores the chosen vehicle and reuses mileInfo when it already exists. It then requests a
	 * status and mileage update at once rather than waiting for the next poll.
	 */
	public void SetSelectVehName(VehNameCls vehName) {
		this.vehName = vehName;
		tvVehName.setText(vehName.getVehName());

		if (mileInfo == null) {
			mileInfo = new MileInfoCls(vehName.getVehCode());
		} else {
			mileInfo.setVCode(vehName.getVehCode());
		}
		GetVehStatus();
		GetMileageInfo();
	}

	private void GetMileageInfo() {
		if (!Common.network)
			return;
		if (mileInfo == null)
			return;
		if (isMileRefreshing)
			return;
		isMileRefreshing = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResultModel result = HttpUtils.GetMileInfo(Common.getUser(),
						mileInfo);
				try {
					// Keeps isMileRefreshing set for at least 300 ms after the response before the
					// handler clears it.
					Thread.sleep(300);
				} catch (Exception e) {
				}
				Message msg = new Message();
				msg.what = 2;
				// arg1 carries the result code, which the handler treats as success when it is 0.
				// obj carries the server message that is shown on failure.
				msg.arg1 = result.getRCode();
				msg.obj = result.getRMsg();
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private void GetFinishTaskInfo() {
		if (!Common.network)
			return;
		if (finishTaskInfo == null)
			return;
		if (isFinishRefreshing)
			return;
		isFinishRefreshing = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResultModel result = HttpUtils.GetFinishTaskInfoAllVeh(Common.getUser(),
						finishTaskInfo);
				try {
					Thread.sleep(300);
				} catch (Exception e) {
				}
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = result.getRCode();
				msg.obj = result.getRMsg();
				handler.sendMessage(msg);
			}
		}).start();
	}

	// Polls the selected vehicle's status once per second until the fragment is destroyed
	private void StartGetVehStatus() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs until onDestroy and sends one status request per second. While `vehName`
				// is null it sends nothing but keeps looping.
				while (!isClose) {
					if (vehName != null) {
						// This default with code -1 is what gets posted if the request throws. The
						// handler ignores non-zero codes, so the status text stays as it was.
						ResultModel model = new ResultModel(-1, "请求错误，请稍后再试...");
						try {
							model = HttpUtils.GetVehStatus(Common.getUser(), vehName);
						} catch (Exception e) {
						}
						Message msg = new Message();
						msg.what = 1;
						msg.obj = model;
						handler.sendMessage(msg);
					}

					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}

	/**
	 * A one-shot form of the polling request, so the status label refreshes after a vehicle change
	 * without waiting up to a second.
	 */
	private void GetVehStatus() {
		new Thread(new Runnable() {
			@Override
			public void run() {	
					if (vehName != null) {
						ResultModel model = new ResultModel(-1, "请求错误，请稍后再试...");
						try {
							model = HttpUtils.GetVehStatus(Common.getUser(), vehName);
						} catch (Exception e) {
						}
						Message msg = new Message();
						msg.what = 1;
						msg.obj = model;
						handler.sendMessage(msg);
					}
			}
		}).start();
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layVehName:
				// The vehicle row opens the sign-in screen only when no vehicle code is set. When
				// a vehicle is already set, the tap does nothing.
				if (Common.getUser().getVehCode()==null || Common.getUser().getVehCode().equals("")){
					Intent intent = new Intent();
					intent.setClass(getActivity(), AcWorkSignIn.class);
					getActivity().startActivity(intent);
				}
				break;
			case R.id.layVersionUpdating:
				if (!Common.network) {
					Toast.makeText(getActivity(), R.string.error_mess_net,
							Toast.LENGTH_SHORT).show();
					return;
				}
				Common.CheckVersion(rootView, getActivity(), true);
				break;
			case R.id.layTellCenter:
				// Both phone rows confirm in a dialog and then open the dialer with the number
				// filled in. ACTION_DIAL does not place the call by itself.
				new AlertDialog.Builder(getActivity())
						.setTitle("是否呼叫中心电话"
								+ Common.getUser().getCenterTelephone() + "？")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton(R.string.txtOK,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent i = new Intent(
												Intent.ACTION_DIAL,
												Uri.parse("tel:"
														+ Common.getUser()
																.getCenterTelephone()));
										i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(i);
									}
								}
						)
						.setNegativeButton(R.string.txtCancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}
						).show();
				break;
			case R.id.layTechnicalSupport:
				new AlertDialog.Builder(getActivity())
						.setTitle("是否呼叫技术支持电话"
								+ Common.getUser().getTechnicalSupport() + "？")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton(R.string.txtOK,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent i = new Intent(
												Intent.ACTION_DIAL,
												Uri.parse("tel:"
														+ Common.getUser()
																.getTechnicalSupport()));
										i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(i);
									}
								}
						)
						.setNegativeButton(R.string.txtCancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}
						).show();
				break;
			case R.id.layModifPwd:
				if (!Common.network)
					Toast.makeText(getActivity(), R.string.error_mess_net,
							Toast.LENGTH_SHORT).show();
				else {
					Intent intent = new Intent();
					intent.setClass(Common.main, AcModifyPassword.class);
					Common.main.startActivity(intent);
				}
				break;
			case R.id.tvLogout:
				new AlertDialog.Builder(getActivity())
						.setTitle(R.string.txtLogoutMess)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton(R.string.txtOK,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Exit status is saved before the login screen starts. The
										// main activity is then finished, so Back does not return
										// to it.
										Common.SetExitStatus(getActivity());
										Intent intent = new Intent();
										intent.setClass(Common.main,
												AcLogin.class);
										Common.main.startActivity(intent);
										Common.main.finish();
									}
								})
						.setNegativeButton(R.string.txtCancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
				break;
			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment has detached, when getActivity() is null.
			// They are dropped in that case.
			if (getActivity() == null)
				return;
			switch (msg.what) {
			case 0:
				if (msg.arg1 == 0) {
					// A success code with an empty list shows a no-cars toast instead of the
					// selection dialog.
					if (listVehName.size() == 0)
						Toast.makeText(getActivity(), R.string.txtStreetNoCars,
								Toast.LENGTH_SHORT).show();
					else {
						DialogVehName dialog = new DialogVehName(
								FragUserinfo.this,
								R.style.MyDialogTransparentStyle_05,
								listVehName);
						Window window = dialog.getWindow();
						getActivity().getWindowManager()
								.getDefaultDisplay();
						WindowManager.LayoutParams p = window.getAttributes();
						dialog.setCanceledOnTouchOutside(true);
						window.setAttributes(p);
						dialog.show();
						layVehName.setEnabled(true);
					}
				} else {
					Toast.makeText(getActivity(), msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					layVehName.setEnabled(true);
				}
				break;
			case 1:
				// Only the code is taken from the model. On success, the label text is read from
				// vehName, and a failure leaves the previous text in place.
				ResultModel model = (ResultModel) msg.obj;
				int rcode = model.getRCode();
				if (rcode == 0) {
					if (vehName != null) {
						tvVehStatus.setText(vehName.getVehStatusTxt());
					}
				}
				break;
			case 2:
				// On failure, the toast appends the server message. The refreshing flag is cleared
				// in both cases so the next resume can fetch again.
				if (msg.arg1 == 0 && mileInfo != null) {
					tvDayMile.setText(mileInfo.getDayMile());
					tvWeekMile.setText(mileInfo.getWeekMile());
					tvMonthMile.setText(mileInfo.getMonthMile());
				} else {
					Toast.makeText(getActivity(), "里程信息获取失败，" + msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
				}
				isMileRefreshing = false;
				break;
			case 3:
				if (msg.arg1 == 0 && finishTaskInfo != null) {
					tvFinishTaskNum.setText(finishTaskInfo.getFinishTaskNum());
					tvFindProblemNum.setText(finishTaskInfo.getFindProblemNum());
					tvCompletionRate.setText(finishTaskInfo.getCompletionRate());
				} else {
					Toast.makeText(getActivity(), "任务完成状况获取失败，" + msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
				}
				isFinishRefreshing = false;
				break;
			// A message with `what` 100 is accepted and ignored.
			case 100:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads no data. After 800 ms it only hides the spinner and shows a
		// completion toast.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getActivity(), "刷新完成", Toast.LENGTH_SHORT)
						.show();
				mSwipeLayout.setRefreshing(false);
			}
		}, 800);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The polling loop stops after its current iteration. It may still post one more message,
		// which the handler drops if the activity is gone.
		isClose = true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
