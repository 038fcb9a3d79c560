/*
 * Records a photo's local file path, set by the constructor, and an upload path that stays null
 * until setUploadPath is called.
 */
package com.norralin.Entity;

public class MyCameraInfo {
	private String FilePath;
	private String UploadPath;

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		this.FilePath = filePath;
	}

	public String getUploadPath() {
		return UploadPath;
	}

	public void setUploadPath(String uploadPath) {
		UploadPath = uploadPath;
	}

	public MyCameraInfo(String filepath) {
		setFilePath(filepath);
	}

}
