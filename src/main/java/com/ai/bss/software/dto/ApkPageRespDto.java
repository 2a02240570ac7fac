/*
 * One row of the paged package list, pairing a package's own fields with its product's id and
 * name. SoftwareApkTest reads softwareApkId, softwareStatusDisplay and productName from these
 * rows. The product name it expects is the spec_name that ServiceTestBase inserts into
 * resource_spec, so 1002 shows as Door lock.
 */
package com.ai.bss.software.dto;

import java.util.Date;

public class ApkPageRespDto {

	private String softwareApkId;

	private String softwareApkName;

	private String apkVersion;

	/**
	 * The tests expect rows newest first, so the latest upload heads the list.
	 */
	private Date createDate;

	private String productId;

	private String productName;

	private String apkVersionDesc;

	/**
	 * Raw status as stored on IotSoftwareApk: "1" is enabled and "0" is disabled.
	 */
	private String softwareStatus;

	/**
	 * Text shown for softwareStatus. SoftwareApkTest expects a different display for "1" and "0",
	 * and checks it row by row.
	 */
	private String softwareStatusDisplay;

	public String getSoftwareApkId() {
		return softwareApkId;
	}

	public void setSoftwareApkId(String softwareApkId) {
		this.softwareApkId = softwareApkId;
	}

	public String getSoftwareApkName() {
		return softwareApkName;
	}

	public void setSoftwareApkName(String softwareApkName) {
		this.softwareApkName = softwareApkName;
	}

	public String getApkVersion() {
		return apkVersion;
	}

	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getApkVersionDesc() {
		return apkVersionDesc;
	}

	public void setApkVersionDesc(String apkVersionDesc) {
		this.apkVersionDesc = apkVersionDesc;
	}

	public String getSoftwareStatus() {
		return softwareStatus;
	}

	public void setSoftwareStatus(String softwareStatus) {
		this.softwareStatus = softwareStatus;
	}

	public String getSoftwareStatusDisplay() {
		return softwareStatusDisplay;
	}

	public void setSoftwareStatusDisplay(String softwareStatusDisplay) {
		this.softwareStatusDisplay = softwareStatusDisplay;
	}

}
