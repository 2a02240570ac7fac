/*
 * Stand-in for the product spec of the platform's resource module, which no registry serves: a
 * row of the table resource_spec in this service's database, added with one SQL insert (see the
 * README).
 */
package com.ai.bss.resource.spec.model;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "resource_spec")
public class ResourceSpec {

	@Id
	private Long specId;

	private String specName;

	public String getSpecName() {
		return specName;
	}

}
