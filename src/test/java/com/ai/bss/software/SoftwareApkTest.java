/*
 * Covers the package lifecycle through the web endpoints. It tests upload, registration to a
 * product, version checks, listing with filters, details, status changes and deletion.
 */
package com.ai.bss.software;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.util.DigestUtils;

public class SoftwareApkTest extends ServiceTestBase {

	/**
	 * Posts a status change and returns the whole answer, so callers can check success or the
	 * message.
	 */
	private JsonNode status(String softwareApkId, String apkStatus) throws Exception {
		return post("updateSoftwareApkStatus", "{\"softwareApkId\":\"" + softwareApkId + "\",\"apkStatus\":\"" + apkStatus + "\"}");
	}

	/** The packages that the list gives, as id:status, and the total. */
	private String list(String businessParams) throws Exception {
		// Always asks for the first page of ten, which is enough for the few packages these tests
		// create.
		JsonNode result = post("findSoftwareApkList", "{\"pageNumber\":1,\"pageSize\":10,\"businessParams\":" + businessParams + "}");
		StringBuilder found = new StringBuilder();
		for (JsonNode apk : result.get("data")) {
			// Each row reads as id, a colon, then the status display text.
			found.append(apk.get("softwareApkId").asText()).append(':').append(apk.get("softwareStatusDisplay").asText()).append(' ');
		}
		return found + "of " + result.get("total").asLong();
	}

	@Test
	public void uploadSavesTheFileWithItsMd5AsADisabledPackage() throws Exception {
		byte[] content = "the bytes of a package".getBytes();
		JsonNode uploaded = upload("uploadSoftwareApk", "meter.apk", content).get("data");
		String fileName = uploaded.get("apkFileName").asText();
		// The stored name keeps the stem and the extension, with digits inserted between them.
		assertTrue(fileName.matches("meter\\d+\\.apk"));
		assertArrayEquals(content, Files.readAllBytes(new File(FOLDER, fileName).toPath()));
		assertEquals(DigestUtils.md5DigestAsHex(content), uploaded.get("apkFileMd5").asText());
		// The content "the bytes of a package" is 22 bytes long, so fileSize is "22".
		assertEquals(String.valueOf(content.length), uploaded.get("fileSize").asText());
		assertEquals("http://localhost:8080/dmp/software/download?apkFileName=" + fileName, uploaded.get("softwareUrl").asText());
		// The row is already saved after the upload alone, still disabled.
		assertEquals("0", jdbc.queryForObject("select software_status from iot_software_apk where software_apk_id = ?",
				String.class, uploaded.get("softwareApkId").asLong()));

		JsonNode noFile = post("uploadSoftwareApk", "");
		assertFalse(noFile.get("success").asBoolean());
		assertEquals("file不能为空", noFile.get("message").asText());
	}

	@Test
	public void registeringLinksThePackageToTheProductAndEnablesIt() throws Exception {
		JsonNode first = upload("uploadSoftwareApk", "meter.apk", "one".getBytes());
		JsonNode registered = post("addSoftwareInfo", registration("1001", "1.2.0", "meter", first)).get("data");
		// Registration enables the package.
		assertEquals("1", registered.get("apkStatus").asText());
		// The uploaded row itself is registered, not a copy, so the id is unchanged.
		assertEquals(first.at("/data/softwareApkId").asLong(), registered.get("softwareApkId").asLong());
		// specName is filled from the resource_spec row of product 1001.
		assertEquals("Smart meter", registered.at("/iotSoftware/specName").asText());
		// the product's second package joins the same software record
		JsonNode second = upload("uploadSoftwareApk", "meter.apk", "two".getBytes());
		JsonNode again = post("addSoftwareInfo", registration("1001", "1.3.0", "meter", second)).get("data");
		assertEquals(registered.at("/iotSoftware/softwareId"), again.at("/iotSoftware/softwareId"));

		JsonNode third = upload("uploadSoftwareApk", "meter.apk", "three".getBytes());
		// Product 4242 is not in resource_spec, so registration is refused.
		assertEquals("系统中不存在该productId或当期登录用户没有该产品操作权限",
				refusal("addSoftwareInfo", registration("4242", "1.0", "meter", third)));
		assertEquals("softwareApkName不能为空", refusal("addSoftwareInfo", registration("1001", "1.0", "", third)));
	}

