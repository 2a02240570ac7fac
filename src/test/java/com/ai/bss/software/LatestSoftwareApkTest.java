/*
 * Checks the device update lookup called on the service bean directly. Packages of two products
 * are set up, one is disabled, and the test checks which version is offered for each running
 * version.
 */
package com.ai.bss.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ai.bss.software.dto.LatestSoftwareDto;
import com.ai.bss.software.dto.SoftwareUpdateRecordDto;
import com.ai.bss.software.service.IotSoftwareApkService;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.DigestUtils;

public class LatestSoftwareApkTest extends ServiceTestBase {

	@Autowired
	private IotSoftwareApkService iotSoftwareApkService;

	/**
	 * Leaves the software type unset, so the lookup falls back to its default type.
	 */
	private LatestSoftwareDto latest(Long productId, String originalVersion) {
		SoftwareUpdateRecordDto record = new SoftwareUpdateRecordDto();
		record.setProductId(productId);
		record.setOriginalVersion(originalVersion);
		return iotSoftwareApkService.findLatestSoftwareApk(record);
	}

	@Test
	public void latestIsTheHighestEnabledVersionOfTheProduct() throws Exception {
		addPackage("1001", "1.0.0", "meter-a");
		String meterB = addPackage("1001", "1.5.0", "meter-b");
		String meterC = addPackage("1001", "1.9.0", "meter-c");
		addPackage("1002", "3.0.0", "lock-a");
		// Disables the highest package, 1.9.0, so it must not be offered.
		post("updateSoftwareApkStatus", "{\"softwareApkId\":\"" + meterC + "\",\"apkStatus\":\"0\"}");

		// called outside a web request, as the platform's other parts do
		LatestSoftwareDto found = latest(1001L, "1.2.0");
		assertEquals(meterB, found.getSoftwareId());
		assertEquals("1.5.0", found.getSoftwareVersion());
		assertEquals("meter-b", found.getSoftwareName());
		assertEquals(DigestUtils.md5DigestAsHex("meter-b".getBytes()), found.getSoftwareFileMd5());
		// With no running version given, the highest enabled package is offered.
		assertEquals("1.5.0", latest(1001L, null).getSoftwareVersion());
		// Nothing above 1.5.0 is enabled, so the answer is null rather than the same version.
		assertNull(latest(1001L, "1.5.0"));
		// Each product is answered from its own packages only.
		assertEquals("3.0.0", latest(1002L, "1.0.0").getSoftwareVersion());
		// versions compare number by number
		addPackage("1001", "1.10.0", "meter-d");
		// Compared as text, "1.10.0" would sort below "1.9.0". Compared number by number, 10 beats
		// 9, so 1.10.0 is the one offered.
		assertEquals("1.10.0", latest(1001L, "1.9.0").getSoftwareVersion());
		assertEquals("1.10.0", latest(1001L, null).getSoftwareVersion());
	}

}
