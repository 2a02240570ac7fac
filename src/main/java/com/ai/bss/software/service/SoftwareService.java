package com.ai.bss.software.service;

import com.ai.bss.software.model.Software;

public interface SoftwareService {

	/**
	 * 保存软件
	 * 
	 * @param software
	 * @return Software 软件信息
	 */
	public Software saveSoftware(Software software);

}
