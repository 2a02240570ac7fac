/*
 * Four string status codes, "1" to "4", one for each combination of a present or missing product
 * id and APK info.
 */
package com.ai.bss.software.constant;

public class SoftwareConstant {
	
	public static final String NO_PRODUCTID_NO_APKINFO = "1";
	
	public static final String NO_APKINFO = "2";
	
	public static final String NO_PRODUCTID = "3";
	
	public static final String BOTHHAVE = "4";

}
