/*
 * Thin service over the software repository for save, update, delete and lookups. Save and update
 * both call the same repository save, so the entity passed in decides whether a row is inserted or
 * changed. The only lookup with its own logic finds the software that holds a given apk by joining
 * its iotSoftwareApks collection.
 */
package com.ai.bss.software.service.impl;

import com.ai.bss.software.model.IotSoftware;
import com.ai.bss.software.model.IotSoftwareApk;
import com.ai.bss.software.repository.IotSoftwareRepository;
import com.ai.bss.software.service.IotSoftwareService;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class IotSoftwareServiceImpl implements IotSoftwareService {
	@Autowired
	IotSoftwareRepository iotSoftwareRepository;

	@Override
	public IotSoftware saveIotSoftware(IotSoftware iotSoftware) {
		return iotSoftwareRepository.save(iotSoftware);
	}

	@Override
	public void deleteIotSoftware(Long id) {
		iotSoftwareRepository.delete(id);
	}

	@Override
	public IotSoftware updateIotsoftWare(IotSoftware iotSoftware) {
		return iotSoftwareRepository.save(iotSoftware);
	}

	@Override
	public IotSoftware findById(Long id) {
		return iotSoftwareRepository.findOne(id);
	}
	
	@Override
	public IotSoftware findByProductIdAndType(Long productId, String type) {
		return iotSoftwareRepository.findByProductIdAndType(productId, type);
	}

	@Override
	public IotSoftware findIotSoftwareBysoftwareApkId(Long softwareApkId) {
		// A null id short-circuits to null without running a query.
		if(softwareApkId == null){
			return null;
		}
		Specification<IotSoftware> specification = new Specification<IotSoftware>(){
			@Override
			public Predicate toPredicate(Root<IotSoftware> root, CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				// With a left join, software without apks gets null apk columns, which never equal
				// the given id, so only owners of that apk match.
				Join<IotSoftware, IotSoftwareApk> join = root.join("iotSoftwareApks", JoinType.LEFT);
				List<Predicate> list = new ArrayList<Predicate>();
				list.add(criteriaBuilder.equal(join.get("softwareApkId"), softwareApkId));
				Predicate[] p = new Predicate[list.size()];
				return criteriaBuilder.and(list.toArray(p));
			}
		};
		// No sort is set, so when several rows match, the first one in the repository's
		// unspecified order is returned.
		List<IotSoftware> iotSoftwareList = iotSoftwareRepository.findAll(specification);
		if(iotSoftwareList.isEmpty()){
			return null;
		}
		return iotSoftwareList.get(0);
	}
}
