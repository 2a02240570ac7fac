/*
 * Saves Software entities by passing them straight to the repository and returning its result,
 * which callers should keep using because the repository may hand back a different instance.
 */
package com.ai.bss.software.service.impl;

import com.ai.bss.software.model.Software;
import com.ai.bss.software.repository.SoftwareRepository;
import com.ai.bss.software.service.SoftwareService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SoftwareServiceImpl implements SoftwareService {
	@Autowired
	SoftwareRepository softwareRepository;
	
	@Override
	public Software saveSoftware(Software software) {
		return softwareRepository.save(software);
	}

}
