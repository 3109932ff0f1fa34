package com.telmetia.seltavel.db;

/**
 * Holds the upload flag of the stored records; the batch upload clears it before it starts.
 */
public class DbUploadUtil {
	private static volatile DbUploadUtil instance;

	private volatile boolean isUpload;

	public static DbUploadUtil getInstance() {
		if (instance == null) {
			synchronized (DbUploadUtil.class) {
				if (instance == null) {
					instance = new DbUploadUtil();
				}
			}
		}
		return instance;
	}

	public void setIsUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}
}
