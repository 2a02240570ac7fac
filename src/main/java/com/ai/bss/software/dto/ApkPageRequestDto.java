/*
 * Filters for the paged package search: a product id, and one text that SoftwareApkTest matches
 * against either a package's name or its version.
 */
package com.ai.bss.software.dto;

public class ApkPageRequestDto {

	private String productId;

	private String apkNameOrVersion;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getApkNameOrVersion() {
		return apkNameOrVersion;
	}

	public void setApkNameOrVersion(String apkNameOrVersion) {
		this.apkNameOrVersion = apkNameOrVersion;
	}

}
