package com.norralin.Pub;

import com.norralin.Entity.MyCameraInfo;
import com.norralin.Entity.ResultModel;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.File;

//照片上传（multipart/form-data，文件放在file字段）
public class MultipartEntityUtil {

	/**
	 * 同步上传一张照片，成功时把服务端返回的相对ImageUrl的路径写入info；失败返回RCode非0，不返回null也不抛异常
	 */
	public static ResultModel UploadCamera(MyCameraInfo info) {
		ResultModel rm = new ResultModel(-1, "照片上传失败，请稍后再试");
		if (!Common.network) {
			rm.setRMsg("网络不可用，请检查网络设置");
			return rm;
		}
		File file = info.getFilePath() == null ? null : new File(info.getFilePath());
		if (file == null || !file.exists()) {
			rm.setRMsg("照片文件不存在");
			return rm;
		}
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			HttpPost post = new HttpPost(HttpUtils.ImageUrl + "app/UploadCamera");
			post.setConfig(RequestConfig.custom().setConnectTimeout(5000).setSocketTimeout(30000).build());
			post.setEntity(MultipartEntityBuilder.create()
					.addBinaryBody("file", file, ContentType.create("image/jpeg"), file.getName())
					.build());
			HttpResponse response = client.execute(post);
			String strVal = EntityUtils.toString(response.getEntity(), "utf-8");
			JSONObject dataJson = new JSONObject(HttpUtils.DealWithResponseResult(strVal));
			int rcode = Integer.parseInt(dataJson.getString("RCode"));
			String rmsg = dataJson.optString("RMsg", rm.getRMsg());
			if (rcode == 0) {
				info.setUploadPath(dataJson.getString("Path"));
			}
			rm.setRCode(rcode);
			rm.setRMsg(rmsg);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { client.close(); } catch (Exception e) { }
		}
		return rm;
	}
}
