/*
 * One record per product and software type, owning that product's packages. A registration looks
 * the record up through IotSoftwareRepository.findByProductIdAndType. That is why a second package
 * for product 1001 joins the same softwareId, as SoftwareApkTest checks. specName carries the
 * product's name, such as "Smart meter" for 1001 in the tests.
 */
package com.ai.bss.software.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * A product's software record; its packages are deleted by removing them from iotSoftwareApks
 * and saving the record.
 */
@Entity
@Table(name = "iot_software")
public class IotSoftware {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "SOFTWARE_ID")
	private Long softwareId;

	@Column(name = "PRODUCT_ID")
	private Long productId;

	/**
	 * Stored in SOFTWARE_TYPE. It is the second key of the repository lookup, so a product can
	 * hold one record per type.
	 */
	@Column(name = "SOFTWARE_TYPE")
	private String type;

	@Column(name = "SOFTWARE_URL")
	private String url;

	private String specName;

	/**
	 * A Long here, but text in IotSoftwareApkDto.
	 */
	private Long customerId;

	/**
	 * JsonIgnore keeps this list out of JSON, so a package serialised with its iotSoftware does
	 * not loop back through it. Because of mappedBy, SOFTWARE_ID is written from
	 * IotSoftwareApk.iotSoftware, so adding to this list without setting that field links nothing.
	 * Cascade ALL saves the packages with the record, and orphanRemoval deletes a row once it
	 * leaves the list.
	 */
	@JsonIgnore
	@OneToMany(mappedBy = "iotSoftware", cascade = CascadeType.ALL, orphanRemoval = true)
	private List<IotSoftwareApk> iotSoftwareApks = new ArrayList<IotSoftwareApk>();

	public Long getSoftwareId() {
		return softwareId;
	}

	public void setSoftwareId(Long softwareId) {
		this.softwareId = softwareId;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public List<IotSoftwareApk> getIotSoftwareApks() {
		return iotSoftwareApks;
	}

	public void setIotSoftwareApks(List<IotSoftwareApk> iotSoftwareApks) {
		this.iotSoftwareApks = iotSoftwareApks;
	}

}
