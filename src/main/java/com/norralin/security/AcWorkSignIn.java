/*
 * Signs a user on and off duty with a chosen fire vehicle and shows a month calendar of their
 * sign-in records. Each network request runs on its own short-lived thread, gets shared objects
 * such as signStatus, monthSign or listVehName, and posts a Message whose what code (0 to 5) picks
 * the branch in handler that updates views on the UI thread. Every resume refreshes the sign
 * status and the calendar and makes sure a one-second vehicle status poll is running until
 * destroy. A location listener keeps the latest valid coordinate in locPoint, which sign-in and
 * vehicle change need. Server codes for an irregular sign-in or sign-out open DialogSignExc
 * instead of finishing the action.
 */
package com.norralin.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.bianco.streetinspector.R;
import com.norralin.Dialog.DialogSignExc;
import com.norralin.Dialog.DialogSignReplace;
import com.norralin.Dialog.DialogVehName;
import com.norralin.Entity.DaySignInCls;
import com.norralin.Entity.MonthSignCls;
import com.norralin.Entity.ResultModel;
import com.norralin.Entity.SignStatusCls;
import com.norralin.Entity.VehNameCls;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;
import com.norralin.Pub.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Views and lists are bound in onCreate and changed only on the UI thread; worker threads also
 * read isClose, vehInfo, locPoint and the objects passed to requests.
 */
public class AcWorkSignIn extends Activity {
	private ImageView imgBack = null;
	private LinearLayout layVehName = null;
	private TextView tvVehName = null;
	private TextView tvVehStatus = null;
	private Button btnSignIn = null;
	private Button btnSignOut = null;
	private TextView tvMonth = null;
	private TextView tvToSeePrevMonth = null;
	// 保存日期框的前六行
	private List<LinearLayout> listDayLay = null;
	// 保存日期框的前六行图标控件
	private List<ImageView> listDayImg = null;
	/**
	 * Day-number labels for the same 42 cells, kept in step with listDayLay and listDayImg so one
	 * index addresses one calendar cell in all three lists.
	 */
	private List<TextView> listDayText = null;
	// 保存公司消防车辆名称
	private List<VehNameCls> listVehName = null;
	// 当前选择的车辆信息
	private VehNameCls vehInfo = null;

	/**
	 * Stops GetVehStatus from starting overlapping one-off requests; the what=1 branch of handler
	 * clears it, and the polling thread also posts what=1, so a poll reply can clear it too.
	 */
	private Boolean isVehStatusRefreshing = false;
	/**
	 * Volatile because the polling thread reads it in its loop condition while onDestroy writes it
	 * on the UI thread; once true the loop exits at its next check.
	 */
	private volatile Boolean isClose = false;
	private Thread vehStatusThread;
	/**
	 * One instance is created in onCreate and passed to every GetMonthSignData request; the what=2
	 * branch reads it after a success code.
	 */
	private MonthSignCls monthSign = null; // 当月签到数据
	/**
	 * Toggled by tvToSeePrevMonth and reused by onResume, so coming back to the screen reloads the
	 * month that was last viewed.
	 */
	private int month = 0; // 0：当月数据，1：上月数据
	/**
	 * Its SignStatus drives btnSignIn: 0 makes a press start sign-in, 1 a sign-out. It is passed
	 * to the status and sign-in requests and to the irregular-sign dialog, and SelVehSignExc and
	 * the sign-out success branch write it directly.
	 */
	private SignStatusCls signStatus = null; // 签到状态

