package com.ai.bss.software.utils;

/**
 * A download of fileName from oss_folder, from byte position on (0 for the whole file).
 */
public class DownloadRequest {

	private String fileName;

	private int position;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
