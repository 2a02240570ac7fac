/*
 * Gives Spring Data JPA access to Software rows keyed by Long ids, with only JpaRepository's
 * inherited methods.
 */
package com.ai.bss.software.repository;

import com.ai.bss.software.model.Software;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SoftwareRepository extends JpaRepository<Software, Long> {

}