	/*
	 * 定位3次后停止定位
	 */
	private LocationClient mLocationClient = null;
	// 记录定位的经纬度
	private LatLng locPoint = null;
	// 定位次数
	private int locNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the title feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_work_signin);
		StatusBarUtils.StatusBarLightMode(AcWorkSignIn.this);
		imgBack = (ImageView) findViewById(R.id.imgBack);
		layVehName = (LinearLayout) findViewById(R.id.layVehName);
		tvVehName = (TextView) findViewById(R.id.tvVehName);
		tvVehStatus = (TextView) findViewById(R.id.tvVehStatus);
		btnSignIn = (Button) findViewById(R.id.btnSignIn);
		btnSignOut = (Button) findViewById(R.id.btnSignOut);
		tvMonth = (TextView) findViewById(R.id.tvMonth);
		tvToSeePrevMonth = (TextView) findViewById(R.id.tvToSeePrevMonth);

		imgBack.setOnClickListener(listener);
		layVehName.setOnClickListener(listener);
		btnSignIn.setOnClickListener(listener);
		btnSignOut.setOnClickListener(listener);
		tvToSeePrevMonth.setOnClickListener(listener);

		// Left empty here; ShowSelectVehicles clears it and hands it to the vehicle-list request.
		listVehName = new ArrayList<VehNameCls>();
		listDayLay = new ArrayList<LinearLayout>();
		// The 42 cells are added row by row, seven per row, so index = (row-1)*7 + (column-1); for
		// example layDay23 is index 9. The calendar code in handler depends on this order and on
		// the count of 42.
		listDayLay.add((LinearLayout) findViewById(R.id.layDay11));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay12));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay13));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay14));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay15));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay16));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay17));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay21));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay22));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay23));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay24));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay25));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay26));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay27));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay31));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay32));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay33));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay34));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay35));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay36));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay37));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay41));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay42));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay43));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay44));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay45));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay46));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay47));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay51));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay52));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay53));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay54));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay55));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay56));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay57));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay61));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay62));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay63));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay64));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay65));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay66));
		listDayLay.add((LinearLayout) findViewById(R.id.layDay67));

		listDayImg = new ArrayList<ImageView>();
		// Same row-major order as listDayLay, so index w reaches the icon of the same cell.
		listDayImg.add((ImageView) findViewById(R.id.imgDay11));
		listDayImg.add((ImageView) findViewById(R.id.imgDay12));
		listDayImg.add((ImageView) findViewById(R.id.imgDay13));
		listDayImg.add((ImageView) findViewById(R.id.imgDay14));
		listDayImg.add((ImageView) findViewById(R.id.imgDay15));
		listDayImg.add((ImageView) findViewById(R.id.imgDay16));
		listDayImg.add((ImageView) findViewById(R.id.imgDay17));
		listDayImg.add((ImageView) findViewById(R.id.imgDay21));
		listDayImg.add((ImageView) findViewById(R.id.imgDay22));
		listDayImg.add((ImageView) findViewById(R.id.imgDay23));
		listDayImg.add((ImageView) findViewById(R.id.imgDay24));
		listDayImg.add((ImageView) findViewById(R.id.imgDay25));
		listDayImg.add((ImageView) findViewById(R.id.imgDay26));
		listDayImg.add((ImageView) findViewById(R.id.imgDay27));
		listDayImg.add((ImageView) findViewById(R.id.imgDay31));
		listDayImg.add((ImageView) findViewById(R.id.imgDay32));
		listDayImg.add((ImageView) findViewById(R.id.imgDay33));
		listDayImg.add((ImageView) findViewById(R.id.imgDay34));
		listDayImg.add((ImageView) findViewById(R.id.imgDay35));
		listDayImg.add((ImageView) findViewById(R.id.imgDay36));
		listDayImg.add((ImageView) findViewById(R.id.imgDay37));
		listDayImg.add((ImageView) findViewById(R.id.imgDay41));
		listDayImg.add((ImageView) findViewById(R.id.imgDay42));
		listDayImg.add((ImageView) findViewById(R.id.imgDay43));
		listDayImg.add((ImageView) findViewById(R.id.imgDay44));
		listDayImg.add((ImageView) findViewById(R.id.imgDay45));
		listDayImg.add((ImageView) findViewById(R.id.imgDay46));
		listDayImg.add((ImageView) findViewById(R.id.imgDay47));
		listDayImg.add((ImageView) findViewById(R.id.imgDay51));
		listDayImg.add((ImageView) findViewById(R.id.imgDay52));
		listDayImg.add((ImageView) findViewById(R.id.imgDay53));
		listDayImg.add((ImageView) findViewById(R.id.imgDay54));
		listDayImg.add((ImageView) findViewById(R.id.imgDay55));
		listDayImg.add((ImageView) findViewById(R.id.imgDay56));
		listDayImg.add((ImageView) findViewById(R.id.imgDay57));
		listDayImg.add((ImageView) findViewById(R.id.imgDay61));
		listDayImg.add((ImageView) findViewById(R.id.imgDay62));
		listDayImg.add((ImageView) findViewById(R.id.imgDay63));
		listDayImg.add((ImageView) findViewById(R.id.imgDay64));
		listDayImg.add((ImageView) findViewById(R.id.imgDay65));
		listDayImg.add((ImageView) findViewById(R.id.imgDay66));
		listDayImg.add((ImageView) findViewById(R.id.imgDay67));

		listDayText = new ArrayList<TextView>();
		listDayText.add((TextView) findViewById(R.id.tvDay11));
		listDayText.add((TextView) findViewById(R.id.tvDay12));
		listDayText.add((TextView) findViewById(R.id.tvDay13));
		listDayText.add((TextView) findViewById(R.id.tvDay14));
		listDayText.add((TextView) findViewById(R.id.tvDay15));
		listDayText.add((TextView) findViewById(R.id.tvDay16));
		listDayText.add((TextView) findViewById(R.id.tvDay17));
		listDayText.add((TextView) findViewById(R.id.tvDay21));
		listDayText.add((TextView) findViewById(R.id.tvDay22));
		listDayText.add((TextView) findViewById(R.id.tvDay23));
		listDayText.add((TextView) findViewById(R.id.tvDay24));
		listDayText.add((TextView) findViewById(R.id.tvDay25));
		listDayText.add((TextView) findViewById(R.id.tvDay26));
		listDayText.add((TextView) findViewById(R.id.tvDay27));
		listDayText.add((TextView) findViewById(R.id.tvDay31));
		listDayText.add((TextView) findViewById(R.id.tvDay32));
		listDayText.add((TextView) findViewById(R.id.tvDay33));
		listDayText.add((TextView) findViewById(R.id.tvDay34));
		listDayText.add((TextView) findViewById(R.id.tvDay35));
		listDayText.add((TextView) findViewById(R.id.tvDay36));
		listDayText.add((TextView) findViewById(R.id.tvDay37));
		listDayText.add((TextView) findViewById(R.id.tvDay41));
		listDayText.add((TextView) findViewById(R.id.tvDay42));
		listDayText.add((TextView) findViewById(R.id.tvDay43));
		listDayText.add((TextView) findViewById(R.id.tvDay44));
		listDayText.add((TextView) findViewById(R.id.tvDay45));
		listDayText.add((TextView) findViewById(R.id.tvDay46));
		listDayText.add((TextView) findViewById(R.id.tvDay47));
		listDayText.add((TextView) findViewById(R.id.tvDay51));
		listDayText.add((TextView) findViewById(R.id.tvDay52));
		listDayText.add((TextView) findViewById(R.id.tvDay53));
		listDayText.add((TextView) findViewById(R.id.tvDay54));
		listDayText.add((TextView) findViewById(R.id.tvDay55));
		listDayText.add((TextView) findViewById(R.id.tvDay56));
		listDayText.add((TextView) findViewById(R.id.tvDay57));
		listDayText.add((TextView) findViewById(R.id.tvDay61));
		listDayText.add((TextView) findViewById(R.id.tvDay62));
		listDayText.add((TextView) findViewById(R.id.tvDay63));
		listDayText.add((TextView) findViewById(R.id.tvDay64));
		listDayText.add((TextView) findViewById(R.id.tvDay65));
		listDayText.add((TextView) findViewById(R.id.tvDay66));
		listDayText.add((TextView) findViewById(R.id.tvDay67));

		// Every icon starts as the not-signed image until month data arrives.
		for (int i = 0; i < listDayImg.size(); i++) {
			listDayImg.get(i).setImageResource(R.drawable.img_sign_no);
		}

		// Both holders exist before onResume starts the threads that use them.
		monthSign = new MonthSignCls();
		signStatus = new SignStatusCls();
		// Only the labels show the vehicle from Common.main.frTask; vehInfo stays null, so sign-in
		// still needs a selection or a signed-in status reply.
		if (Common.main.frTask.vehName != null) {
			tvVehName.setText(Common.main.frTask.vehName.getVehName()); // 车牌号
			tvVehStatus.setText(Common.main.frTask.vehName.getVehStatusTxt()); // 车状态
		}

		// 初始化百度定位
		InitBaiduLocation(AcWorkSignIn.this);
	}

	// 按键处理
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBack:
				finish();
				break;

			case R.id.layVehName:
				ShowSelectVehicles();
				break;

			case R.id.btnSignIn:
				// One button serves both actions; the SignStatus last stored in signStatus decides
				// which one a press starts.
				if (signStatus.SignStatus == 0) // 上班签到
				{
					SetSignIn();
				} else // 下班打卡
				{

					SetSignOut();

				}

				break;

			case R.id.tvToSeePrevMonth:
				// Flips between current (0) and previous (1) month and reloads; the link text
				// changes only when the reply succeeds in the what=2 branch.
				if (month == 0) // 当月数据
				{
					month = 1;
					GetMonthSignData(month);
				} else {
					month = 0;
					GetMonthSignData(month);
				}
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The three requests finish in any order, since each posts its own message code and
		// updates its own views.
		GetSignStatus();
		GetMonthSignData(month);
		StartGetVehStatus();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the status poll loop; the location client is stopped here as well because it keeps
		// running if fewer than three callbacks arrived.
		isClose = true;
		if (mLocationClient != null) mLocationClient.stop();
	}

	/**
	 * Created on the UI thread while the activity is constructed, so it handles messages on the
	 * main Looper and every branch may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 获取消防车辆名称
			{
				// arg1 is the vehicle-list result code, or -1 if the request threw; obj always
				// holds the same generic error text and is shown only on failure.
				if (msg.arg1 == 0) // 请求成功
				{
					// 消防车辆显示对话框控制
					if (listVehName.size() == 0) {
						// A successful but empty list means there is nothing to pick, so no dialog
						// is built.
						Toast.makeText(AcWorkSignIn.this, R.string.txtStreetNoCars,
								Toast.LENGTH_SHORT).show();
						return;
					}

					// DialogVehName gets the shared listVehName that was passed to the request.
					DialogVehName dlgVehName = new DialogVehName(AcWorkSignIn.this,
							R.style.MyDialogTransparentStyle_05, listVehName);
					Window window = dlgVehName.getWindow();
					AcWorkSignIn.this.getWindowManager().getDefaultDisplay();
					WindowManager.LayoutParams params = window.getAttributes();
					dlgVehName.setCanceledOnTouchOutside(true);
					window.setAttributes(params);
					dlgVehName.show();
				} else // 请求失败
				{
					Toast.makeText(AcWorkSignIn.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
				}

				// Re-enables the vehicle row that ShowSelectVehicles disabled to block repeat taps
				// while its request ran.
				layVehName.setEnabled(true);
				break;
			}

			case 1: // 获取消防车辆状态
			{
				ResultModel rs = (ResultModel) msg.obj;
				// On success the label is taken from vehInfo, the object the request was given; if
				// the selection was cleared meanwhile the label is emptied.
				if (rs.getRCode() == 0) {
					if (vehInfo != null) {
						tvVehStatus.setText(vehInfo.getVehStatusTxt());
					} else {
						tvVehStatus.setText("");
					}
				}

				// Clearing the flag lets the next GetVehStatus call send a request.
				isVehStatusRefreshing = false;
				break;
			}

			case 2: // 获取月签到数据
			{
				ResultModel rs = (ResultModel) msg.obj;
				if (rs.getRCode() == 0) {
					if (monthSign != null) {
						tvMonth.setText(monthSign.getMonthTime());
						List<DaySignInCls> listSign = monthSign.getListDaySign();
						// An empty day list leaves the grid as it was.
						if (listSign.size() > 0) {
							// 清除日期前面多余控件
							int w = listSign.get(0).Week; // 当月1号是星期几
							// The Week of day 1 is the starting column, 0 being the first; earlier
							// cells are hidden but keep their space. Example: Week 3 hides cells 0
							// to 2 and day 1 lands in cell 3.
							for (int i = 0; i < w; i++) {
								listDayLay.get(i).setVisibility(View.INVISIBLE);
							}

							// Days fill consecutive cells from w, and each filled cell is made
							// visible again, which undoes GONE or INVISIBLE left by an earlier
							// month. Example: Week 6 with 31 days uses cells 6 to 36.
							for (int i = 0; i < listSign.size(); i++) {
								// 显示框线
								listDayLay.get(w).setVisibility(View.VISIBLE);
								// SignStatus 0 selects the normal image for the shift and any
								// other value the exception image; a SignType outside 0 to 3
								// leaves the cell's previous icon.
								if (listSign.get(i).SignType == 0) // 未签到
								{
									listDayImg.get(w)
											.setImageResource(R.drawable.img_sign_no);
								} else if (listSign.get(i).SignType == 1) // 白班
								{
									if (listSign.get(i).SignStatus == 0) // 正常白班
									{
										listDayImg.get(w).setImageResource(
												R.drawable.img_sign_day);
									} else // 异常白班
									{
										listDayImg.get(w).setImageResource(
												R.drawable.img_sign_day_exc);
									}
								} else if (listSign.get(i).SignType == 2) // 夜班
								{
									if (listSign.get(i).SignStatus == 0) // 正常夜班
									{
										listDayImg.get(w).setImageResource(
												R.drawable.img_sign_night);
									} else // 异常夜班
									{
										listDayImg.get(w).setImageResource(
												R.drawable.img_sign_night_exc);
									}
								} else if (listSign.get(i).SignType == 3) // 全天班
								{
									if (listSign.get(i).SignStatus == 0) // 正常全天班
									{
										listDayImg.get(w).setImageResource(
												R.drawable.img_sign_day_night);
									} else // 异常全天班
									{
										listDayImg.get(w).setImageResource(
												R.drawable.img_sign_day_night_exc);
									}
								}

								// Concatenation turns the int into text; passing the int alone to
								// setText would be taken as a string resource id.
								listDayText.get(w).setText("" + listSign.get(i).Day);
								w++;
							}

							// 检查剩余控件数量是否够一行
							if (listDayLay.size() - w >= 7) {
								// 够一行，不用隐藏
								for (int i = w; i < listDayLay.size() - 7; i++) {
									// Example: 30 days from Week 0 end with w = 30; 12 cells
									// remain, so cells 30 to 34 become INVISIBLE and the sixth
									// row, cells 35 to 41, is removed from layout.
									listDayLay.get(i).setVisibility(View.INVISIBLE);
								}

								// 删除多余的一行
								for (int i = listDayLay.size() - 7; i < listDayLay
										.size(); i++) {
									// GONE, unlike INVISIBLE, also frees the row's height, so the
									// calendar shrinks to five rows.
									listDayLay.get(i).setVisibility(View.GONE);
								}
							} else // 不够一整行，要隐藏
							{
								// Fewer than seven leftover cells means the sixth row holds days;
								// e.g. 31 days from Week 6 end at w = 37, so only cells 37 to 41
								// are hidden.
								for (int i = w; i < listDayLay.size(); i++) {
									listDayLay.get(i).setVisibility(View.INVISIBLE);
								}
							}
						}
					}

					// The link names the other month, so its text is set only after a successful
					// load that matches month.
					if (month == 0) // 当月
					{
						tvToSeePrevMonth.setText("查看上月");
					} else {
						tvToSeePrevMonth.setText("查看本月");
					}
				} else {
					Toast.makeText(AcWorkSignIn.this, rs.getRMsg(), Toast.LENGTH_SHORT)
							.show();
				}

				break;
			}

			case 3: // 获取用户当前签到车辆
			{

				ResultModel rs = (ResultModel) msg.obj;
				// Any failure keeps the current selection and button text.
				if (rs.getRCode() != 0) {
					break;
				}

				if (signStatus != null) {
					// Not signed in: the user's stored vehicle is dropped and the vehicle row
					// returns to the placeholder.
					if (signStatus.SignStatus == 0) // 未签到
					{
						Common.getUser().setVehCode(null);
						Common.getUser().setVehName(null);
						SetSelectVehNameOff();
					} else {
						// Signed in: the server's vehicle becomes both the user's vehicle and
						// vehInfo, so later status polls use it.
						Common.getUser().setVehCode(signStatus.VehCode);
						Common.getUser().setVehName(signStatus.VehName);
						vehInfo = new VehNameCls(Common.getUser().getVehCode(),
								Common.getUser().getVehName());
						tvVehName.setText(vehInfo.getVehName());
					}

					// Button text follows the SignStatus just read.
					ResetSignButtonState();
				}

				break;
			}

			case 4: // 车辆签到
			{
				ResultModel rs = (ResultModel) msg.obj;

				// 返回码 9~12 为非常规签到，弹出对应的非常规签到对话框
				int code = rs.getRCode();
				// Codes 9 to 12 carry two flags for showSignExcDialog with SignKind 0: code minus
				// 9 gives SignAbnormal as its high bit and SignWho as its low bit, e.g. 11 gives
				// SignAbnormal 1 and SignWho 0. The current coordinate is passed along.
				switch (code) {
				case 9:
					showSignExcDialog(vehInfo, 0, 0, 0, locPoint.longitude,
							locPoint.latitude);
					break;

				case 10:
					showSignExcDialog(vehInfo, 0, 0, 1, locPoint.longitude,
							locPoint.latitude);
					break;

				case 11:
					showSignExcDialog(vehInfo, 0, 1, 0, locPoint.longitude,
							locPoint.latitude);
					break;

				case 12:
					showSignExcDialog(vehInfo, 0, 1, 1, locPoint.longitude,
							locPoint.latitude);
					break;

				case 0:
					if (signStatus != null) {
						// signStatus went into the sign-in request; if it now reads 1, its vehicle
						// is copied to the user.
						if (signStatus.SignStatus == 1) {
							Common.getUser().setVehCode(signStatus.VehCode);
							Common.getUser().setVehName(signStatus.VehName);
						}

						ResetSignButtonState();
					}

					// The grid is reloaded only while it shows the current month.
					if (month == 0) {
						GetMonthSignData(month);
					}

					Toast.makeText(AcWorkSignIn.this, "上班签到成功", Toast.LENGTH_SHORT)
							.show();
					break;

				// Any other code just shows the server message.
				default:
					Toast.makeText(AcWorkSignIn.this, rs.getRMsg(), Toast.LENGTH_SHORT)
							.show();
					break;
				}

				break;
			}

			case 5: // 车辆下班
			{
				ResultModel rs = (ResultModel) msg.obj;
				// 返回码 3~6 为不能正常打卡签退，弹出对应的非常规签到对话框
				switch (rs.getRCode()) {
				case 3:
					showSignExcDialog(vehInfo, 1, 0, 0, 0, 0);
					break;

				case 4:
					showSignExcDialog(vehInfo, 1, 0, 1, 0, 0);
					break;

				case 5:
					showSignExcDialog(vehInfo, 1, 1, 0, 0, 0);
					break;

				case 6:
					showSignExcDialog(vehInfo, 1, 1, 1, 0, 0);
					break;

				case 0:
					if (signStatus != null) {
						// The sign-out request is not given signStatus, so the local copy is set
						// to 0 here.
						signStatus.SignStatus = 0; // 0下班，1已签到
						Common.getUser().setVehCode(null);
						Common.getUser().setVehName(null);
						ResetSignButtonState();
					}

					if (month == 0) {
						GetMonthSignData(month);
					}

					Toast
							.makeText(AcWorkSignIn.this, "下班打卡成功", Toast.LENGTH_SHORT)
							.show();
					break;

				default:
					Toast.makeText(AcWorkSignIn.this, rs.getRMsg(), Toast.LENGTH_SHORT)
							.show();
					break;
				}

				break;
			}

			default:
				break;
			}
		}
	};

	// 选择车辆处理
	private void ShowSelectVehicles() {
		// Checked first so no thread starts while Common.network is false.
		if (!Common.network) {
			Toast.makeText(AcWorkSignIn.this, R.string.error_mess_net,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Disabled until handler message 0 arrives; the list is cleared on the UI thread before
		// the worker hands it to the request.
		layVehName.setEnabled(false);
		listVehName.clear();
		new Thread(new Runnable() {
			public void run() {
				// -1 stands for a thrown request; the handler treats any non-zero code as failure.
				int code = -1;
				try {
					ResultModel rs = HttpUtils.GetVehName(Common.getUser(), listVehName);
					code = rs.getRCode();
				} catch (Exception e) {

				}

				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = code;
				msg.obj = "请求错误，请稍后再试...";
				handler.sendMessage(msg);
			}
		}).start();
	}

	/* 设置选择车辆处理 */
	public void SetSelectVehName(VehNameCls newVehName) {
		// Not signed in: the pick replaces vehInfo and its status is fetched once. Signed in: a
		// different vehicle code starts the change confirmation, and the same code does nothing.
		if (signStatus.SignStatus == 0) // 未签到
		{
			vehInfo = newVehName;
			tvVehName.setText(vehInfo.getVehName());
			GetVehStatus(); // 获取车辆状态
		} else {
			if (!vehInfo.getVehCode().equals(newVehName.getVehCode())) // 已签到的车辆与选择的不符
			{
				SetSignChangeVeh(newVehName);
			}
		}
	}

	// 下班打卡处理
	public void SetSignOut() {
		// Only a confirmation; the request runs in GoToSignOut and its result comes back as
		// message 5.
		DialogInterface.OnClickListener dla = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				GoToSignOut(); // 下班打卡
			}
		};

		DialogInterface.OnClickListener dlb = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		};

		new AlertDialog.Builder(AcWorkSignIn.this).setTitle("是否进行下班打卡？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(R.string.txtOK, dla)
				.setNegativeButton(R.string.txtCancel, dlb).show();
	}

	// 变换签到车辆
	public void SetSignChangeVeh(final VehNameCls newVehName) {
		DialogInterface.OnClickListener dla = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Same test as SetSignIn and the location listener: zero or Double.MIN_VALUE on
				// either axis counts as no fix.
				if (locPoint != null && locPoint.longitude != 0
						&& locPoint.latitude != 0
						&& locPoint.longitude != Double.MIN_VALUE
						&& locPoint.latitude != Double.MIN_VALUE) {
					// SignKind 2 marks a vehicle change, matching case 2 of SelVehSignExc.
					showSignExcDialog(newVehName, 2, 0, 0, locPoint.longitude,
							locPoint.latitude);
				} else {
					Toast.makeText(AcWorkSignIn.this, "定位为空，请重新打开签到页面并允许定位",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		DialogInterface.OnClickListener dlb = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		};

		new AlertDialog.Builder(AcWorkSignIn.this).setTitle(
				"当前已签到消防车 " + vehInfo.getVehName() + " ，是否换消防车 "
						+ newVehName.getVehName() + " ？").setIcon(
				android.R.drawable.ic_dialog_info).setPositiveButton(R.string.txtOK,
				dla).setNegativeButton(R.string.txtCancel, dlb).show();
	}

	/* 空处理 */
	public void SetSelectVehNameOff() {
		// Clears only the selection and labels; signStatus and the user's stored vehicle are left
		// to the caller.
		vehInfo = null;
		tvVehName.setText("请选择消防车辆");
		tvVehStatus.setText("");
	}

	// 上班签到处理
	public void SetSignIn() {
		// Checks run in order: a vehicle must be chosen, its status must not be 0, and a valid
		// location must exist, since GoToSignIn sends vehInfo's code and locPoint.
		if (vehInfo == null) {
			Toast.makeText(AcWorkSignIn.this, "请先选择消防车辆", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (vehInfo.getVehStatus() == 0) {
			Toast.makeText(AcWorkSignIn.this, "当前车辆不在线，无法签到",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (locPoint == null || locPoint.longitude == 0 || locPoint.latitude == 0
				|| locPoint.longitude == Double.MIN_VALUE
				|| locPoint.latitude == Double.MIN_VALUE) {
			Toast.makeText(AcWorkSignIn.this, "定位为空，请重新打开签到页面并允许定位",
					Toast.LENGTH_SHORT).show();
			return;
		}

		DialogInterface.OnClickListener dla = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				GoToSignIn(); // 签到上班
			}
		};

		DialogInterface.OnClickListener dlb = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		};

		new AlertDialog.Builder(AcWorkSignIn.this).setTitle(
				"是否选择消防车 " + vehInfo.getVehName() + " 进行上班签到？").setIcon(
				android.R.drawable.ic_dialog_info).setPositiveButton(R.string.txtOK,
				dla).setNegativeButton(R.string.txtCancel, dlb).show();
	}

	// 获取车辆状态
	private void GetVehStatus() {
		// Skips the call while an earlier one-off request is pending.
		if (isVehStatusRefreshing) {
			return;
		}

		isVehStatusRefreshing = true;
		new Thread(new Runnable() {
			public void run() {
				// vehInfo is read when the worker runs; if it is null by then, nothing is sent.
				if (vehInfo != null) {
					// The default is kept if the request throws, so the handler still gets a
					// ResultModel with code -1.
					ResultModel rs = new ResultModel(-1, "请求错误，请稍后再试...");
					try {
						rs = HttpUtils.GetVehStatus(Common.getUser(), vehInfo);
					} catch (Exception e) {

					}

					Message msg = new Message();
					msg.what = 1;
					msg.obj = rs;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/* 开始获取车辆状态 */
	private void StartGetVehStatus() {
		// This is called from every onResume and polls once per second; a loop still running
		// from an earlier resume is kept. The loop only ends after onDestroy sets isClose to
		// true. When no vehicle is selected, it only sleeps.
		if (vehStatusThread != null && vehStatusThread.isAlive())
			return;
		isClose = false;
		vehStatusThread = new Thread(new Runnable() {
			public void run() {
				// vehInfo is read again on each pass, so a new selection is polled from the next
				// second on.
				while (!isClose) {
					if (vehInfo != null) {
						ResultModel rs = new ResultModel(-1, "请求错误，请稍后再试...");
						try {
							rs = HttpUtils.GetVehStatus(Common.getUser(), vehInfo);
						} catch (Exception e) {

						}

						Message msg = new Message();
						msg.what = 1;
						msg.obj = rs;
						handler.sendMessage(msg);
					}

					try {
						// One-second gap between polls; an interrupt only ends the sleep early.
						Thread.sleep(1 * 1000);
					} catch (Exception e) {

					}
				}
			}
		});
		vehStatusThread.start();
	}

	/* 获取当前签到状态 */
	private void GetSignStatus() {
		new Thread(new Runnable() {
			public void run() {
				// The default is replaced by the call's return; the what=3 branch then reads
				// signStatus, which this request was given.
				ResultModel rs = new ResultModel(-1, "请求错误，请稍后再试...");
				rs = HttpUtils.GetSignStatus(Common.getUser(), signStatus);
				Message msg = new Message();
				msg.what = 3;
				msg.obj = rs;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/* 车辆签到上班 */
	private void GoToSignIn() {
		new Thread(new Runnable() {
			public void run() {
				ResultModel rs = new ResultModel(-1, "请求错误，请稍后再试...");
				// vehInfo and locPoint are read on this worker thread after the confirmation in
				// SetSignIn was accepted.
				rs = HttpUtils.SignWithVehicle(Common.getUser(), vehInfo.getVehCode(),
						locPoint.longitude, locPoint.latitude, signStatus);
				Message msg = new Message();
				msg.what = 4;
				msg.obj = rs;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/* 车辆下班打卡 */
	private void GoToSignOut() {
		new Thread(new Runnable() {
			public void run() {
				ResultModel rs = new ResultModel(-1, "请求错误，请稍后再试...");
				rs = HttpUtils.SignOutVehicle(Common.getUser()); // 下班打卡
				Message msg = new Message();
				msg.what = 5;
				msg.obj = rs;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/* 获取月签到数据 */
	private void GetMonthSignData(final int month) {
		new Thread(new Runnable() {
			public void run() {
				ResultModel rs = new ResultModel(-1, "请求错误，请稍后再试...");
				// The final parameter month shadows the field, so a later toggle does not change
				// what this request asks for.
				rs = HttpUtils.GetMonthSignData(Common.getUser(), month, monthSign);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = rs;
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 根据签到状态，重置上班打卡按钮状态
	private void ResetSignButtonState() {
		if (signStatus == null) {
			return;
		}

		if (signStatus.SignStatus == 1) // 已签到
		{
			btnSignIn.setText("下班打卡");
		} else // 未签到
		{
			btnSignIn.setText("上班签到");
		}
	}

	// SignKind: 0 上班，1 下班，2签到车变换
	public void SelVehSignExc(VehNameCls vehName, int SignKind) {
		// Applies an irregular action locally; SignKind matches the values passed to
		// showSignExcDialog: 0 from sign-in codes 9 to 12, 1 from sign-out codes 3 to 6, 2 from a
		// vehicle change.
		switch (SignKind) {
		case 0: // 上班
			// Marks signed in with the given vehicle in signStatus and the user record, switches
			// the button to sign-out and reloads the current month.
			signStatus.SignStatus = 1; // 0下班，1已签到
			signStatus.VehCode = vehName.getVehCode(); // 签到车辆编码
			signStatus.VehName = vehName.getVehName(); // 签到车辆名称
			Common.getUser().setVehCode(vehName.getVehCode());
			Common.getUser().setVehName(vehName.getVehName());
			tvVehName.setText(vehInfo.getVehName());
			vehInfo = vehName;
			btnSignIn.setText("下班打卡");
			Toast.makeText(AcWorkSignIn.this, "签到成功", Toast.LENGTH_SHORT).show();
			if (month == 0) // 当月
			{
				GetMonthSignData(month);
			}
			break;

		case 1: // 下班
			// Clears every copy of the vehicle: signStatus, the user record, vehInfo and the
			// labels.
			signStatus.SignStatus = 0; // 0下班，1已签到
			signStatus.VehCode = null; // 签到车辆编码
			signStatus.VehName = null; // 签到车辆名称
			Common.getUser().setVehCode(null);
			Common.getUser().setVehName(null);
			vehInfo = null;
			SetSelectVehNameOff();
			btnSignIn.setText("上班签到");
			Toast.makeText(AcWorkSignIn.this, "下班打卡成功", Toast.LENGTH_SHORT).show();
			if (month == 0) // 当月
			{
				GetMonthSignData(month);
			}
			break;

		case 2: // 车辆变更签到
			// Keeps the signed-in state but moves it to the new vehicle; button text and the grid
			// are left as they are.
			signStatus.SignStatus = 1; // 0下班，1已签到
			signStatus.VehCode = vehName.getVehCode(); // 签到车辆编码
			signStatus.VehName = vehName.getVehName(); // 签到车辆名称
			Common.getUser().setVehCode(vehName.getVehCode());
			Common.getUser().setVehName(vehName.getVehName());
			tvVehName.setText(vehName.getVehName());
			vehInfo = vehName;
			Toast.makeText(AcWorkSignIn.this, "换车成功", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	// =================================================================
	// 百度定位
	// =================================================================
	private void InitBaiduLocation(Context ctx) {
		// The registered listener receives the callbacks that fill locPoint.
		mLocationClient = new LocationClient(ctx); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");
		// 可选，默认gcj02，设置返回的定位结果坐标系
		option.setScanSpan(1000);
		// 可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);
		// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);
		// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);
		// 可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);
		// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe
		// 里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);
		// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(true);
		// 可选，默认false，定位SDK内部是一个SERVICE，并放到了独立进程，
		// 设置是否在stop的时候杀死这个进程，默认不杀死
		option.setEnableSimulateGps(false);
		// 可选，默认false，设置是否需要过滤GPS仿真结果，默认需要

		mLocationClient.setLocOption(option);
		// Starts fixes at the one-second span set above; myListener stops the client after its
		// third callback.
		mLocationClient.start(); // 通过调用LocationClient的start()方法，开始启动定位SDK
	}

	/*
	 * 定位SDK监听函数
	 */
	private BDAbstractLocationListener myListener = new BDAbstractLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 构造定位数据
			// BDLocation.TypeGpsLocation
			// GPS定位结果，GPS定位成功。
			// BDLocation.TypeNetWorkLocation
			// 网络定位结果，网络定位成功。
			// BDLocation.TypeOffLineLocation 离线定位结果
			// ，离线定位成功，离线定位结果也是有效的。
			// BDLocation.TypeServerError
			// 服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因。
			// BDLocation.TypeNetWorkException 网络不同导致定位失败，请检查网络是否通畅。
			// BDLocation.TypeCriteriaException
			// 无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果
			// ，可以试着重启手机。
			/*
			 * addrStr :用户所在的当前地址字符串描述 country : 国家 countryCode : 国家代码 province
			 * : provice的名字 cityCode: 城市码 city : city的名字. 百度的城市编码从1到394
			 * district : 区县名字 street : 街道名字 streetNumber : 门址信息
			 */

			String addrStr = location.getAddrStr();
			int error = location.getLocType();

			// Only a non-zero, non-MIN_VALUE pair replaces locPoint, so a bad fix keeps the
			// previous good one.
			if (location.getLatitude() != 0 && location.getLongitude() != 0
					&& location.getLatitude() != Double.MIN_VALUE
					&& location.getLongitude() != Double.MIN_VALUE) {
				locPoint = new LatLng(location.getLatitude(), location.getLongitude());
			}

			if (locNum == 0) // 第一次成功
			{
				String strAddr = "";
				if (location.getLocationDescribe() != null) {
					strAddr = location.getLocationDescribe();
				}

				if (strAddr.length() > 0) {
					strAddr = " " + strAddr.substring(1);
				}

				strAddr = (location.getCity() != null ? location.getCity() : "")
						+ (location.getDistrict() != null ? location.getDistrict() : "")
						+ (location.getStreet() != null ? location.getStreet() : "")
						+ strAddr
						+ (location.getBuildingName() != null ? location
								.getBuildingName() : "")
						+ (location.getFloor() != null ? location.getFloor() : "");
			}

			// locNum counts every callback, valid or not, so the client stops after three
			// callbacks even if none gave a usable point.
			locNum++;
			if (locNum >= 3) {
				mLocationClient.stop();
			}
		}

		// 在此方法中处理navi已启动后，加入到WIFI热点后，会调用该方法，返回提示信息
		// msg:提示信息
		// state:是否可用
		// true为可用
		// false为不可用
		@Override
		public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
			super.onConnectHotSpotMessage(connectWifiMac, hotSpotState);
		}

		/**
		 * 在onLocDiagnosticMessage方法中接收进行定位出错时的诊断信息，诊断信息告知用户错误的原因
		 */
		@Override
		public void onLocDiagnosticMessage(int locType, int diagnosticType,
				String diagnosticMessage) {
			super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
			// Only diagnosticType 1 produces a toast suggesting GPS; other types are ignored.
			switch (diagnosticType) {
			case 1:
				Toast.makeText(AcWorkSignIn.this, "打开GPS定位更准确", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	};

	// 显示非常规签到
	private void showSignExcDialog(VehNameCls vehName, int SignKind,
			int SignAbnormal, int SignWho, double dblX, double dblY) {
		// 非常规签到提数对话框
		DialogSignExc dlgSignExc = new DialogSignExc(AcWorkSignIn.this, SignKind,
				SignAbnormal, SignWho, vehName, dblX, dblY, signStatus);
		// DialogSignExc gets the shared signStatus together with the kind, flags and coordinate
		// from the caller.
		Window window = dlgSignExc.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		dlgSignExc.setCanceledOnTouchOutside(true);
		window.setAttributes(params);
		dlgSignExc.show();
	}

	// 显示今天无排班
	private void showNoDutyDialog() {
		DialogInterface.OnClickListener dla = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				showReplaceDutySignDialog(vehInfo, locPoint.longitude, locPoint.latitude);
			}
		};

		DialogInterface.OnClickListener dlb = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		};

		new AlertDialog.Builder(AcWorkSignIn.this).setTitle("您今天没有排班，是否替班签到？")
				.setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(R.string.txtOK,
						dla).setNegativeButton(R.string.txtCancel, dlb).show();
	}

	// 显示替班签到
	private void showReplaceDutySignDialog(VehNameCls vehName, double dblX, double dblY) {
		// 请求替班签到对话框
		DialogSignReplace dlgReplaceSign = new DialogSignReplace(AcWorkSignIn.this,
				vehName, dblX, dblY, signStatus);
		Window window = dlgReplaceSign.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		dlgReplaceSign.setCanceledOnTouchOutside(true);
		window.setAttributes(params);
		dlgReplaceSign.show();
	}
}
