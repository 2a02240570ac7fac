/*
 * The answer to a package upload, sent before the package belongs to any product. A test upload
 * named meter.apk is stored as meter followed by digits and then .apk, so repeated uploads of one
 * name do not collide.
 */
package com.ai.bss.software.dto;

public class UploadSoftwareApkDto {

	private String apkFileName;

	/**
	 * Id of the row the upload already saved with status "0". Registration sends it back so that
	 * this same row is linked.
	 */
	private String softwareApkId;

	private String softwareUrl;

	private String apkUrl;

	private String apkFileMd5;

	/**
	 * Byte count as decimal text. The 22-byte test content "the bytes of a package" gives "22".
	 */
	private String fileSize;

	public String getApkFileName() {
		return apkFileName;
	}

	public void setApkFileName(String apkFileName) {
		this.apkFileName = apkFileName;
	}

	public String getSoftwareApkId() {
		return softwareApkId;
	}

	public void setSoftwareApkId(String softwareApkId) {
		this.softwareApkId = softwareApkId;
	}

	public String getSoftwareUrl() {
		return softwareUrl;
	}

	public void setSoftwareUrl(String softwareUrl) {
		this.softwareUrl = softwareUrl;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getApkFileMd5() {
		return apkFileMd5;
	}

	public void setApkFileMd5(String apkFileMd5) {
		this.apkFileMd5 = apkFileMd5;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

}
