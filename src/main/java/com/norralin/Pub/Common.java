/*
 * Holds the app's process-wide static state and the helpers that work on it. The shared state
 * covers the current user, the task, find and POI maps, the filter options and the network flag.
 * Login status and the user profile persist in the "config" preferences, where
 * WriteUserInfoToConfig and ReadUserInfoFromConfig mirror each other key by key and store points
 * as "lat,lng" text. CheckVersion queries the server on a worker thread and posts to the main
 * looper to prompt. DownLoadAPK then saves the package and installAPK launches it through main.
 * The sort helpers copy a map's entries into a new sorted list and leave the map itself untouched.
 */
package com.norralin.Pub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.bianco.streetinspector.R;
import com.norralin.Entity.DepartmentCls;
import com.norralin.Entity.EarthPOI;
import com.norralin.Entity.EarthPOIType;
import com.norralin.Entity.NewFindCls;
import com.norralin.Entity.ResultModel;
import com.norralin.Entity.TaskInfo;
import com.norralin.Entity.User;
import com.norralin.Entity.VersionCls;
import com.norralin.security.AcMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//全局共享数据与公共方法（静态初始化不依赖Looper/Context，首次加载可能在工作线程）
public class Common {

	/**
	 * Used by installAPK to start the installer and by the two Show...BySearchOption methods to
	 * reach the fragments. While it is null those calls only record options or return silently.
	 */
	public static AcMain main = null;
	/**
	 * Flag read by RefreshListDepartment and MultipartEntityUtil.UploadCamera before network work.
	 * It is separate from GetNetStatus, which asks the system on every call.
	 */
	public static volatile boolean network = false;
	public static boolean isopenapp = false;
	public static int fragIndex = 0;							//0任务 1地图 2个人中心
	public static SQLHelper SqlHelper = null;
	/**
	 * Synchronized map: iterating it still needs its lock, which SortedTasksMap holds while
	 * copying the entries.
	 */
	public static Map<String, TaskInfo> ListTasks = Collections.synchronizedMap(new HashMap<String, TaskInfo>());
	public static volatile boolean IsNeedSortedTasks = false;
	public static boolean IsUsingMainThread = false;
	public static int OptionTaskIndex = 0;						//0全部 1临时 2定期
	public static String OptionEarthIndex = "";					//PTCode，""为显示全部
	public static String OptionEarthName = "显示全部";
	public static volatile HashMap<String, NewFindCls> ListTaskFind = new HashMap<String, NewFindCls>();
	public static boolean IsNeedRefreshNewFind = true;
	/**
	 * RefreshListDepartment replaces the whole list instead of filling it in place, so a reader
	 * holding the old reference never sees a half-built list.
	 */
	public static volatile List<DepartmentCls> ListDepartment = new ArrayList<DepartmentCls>();
	public static Map<String, EarthPOIType> listEarthPOIType = Collections.synchronizedMap(new HashMap<String, EarthPOIType>());
	public static List<EarthPOI> listEarthPOI = new ArrayList<EarthPOI>();
	public static int SavePhotoQuality = 80;
	public static int mSwipeLayoutRefresh = 300;
	public static boolean isRefreshEarth = false;

	/**
	 * Volatile because worker threads, such as the one in RefreshListDepartment, read it through
	 * getUser.
	 */
	private static volatile User user = null;
	/**
	 * Null until a download completes, and set on the main thread just before installAPK reads it.
	 */
	private static String ApkPath = null;						//下载完成的安装包
	private static final String CONFIG = "config";

	public static User getUser() {
		return user;
	}

	public static void SetUser(User u) {
		user = u;
	}

	/**
	 * True only when the system reports an active network that is connected. A missing
	 * ConnectivityManager or no active network gives false.
	 */
	public static boolean GetNetStatus(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/*---登录状态：1已登录，其它未登录---*/
	public static int GetLoginStatus(Context ctx) {
		// Defaults to 0 when never written, so a fresh install counts as logged out.
		return ctx.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).getInt("LoginStatus", 0);
	}

