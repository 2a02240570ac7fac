/*
 * Declares the upgrade-package operations behind the software controller: saving records, deleting
 * them, updating status, uploading APK files and images, paged listing and lookup by id.
 */
package com.ai.bss.software.service;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.software.dto.ApkPageRespDto;
import com.ai.bss.software.dto.IotSoftwareApkDto;
import com.ai.bss.software.dto.LatestSoftwareDto;
import com.ai.bss.software.dto.SoftwareUpdateRecordDto;
import com.ai.bss.software.dto.UploadImageDto;
import com.ai.bss.software.dto.UploadSoftwareApkDto;
import com.ai.bss.software.model.IotSoftwareApk;

import java.net.SocketException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

public interface IotSoftwareApkService {

	/**
	 * 保存apk升级包信息
	 * 
	 * @param iotSoftwareApkDto
	 * @return IotSoftwareApk 升级包信息
	 */
	public IotSoftwareApk saveIotSoftwareApk(IotSoftwareApkDto iotSoftwareApkDto);
	
	/**
	 * 删除apk升级包信息
	 * 
	 * @param softwareApkId
	 */
	public void deleteIotSoftwareApk(Long softwareApkId);
	
	/**
	 * 修改apk升级包信息
	 * 
	 * @param iotSoftwareApkDto
	 */
	public IotSoftwareApk updateIotSoftwareApkStatus(IotSoftwareApkDto iotSoftwareApkDto);
	
	public IotSoftwareApkDto transferToApkDto(MultipartFile multipartFile);
	
	/**
	 * The checked NoSuchAlgorithmException and SocketException are part of the contract, and the
	 * controller catches them along with every other exception.
	 */
	public UploadSoftwareApkDto uploadSoftwareApk(MultipartFile multipartFile) throws NoSuchAlgorithmException, SocketException;
	
	public UploadImageDto uploadImage(MultipartFile multipartFile) throws NoSuchAlgorithmException, SocketException;
	
	/**
	 * The controller passes in a PageInfo holding the zero-based page and size, then reads its
	 * total count after the call.
	 */
	public List<ApkPageRespDto> findSoftwareApkList(String productId, String apkNameOrVersion, PageInfo page);
		
	/**
	 * Takes the id as a String, unlike deleteIotSoftwareApk's Long; a null return becomes an empty
	 * success in the controller.
	 */
	public IotSoftwareApkDto findSoftwareApkById(String softwareApkId);
	
	public LatestSoftwareDto findLatestSoftwareApk(SoftwareUpdateRecordDto softwareUpdateRecordDto);
	
}
