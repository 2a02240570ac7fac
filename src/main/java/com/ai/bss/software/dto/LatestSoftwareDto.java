/*
 * Answers a device's update check. LatestSoftwareApkTest expects the product's enabled package
 * with the highest version above the device's, compared number by number. It expects null when no
 * such package exists.
 */
package com.ai.bss.software.dto;

/**
 * The newest enabled package of a product, filled by alias from the native query of
 * IotSoftwareApkServiceImpl.findLatestSoftwareApk.
 */
public class LatestSoftwareDto {

	/**
	 * Hex MD5 of the stored bytes. For the test upload whose content is "meter-b", it equals
	 * DigestUtils.md5DigestAsHex of those bytes.
	 */
	private String softwareFileMd5;

	private String softwareName;

	private String softwareVersion;

	/**
	 * The package's id as text, equal to the softwareApkId that its upload returned.
	 */
	private String softwareId;

	private String softwareUrl;

	public String getSoftwareFileMd5() {
		return softwareFileMd5;
	}

	public void setSoftwareFileMd5(String softwareFileMd5) {
		this.softwareFileMd5 = softwareFileMd5;
	}

	public String getSoftwareName() {
		return softwareName;
	}

	public void setSoftwareName(String softwareName) {
		this.softwareName = softwareName;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getSoftwareId() {
		return softwareId;
	}

	public void setSoftwareId(String softwareId) {
		this.softwareId = softwareId;
	}

	public String getSoftwareUrl() {
		return softwareUrl;
	}

	public void setSoftwareUrl(String softwareUrl) {
		this.softwareUrl = softwareUrl;
	}

}
