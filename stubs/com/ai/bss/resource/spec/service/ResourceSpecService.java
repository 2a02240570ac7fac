/*
 * Stand-in for the product-spec service of the platform's resource module, which no registry
 * serves: it reads the spec from the table resource_spec of this service's database.
 */
package com.ai.bss.resource.spec.service;

import com.ai.bss.resource.spec.model.ResourceSpec;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;

@Service
public class ResourceSpecService {

	@PersistenceContext
	private EntityManager entityManager;

	public ResourceSpec findResourceSpecSimpleBySpecId(Long specId) {
		return entityManager.find(ResourceSpec.class, specId);
	}

}
