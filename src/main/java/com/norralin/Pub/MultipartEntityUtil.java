/*
 * Uploads one photo file as a multipart/form-data POST to ImageUrl plus "app/UploadCamera". It
 * then parses the JSON reply after HttpUtils.DealWithResponseResult and records the returned Path
 * on the MyCameraInfo.
 */
package com.norralin.Pub;

import com.norralin.Entity.MyCameraInfo;
import com.norralin.Entity.ResultModel;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//照片上传：httpmime组装multipart/form-data（文件放在file字段），HttpURLConnection发送
public class MultipartEntityUtil {

	/**
	 * 同步上传一张照片，成功时把服务端返回的相对ImageUrl的路径写入info；失败返回RCode非0，不返回null也不抛异常
	 */
	public static ResultModel UploadCamera(MyCameraInfo info) {
		// Any exception below leaves this result unchanged, so the caller receives -1 with the
		// generic message.
		ResultModel rm = new ResultModel(-1, "照片上传失败，请稍后再试");
		// Checks the shared flag, not the live system status.
		if (!Common.network) {
			rm.setRMsg("网络不可用，请检查网络设置");
			return rm;
		}
		File file = info.getFilePath() == null ? null : new File(info.getFilePath());
		if (file == null || !file.exists()) {
			rm.setRMsg("照片文件不存在");
			return rm;
		}
		HttpURLConnection conn = null;
		try {
			// Builds a single part named "file" with an image/jpeg type and the file's own name.
			HttpEntity entity = MultipartEntityBuilder.create()
					.addBinaryBody("file", file, ContentType.create("image/jpeg"), file.getName())
					.build();
			conn = (HttpURLConnection) new URL(HttpUtils.ImageUrl + "app/UploadCamera").openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// The entity's content type carries the generated boundary, which must match the
			// written body for the server to split the parts.
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();

			// For status 400 and above, the error stream is read so the server's JSON message can
			// still reach RMsg. A null stream leaves strVal empty, JSON parsing then throws, and
			// the default result is returned.
			InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			String strVal = "";
			if (is != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
				String line;
				while ((line = reader.readLine()) != null) { strVal += line; }
				reader.close();
			}
			JSONObject dataJson = new JSONObject(HttpUtils.DealWithResponseResult(strVal));
			// A missing or non-numeric RCode throws here, keeping the default result.
			int rcode = Integer.parseInt(dataJson.getString("RCode"));
			String rmsg = dataJson.optString("RMsg", rm.getRMsg());
			if (rcode == 0) {
				// The result is updated only after Path is read. A success reply without Path
				// therefore throws first and still returns -1.
				info.setUploadPath(dataJson.getString("Path"));
			}
			rm.setRCode(rcode);
			rm.setRMsg(rmsg);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) { conn.disconnect(); }
		}
		return rm;
	}
}
