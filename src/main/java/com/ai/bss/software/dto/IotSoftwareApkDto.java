/*
 * Package fields as they pass between client and service. Its fields match the JSON that
 * ServiceTestBase.registration sends to addSoftwareInfo, and what findSoftwareInfo answers with:
 * productId, productName and softwareUrl. Ids are carried as text here, while the entities hold
 * them as Long values.
 */
package com.ai.bss.software.dto;

import java.util.Date;

public class IotSoftwareApkDto {

	/**
	 * Names a package that an upload has already created, so that registration links that row
	 * instead of adding a new one.
	 */
	private String softwareApkId;

	private String softwareApkName;

	private String apkVersion;

	private String apkVersionDesc;

	private String apkFileMd5;

	private String apkUrl;

	/**
	 * Byte count as decimal text, copied as given rather than computed here.
	 */
	private String fileSize;

	/**
	 * "1" enabled or "0" disabled, as on the entity. SoftwareApkTest shows that registering a
	 * package leaves it at "1".
	 */
	private String apkStatus;

	private String productId;

	private String productName;

	private String softwareUrl;

	/**
	 * Text here, although IotSoftware.customerId is a Long.
	 */
	private String customerId;

	private Date createDate;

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

	public String getApkVersionDesc() {
		return apkVersionDesc;
	}

	public void setApkVersionDesc(String apkVersionDesc) {
		this.apkVersionDesc = apkVersionDesc;
	}

	public String getApkFileMd5() {
		return apkFileMd5;
	}

	public void setApkFileMd5(String apkFileMd5) {
		this.apkFileMd5 = apkFileMd5;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getApkStatus() {
		return apkStatus;
	}

	public void setApkStatus(String apkStatus) {
		this.apkStatus = apkStatus;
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

	public String getSoftwareUrl() {
		return softwareUrl;
	}

	public void setSoftwareUrl(String softwareUrl) {
		this.softwareUrl = softwareUrl;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

}
