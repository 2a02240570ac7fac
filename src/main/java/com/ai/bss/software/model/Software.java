/*
 * An entity holding only a generated id in the software table, saved through
 * SoftwareService.saveSoftware.
 */
package com.ai.bss.software.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "software")
public class Software {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

}
