package com.ai.bss.software.service;

import com.ai.bss.software.model.IotSoftware;

/**
 * Software records keyed by Long id. They can also be looked up by product id and type, or by apk
 * package id.
 */
public interface IotSoftwareService {
    
    /**
    * 保存软件信息
    * 
    * @param iotSoftware
    * @return IotSoftware 软件信息
    */
    public IotSoftware saveIotSoftware(IotSoftware iotSoftware);
    
    /**
    * 删除软件信息
    * 
    * @param id
    */
    public void deleteIotSoftware(Long id);
    
    /**
    * 修改软件信息
    * 
    * @param iotSoftware
    * @return IotSoftware 软件信息
    */
    public IotSoftware updateIotsoftWare(IotSoftware iotSoftware);
    
    /**
     * 查询软件info
     * 
     * @param id
     * @return IotSoftware信息
     */
    public IotSoftware findById(Long id);

     /**
     * 根据条件查询软件中心
     * 
     * @param productId
     * @param type
     */
    public IotSoftware findByProductIdAndType(Long productId,String type);

    /**
     * 根据apk升级包id查询软件中心
     * 
     * @param softwareApkId
     */
    public IotSoftware findIotSoftwareBysoftwareApkId(Long softwareApkId);

}
