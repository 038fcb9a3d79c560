/*
 * Acts as the app's client for one JSON web service and a few fixed endpoints, turning each reply
 * into a ResultModel code and message and copying returned data into caller objects or shared
 * Common collections. Most calls put the login name, password and request keys into a JSON body
 * and send it through JsonPost to WebSite plus an operation name. They usually copy further fields
 * only when RCode is 0. The request methods block the calling thread, so they belong off the
 * Android main thread. The ShowNetBitmap overloads start their own worker threads and hand bitmaps
 * back through a main-looper Handler.
 */
package com.norralin.Pub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.bianco.streetinspector.R;
import com.norralin.Entity.DateTimeCls;
import com.norralin.Entity.DaySignInCls;
import com.norralin.Entity.DepartmentCls;
import com.norralin.Entity.EarthPOI;
import com.norralin.Entity.EarthPOIType;
import com.norralin.Entity.FinishTaskInfoCls;
import com.norralin.Entity.MileInfoCls;
import com.norralin.Entity.MonthSignCls;
import com.norralin.Entity.NewFindCls;
import com.norralin.Entity.NewFindNumCls;
import com.norralin.Entity.ResultModel;
import com.norralin.Entity.SignStatusCls;
import com.norralin.Entity.SmsCodeRetsPwdCls;
import com.norralin.Entity.TaskDetailCls;
import com.norralin.Entity.TaskInfo;
import com.norralin.Entity.TaskItemTypeCls;
import com.norralin.Entity.TaskNameCls;
import com.norralin.Entity.TaskTypeCls;
import com.norralin.Entity.User;
import com.norralin.Entity.VehNameCls;
import com.norralin.Entity.VersionCls;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members and keeps no per-instance state; what persists between calls lives in
 * the Common collections and in the static URL fields. Results flow back two ways: through the
 * returned ResultModel, where RCode 0 means success and -1 is the local default for any failure,
 * and through changes to the objects passed in.
 */
public class HttpUtils {

	/**
	 * Returns one of four things. Offline it returns the JSON text below. A timeout, bad URL,
	 * protocol or I/O failure gives "-1". A non-200 code that raises no exception gives an empty
	 * string. Otherwise it returns the unescaped response body. Callers therefore test for both
	 * "-1" and "" before parsing, and the offline text parses to RCode -1.
	 */
	private static String JsonPost(String strPath,JSONObject json)
	{
		// Checked before any socket work so an offline device returns at once. The synthetic reply
		// is valid JSON, so callers fall through to normal parsing and report RCode -1, with RMsg
		// holding the id printed as a decimal number rather than the message text.
		if (!Common.network) {
			//RMsg为网络错误提示的字符串资源id
			return "{\"RCode\":\"-1\",\"RMsg\":\"" + R.string.error_mess_net + "\"}";
		}
		// Starts empty and only grows inside the 200 branch, which is how a non-200 reply that
		// throws nothing ends up returning an empty string.
		String strVal = "";
		HttpURLConnection conn = null;
		OutputStream out = null;
		BufferedReader reader = null;
		try {
            URL url=new URL(strPath);

            // String.valueOf serializes the whole JSONObject in one step. getBytes uses the
            // platform default charset, which on Android is UTF-8, so Chinese names and
            // descriptions reach the server as UTF-8 bytes.
            byte[] data = String.valueOf(json).getBytes();
            conn = (HttpURLConnection) url.openConnection();
            // Connecting is limited to 5 seconds and each read to 10 seconds. Running out of
            // either throws SocketTimeoutException, which the first catch turns into "-1".
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            // setDoOutput must come before getOutputStream. Writing the body is what actually
            // sends the POST, and the response is only read afterwards.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("ser-Agent","Fiddler");
            conn.setRequestProperty("Content-Type", "application/json");

            out = conn.getOutputStream();
            out.write(data);
            out.flush();

            // getInputStream throws IOException when the status is 400 or higher, so error replies
            // leave through the IOException catch as "-1" before the 200 test below. Only other
            // non-200 codes get past it, and they yield an empty body.
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            if(conn.getResponseCode()==200){
                String line;
                // Lines are joined with no separator, so line breaks in the reply are dropped.
                // This is harmless for JSON, where line breaks only appear as whitespace between
                // tokens.
                while ((line = reader.readLine()) != null) {
                    strVal += line;
                }
            }
            // The stream and connection are also released in finally. Closing them twice has no
            // further effect, so this early close only frees the socket sooner.
            out.close();
            conn.disconnect();
        } 
		catch (SocketTimeoutException e)
		{
			// All four catches behave the same way: they print the stack trace and return "-1".
			// The finally block still runs before that value reaches the caller.
			e.printStackTrace();
			return "-1";
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
			return "-1";
		} catch (ProtocolException e) {
			e.printStackTrace();
			return "-1";
		} catch (IOException e) {
			e.printStackTrace();
			return "-1";
		}
		finally{
			// Releases whatever was opened, in the order output, input, connection. An IOException
			// from closing is only printed and cannot replace the value already being returned.
			try {
				if (out != null) { out.close(); }
				if (reader != null) {reader.close();}
				if (conn != null) { conn.disconnect(); }
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        // Runs both on success and in the empty-body case; DealWithResponseResult on an empty
        // string returns an empty string.
        return DealWithResponseResult(strVal);
	}
	
	//处理由于request回来的参数都转义了之后结果
	public static String DealWithResponseResult(String result)
	{
		// Undoes a reply that arrives as a quoted, escaped JSON string. For the body
		// "{\"RCode\":\"0\"}" the first replace gives "{"RCode":"0"}". The second replace drops
		// the quote before the brace and the third the quote after it, leaving {"RCode":"0"}. Any
		// other escaped quote in the text is unescaped as well.
		return result.replace("\\\"", "\"").replace("\"{", "{").replace("}\"", "}");
	}

	//URL查询参数编码，避免特殊字符破坏查询串
	private static String EncodeParam(String value)
	{
		// Returns the text null for a null value instead of failing and percent-encodes as UTF-8
		// otherwise. It falls back to the raw value only if UTF-8 were unsupported. For example, a
		// b&c becomes a+b%26c, so an ampersand cannot start a new query parameter.
		if(value == null) { return "null"; }
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Fetches the server's current date with a plain GET, so it neither checks Common.network nor
	 * goes through JsonPost, and it applies DealWithResponseResult itself. The year, month and day
	 * are copied into cls only when RCode is 0, and every failure path returns rm with RCode -1.
	 */
	public static ResultModel GetDateTimeNow(DateTimeCls cls)
	{
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试");
		String strPath = WebSite + "GetDateTime";
		HttpClient client = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(strPath);
        String strVal = "";
        HttpResponse response;
        try
        {
	        response = client.execute(httpGet);
	    	// A non-200 status returns the untouched default, so RMsg keeps the generic retry
	    	// text.
	    	if(response.getStatusLine().getStatusCode() == 200)
	        {
	            strVal = EntityUtils.toString(response.getEntity(),"utf-8");
	        } else {
	        	return rm;
	        }
        } catch (Exception e){
            e.printStackTrace();
            return rm;
        }

	    try {
	    	// A body that is not JSON, or a missing Year, Month or Day key, throws into the catch
	    	// below.
	    	JSONObject jsonObject = new JSONObject(DealWithResponseResult(strVal.toString()));
	    	rm.setRCode(Integer.parseInt(jsonObject.get("RCode").toString()));
	    	rm.setRMsg(jsonObject.get("RMsg").toString());
	    	if(rm.getRCode() == 0)
	    	{
	    		cls.setNYear( Integer.parseInt(jsonObject.get("Year").toString()));
	    		cls.setNMonth(Integer.parseInt(jsonObject.get("Month").toString()));
	    		cls.setNDay(Integer.parseInt(jsonObject.get("Day").toString()));
	    	}
	    } catch (Exception e) {
	    	// Only RCode is reset. If RMsg was already read from the reply it keeps the server
	    	// text, and cls may already hold the year and month when the failure came at Day.
	    	rm.setRCode(-1);
	    }
	    
		return rm;
	}
	
	//1.登录人员校验
	public static ResultModel VerifyUser(User user)
	{
		// Sends the login name, password and usertype "0" to VerifUser. On RCode 0 it fills the
		// same User object with street, phone, map and vehicle data that later calls send back,
		// such as stcode and the vehicle code. An empty or "-1" transport result skips parsing and
		// returns the default -1.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试");
		
		String strPath = WebSite + "VerifUser";
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			// usertype goes as the string "0" here and in most other bodies; only the
			// password-reset calls send it as the number 0.
			jsonObj.put("usertype", "0");
		}catch(Exception e){}
		
		String result = JsonPost(strPath, jsonObj);
		// Prints the raw reply to standard output before it is parsed.
		System.out.println("result->"+result);
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
				if(rm.getRCode()==0)
				{
					user.setUsercode(dataJson.getString("UCode").toString());
					user.setUsname(dataJson.getString("USName").toString());
					user.setStcode(dataJson.getString("STCode").toString());
					user.setStname(dataJson.getString("STName").toString());
					user.setCenterTelephone(dataJson.getString("CTelephone").toString());
					user.setTechnicalSupport(dataJson.getString("TechTelephone").toString());
					// Coordinates are parsed with Float.parseFloat and then widened to double for
					// LatLng, so they carry float precision of about seven significant digits.
					user.setStCenterPoint(new LatLng(Float.parseFloat(dataJson.getString("STLat").toString()), Float.parseFloat(dataJson.getString("STLng").toString())));
					// STScal must parse as an integer; a decimal value throws and sends the whole
					// login into the catch below.
					user.setStZoomValue(Integer.parseInt(dataJson.getString("STScal").toString()));
					user.setStLeftUpPoint(new LatLng(Float.parseFloat(dataJson.getString("STLeftUpLat").toString()), Float.parseFloat(dataJson.getString("STLeftUpLng").toString())));
					user.setStRightDownPoint(new LatLng(Float.parseFloat(dataJson.getString("STRightDownLat").toString()), Float.parseFloat(dataJson.getString("STRightDownLng").toString())));
					// Only the exact text "1" counts as signed in. Any other IsSign value clears
					// the vehicle code and name to null, and later bodies send that value as
					// vcode.
					if(dataJson.getString("IsSign").toString().equals("1"))
					{
						user.setVehCode(dataJson.getString("VCode").toString());
						user.setVehName(dataJson.getString("VName").toString());
					}
					else
					{
						user.setVehCode(null);
						user.setVehName(null);
					}
				}
			}catch(Exception ex)
			{
				// Parsing stops at the first missing or malformed field. User fields already set
				// above keep their new values, while the result is forced back to -1 with the
				// generic message.
				rm.setRCode(-1);
				rm.setRMsg("请求错误，请稍后再试");
			}
		}
		return rm;
	}
	
