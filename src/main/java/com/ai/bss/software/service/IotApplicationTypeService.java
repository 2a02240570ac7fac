package com.ai.bss.software.service;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.software.dto.IotApplicationTypeDto;
import com.ai.bss.software.model.IotApplicationType;

import java.util.List;

/**
 * Application type queries. The paged query receives the caller's PageInfo, and the controller
 * reads the total from it after the call.
 */
public interface IotApplicationTypeService {

	/**
	 * 保存工业应用
	 * 
	 * @param iotApplicationType
	 * @return IotApplicationType 工业应用信息
	 */
	public IotApplicationType saveIotApplicationType(IotApplicationType iotApplicationType);

	/**
	 * 查询工业应用
	 * 
	 * @return List<IotApplicationType> 工业应用信息
	 */
	public List<IotApplicationType> findIotApplicationType();

	/**
	 * 根据条件分页查询工业应用
	 * 
	 * @param iotApplicationTypeDto
	 * @param pageInfo
	 * @return List<IotApplicationType> 工业应用信息
	 */
	public List<IotApplicationType> findIotApplicationTypeForPage(IotApplicationTypeDto iotApplicationTypeDto,
			PageInfo pageInfo);

	/**
	 * 根据Id查询工业应用
	 * 
	 * @param Id
	 * @return IotApplicationType 工业应用信息
	 */
	public IotApplicationType findIotApplicationType(Long Id);

}
