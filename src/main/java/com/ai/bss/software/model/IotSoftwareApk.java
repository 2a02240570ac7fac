/*
 * A package row that exists from its upload on. Registration later ties it to a product's
 * IotSoftware through SOFTWARE_ID, and an upload that is never registered is left out of the
 * package list in SoftwareApkTest.
 */
package com.ai.bss.software.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.CreationTimestamp;

/**
 * An uploaded package. apkStatus is "1" when enabled and "0" when disabled. createDate is set on
 * the first save and kept when the package is registered to a product later.
 */
@Entity
@Table(name = "iot_software_apk")
public class IotSoftwareApk {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "SOFTWARE_APK_ID")
	private Long softwareApkId;

	/**
	 * The owning side of IotSoftware.iotSoftwareApks, so SOFTWARE_ID takes its value from this
	 * field. It stays empty until registration.
	 */
	@ManyToOne
	@JoinColumn(name = "SOFTWARE_ID")
	private IotSoftware iotSoftware;

	/**
	 * Numbers separated by dots. The tests show registration refusing an empty value, a run of 63
	 * digits, and letters as in "1.a".
	 */
	@Column(name = "APK_VERSION")
	private String apkVersion;

	/**
	 * Hex MD5 of the stored file, checked in the tests against DigestUtils.md5DigestAsHex of the
	 * uploaded bytes.
	 */
	@Column(name = "APK_FILE_MD5")
	private String apkFileMd5;

	@Column(name = "SOFTWARE_APK_NAME")
	private String softwareApkName;

	private String apkUrl;

	private String packageVersionDescription;

	/**
	 * Kept as text: the byte count in decimal.
	 */
	private String fileSize;

	/**
	 * Mapped to SOFTWARE_STATUS. Only "0" and "1" are accepted by the status endpoint, and the
	 * value "2" is refused there.
	 */
	@Column(name = "SOFTWARE_STATUS")
	private String apkStatus;

	@CreationTimestamp
	@Column(updatable = false)
	private Date createDate;

	public Long getSoftwareApkId() {
		return softwareApkId;
	}

	public void setSoftwareApkId(Long softwareApkId) {
		this.softwareApkId = softwareApkId;
	}

	public IotSoftware getIotSoftware() {
		return iotSoftware;
	}

	public void setIotSoftware(IotSoftware iotSoftware) {
		this.iotSoftware = iotSoftware;
	}

	public String getApkVersion() {
		return apkVersion;
	}

	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	public String getApkFileMd5() {
		return apkFileMd5;
	}

	public void setApkFileMd5(String apkFileMd5) {
		this.apkFileMd5 = apkFileMd5;
	}

	public String getSoftwareApkName() {
		return softwareApkName;
	}

	public void setSoftwareApkName(String softwareApkName) {
		this.softwareApkName = softwareApkName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getPackageVersionDescription() {
		return packageVersionDescription;
	}

	public void setPackageVersionDescription(String packageVersionDescription) {
		this.packageVersionDescription = packageVersionDescription;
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

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

}