	//2.请求获取街道该部门下的所有任务
	public static ResultModel GetStreetAllTasks(User user)
	{
		// Replaces the whole Common.ListTasks map with every task of the user's street. On success
		// RMsg keeps the default text, because it is only read from the reply when RCode is not 0,
		// so callers should branch on RCode.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		
		String strPath = WebSite + "GetStreetAllTask";
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("usertype", "0");
			jsonObj.put("stcode", user.getStcode());
		}catch(Exception e){}
		
		String result = JsonPost(strPath, jsonObj);
		
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				if(rm.getRCode()==0)
				{
					// The clear happens only after RCode 0 is confirmed. A failed request
					// therefore leaves the previous tasks in place, while a successful one drops
					// tasks the server no longer lists.
					Common.ListTasks.clear();//每次全部重新获取
					JSONArray dataArray = dataJson.getJSONArray("ListTask");
					for (int i = 0; i < dataArray.length(); i++) {
					// Each task is parsed in its own try, so a task with a missing key or a
					// non-numeric count is skipped and the rest still load.
					try {
						JSONObject obj = dataArray.getJSONObject(i);
						TaskInfo task = new TaskInfo(
							obj.getString("TCode"), obj.getString("PTCode"),
							obj.getString("TName"), obj.getString("TDesc"),
							Integer.parseInt(obj.getString("TType")),
							Integer.parseInt(obj.getString("Type")),
							Integer.parseInt(obj.getString("Cycle")),
							obj.getString("STime"), obj.getString("ETime"),
							Integer.parseInt(obj.getString("Status")),
							Integer.parseInt(obj.getString("FinishNum")),
							Integer.parseInt(obj.getString("ProblemNum")),
							Integer.parseInt(obj.getString("TotalNum")),
							Integer.parseInt(obj.getString("TotalProgress")),
							obj.getString("CreateTime"));
						
						// Remove-then-put and a plain put both leave the newest task under its
						// TCode. Within one reply, a duplicate TCode later in the array therefore
						// replaces the earlier one.
						if(!Common.ListTasks.keySet().contains(task.getTcode()))
						{
							Common.ListTasks.put(task.getTcode(), task);
						}
						else
						{
							Common.ListTasks.remove(task.getTcode());
							Common.ListTasks.put(task.getTcode(), task);
						}
					} catch (Exception e) { }
					}
				}else
					{ rm.setRMsg(dataJson.getString("RMsg").toString()); }			
			}catch(Exception ex){}
		}
		return rm;
	}
	
	//3.请求获取街道车辆下的任务
	public static ResultModel GetStreetVehTasks(User user)
	{
		// Uses the same parsing as GetStreetAllTasks but filters by the user's vehicle code and
		// does not clear Common.ListTasks first. The vehicle's tasks are merged into whatever the
		// map already holds, and matching TCodes are replaced.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		
		String strPath = WebSite + "GetStreetVehTask";
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("usertype", "0");
			jsonObj.put("stcode", user.getStcode());
			jsonObj.put("vcode", user.getVehCode());
		}catch(Exception e){}
		
		String result = JsonPost(strPath, jsonObj);
		
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				if(rm.getRCode()==0)
				{
					JSONArray dataArray = dataJson.getJSONArray("ListTask");
					for (int i = 0; i < dataArray.length(); i++) {
					try {
						JSONObject obj = dataArray.getJSONObject(i);
						TaskInfo task = new TaskInfo(
							obj.getString("TCode"), obj.getString("PTCode"),
							obj.getString("TName"), obj.getString("TDesc"),
							Integer.parseInt(obj.getString("TType")),
							Integer.parseInt(obj.getString("Type")),
							Integer.parseInt(obj.getString("Cycle")),
							obj.getString("STime"), obj.getString("ETime"),
							Integer.parseInt(obj.getString("Status")),
							Integer.parseInt(obj.getString("FinishNum")),
							Integer.parseInt(obj.getString("ProblemNum")),
							Integer.parseInt(obj.getString("TotalNum")),
							Integer.parseInt(obj.getString("TotalProgress")),
							obj.getString("CreateTime"));
						
						if(!Common.ListTasks.keySet().contains(task.getTcode()))
						{
							Common.ListTasks.put(task.getTcode(), task);
						}
						else
						{
							Common.ListTasks.remove(task.getTcode());
							Common.ListTasks.put(task.getTcode(), task);
						}
					} catch (Exception e) { }
					}
				}else
					{ rm.setRMsg(dataJson.getString("RMsg").toString()); }			
			}catch(Exception ex){}
		}
		return rm;
	}
	
	//4.请求获取任务详情
	public static ResultModel GetTask(User user,TaskInfo task)
	{
		// Refreshes one TaskInfo in place from GetStreetTask, identified by its TCode; RMsg is
		// read from the reply before the success test. Fields are set one by one, so a missing key
		// partway through leaves the task partly updated, and the error is swallowed with RCode
		// already 0.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "GetStreetTask";
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("usertype", "0");
			jsonObj.put("stcode", user.getStcode());
			jsonObj.put("tcode", task.getTcode());
		}catch(Exception e){}
		String result = JsonPost(strPath, jsonObj);
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
				if(rm.getRCode() == 0)
				{
					task.setTname(dataJson.getString("TName").toString());
					task.setTdesc(dataJson.getString("TDesc").toString());
					task.setType(Integer.parseInt(dataJson.getString("Type").toString()));
					task.setCycle(Integer.parseInt(dataJson.getString("Cycle").toString()));
					task.setStime(dataJson.getString("STime").toString());
					task.setEtime(dataJson.getString("ETime").toString());
					task.setStatus(Integer.parseInt(dataJson.getString("Status").toString()));
					task.setFinishNum(Integer.parseInt(dataJson.getString("FinishNum").toString()));
					task.setTotalNum(Integer.parseInt(dataJson.getString("TotalNum").toString()));
					task.setTotalProgress(Integer.parseInt(dataJson.getString("TotalProgress").toString()));
					task.setCreateTime(dataJson.getString("CreateTime").toString());
					// Once finished items reach the total, both the task and the shared sort flag
					// are marked. For FinishNum 5 and TotalNum 5, or 0 and 0, both flags are set.
					// For 4 of 5 they stay as they were, since nothing here sets them back to
					// false.
					if(task.getFinishNum()>=task.getTotalNum()) { task.setNeedRefresh(true);   Common.IsNeedSortedTasks = true; }
				}
			}catch(Exception ex){ }
		}
		return rm;
	}
	
	//5.请求获取某个任务的整体
	public static ResultModel GetStreetFinishedTaskDetailsAllVeh(User user, TaskInfo task)
	{
		// Syncs the task's finished-detail map with the server's list across all vehicles. Entries
		// are added, refreshed in place or removed, so the map ends up holding exactly the TLCodes
		// that parsed from this reply.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "GetFinishedTaskDetailsAllVeh";
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("usertype", "0");
			jsonObj.put("tcode", task.getTcode());
		}catch(Exception e){}
		String result = JsonPost(strPath, jsonObj);
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				if(rm.getRCode() == 0)
				{
					//表示获取到一个任务列表了，转化一下数据
					JSONArray dataArray = dataJson.getJSONArray("ListTaskDetails");
					//转化成TaskLists的集合
					HashMap<String,TaskDetailCls> ListRefreshCls = task.getListTaskDetailFinished();
					// A task with no map yet starts from an empty one, which is attached to the
					// task at the end.
					if(ListRefreshCls == null) { ListRefreshCls = new HashMap<String, TaskDetailCls>(); }
					// Records which TLCodes this reply contained; the removal pass below relies on
					// it.
					HashMap<String,TaskDetailCls> ListNewRefreshCls = new HashMap<String, TaskDetailCls>();
					for (int i = 0; i < dataArray.length(); i++) {
					//解析真正的list
					try {
						JSONObject obj = dataArray.getJSONObject(i);
						// ListCamera and ListChangeCamera must both be arrays; if either key is
						// missing the whole item is skipped.
						JSONArray jsonArray = obj.getJSONArray("ListCamera");
						List<String> listCamera = new ArrayList<String>();
						for(int b=0;b<jsonArray.length();b++)
						{
							listCamera.add(jsonArray.getString(b));
						}
						JSONArray jsonArrayA = obj.getJSONArray("ListChangeCamera");
						List<String> listChangeCamera = new ArrayList<String>();
						for(int b=0;b<jsonArrayA.length();b++)
						{
							listChangeCamera.add(jsonArrayA.getString(b));
						}
						TaskDetailCls td = new TaskDetailCls(
							task.getTcode(), obj.getString("TLUserCode"),
							obj.getString("TLUserName"), obj.getString("TLVehCode"),
							obj.getString("TLVehName"), obj.getString("TLCode"),
							obj.getString("ImgTitle"), obj.getString("TLType"),
							obj.getString("TLName"),
							Integer.parseInt(obj.getString("Status")),
							new DepartmentCls(obj.getString("DepartmentCode").toString(),obj.getString("DepartmentName").toString()),
							new TaskItemTypeCls(obj.getString("TaskItemCode"),obj.getString("TaskItemName")),
							obj.getString("TLDesc"), obj.getString("FinishTime"),
							obj.getString("CTaLimitTime"), obj.getString("Address"),
							listCamera,
							obj.getString("CTaCode"), obj.getString("CTaName"),
							obj.getString("ChangeTime"),
							obj.getString("ChangeDesc"),listChangeCamera);
						//放到集合中去
						ListNewRefreshCls.put(td.getTLCode(), td);

						// Existing entries are refreshed through RefreshData instead of being
						// replaced, so references held elsewhere to the same TaskDetailCls object
						// see the new data.
						if(!ListRefreshCls.containsKey(td.getTLCode()))
						{
							ListRefreshCls.put(td.getTLCode(), td);
						}
						else
						{
							//只要刷新原来的对象数据就可以了
							ListRefreshCls.get(td.getTLCode()).RefreshData(td);
						}
					} catch (Exception e) { }
					}
					//移除本次没有返回的数据
					for(Object key : ListRefreshCls.keySet().toArray())
					{
						if(!ListNewRefreshCls.containsKey(key))
						{
							ListRefreshCls.remove(key);
						}
					}
					task.setListTaskDetailFinished(ListRefreshCls);
				}else
					{ rm.setRMsg(dataJson.getString("RMsg").toString()); }			
			}catch(Exception ex){}
		}
		return rm;
	}
	
	//6.请求获取某个任务的车辆
	public static ResultModel GetTaskFinishedDetailOfVeh(User user, TaskInfo task)
	{
		// Fetches finished details for the user's vehicle only and adds them to the task's map.
		// Unlike the all-vehicle variant it never refreshes or removes: with old keys A and B and
		// a reply of B and C, the map keeps A, keeps the old B object unchanged, and gains a new
		// C.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "GetFinishedTaskDetailsOfVeh";
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("usertype", "0");
			jsonObj.put("tcode", task.getTcode());
			jsonObj.put("vcode", user.getVehCode());
		}
		catch(Exception e){ }
		String result = JsonPost(strPath, jsonObj);
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				if(rm.getRCode() == 0)
				{
					//表示获取到一个任务列表了，转化一下数据
					JSONArray dataArray = dataJson.getJSONArray("ListTaskDetails");
					//转化成TaskLists的集合
					HashMap<String,TaskDetailCls> listRefreshCls = task.getListTaskDetailFinished();
					if(listRefreshCls == null) { listRefreshCls = new HashMap<String, TaskDetailCls>(); }
					for (int i = 0; i < dataArray.length(); i++) {
					//解析真正的list
					try {
						JSONObject obj = dataArray.getJSONObject(i);
						JSONArray jsonArray = obj.getJSONArray("ListCamera");
						List<String> listCamera = new ArrayList<String>();
						for(int b=0;b<jsonArray.length();b++)
						{
							listCamera.add(jsonArray.getString(b));
						}
						JSONArray jsonArrayA = obj.getJSONArray("ListChangeCamera");
						List<String> listChangeCamera = new ArrayList<String>();
						for(int b=0;b<jsonArrayA.length();b++)
						{
							listChangeCamera.add(jsonArrayA.getString(b));
						}
						TaskDetailCls td = new TaskDetailCls(
							task.getTcode(), obj.getString("TLUserCode"),
							obj.getString("TLUserName"), obj.getString("TLVehCode"),
							obj.getString("TLVehName"), obj.getString("TLCode"),
							obj.getString("ImgTitle"), obj.getString("TLType"),
							obj.getString("TLName"),
							Integer.parseInt(obj.getString("Status")),
							new DepartmentCls(obj.getString("DepartmentCode").toString(),obj.getString("DepartmentName").toString()),
							new TaskItemTypeCls(obj.getString("TaskItemCode"),obj.getString("TaskItemName")),
							obj.getString("TLDesc"), obj.getString("FinishTime"),
							obj.getString("CTaLimitTime"), obj.getString("Address"),
							listCamera,
							obj.getString("CTaCode"), obj.getString("CTaName"),
							obj.getString("ChangeTime"),
							obj.getString("ChangeDesc"),listChangeCamera);
						//放到集合中去
						
						if(!listRefreshCls.containsKey(td.getTLCode()))
						{
							listRefreshCls.put(td.getTLCode(), td);
						}
					} catch (Exception e) { }
					}
					// The map is set back even when nothing was added, which attaches a newly
					// created empty map to a task that had none.
					task.setListTaskDetailFinished(listRefreshCls);
				}else
					{ rm.setRMsg(dataJson.getString("RMsg").toString()); }			
			}catch(Exception ex){}
		}
		return rm;
	}
	
	//7.请求获取当前街道车辆列表
	public static ResultModel GetVehName(User user,List<VehNameCls> listVehName)
	{
		// Appends one VehNameCls per returned vehicle to the caller's list without clearing it
		// first. Items with a missing key are skipped.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "GetStreetVehName";
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("usertype", "0");
			jsonObj.put("stcode", user.getStcode());
		}catch(Exception e){}
		String result = JsonPost(strPath, jsonObj);
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				if(rm.getRCode() == 0)
				{
					JSONArray dataArray = dataJson.getJSONArray("ListVehName");
					for (int i = 0; i < dataArray.length(); i++) {
					//解析真正的list
					try {
						JSONObject obj = dataArray.getJSONObject(i);
						//把取出来的转换成cls
						listVehName.add(new VehNameCls(obj.getString("VehCode"), obj.getString("VehName")));
					} catch (Exception e) { }
					}
				}else
					{ rm.setRMsg(dataJson.getString("RMsg").toString()); }			
			}catch(Exception ex){}
		}
		return rm;
	}
	
	//8.请求获取单个车辆的状态
	public static ResultModel GetVehStatus(User user, VehNameCls vehNameCls)
	{
		// Asks for one vehicle's status by its code and writes the integer VehStatus into the same
		// object on success. A non-numeric value leaves the old status in place, with RCode
		// already set from the reply.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "GetStreetVehStatus";
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("usertype", "0");
			jsonObj.put("stcode", user.getStcode());
			jsonObj.put("vcode", vehNameCls.getVehCode());
		}catch(Exception e){}
		String result = JsonPost(strPath, jsonObj);
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
				if(rm.getRCode() == 0)
				{
					vehNameCls.setVehStatus(Integer.parseInt(dataJson.getString("VehStatus").toString()));
				}
			}catch(Exception ex){}
		}
		return rm;
	}






	//10.报亭访数据-获取部门
	public static ResultModel GetDepartment(String username, String userpass, List<DepartmentCls> listDepartment)
	{
		// Takes the login name and password directly instead of a User and appends each returned
		// department to listDepartment. The list is not cleared, so repeated calls add repeated
		// entries.
		ResultModel rm = new ResultModel(-1,"请求错误，请稍后再试...");
		String strPath = WebSite + "GetTaskDepartment";
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", username);
			jsonObj.put("userpass", userpass);
			jsonObj.put("usertype", "0");
		}catch(Exception e){}
		String result = JsonPost(strPath, jsonObj);
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				if(rm.getRCode() == 0)
				{
					JSONArray dataArray = dataJson.getJSONArray("ListDepartmentItem");
					for (int i = 0; i < dataArray.length(); i++) {
					//解析真正的list
					try {
						JSONObject obj = dataArray.getJSONObject(i);
						///转化成部门
						listDepartment.add(new DepartmentCls(obj.getString("DepartmentCode"), obj.getString("DepartmentName")));
					} catch (Exception e) { }
					}
				}else
					{ rm.setRMsg(dataJson.getString("RMsg").toString()); }			
			}catch(Exception ex){}
		}
		return rm;
	}
	
	//11.报亭访数据-获取问题类型(依赖部门code)
	public static ResultModel GetTaskDepartmentItem(String username,String userpass,List<TaskItemTypeCls> listTaskItems,String depatmentCode)
	{
		// Appends to listTaskItems the items returned for the department code, which is sent as
		// departmentcode. The list is not cleared first.
		ResultModel rm = new ResultModel(-1,"请求错误，请稍后再试...");
		String strPath = WebSite + "GetTaskDepartmentItem";
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", username);
			jsonObj.put("userpass", userpass);
			jsonObj.put("usertype", "0");
			jsonObj.put("departmentcode", depatmentCode);
		}catch(Exception e){}
		String result = JsonPost(strPath, jsonObj);
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				if(rm.getRCode() == 0)
				{
					JSONArray dataArray = dataJson.getJSONArray("ListTaskItem");
					for (int i = 0; i < dataArray.length(); i++) {
					//解析真正的list
					try {
						JSONObject obj = dataArray.getJSONObject(i);
						listTaskItems.add(new TaskItemTypeCls(obj.getString("TaskItemCode"), obj.getString("TaskItemName")));
					} catch (Exception e) { }
					}
				}else
					{ rm.setRMsg(dataJson.getString("RMsg").toString()); }			
			}catch(Exception ex){}
		}
		return rm;
	}
	
	//12.报亭访数据-获取任务类型
	public static ResultModel GetTaskType(String username,String userpass,TaskInfo task,List<TaskTypeCls> listTaskTypeCls)
	{
		// Only the task's TCode is sent; each returned TDTypeCode and TDTypeName pair is appended
		// to listTaskTypeCls.
		ResultModel rm = new ResultModel(-1,"请求错误，请稍后再试...");
		String strPath = WebSite + "GetTaskType";
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", username);
			jsonObj.put("userpass", userpass);
			jsonObj.put("usertype", "0");
			jsonObj.put("tcode", task.getTcode());
		}catch(Exception e){}
		String result = JsonPost(strPath, jsonObj);
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				if(rm.getRCode() == 0)
				{
					JSONArray dataArray = dataJson.getJSONArray("ListTaskDetailsType");
					for (int i = 0; i < dataArray.length(); i++) {
					//解析真正的list
					try {
						JSONObject obj = dataArray.getJSONObject(i);
						listTaskTypeCls.add(new TaskTypeCls(obj.getString("TDTypeCode"), obj.getString("TDTypeName")));
					} catch (Exception e) { }
					}
				}else
					{ rm.setRMsg(dataJson.getString("RMsg").toString()); }			
			}catch(Exception ex){}
		}
		return rm;
	}

	//13.报亭访-获取任务点
	public static ResultModel GetToCheckTaskName(User user,TaskInfo task,TaskTypeCls taskType,List<TaskNameCls> listTaskNameCls)
	{
		// Requests the points for a task and one type code, sent as typecode. Each returned point
		// is appended with its code, name, address and TLCode.
		ResultModel rm = new ResultModel(-1,"请求错误，请稍后再试...");
		String strPath = WebSite + "GetToCheckTaskName";
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("usertype", "0");
			jsonObj.put("tcode", task.getTcode());
			jsonObj.put("typecode", taskType.getTTypeCode());
		}catch(Exception e){}
		String result = JsonPost(strPath, jsonObj);
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				if(rm.getRCode() == 0)
				{
					JSONArray dataArray = dataJson.getJSONArray("ListTaskName");
					for (int i = 0; i < dataArray.length(); i++) {
					//解析真正的list
					try {
						JSONObject obj = dataArray.getJSONObject(i);
						listTaskNameCls.add(new TaskNameCls(obj.getString("TNCode"),
								obj.getString("TNName"), obj.getString("TNAddress"),obj.getString("TLCode")));
					} catch (Exception e) { }
					}
				}else
					{ rm.setRMsg(dataJson.getString("RMsg").toString()); }			
			}catch(Exception ex){ }
		}
		return rm;
	}

	//上报到专业任务中
	public static ResultModel SubmitReport(User user,TaskDetailCls tsk)
	{
		// Reports one detail item against an existing task. The camera list is joined into a
		// single comma-separated string, and RCode and RMsg are copied straight from the reply
		// with no further data read.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "SubmitReport";
		StringBuffer sbImages = new StringBuffer();
		// Joins image names with commas and no trailing comma. The list a.jpg, b.jpg gives
		// a.jpg,b.jpg, a single name gives just that name, and an empty list gives an empty
		// string. getListCamera must not be null, or this line throws before any request is made.
		for(int i=0;i<tsk.getListCamera().size();i++)
		{
			sbImages.append(tsk.getListCamera().get(i));
			if(i != tsk.getListCamera().size()-1)
			{
				sbImages.append(",");
			}
		}
		
		JSONObject jsonObj = new JSONObject();
		// An exception while building the body, such as a null task item, ends the try early.
		// Because the catch is empty, the fields added so far are still sent.
		try
		{
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("stcode", user.getStcode());
			jsonObj.put("tcode", tsk.getTCode());
			jsonObj.put("vcode", tsk.getVehCode());
			jsonObj.put("tlcode", tsk.getTLCode());
			jsonObj.put("tldesc", tsk.getTLDesc());
			// tlstatus is put as an int here, while EditReport and EditFindReport send it as a
			// string.
			jsonObj.put("tlstatus", tsk.getStatus());
			jsonObj.put("taskitemcode",tsk.getTaskitem().getItemCode());
			// putOpt adds a key only when both key and value are non-null. The joined string is
			// never null, so cameras is present, possibly empty, whenever the build reaches this
			// line.
			jsonObj.putOpt("cameras", sbImages.toString());
		}catch(Exception e){}
		
		String result = JsonPost(strPath, jsonObj);
		
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
			}catch(Exception ex){ }
		}
		
		return rm;
	}

	//14.报亭访-新加上报
	public static ResultModel AddTaskReport(User user,TaskDetailCls tsk)
	{
		// Creates a new report item for a task. It sends the type code as pdtcode, along with a
		// name, address, coordinates, description, status, an optional department, the task item
		// and the joined camera names.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "AddTaskReport";
		StringBuffer sbImages = new StringBuffer();
		for(int i=0;i<tsk.getListCamera().size();i++)
		{
			sbImages.append(tsk.getListCamera().get(i));
			if(i != tsk.getListCamera().size()-1)
			{
				sbImages.append(",");
			}
		}
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("tcode", tsk.getTCode());
			jsonObj.put("pdtcode", tsk.getTLTypeCode());
			jsonObj.put("stcode", user.getStcode());
			jsonObj.put("vcode", tsk.getVehCode());

			jsonObj.put("tlname", tsk.getTLName());
			jsonObj.put("tladdress", tsk.getAddress());
			jsonObj.put("lng",tsk.getLng());
			jsonObj.put("lat", tsk.getLat());
			jsonObj.put("tldesc", tsk.getTLDesc());
			jsonObj.put("tlstatus", tsk.getStatus());
			// The department is optional here: a null department omits deptcode instead of ending
			// the build.
			if (tsk.getDepartment() != null) jsonObj.put("deptcode", tsk.getDepartment().getItemCode());
			jsonObj.put("taskitemcode", tsk.getTaskitem().getItemCode());
			jsonObj.putOpt("cameras", sbImages.toString());
		}catch(Exception e){}
		
		String result = JsonPost(strPath, jsonObj);
		
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
			}catch(Exception ex){}
		}
		
		return rm;
	}

	//15编辑司机新发现上报
	public static ResultModel EditReport(User user,TaskDetailCls tsk)
	{
		// Edits an existing report item by TLCode, sending only the description, status, task item
		// and cameras.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "EditReport";
		StringBuffer sbImages = new StringBuffer();
		for(int i=0;i<tsk.getListCamera().size();i++)
		{
			sbImages.append(tsk.getListCamera().get(i));
			if(i != tsk.getListCamera().size()-1)
			{
				sbImages.append(",");
			}
		}

		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("tcode", tsk.getTCode());
			jsonObj.put("tlcode", tsk.getTLCode());
			jsonObj.put("tldesc", tsk.getTLDesc());
			// Appending an empty string turns the status into text, so for status 2 the JSON
			// carries "2" rather than 2.
			jsonObj.put("tlstatus", tsk.getStatus()+"");
			jsonObj.put("taskitemcode", tsk.getTaskitem().getItemCode());
			jsonObj.putOpt("cameras", sbImages.toString());
		}catch(Exception e){}

		String result = JsonPost(strPath, jsonObj);

		if(!result.equals("-1") && !result.equals("")) {
			try {
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
			} catch (Exception ex) {
			}
		}

		return rm;
	}

	//16.编辑报亭访新发现上报
	public static ResultModel EditFindReport(User user,TaskDetailCls tsk)
	{
		// Edits a found item by TLCode. Besides description, status and cameras, it can change the
		// name, address, department and task item.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "EditFindReport";
		StringBuffer sbImages = new StringBuffer();
		for(int i=0;i<tsk.getListCamera().size();i++)
		{
			sbImages.append(tsk.getListCamera().get(i));
			if(i != tsk.getListCamera().size()-1)
			{
				sbImages.append(",");
			}
		}
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("tcode", tsk.getTCode());
			jsonObj.put("tlcode", tsk.getTLCode());
			jsonObj.put("tlname", tsk.getTLName());
			jsonObj.put("tladdress", tsk.getAddress());
			jsonObj.put("tldesc", tsk.getTLDesc());
			jsonObj.put("tlstatus", tsk.getStatus()+"");
			// The department is not null-checked here. A null department throws, the empty catch
			// ends the build, and deptcode, taskitemcode and cameras are left out of the request.
			jsonObj.put("deptcode",tsk.getDepartment().getItemCode());
			jsonObj.put("taskitemcode", tsk.getTaskitem().getItemCode());
			jsonObj.putOpt("cameras", sbImages.toString());
		}catch(Exception e){}
		
		String result = JsonPost(strPath, jsonObj);
		
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
			}catch(Exception ex){ }
		}
		
		return rm;
	}
	
	//17.删除报亭访新发现上报
	public static ResultModel DeleteReport(User user,TaskDetailCls tsk)
	{
		// Deletes a report item. The body names it only by TCode and TLCode, plus the credentials.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "DeleteReport";
		StringBuffer sbImages = new StringBuffer();
		for(int i=0;i<tsk.getListCamera().size();i++)
		{
			sbImages.append(tsk.getListCamera().get(i));
			if(i != tsk.getListCamera().size()-1)
			{
				sbImages.append(",");
			}
		}
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("tcode", tsk.getTCode());
			jsonObj.put("tlcode", tsk.getTLCode());
		}catch(Exception e){}
		
		String result = JsonPost(strPath, jsonObj);
		
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
			}catch(Exception ex){ }
		}
		
		return rm;
	}
	
	
	//18.请求上报列表发现任务
	public static ResultModel AddNewFindReport(User user,NewFindCls newFindCls,LatLng pt)
	{
		// 可依赖部门和问题类型及其描述,地址，名称
		ResultModel rm = new ResultModel(-1,"请求错误，请稍后再试...");
		// Returns the default -1 result without sending a request when newFindCls is null.
		// Otherwise it posts a new finding with its name, address, description, department, task
		// item, vehicle code, joined camera names and the given point.
		if(newFindCls == null) { return rm; }
		String strPath = WebSite + "AddTaskFindReport";
		StringBuffer sbImages = new StringBuffer();
		for(int i=0;i<newFindCls.getListCamera().size();i++)
		{
			sbImages.append(newFindCls.getListCamera().get(i));
			if(i != newFindCls.getListCamera().size()-1)
			{
				sbImages.append(",");
			}
		}
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("stcode", user.getStcode());
			jsonObj.put("vcode", newFindCls.getVehCode());
			// A null point sends empty strings for nlng and nlat; otherwise the double longitude
			// and latitude are sent as numbers.
			jsonObj.put("nlng", pt!=null?pt.longitude:"");
			jsonObj.put("nlat", pt!=null?pt.latitude:"");
			jsonObj.put("nname", newFindCls.getNName());
			jsonObj.put("naddress", newFindCls.getNAddress());
			jsonObj.put("ndesc", newFindCls.getNDesc());
			jsonObj.put("deptcode", newFindCls.getDepartment().getItemCode());
			jsonObj.put("taskitemcode", newFindCls.getTaskitem().getItemCode());
			jsonObj.putOpt("cameras", sbImages.toString());
		}catch(Exception e){}
		
		String result = JsonPost(strPath, jsonObj);
		
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
			}catch(Exception ex){ }
		}		
		return rm;
	}

	//19.删除新发现上报
	public static ResultModel DeleteTaskFind(User user,NewFindCls newFindCls)
	{
		// Deletes a finding by its NCode; a null argument returns the default -1 without
		// contacting the server.
		ResultModel rm = new ResultModel(-1,"请求错误，请稍后再试...");
		if(newFindCls == null) { return rm; }
		String strPath = WebSite + "DeleteTaskFind";
		StringBuffer sbImages = new StringBuffer();
		for(int i=0;i<newFindCls.getListCamera().size();i++)
		{
			sbImages.append(newFindCls.getListCamera().get(i));
			if(i != newFindCls.getListCamera().size()-1)
			{
				sbImages.append(",");
			}
		}
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("ncode", newFindCls.getNCode());
		}catch(Exception e){}
		
		String result = JsonPost(strPath, jsonObj);
		
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
			}catch(Exception ex){ }
		}		
		return rm;
	}

	//20.请求编辑列表发现任务
	public static ResultModel EditNewFindReport(User user,NewFindCls newFindCls,LatLng pt)
	{
		//修改可以是部门和问题类型及其描述,地址，名称
		ResultModel rm = new ResultModel(-1,"请求错误，请稍后再试...");
		// Edits an existing finding identified by NCode, resending the name, address, description,
		// department, task item, vehicle code and cameras. A null argument returns the default
		// without a request.
		if(newFindCls == null) { return rm; }
		String strPath = WebSite + "EditTaskFindReport";
		StringBuffer sbImages = new StringBuffer();
		for(int i=0;i<newFindCls.getListCamera().size();i++)
		{
			sbImages.append(newFindCls.getListCamera().get(i));
			if(i != newFindCls.getListCamera().size()-1)
			{
				sbImages.append(",");
			}
		}
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("ncode", newFindCls.getNCode());
			jsonObj.put("stcode", user.getStcode());
			jsonObj.put("vcode", newFindCls.getVehCode());
			jsonObj.put("nname", newFindCls.getNName());
			jsonObj.put("naddress", newFindCls.getNAddress());
			jsonObj.put("ndesc", newFindCls.getNDesc());
			jsonObj.put("deptcode", newFindCls.getDepartment().getItemCode());
			jsonObj.put("taskitemcode", newFindCls.getTaskitem().getItemCode());
			jsonObj.putOpt("cameras", sbImages.toString());
		}catch(Exception e){}
		
		String result = JsonPost(strPath, jsonObj);
		
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
			}catch(Exception ex){ }
		}		
		return rm;
	}

	//21.发送短信获取验证码
	public static int SendSMSVerCode(String phone)
	{
        // Requests an SMS code for a phone number with a plain GET to a fixed address instead of
        // WebSite. It does not check Common.network and returns an int instead of a ResultModel.
        HttpClient client = new DefaultHttpClient();
        // The phone number is URL-encoded so that characters such as + or & stay inside the phone
        // parameter.
        HttpGet httpGet = new HttpGet("http://203.0.113.10/App/SmsCode?phone="+EncodeParam(phone));
        HttpResponse response;
        int nRet = 0;
        String strVal = "";
        try
        {
            response = client.execute(httpGet);
            if(response.getStatusLine().getStatusCode() == 200) //查询有返回值
            {
                strVal = EntityUtils.toString(response.getEntity(),"utf-8");
                try
                {
                    JSONObject jsonObject = new JSONObject(strVal.toString());
                    String strTmp = jsonObject.get("num").toString();
                    // Maps the reply's num field to a small int: 100 gives 1, 102 gives 2, 103
                    // gives 3 and 104 gives 4. The value 101, any other value, a parse error, a
                    // non-200 status or a thrown exception all leave 0.
                    if(strTmp.equals("100"))
                    {
                        nRet = 1;
                    }
                    else if(strTmp.equals("101"))
					{
					}
                    else if(strTmp.equals("102"))
                    {
                        nRet = 2;
                    }
                    else if(strTmp.equals("103"))
                    {
                        nRet = 3;
                    }
                    else if(strTmp.equals("104"))
                    {
                        nRet = 4;
                    }
                }catch(Exception e){}
                return nRet;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return nRet;
        }
		return nRet;
	}
	
	//23.注册
	public static int Register(String phone,String vercode,String userpass)
	{
        // Registers an account with a GET that carries the phone, code and password as URL-encoded
        // query parameters. Like SendSMSVerCode, it skips Common.network and JsonPost and returns
        // an int.
        HttpClient client = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet("http://203.0.113.10/App/AcRegister?phone="+EncodeParam(phone)
        							+"&vercode="+EncodeParam(vercode)+"&userpass="+EncodeParam(userpass));
        HttpResponse response;
        int nRet = 0;
        String strVal = "";
        try
        {
            response = client.execute(httpGet);
            if(response.getStatusLine().getStatusCode() == 200) //查询有返回值
            {
                strVal = EntityUtils.toString(response.getEntity(),"utf-8");
                try
                {
                    JSONObject jsonObject = new JSONObject(strVal.toString());
                    String strTmp = jsonObject.get("num").toString();
                    // Uses the same mapping as SendSMSVerCode, with 105 added: num 105 gives 5,
                    // while 101 gives 0, the same value a network failure produces.
                    if(strTmp.equals("100"))
                    {
                        nRet = 1;
                    }
                    else if(strTmp.equals("101"))
                    {
                    }
                    else if(strTmp.equals("102"))
                    {
                        nRet = 2;
                    }
                    else if(strTmp.equals("103"))
                    {
                        nRet = 3;
                    }
                    else if(strTmp.equals("104"))
                    {
                        nRet = 4;
                    }
                    else if(strTmp.equals("105"))
                    {
                        nRet = 5;
                    }
                }catch(Exception e){}
                return nRet;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return nRet;
        }
		return nRet;
	}

	//24.单用户修改密码
	public static ResultModel ModifyPwd(User user,String newPwd)
	{
		// Changes the password, using the current one stored in the User to authenticate the
		// request.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "ModifyPwd";
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("usertype", "0");
			jsonObj.put("newpass", newPwd);
		}catch(Exception e){}

		String result = JsonPost(strPath, jsonObj);
		if(!result.equals("-1") && !result.equals(""))
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
				if(rm.getRCode() == 0)
				{
					// Stores the new password in the User only after RCode 0, so later calls that
					// send user.getUserpass() authenticate with it. On failure the old password is
					// kept.
					user.setUserpass(newPwd);
				}

			}catch(Exception ex){}
		}
		return rm;
	}


	/**
	 * Posts appKey and appSecret as a URL-encoded form to a fixed HTTPS token endpoint. It returns
	 * the accessToken from the reply's data object, or an empty string when anything fails.
	 * Success is judged by the JSON code field being 200, not by the HTTP status line.
	 */
	public static String GetAccessTokenPost(String appKey, String appSecret)
	{
		String accessToken = "";
		List<NameValuePair> ps = new ArrayList<>();
		ps.add(new BasicNameValuePair("appKey", appKey));
		ps.add(new BasicNameValuePair("appSecret", appSecret));
		try {
			// The two pairs become an application/x-www-form-urlencoded body. The constructor can
			// throw for an unsupported charset, which the outer catch absorbs.
			UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(ps);
			HttpPost httpPost = new HttpPost("https://open.ys7.com/api/lapp/token/get");
			httpPost.setEntity(urlEntity);
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
			if (httpResponse != null) {
				HttpEntity httpEntity = httpResponse.getEntity();
				try {
					InputStream inputStream = httpEntity.getContent();
					// The body is read line by line with the platform default charset and joined
					// without separators before parsing.
					BufferedReader streamReader = new BufferedReader(
							new InputStreamReader(inputStream));
					StringBuilder sbr = new StringBuilder();
					String inputStr;
					while ((inputStr = streamReader.readLine()) != null)
						sbr.append(inputStr);
					String responseString = sbr.toString();

					JSONObject jsonObject = new JSONObject(responseString);
					if (jsonObject.get("code").toString().equals("200")) {
						// data is read through toString and parsed again, so it must itself be a
						// JSON object. A missing accessToken key throws and leaves the result
						// empty.
						JSONObject dataJson = new JSONObject(jsonObject.get("data").toString());
						accessToken = dataJson.get("accessToken").toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accessToken;
	}

	/**
	 * 显示网络图片
	 */
	public static void ShowNetBitmap(final List<ImageView> listImgView,
									 final List<String> listUrl){
		// Must be called on the main thread, because the hiding loop below touches views directly
		// before the worker starts. Does nothing when Common.network is false, leaving every view
		// as it is.
		if(!Common.network){return;}
		//移除多余的
		for(int i=listUrl.size();i<listImgView.size();i++)
		{listImgView.get(i).setVisibility(View.GONE);}
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Images load one after another on the same worker thread, so each view is updated
				// as soon as its own download finishes.
				for(int i=0;i<listUrl.size();i++)
				{
					// Stops when URLs outnumber views; with 5 URLs and 3 views only the first
					// three are loaded.
					if(i >= listImgView.size()){break;}
					final Bitmap bitmap = LoadNetBitMap(listUrl.get(i));
					final ImageView imgView = listImgView.get(i);
					// Views may only be changed on the main thread, so each result is posted
					// through a Handler on the main looper. A failed load still posts, which sets
					// a null bitmap and shows the view.
					new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
							imgView.setImageBitmap(bitmap);
							imgView.setVisibility(View.VISIBLE);}
							});
				}
			}
		}).start();
	}
	
	/**
	 * Loads the task detail's title image on a worker thread. Back on the main thread, the bitmap
	 * is cached in the detail and shown only if it is non-null and the view is still visible. A
	 * view hidden in the meantime stays hidden, and nothing is cached.
	 */
	public static void ShowNetBitmap(final ImageView imgView,final TaskDetailCls taskDetail){
		if(!Common.network){return;}
		new Thread(new Runnable(){
			@Override
			public void run() {
				final Bitmap bitmap = LoadNetBitMap(taskDetail.getImgTitle());
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						if(bitmap != null)
						{
							if(imgView.getVisibility() == View.VISIBLE)
							{
								taskDetail.setImgTitleBmp(bitmap);
								imgView.setImageBitmap(bitmap);
								imgView.setVisibility(View.VISIBLE);
							}
						}
				}});
			}
		}).start();
	}
	
	/**
	 * Loads an image from a URL in the background and shows it only when decoding produced a
	 * bitmap. On failure the view keeps its current image and visibility.
	 */
	public static void ShowNetBitmap(final ImageView imgView,final String url){
		if(!Common.network){return;}
		new Thread(new Runnable(){
			@Override
			public void run() {
				final Bitmap bitmap = LoadNetBitMap(url);
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						if(bitmap != null)
						{
							imgView.setImageBitmap(bitmap);
							imgView.setVisibility(View.VISIBLE);
						}
				}});
			}
		}).start();
	}
	
	/**
	 * Loads a finding's title image in the background. A non-null bitmap is stored in the finding
	 * through setImgTitleBit and shown in the view; GetVehTaskFindData carries that stored bitmap
	 * over to refreshed findings.
	 */
	public static void ShowNetBitmap(final ImageView imgView,final NewFindCls newFind){
		if(!Common.network){return;}
		new Thread(new Runnable(){
			@Override
			public void run() {
				final Bitmap bitmap = LoadNetBitMap(newFind.getImgTitle());
				try
				{
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						if(bitmap != null)
						{
							newFind.setImgTitleBit(bitmap);
							imgView.setImageBitmap(bitmap);
							imgView.setVisibility(View.VISIBLE);
						}
				}});}catch(Exception ex){}
			}
		}).start();
	}
	
	
	/**
	 * 加载图片数据
	 */
	public static Bitmap LoadNetBitMap(String imgUrl) {
		// Returns null for a null or blank URL, a malformed URL, any I/O failure, or data
		// BitmapFactory cannot decode. It opens a blocking connection, so it must not run on the
		// main thread; GetEarthPOIType calls it directly for each icon.
		if(imgUrl == null || imgUrl.trim().equals("")) {return null;}
	    URL url = null;
	    try {
			url = new URL(imgUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	    Bitmap bitmap = null;
	    try {
	        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
	        urlConn.setDoInput(true);
	        urlConn.connect();
	        InputStream is = urlConn.getInputStream();
	        // decodeStream reads the whole image from the stream before the stream and connection
	        // are closed.
	        bitmap = BitmapFactory.decodeStream(is);
	        is.close();
	        urlConn.disconnect();
	    } 
	    catch (IOException e)
	    {e.printStackTrace();}
	    return bitmap;
	}
	
	
	
	public static String ImageUrl = "http://203.0.113.10:81/";
	/**
	 * Base address for every JsonPost call and for GetDateTimeNow; each method appends its
	 * operation name, for example GetMileageInfo. The field is public, static and not final, so
	 * assigning it redirects all later requests.
	 */
	public static String WebSite= "http://203.0.113.10:81/app/Service.svc/";




	/**
	 * 里程统计-获取里程
	 */
	public static ResultModel GetMileInfo(User user, MileInfoCls mile) {
		// Reads the day, week and month mileage for the vehicle code already set in mile. The
		// mileage fields are copied before RCode is read, whatever its value. If any mileage key
		// is missing, the catch leaves rm at its default -1 even when the server sent a code.
		ResultModel rm = new ResultModel(-1,"请求错误，请稍后再试...");
		String strPath = WebSite + "GetMileageInfo";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("usertype", "0");
			jsonObj.put("stcode", user.getStcode());
			jsonObj.put("vcode", mile.getVCode());
			String result = JsonPost(strPath, jsonObj);
			if (!result.equals("-1") && !result.equals("")) {
				JSONObject dataJson = new JSONObject(result);
				mile.setDayMile(dataJson.getString("DayMileage").toString());
				mile.setWeekMile(dataJson.getString("WeekMileage").toString());
				mile.setMonthMile(dataJson.getString("MonthMileage").toString());
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
			}
		} catch (Exception ex) {
		}
		return rm;
	}

	/**
	 * 获取完成情况-车辆列表
	 */
	public static ResultModel GetFinishTaskInfoVeh(User user, FinishTaskInfoCls finishTaskInfo) {
		// Fills the total, finished count, problem count and completion rate for one vehicle,
		// taking the street code from finishTaskInfo and the vehicle code from the user. As in
		// GetMileInfo, the figures are copied before RCode is checked, and any missing key returns
		// the default -1.
		ResultModel rm = new ResultModel(-1,"请求错误，请稍后再试...");
		String strPath = WebSite + "GetFinishTaskInfo";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("usertype", "0");
			jsonObj.put("stcode",finishTaskInfo.getSTCode());
			jsonObj.put("vcode", user.getVehCode());
			String result = JsonPost(strPath, jsonObj);
			if (!result.equals("-1") && !result.equals("")) {
				JSONObject dataJson = new JSONObject(result);
				finishTaskInfo.setTotalTaskNum(dataJson.getString("TotalTaskNum").toString());
				finishTaskInfo.setFinishTaskNum(dataJson.getString("FinishTaskNum").toString());
				finishTaskInfo.setFindProblemNum(dataJson.getString("FindProblemNum").toString());
				finishTaskInfo.setCompletionRate(dataJson.getString("CompletionRate").toString());
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
			}
		} catch (Exception ex) {
		}
		return rm;
	}

	/**
	 * 获取完成情况-任务列表
	 */
	public static ResultModel GetFinishTaskInfoAllVeh(User user, FinishTaskInfoCls finishTaskInfo) {
		// Street-wide version of GetFinishTaskInfoVeh. It fills the same four figures without
		// sending a vehicle code and keeps the same copy-before-RCode order.
		ResultModel rm = new ResultModel(-1,"请求错误，请稍后再试...");
		String strPath = WebSite + "GetFinishTaskInfoAllVeh";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("usertype", "0");
			jsonObj.put("stcode",finishTaskInfo.getSTCode());
			String result = JsonPost(strPath, jsonObj);
			if (!result.equals("-1") && !result.equals("")) {
				JSONObject dataJson = new JSONObject(result);
				finishTaskInfo.setTotalTaskNum(dataJson.getString("TotalTaskNum").toString());
				finishTaskInfo.setFinishTaskNum(dataJson.getString("FinishTaskNum").toString());
				finishTaskInfo.setFindProblemNum(dataJson.getString("FindProblemNum").toString());
				finishTaskInfo.setCompletionRate(dataJson.getString("CompletionRate").toString());
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
			}
		} catch (Exception ex) {
		}
		return rm;
	}

	/**
	 * 获取地图poi类型
	 */
	public static ResultModel GetEarthPOIType(User user) {
		// Rebuilds the shared POI type map and downloads each type's icon within the same call, so
		// it blocks for one image request per type.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "GetEarthPOIType";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("usertype", "0");
			jsonObj.put("ptlimit", "2");
			String result = JsonPost(strPath, jsonObj);// 这个获取来还有图片
			if (!result.equals("-1") && !result.equals("")) {
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
				if (rm.getRCode() == 0) {
					Common.listEarthPOIType.clear();
					// An entry under the empty key is inserted first, so the map always offers a
					// show-all choice. A server type with an empty PTCode is then skipped by the
					// containsKey test below.
					EarthPOIType empt = new EarthPOIType("", "显示全部",0, "");
					Common.listEarthPOIType.put("", empt);

					// getString turns the list into text and a new JSONArray parses it again, so
					// the value works whether it arrived as an array or as its string form.
					JSONArray jsonArray = new JSONArray(dataJson.getString("ListEarthPOIType").toString());
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							JSONObject obj = new JSONObject(jsonArray.get(i).toString());
							String key = obj.getString("PTCode").toString();
							// The first type with a given PTCode wins; later duplicates in the
							// same reply are ignored.
							if (!Common.listEarthPOIType.containsKey(key)) {
								EarthPOIType ept = new EarthPOIType(key,
										obj.getString("PTName").toString(),
										Integer.parseInt(obj.getString("PTOrder").toString()),
										obj.getString("PTIcon").toString());
								// The icon is fetched synchronously. A failed download stores a
								// null bitmap, but the type is still added.
								ept.setPTIconBmp(LoadNetBitMap(ept.getPTIcon()));
								Common.listEarthPOIType.put(key, ept);
							}
						} catch (Exception ex) {									}
					}
				}
			}
		} catch (Exception ex) {
		}
		return rm;
	}

	/**
	 * 获取地图poi
	 */
	public static ResultModel GetEarthPOI(User user) {
		// Replaces the contents of Common.listEarthPOI with the street's points of interest after
		// RCode 0. Entries with missing keys or non-numeric coordinates are skipped one by one.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "GetEarthPOI";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("usertype", "0");
			jsonObj.put("stcode", user.getStcode());
			String result = JsonPost(strPath, jsonObj);
			if (!result.equals("-1") && !result.equals("")) {
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
				if (rm.getRCode() == 0) {
					// Cleared only on success, so a failed request leaves the previous points in
					// the list.
					Common.listEarthPOI.clear();
					JSONArray jsonArray = new JSONArray(dataJson.getString("ListEarthPOI").toString());
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							JSONObject obj = new JSONObject(jsonArray.get(i).toString());
							Common.listEarthPOI.add(new EarthPOI(
																	obj.getString("PCode").toString(), 
																	obj.getString("PTCode").toString(),
																	obj.getString("PName").toString(),
																	obj.getString("PCMCode").toString(),
																	obj.getString("PAddress").toString(),
																	Float.parseFloat(obj.getString("PLng").toString()),
																	Float.parseFloat(obj.getString("PLat").toString()),
																	obj.getString("PTel").toString(), 
																	obj.getString("PPhone").toString(),
																	obj.getString("Pic").toString(),
																	obj.getString("PicSmall").toString()));
						} catch (Exception ex) {
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		return rm;
	}

	/**
	 * 获取任务发现列表
	 */
	public static ResultModel GetVehTaskFindData(User user) {
		// Builds a fresh map of findings for the user's vehicle and swaps it into
		// Common.ListTaskFind at the end, so findings missing from the reply disappear.
		// GetCheckerTaskFindData writes the same shared map, so whichever of the two finishes last
		// decides its contents.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "GetVehTaskFindData";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("usertype", "0");
			jsonObj.put("stcode", user.getStcode());
			jsonObj.put("vcode", user.getVehCode());
			String result = JsonPost(strPath, jsonObj);
			if (!result.equals("-1") && !result.equals("")) {
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
				if (rm.getRCode() == 0) {
					// Filled separately and assigned only after the loop, so other code keeps
					// seeing the complete previous map until the swap.
					HashMap<String, NewFindCls> listNewFindCls = new HashMap<String, NewFindCls>();
					String strListTaskFind = dataJson.getString("ListTaskFind").toString();
					JSONArray jsonArray = new JSONArray(strListTaskFind);
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							JSONObject objItem = new JSONObject(jsonArray.get(i).toString());
							JSONArray jsonArrayA = new JSONArray(objItem.getString("ListCamera").toString());
							List<String> listCamera = new ArrayList<String>();
							for (int a = 0; a < jsonArrayA.length(); a++) {
								listCamera.add(jsonArrayA.get(a).toString());
							}
							JSONArray jsonArrayB = new JSONArray(objItem.getString("ListChangeCamera").toString());
							List<String> listChangeCamera = new ArrayList<String>();
							for (int a = 0; a < jsonArrayB.length(); a++) {
								listChangeCamera.add(jsonArrayB.get(a).toString());
							}
							
							
							//创建数据实象化
							NewFindCls newFind = new NewFindCls(
									objItem.getString("NCode").toString(), 
									objItem.getString("NUserCode").toString(), 
									objItem.getString("NUserName").toString(),
									objItem.getString("NVehCode").toString(), 
									objItem.getString("NVehName").toString(), 
									objItem.getString("NName").toString(), 
									Integer.parseInt(objItem.getString("Status").toString()),
									new DepartmentCls(objItem.getString("DepartmentCode").toString(),objItem.getString("DepartmentName").toString()),
									new TaskItemTypeCls(objItem.getString("TaskItemCode").toString(),objItem.getString("TaskItemName").toString()),
									objItem.getString("NAddress").toString(), objItem.getString("NDesc").toString(), 
									objItem.getString("NTime").toString(), objItem.getString("CTaLimitTime").toString(),
									objItem.getString("CameraTitle").toString(), listCamera,
									objItem.getString("CTaCode").toString(), objItem.getString("CTaName").toString(),
									objItem.getString("ChangeTime").toString(), objItem.getString("ChangeDesc").toString(), listChangeCamera);

							if (Common.ListTaskFind.containsKey(newFind.getNCode())) {
								//静默更新数据(用于快速传承旧数据的字内容和图片)
								NewFindCls newFindBefore = Common.ListTaskFind.get(newFind.getNCode());
								newFind.setImgTitleBit(newFindBefore.getImgTitleBmp());
								// A finding that was already known keeps its cached title bitmap.
								// NeedRefreshImgTitle is false when the title URL is unchanged and
								// true when it differs, so only changed titles need a new
								// download. New findings get no value here.
								if (newFind.getImgTitle().equals(newFindBefore.getImgTitle())) {
									newFind.setNeedRefreshImgTitle(false);
								} else {
									newFind.setNeedRefreshImgTitle(true);
								}
							}
							listNewFindCls.put(newFind.getNCode(), newFind);
						} catch (Exception ex) {
						}
					}
					// The swap replaces the map object itself, so code that kept a reference to
					// the old map keeps reading the old findings.
					Common.ListTaskFind = listNewFindCls;
				}
			}
		} catch (Exception ex) {
		}

		return rm;
	}

	/**
	 * 新发现检查-参数-获取数量
	 */
	public static ResultModel GetCheckerTaskFindDataNum(User user, NewFindNumCls pFindNumCls) {
		// Returns a local message for a null holder without sending a request. Otherwise it fills
		// AllNum and ProblemNum for the user's street on RCode 0.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		if(pFindNumCls == null)
		{
			rm.setRCode(-1);
			rm.setRMsg("请求参数为空");
			return rm;
		}
		String strPath = WebSite + "GetCheckerTaskFindDataNum";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("usertype", "0");
			jsonObj.put("stcode", user.getStcode());
			String result = JsonPost(strPath, jsonObj);
			if (!result.equals("-1") && !result.equals("")) {
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
				if (rm.getRCode() == 0) {
					pFindNumCls.setAllNum(dataJson.getString("AllNum").toString());
					pFindNumCls.setProblemNum(dataJson.getString("ProblemNum").toString());
				}
			}
		} catch (Exception ex) {
		}
		return rm;
	}
	
	/**
	 * 获取检查的新发现列表
	 */
	public static ResultModel GetCheckerTaskFindData(User user) {
		// Street-wide counterpart of GetVehTaskFindData. It uses the same parsing, bitmap
		// carry-over and map swap, but sends no vehicle code.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "GetCheckerTaskFindData";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("usertype", "0");
			jsonObj.put("stcode", user.getStcode());
			String result = JsonPost(strPath, jsonObj);
			if (!result.equals("-1") && !result.equals("")) {
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
				if (rm.getRCode() == 0) {
					HashMap<String, NewFindCls> listNewFindCls = new HashMap<String, NewFindCls>();
					String strListTaskFind = dataJson.getString("ListTaskFind").toString();
					JSONArray jsonArray = new JSONArray(strListTaskFind);
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							JSONObject objItem = new JSONObject(jsonArray.get(i).toString());
							JSONArray jsonArrayA = new JSONArray(objItem.getString("ListCamera").toString());
							List<String> listCamera = new ArrayList<String>();
							for (int a = 0; a < jsonArrayA.length(); a++) {
								listCamera.add(jsonArrayA.get(a).toString());
							}
							JSONArray jsonArrayB = new JSONArray(objItem.getString("ListChangeCamera").toString());
							List<String> listChangeCamera = new ArrayList<String>();
							for (int a = 0; a < jsonArrayB.length(); a++) {
								listChangeCamera.add(jsonArrayB.get(a).toString());
							}
							
							//创建数据实象化
							NewFindCls newFind = new NewFindCls(
									objItem.getString("NCode").toString(), 
									objItem.getString("NUserCode").toString(), 
									objItem.getString("NUserName").toString(),
									objItem.getString("NVehCode").toString(), 
									objItem.getString("NVehName").toString(), 
									objItem.getString("NName").toString(), 
									Integer.parseInt(objItem.getString("Status").toString()),
									new DepartmentCls(objItem.getString("DepartmentCode").toString(),objItem.getString("DepartmentName").toString()),
									new TaskItemTypeCls(objItem.getString("TaskItemCode").toString(),objItem.getString("TaskItemName").toString()),
									objItem.getString("NAddress").toString(), objItem.getString("NDesc").toString(), 
									objItem.getString("NTime").toString(), objItem.getString("CTaLimitTime").toString(),
									objItem.getString("CameraTitle").toString(), listCamera,
									objItem.getString("CTaCode").toString(), objItem.getString("CTaName").toString(),
									objItem.getString("ChangeTime").toString(), objItem.getString("ChangeDesc").toString(), listChangeCamera);

							if (Common.ListTaskFind.containsKey(newFind.getNCode())) {
								//静默更新数据(用于快速传承旧数据的字内容和图片)
								NewFindCls newFindBefore = Common.ListTaskFind.get(newFind.getNCode());
								newFind.setImgTitleBit(newFindBefore.getImgTitleBmp());
								if (newFind.getImgTitle().equals(newFindBefore.getImgTitle())) {
									newFind.setNeedRefreshImgTitle(false);
								} else {
									newFind.setNeedRefreshImgTitle(true);
								}
							}
							listNewFindCls.put(newFind.getNCode(), newFind);
						} catch (Exception ex) {
						}
					}
					// Overwrites whatever GetVehTaskFindData last stored in the shared map.
					Common.ListTaskFind = listNewFindCls;
				}
			}
		} catch (Exception ex) {
		}

		return rm;
	}

	/**
	 * 软件更新，检测是否有更新
	 */
	public static ResultModel CheckVersion(User user, VersionCls newVerCls) {
		// Fills the version code, version name, notes and download link in newVerCls on RCode 0. A
		// null holder returns at once with a local message. The ctype and apptype values are sent
		// as fixed strings.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		if(newVerCls == null) { rm.setRMsg("请求返回版本为空");return rm; }
		String strPath = WebSite + "VersionUpdate";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("usertype", "0");
			jsonObj.put("ctype", "1");
			jsonObj.put("apptype", "0");
			String result = JsonPost(strPath, jsonObj);
			if (!result.equals("-1") && !result.equals("")) {
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
				if (rm.getRCode() == 0) {
					newVerCls.setVerCode(dataJson.getString("VerCode").toString());
					newVerCls.setVersion(dataJson.getString("Version").toString());
					newVerCls.setVersionText(dataJson.getString("VersionText").toString());
					newVerCls.setDownLoad(dataJson.getString("DownLoad").toString());
				}
			}
		} catch (Exception ex) {
		}
		return rm;
	}
	
	/**
	 * 发送验证码并通过验证码修改密码-第一步获取账户的绑定电话
	 */
	public static ResultModel SendSMSVerCodeRetrievePwd(String pUserName, SmsCodeRetsPwdCls smsCodeRetsPwdCls) {
		// First of the two password-reset steps: it asks the server to send a code and, on RCode
		// 0, records in SendPhone the phone the server reports. No password is sent, and usertype
		// goes as the number 0.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "SmsCodeRetrievePwd";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", pUserName);
			jsonObj.put("usertype", 0);
			String result = JsonPost(strPath, jsonObj);
			if (!result.equals("-1") && !result.equals("")) {
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
				if (rm.getRCode() == 0) {
					smsCodeRetsPwdCls.setSendPhone(dataJson.getString("SendPhone").toString());
				}
			}
		} catch (Exception ex) {
		}
		return rm;
	}
	
	/**
	 * 密码绑定手机密码重置-第二部通过验证码设置密码
	 */
	public static ResultModel RetrievePwdByPhone(String pUserName, String vercode, String newPwd) {
		// Second reset step: it sends the user name, the SMS code and the new password, and copies
		// back only RCode and RMsg.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "RetrievePwdByPhone";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", pUserName);
			jsonObj.put("usertype", 0);
			jsonObj.put("vercode", vercode);
			jsonObj.put("newpass", newPwd);
			String result = JsonPost(strPath, jsonObj);
			if (!result.equals("-1") && !result.equals("")) {
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
			}
		} catch (Exception ex) {
		}
		return rm;
	}
	

	/**
	 * 获取当前签到状态
	 */
	public static ResultModel GetSignStatus(User user, SignStatusCls signStatusCls) {
		// A null holder returns at once with a local message. On RCode 0 the status, street code
		// and vehicle fields are written to the holder's public fields in that order, so a missing
		// key partway through leaves the earlier fields updated.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		if(signStatusCls == null) {rm.setRCode(-1); rm.setRMsg("请求当前签到状态参数为空");return rm;}
		String strPath = WebSite + "GetSignInStatus";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
		} catch (Exception ex) {
		}
		String result = JsonPost(strPath, jsonObj);
		if (!result.equals("-1") && !result.equals("")) {
			try {
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
				if (rm.getRCode() == 0) {
					signStatusCls.SignStatus = Integer.parseInt(dataJson.getString("SignStatus").toString());
					signStatusCls.StCode 	 = dataJson.getString("StCode").toString();
					signStatusCls.VehCode 	 = dataJson.getString("VehCode").toString();
					signStatusCls.VehName 	 = dataJson.getString("VehName").toString();
				}
			} catch (Exception ex) {
			}
		}
		return rm;
	}

	/**
	 * 获取月签到数据
	 */
	public static ResultModel GetMonthSignData(User user, int month, MonthSignCls monthSignCls) {
		// Sends the month as a number and, on RCode 0, rebuilds the holder's day list in place.
		// getListDaySign must return a mutable, non-null list; a null list throws into the catch.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		if(monthSignCls == null) {rm.setRCode(-1); rm.setRMsg("请求月签到参数为空");return rm;}
		String strPath = WebSite + "GetMonthSignInData";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("month", month);
		} catch (Exception ex) {
		}
		String result = JsonPost(strPath, jsonObj);
		if (!result.equals("-1") && !result.equals("")) {
			try {
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
				if (rm.getRCode() == 0) {
					monthSignCls.setMonthTime(dataJson.getString("MonthTime").toString());
					JSONArray jsonArray = new JSONArray(dataJson.getString("ListDaySign").toString());
					// The existing list object is cleared and refilled rather than replaced, so
					// anything already holding that list sees the new days.
					List<DaySignInCls> listDaySign = monthSignCls.getListDaySign();
					listDaySign.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						// Unlike the other list parsers, days have no per-item try. One bad entry
						// stops the loop, the list keeps the days read so far, and rm still
						// carries RCode 0.
						JSONObject obj = new JSONObject(jsonArray.get(i).toString());
						listDaySign.add(new DaySignInCls(
								Integer.parseInt(obj.getString("Day").toString()),
								Integer.parseInt(obj.getString("Week").toString()),
								Integer.parseInt(obj.getString("SignType").toString()),
								Integer.parseInt(obj.getString("SignStatus").toString())));
					}
				}
			} catch (Exception ex) {
			}
		}
		return rm;
	}

	/**
	 * 车辆正常签到
	 */
	public static ResultModel SignWithVehicle(User user, String vehCode, double longitude, double latitude, SignStatusCls tempSignCls) {
		// Signs in with a vehicle at the given coordinates, and on RCode 0 writes the resulting
		// status, street and vehicle into tempSignCls. A null holder returns before any request is
		// sent.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		if(tempSignCls == null) {rm.setRCode(-1); rm.setRMsg("请求签到参数为空");return rm;}
		String strPath = WebSite + "SignInVehicle";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("stcode", user.getStcode());
			jsonObj.put("vcode",vehCode);
			jsonObj.put("lng", longitude);
			jsonObj.put("lat", latitude);
		} catch (Exception ex) {
		}
		String result = JsonPost(strPath, jsonObj);
		if (!result.equals("-1") && !result.equals("")) {
			try {
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
				if (rm.getRCode() == 0) {
					tempSignCls.SignStatus = Integer.parseInt(dataJson.getString("SignStatus").toString());
					tempSignCls.StCode 	 = dataJson.getString("StCode").toString();
					tempSignCls.VehCode 	 = dataJson.getString("VehCode").toString();
					tempSignCls.VehName 	 = dataJson.getString("VehName").toString();
				}
			} catch (Exception ex) {
			}
		}
		return rm;
	}

	/**
	 * 车辆提前签到
	 */
	public static ResultModel SignWithVehicleAdvance(User user, String vehCode,double longitude, double latitude, String reason, SignStatusCls tempSignCls) {
		// Early sign-in: the same body and reply handling as SignWithVehicle plus a reason, sent
		// to a separate operation.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		if(tempSignCls == null) {rm.setRCode(-1); rm.setRMsg("请求签到参数为空");return rm;}
		String strPath = WebSite + "SignInVehicleAdvance";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("stcode", user.getStcode());
			jsonObj.put("vcode",vehCode);
			jsonObj.put("lng", longitude);
			jsonObj.put("lat", latitude);
			jsonObj.put("reason", reason);
		} catch (Exception ex) {
		}
		String result = JsonPost(strPath, jsonObj);
		if (!result.equals("-1") && !result.equals("")) {
			try {
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
				if (rm.getRCode() == 0) {
					tempSignCls.SignStatus = Integer.parseInt(dataJson.getString("SignStatus").toString());
					tempSignCls.StCode 	 = dataJson.getString("StCode").toString();
					tempSignCls.VehCode 	 = dataJson.getString("VehCode").toString();
					tempSignCls.VehName 	 = dataJson.getString("VehName").toString();
				}
			} catch (Exception ex) {
			}
		}
		return rm;
	}

	/**
	 * 车辆迟到签到
	 */
	public static ResultModel SignWithVehicleBeLate(User user,String vehCode,double longitude,double latitude,String reason,SignStatusCls tempSignCls) {
		// Late sign-in: identical to the early variant except for the operation name.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		if(tempSignCls == null) {rm.setRCode(-1); rm.setRMsg("请求签到参数为空");return rm;}
		String strPath = WebSite + "SignInVehicleBeLate";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("stcode", user.getStcode());
			jsonObj.put("vcode",vehCode);
			jsonObj.put("lng", longitude);
			jsonObj.put("lat", latitude);
			jsonObj.put("reason", reason);
		} catch (Exception ex) {
		}
		String result = JsonPost(strPath, jsonObj);
		if (!result.equals("-1") && !result.equals("")) {
			try {
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
				if (rm.getRCode() == 0) {
					tempSignCls.SignStatus =Integer.parseInt(dataJson.getString("SignStatus").toString());
					tempSignCls.StCode =dataJson.getString("StCode").toString();
					tempSignCls.VehCode =dataJson.getString("VehCode").toString();
					tempSignCls.VehName =dataJson.getString("VehName").toString();
	            }
			} catch (Exception ex) {
			}
		}
		return rm;
	}
	
	/**
	 * 车辆正常退签
	 */
	public static ResultModel SignOutVehicle(User user) {
		// Signs out with only the login name and password; nothing besides RCode and RMsg is read
		// back.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "SignOutVehicle";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
		} catch (Exception ex) {
		}
		String result = JsonPost(strPath, jsonObj);
		if (!result.equals("-1") && !result.equals("")) {
			try {
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
			} catch (Exception ex) {
			}
		}
		return rm;
	}

	/**
	 * 车辆提前退签
	 */
	public static ResultModel SignOutVehicleAdvance(User user,String reason) {
		// Early sign-out: adds a reason to the SignOutVehicle body and reads back only RCode and
		// RMsg.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "SignOutVehicleAdvance";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("reason", reason);
		} catch (Exception ex) {
		}
		String result = JsonPost(strPath, jsonObj);
		if (!result.equals("-1") && !result.equals("")) {
			try {
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
			} catch (Exception ex) {
			}
		}
		return rm;
	}
	
	/**
	 * 车辆迟到退签
	 */
	public static ResultModel SignOutVehicleBeLate(User user,String reason) {
		// Late sign-out: the same body as the early variant, sent to its own operation.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		String strPath = WebSite + "SignOutVehicleBeLate";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("reason", reason);
		} catch (Exception ex) {
		}
		String result = JsonPost(strPath, jsonObj);
		if (!result.equals("-1") && !result.equals("")) {
			try {
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
			} catch (Exception ex) {
			}
		}
		return rm;
	}

	/**
	 * 车辆换车签到
	 */
	public static ResultModel SignChangeVehicle(User user,String vehCode,double lng,double lat,String reason,SignStatusCls tempSignCls) {
		// Switches to another vehicle by sending the new vehicle code, coordinates and reason. On
		// RCode 0 it refreshes tempSignCls with the status and vehicle the server now reports.
		ResultModel rm = new ResultModel(-1, "请求错误，请稍后再试...");
		if(tempSignCls == null) {rm.setRCode(-1); rm.setRMsg("请求签到参数为空");return rm;}
		String strPath = WebSite + "SignChangeVehicle";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpass", user.getUserpass());
			jsonObj.put("stcode", user.getStcode());
			jsonObj.put("vcode",vehCode);
			jsonObj.put("lng", lng);
			jsonObj.put("lat", lat);
			jsonObj.put("reason", reason);
		} catch (Exception ex) {
		}
		String result = JsonPost(strPath, jsonObj);
		if (!result.equals("-1") && !result.equals("")) {
			try {
				JSONObject dataJson = new JSONObject(result);
				rm.setRCode(Integer.parseInt(dataJson.getString("RCode").toString()));
				rm.setRMsg(dataJson.getString("RMsg").toString());
				if (rm.getRCode() == 0) {
					tempSignCls.SignStatus =Integer.parseInt(dataJson.getString("SignStatus").toString());
					tempSignCls.StCode =dataJson.getString("StCode").toString();
					tempSignCls.VehCode =dataJson.getString("VehCode").toString();
					tempSignCls.VehName =dataJson.getString("VehName").toString();
	            }
			} catch (Exception ex) {
			}
		}
		return rm;
	}

}
