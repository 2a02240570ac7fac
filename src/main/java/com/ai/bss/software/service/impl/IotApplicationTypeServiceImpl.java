/*
 * Manages application-type records through a Spring Data repository, with a shared cache named
 * "iotApplicationType" in front of both the full-list read and the by-id read. Saving clears that
 * whole cache so later reads go back to the repository. The paged search builds a JPA criteria
 * filter from the DTO's id-or-name text and sorts newest first by createDate. It writes the
 * overall match count back into the caller's PageInfo and returns only the rows of the requested
 * page.
 */
package com.ai.bss.software.service.impl;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.util.CommonUtils;
import com.ai.bss.software.dto.IotApplicationTypeDto;
import com.ai.bss.software.model.IotApplicationType;
import com.ai.bss.software.repository.IotApplicationTypeRepository;
import com.ai.bss.software.service.IotApplicationTypeService;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class IotApplicationTypeServiceImpl implements IotApplicationTypeService {

	@Autowired
	IotApplicationTypeRepository iotApplicationTypeRepository;
	
	/**
	 * allEntries = true drops the cached full list and every cached by-id entry, since a save can
	 * make any of them stale.
	 */
	@Override
	@Transactional
	@CacheEvict(value = "iotApplicationType", allEntries = true)
	public IotApplicationType saveIotApplicationType(IotApplicationType iotApplicationType) {
		return iotApplicationTypeRepository.save(iotApplicationType);
	}

	@Override
	@Cacheable(value = "iotApplicationType")
	public List<IotApplicationType> findIotApplicationType() {
		return iotApplicationTypeRepository.findAll();
	}

	@Override
	public List<IotApplicationType> findIotApplicationTypeForPage(final IotApplicationTypeDto iotApplicationTypeDto,PageInfo page) {
		Specification<IotApplicationType> specification = new Specification<IotApplicationType>() {
			public Predicate toPredicate(Root<IotApplicationType> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> list = new ArrayList<Predicate>();
				// With null or empty search text no predicate is added, and and() over zero
				// predicates matches every row.
				if(!StringUtils.isEmpty(iotApplicationTypeDto.getIdOrName())) {
					// Text matching the shared integer pattern may be an id, so it matches either
					// that exact id or a name containing the text; for example "12" finds id 12
					// and also a name such as "A12B".
					if(isInteger(iotApplicationTypeDto.getIdOrName())) {
						list.add(criteriaBuilder.or(criteriaBuilder.equal(root.get("id"),Long.parseLong(iotApplicationTypeDto.getIdOrName())),
								criteriaBuilder.like(root.get("name"), "%" + iotApplicationTypeDto.getIdOrName() + "%")));
					}else {
						list.add(criteriaBuilder.like(root.get("name"), "%" + iotApplicationTypeDto.getIdOrName() + "%"));
					}
				}
				// The array is sized to the list so toArray fills it exactly instead of allocating
				// another.
				Predicate[] p = new Predicate[list.size()];
				return criteriaBuilder.and(list.toArray(p));
			}
		};
		Sort sort = new Sort(Sort.Direction.DESC, "createDate");
		// The page number is passed straight through, and Spring Data counts pages from zero.
		Pageable pageable = new PageRequest(page.getPageNumber(), page.getPageSize(), sort);
		Page<IotApplicationType> iotApplicationTypePage =  iotApplicationTypeRepository.findAll(specification,pageable);		
		// The count covers all pages, so callers read it from the PageInfo they passed in after
		// the call returns.
		page.setTotalNumber(iotApplicationTypePage.getTotalElements());
		return iotApplicationTypePage.getContent();
	}

	@Override
	@Cacheable(value = "iotApplicationType")
	public IotApplicationType findIotApplicationType(Long id) {
		return iotApplicationTypeRepository.findOne(id);
	}
	
	/**
	 * Delegates to the pattern shared through CommonUtils.
	 */
	private boolean isInteger(String value){
		return CommonUtils.integerPattern.matcher(value).matches();
	}

}