	public static void SetLoginStatus(Context ctx) {
		ctx.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).edit().putInt("LoginStatus", 1).apply();
	}

	public static void SetExitStatus(Context ctx) {
		ctx.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).edit().putInt("LoginStatus", 0).apply();
	}

	/*---保存登录人员信息（null值不保存，读取时仍为null）---*/
	public static void WriteUserInfoToConfig(User u, Context ctx) {
		// A null user writes nothing and leaves the previously stored values in place.
		if (u == null) { return; }
		SharedPreferences.Editor ed = ctx.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).edit();
		// Each text goes through PutString, so a null field removes its key and reads back as null
		// instead of keeping a stale value from an earlier login.
		PutString(ed, "username", u.getUsername());
		PutString(ed, "userpass", u.getUserpass());
		PutString(ed, "ucode", u.getUsercode());
		PutString(ed, "usname", u.getUsname());
		PutString(ed, "stcode", u.getStcode());
		PutString(ed, "stname", u.getStname());
		PutString(ed, "CenterTelephone", u.getCenterTelephone());
		PutString(ed, "TechnicalSupport", u.getTechnicalSupport());
		PutString(ed, "StCenterPoint", PointText(u.getStCenterPoint()));
		PutString(ed, "StLeftUpPoint", PointText(u.getStLeftUpPoint()));
		PutString(ed, "StRightDownPoint", PointText(u.getStRightDownPoint()));
		// Zoom is a primitive int and is always written; it reads back as 0 when absent.
		ed.putInt("StZoomValue", u.getStZoomValue());
		PutString(ed, "vehCode", u.getVehCode());
		PutString(ed, "vehName", u.getVehName());
		ed.apply();
	}

	/**
	 * Username and password default to "" while every other text defaults to null. A fresh install
	 * therefore yields a User with username "" rather than null.
	 */
	public static User ReadUserInfoFromConfig(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		User u = new User(sp.getString("username", ""), sp.getString("userpass", ""));
		u.setUsercode(sp.getString("ucode", null));
		u.setUsname(sp.getString("usname", null));
		u.setStcode(sp.getString("stcode", null));
		u.setStname(sp.getString("stname", null));
		u.setCenterTelephone(sp.getString("CenterTelephone", null));
		u.setTechnicalSupport(sp.getString("TechnicalSupport", null));
		u.setStCenterPoint(TextPoint(sp.getString("StCenterPoint", null)));
		u.setStLeftUpPoint(TextPoint(sp.getString("StLeftUpPoint", null)));
		u.setStRightDownPoint(TextPoint(sp.getString("StRightDownPoint", null)));
		u.setStZoomValue(sp.getInt("StZoomValue", 0));
		u.setVehCode(sp.getString("vehCode", null));
		u.setVehName(sp.getString("vehName", null));
		return u;
	}

	private static void PutString(SharedPreferences.Editor ed, String key, String value) {
		if (value == null) { ed.remove(key); } else { ed.putString(key, value); }
	}

	private static String PointText(LatLng p) {
		// For example, LatLng(30.5, 114.3) becomes "30.5,114.3".
		return p == null ? null : p.latitude + "," + p.longitude;
	}

	/**
	 * Inverse of PointText. Text that cannot be parsed returns null instead of throwing: "30.5"
	 * fails on the missing second part, and "a,b" fails in parseDouble.
	 */
	private static LatLng TextPoint(String s) {
		if (s == null) { return null; }
		try {
			String[] a = s.split(",");
			return new LatLng(Double.parseDouble(a[0]), Double.parseDouble(a[1]));
		} catch (Exception e) { return null; }
	}

	/*---无网络时提示打开网络设置---*/
	public static void OpenNetSettings(final Context ctx) {
		// When connected, returns without showing a dialog.
		if (GetNetStatus(ctx)) { return; }
		new AlertDialog.Builder(ctx)
				.setTitle("网络不可用，是否打开网络设置？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(R.string.txtOK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ctx.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton(R.string.txtCancel, null)
				.show();
	}

	/*---检测更新：有新版本提示下载安装；showTip为true时报告已是最新或错误---*/
	public static void CheckVersion(final View view, final Context ctx, final boolean showTip) {
		// HttpUtils.CheckVersion runs off the main thread. The outcome is posted to the main
		// looper because dialogs and toasts must be shown on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final VersionCls ver = new VersionCls();
				// ver is handed to the call and afterwards read for the version code, title, notes
				// and download path.
				final ResultModel rm = HttpUtils.CheckVersion(getUser(), ver);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Skips a closing activity, whose window can no longer host a dialog.
						if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) { return; }
						// Prompts only when the call succeeded and the server's code is above the
						// installed versionCode. Otherwise, and only when showTip is set, it shows
						// "已是最新版本" on success or the server's message on failure.
						if (rm.getRCode() == 0 && IsNewVersion(ctx, ver.getVerCode())) {
							new AlertDialog.Builder(ctx)
									.setTitle("发现新版本 " + ver.getVersion() + "，是否下载安装？")
									.setMessage(ver.getVersionText())
									.setIcon(android.R.drawable.ic_dialog_info)
									.setPositiveButton(R.string.txtOK, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											DownLoadAPK(ctx, ver.getDownLoad());
										}
									})
									.setNegativeButton(R.string.txtCancel, null)
									.show();
						} else if (showTip) {
							Toast.makeText(ctx, rm.getRCode() == 0 ? "已是最新版本" : rm.getRMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private static boolean IsNewVersion(Context ctx, String verCode) {
		try {
			int installed = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
			// With installed code 11, "12" gives true and "11" gives false. A null, non-numeric
			// code or a missing package lands in the catch and gives false, so no prompt appears.
			return Integer.parseInt(verCode.trim()) > installed;
		} catch (Exception e) {
			return false;
		}
	}

	private static void DownLoadAPK(final Context ctx, String url) {
		// A null or blank address does nothing.
		if (url == null || url.trim().equals("")) { return; }
		// A relative path such as "apk/x.apk" is prefixed with HttpUtils.ImageUrl. Full http or
		// https addresses are used as they are.
		final String strUrl = url.startsWith("http://") || url.startsWith("https://") ? url : HttpUtils.ImageUrl + url;
		final Handler handler = new Handler(Looper.getMainLooper());
		Toast.makeText(ctx, "正在下载新版本，请稍候...", Toast.LENGTH_SHORT).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				// Fixed location, so each download overwrites the previous package.
				final File file = new File(Environment.getExternalStorageDirectory() + "/StreetInspector/", "StreetInspector.apk");
				HttpURLConnection conn = null;
				try {
					// The result of mkdirs is ignored; a missing folder surfaces as an exception
					// when the FileOutputStream opens.
					file.getParentFile().mkdirs();
					conn = (HttpURLConnection) new URL(strUrl).openConnection();
					conn.setConnectTimeout(5000);
					// Only status 200 is saved. Any other status leaves ok false, which leads to
					// the failure toast.
					if (conn.getResponseCode() == 200) {
						InputStream is = conn.getInputStream();
						FileOutputStream out = new FileOutputStream(file);
						byte[] buf = new byte[8192];
						int n;
						while ((n = is.read(buf)) > 0) { out.write(buf, 0, n); }
						out.close();
						is.close();
						ok = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) { conn.disconnect(); }
				}
				// Copied into a final local because the posted Runnable cannot read the mutable
				// ok.
				final boolean done = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (done) {
							// ApkPath is recorded only after the copy loop finished without an
							// exception.
							ApkPath = file.getPath();
							installAPK();
						} else {
							Toast.makeText(ctx, "新版本下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	/*---安装已下载的新版本---*/
	public static void installAPK() {
		// Needs the main activity, a recorded path and the file still on disk; if any is missing
		// it returns silently.
		if (main == null || ApkPath == null || !new File(ApkPath).exists()) { return; }
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(ApkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		main.startActivity(intent);
	}

	public static void ShowTaskBySearchOption(int idx) {
		// The option is stored even when the fragment does not exist yet, so it can be read later
		// from OptionTaskIndex.
		OptionTaskIndex = idx;
		if (main != null && main.frTask != null) { main.frTask.ShowTaskBySearchOption(idx); }
	}

	public static void ShowEarthBySearchOption(String ptCode, String ptName) {
		OptionEarthIndex = ptCode;
		OptionEarthName = ptName;
		if (main != null && main.frEarth != null) { main.frEarth.ShowEarthBySearchOption(ptCode, ptName); }
	}

	/*---后台刷新科室列表，成功才替换---*/
	public static void RefreshListDepartment() {
		// Skipped when the network flag is off or no user is set. A temporary list is filled and
		// swapped in only on RCode 0, so a failed request keeps the old list.
		final User u = getUser();
		if (!network || u == null) { return; }
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<DepartmentCls> tmp = new ArrayList<DepartmentCls>();
				if (HttpUtils.GetDepartment(u.getUsername(), u.getUserpass(), tmp).getRCode() == 0) {
					ListDepartment = tmp;
				}
			}
		}).start();
	}

	/**
	 * Used by SortedTasksMap so a null creation time compares as "". Under the descending
	 * comparison "" sorts after every dated task.
	 */
	private static String NotNull(String s) {
		return s == null ? "" : s;
	}

	//未完成的在前，再按创建时间倒序，最后按TCode
	public static List<Map.Entry<String, TaskInfo>> SortedTasksMap() {
		List<Map.Entry<String, TaskInfo>> list;
		// Copying under the map's lock keeps concurrent puts from breaking the iteration.
		synchronized (ListTasks) {
			list = new ArrayList<Map.Entry<String, TaskInfo>>(ListTasks.entrySet());
		}
		Collections.sort(list, new Comparator<Map.Entry<String, TaskInfo>>() {
			@Override
			public int compare(Map.Entry<String, TaskInfo> a0, Map.Entry<String, TaskInfo> a1) {
				TaskInfo t0 = a0.getValue();
				TaskInfo t1 = a1.getValue();
				// A task counts as finished when FinishNum reaches TotalNum, for example 3 of 3.
				// Finished tasks go after all unfinished ones.
				boolean f0 = t0.getFinishNum() >= t0.getTotalNum();
				boolean f1 = t1.getFinishNum() >= t1.getTotalNum();
				if (f0 != f1) { return f0 ? 1 : -1; }
				// Operands are swapped to get newest first. The "yyyy-MM-dd HH:mm:ss" text orders
				// the same way lexically as by time, and equal times fall back to ascending key.
				int c = NotNull(t1.getCreateTime()).compareTo(NotNull(t0.getCreateTime()));
				return c != 0 ? c : a0.getKey().compareTo(a1.getKey());
			}
		});
		return list;
	}

	//按发现时间倒序，无时间的在后
	public static List<Map.Entry<String, NewFindCls>> GetListTaskFindSort() {
		List<Map.Entry<String, NewFindCls>> list = new ArrayList<Map.Entry<String, NewFindCls>>(ListTaskFind.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<String, NewFindCls>>() {
			@Override
			public int compare(Map.Entry<String, NewFindCls> a0, Map.Entry<String, NewFindCls> a1) {
				String s0 = a0.getValue().getFindTime();
				String s1 = a1.getValue().getFindTime();
				// If both times are null they fall through to the key order; if only one is null,
				// that entry goes last.
				if (s0 == null || s1 == null) {
					if (s0 != s1) { return s0 == null ? 1 : -1; }
				} else if (!s0.equals(s1)) {
					// Swapped operands give the newest time first.
					return s1.compareTo(s0);
				}
				return a0.getKey().compareTo(a1.getKey());
			}
		});
		return list;
	}

	//“显示全部”在首位，其余按PTOrder升序，再按PTCode
	public static List<Map.Entry<String, EarthPOIType>> GetlistEarthPOITypeSort() {
		List<Map.Entry<String, EarthPOIType>> list;
		synchronized (listEarthPOIType) {
			list = new ArrayList<Map.Entry<String, EarthPOIType>>(listEarthPOIType.entrySet());
		}
		Collections.sort(list, new Comparator<Map.Entry<String, EarthPOIType>>() {
			@Override
			public int compare(Map.Entry<String, EarthPOIType> a0, Map.Entry<String, EarthPOIType> a1) {
				// The empty key is the "显示全部" entry and is placed ahead of every other type.
				boolean all0 = a0.getKey().equals("");
				boolean all1 = a1.getKey().equals("");
				if (all0 != all1) { return all0 ? -1 : 1; }
				int o0 = a0.getValue().getPTOrder();
				int o1 = a1.getValue().getPTOrder();
				// Compares instead of subtracting, so extreme PTOrder values cannot overflow. For
				// example, orders -1, 2, 2 for P1, P0, P2 sort as P1, P0, P2, with the tie broken
				// by key.
				if (o0 != o1) { return o0 < o1 ? -1 : 1; }
				return a0.getKey().compareTo(a1.getKey());
			}
		});
		return list;
	}

	//服务端描述中残留的转义换行及<br>转为换行
	public static String GetDescText(String desc) {
		if (desc == null) { return ""; }
		// The literal two-character escapes are replaced longest first. Replacing "\\n" before
		// "\\r\\n" would turn one escaped CRLF into two newlines. Real CRLF is then reduced to LF,
		// and <br>, <br/> and <BR /> all become newlines case-insensitively.
		return desc.replace("\\r\\n", "\n").replace("\\n", "\n").replace("\\r", "\n")
				.replace("\r\n", "\n").replaceAll("(?i)<br\\s*/?>", "\n").trim();
	}

	/**
	 * Tries the full date-time pattern and then the date-only one, returning the first that
	 * parses. For example, "2026-03-01" fails the first and parses as midnight with the second.
	 * Blank text or text matching neither gives null. A new formatter per call means no
	 * SimpleDateFormat, which is not thread-safe, is shared between threads.
	 */
	public static Date getDate(String s) {
		if (s == null || s.trim().equals("")) { return null; }
		String[] formats = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };
		for (String f : formats) {
			try {
				return new SimpleDateFormat(f).parse(s.trim());
			} catch (Exception e) { }
		}
		return null;
	}

	public static String getDateString(Date d) {
		// Uses the same pattern as getDate's first format, so the output parses back to the same
		// second.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}
}