	@Test
	public void versionMustBeNumbersSeparatedByDots() throws Exception {
		JsonNode uploaded = upload("uploadSoftwareApk", "meter.apk", "one".getBytes());
		assertEquals("apkVersion不能为空", refusal("addSoftwareInfo", registration("1001", "", "meter", uploaded)));
		// 63 digits trip the length check before the format check.
		assertEquals("软件版本号太长", refusal("addSoftwareInfo", registration("1001", new String(new char[63]).replace('\0', '1'), "meter", uploaded)));
		assertEquals("软件版本号格式不正确，正确的格式如： 1.1.0", refusal("addSoftwareInfo", registration("1001", "1.a", "meter", uploaded)));
	}

	@Test
	public void listFiltersByProductAndByNameOrVersionNewestFirst() throws Exception {
		String meterA = addPackage("1001", "1.2.0", "meter-a");
		String lockA = addPackage("1002", "2.7.0", "lock-a");
		String meterB = addPackage("1001", "1.3.0", "meter-b");
		String lockB = addPackage("1002", "1.3.1", "lock-b");
		// Never registered, so it must not show in the list, whose total stays 4.
		upload("uploadSoftwareApk", "unregistered.apk", "never registered".getBytes());

		// Newest first: the last registered package heads the list.
		assertEquals(lockB + ":启用 " + meterB + ":启用 " + lockA + ":启用 " + meterA + ":启用 of 4", list("{}"));
		assertEquals(meterB + ":启用 " + meterA + ":启用 of 2", list("{\"productId\":\"1001\"}"));
		assertEquals(lockB + ":启用 " + lockA + ":启用 of 2", list("{\"apkNameOrVersion\":\"lock\"}"));
		// "1.3" matches the versions 1.3.0 and 1.3.1 through the same field that matches names.
		assertEquals(lockB + ":启用 " + meterB + ":启用 of 2", list("{\"apkNameOrVersion\":\"1.3\"}"));
		assertEquals(lockB + ":启用 of 1", list("{\"productId\":\"1002\",\"apkNameOrVersion\":\"1.3\"}"));
		// An unknown product gives an empty page with total 0, not an error.
		assertEquals("of 0", list("{\"productId\":\"4242\"}"));
		// without pageNumber, the first page
		JsonNode shown = post("findSoftwareApkList", "{\"businessParams\":{\"productId\":\"1002\"}}").at("/data/0");
		// The row carries the product's name, taken from resource_spec.
		assertEquals("Door lock", shown.get("productName").asText());
	}

	@Test
	public void detailsCarryTheProduct() throws Exception {
		String meter = addPackage("1001", "1.2.0", "meter");
		JsonNode details = post("findSoftwareInfo", "{\"softwareApkId\":\"" + meter + "\"}").get("data");
		assertEquals("1001", details.get("productId").asText());
		assertEquals("Smart meter", details.get("productName").asText());
		assertTrue(details.get("softwareUrl").asText().contains("apkFileName=meter"));
		// An unknown id is refused with an exception instead of getting an empty answer.
		assertEquals("softwareApkId不存在", refusal("findSoftwareInfo", "{\"softwareApkId\":\"99999999\"}"));
	}

	@Test
	public void statusIsZeroOrOne() throws Exception {
		String meter = addPackage("1001", "1.2.0", "meter");
		// Status "0" disables the package, and the list then shows its disabled text.
		assertTrue(status(meter, "0").get("success").asBoolean());
		assertEquals(meter + ":停用 of 1", list("{}"));
		// "2" is answered with a message rather than an exception.
		assertEquals("apkStatus不存在", status(meter, "2").get("message").asText());
		// The refused change leaves the stored status as it was.
		assertEquals(meter + ":停用 of 1", list("{}"));
	}

	@Test
	public void deletedPackageIsGoneFromListAndTable() throws Exception {
		String meterA = addPackage("1001", "1.2.0", "meter-a");
		String meterB = addPackage("1001", "1.3.0", "meter-b");
		// The id is sent here as a JSON number, not as a string.
		assertTrue(post("deleteSoftwareApkStatus", "{\"softwareApkId\":" + meterA + "}").get("success").asBoolean());
		assertEquals(meterB + ":启用 of 1", list("{}"));
		// The row is gone from the table itself, not merely hidden from the list.
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from iot_software_apk where software_apk_id = ?",
				Integer.class, Long.valueOf(meterA)));
		// Deleting the same id again finds no package, and reports failure with a message.
		JsonNode again = post("deleteSoftwareApkStatus", "{\"softwareApkId\":" + meterA + "}");
		assertEquals("升级文件不存在", again.get("message").asText());
		assertFalse(again.get("success").asBoolean());
	}

}
