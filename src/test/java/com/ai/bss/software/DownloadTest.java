/*
 * Tests file downloads through the controller and through DownloadHandler directly. Whole and
 * partial reads of an uploaded package are covered. Every name that would leave FOLDER is refused,
 * including names with "..", absolute paths and percent-encoded forms.
 */
package com.ai.bss.software;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.ai.bss.software.controller.SoftwareController;
import com.ai.bss.software.utils.DownloadHandler;
import com.ai.bss.software.utils.DownloadRequest;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.util.ReflectionTestUtils;

public class DownloadTest extends ServiceTestBase {

	/**
	 * Bytes placed where no download may reach. Each refused read must not return them.
	 */
	private static final byte[] SECRET = "outside the folder".getBytes();

	/**
	 * The upload answers carry an absolute address, but MockMvc takes only the path, so the host
	 * prefix is cut off.
	 */
	private MockHttpServletResponse fetch(String url) throws Exception {
		return mvc.perform(get(url.replace("http://localhost:8080", ""))).andReturn().getResponse();
	}

	/**
	 * Goes straight to DownloadHandler, skipping the controller, so that the handler's own folder
	 * check is tested on its own.
	 */
	private byte[] handle(String fileName) {
		DownloadRequest request = new DownloadRequest();
		request.setFileName(fileName);
		return new DownloadHandler().handle(request, FOLDER);
	}

	@Test
	public void uploadedPackageIsDownloadedWholeOrFromAPosition() throws Exception {
		byte[] content = "0123456789 the bytes of a package".getBytes();
		JsonNode uploaded = upload("uploadSoftwareApk", "meter.apk", content).get("data");
		MockHttpServletResponse whole = fetch(uploaded.get("softwareUrl").asText());
		assertArrayEquals(content, whole.getContentAsByteArray());
		assertEquals("attachment; filename=\"" + uploaded.get("apkFileName").asText() + "\"", whole.getHeader("Content-Disposition"));
		// With position=10, the first ten bytes "0123456789" are skipped, so the body starts at
		// the space before "the bytes".
		assertArrayEquals(Arrays.copyOfRange(content, 10, content.length),
				fetch(uploaded.get("softwareUrl").asText() + "&position=10").getContentAsByteArray());
	}

	@Test
	public void downloadReadsNothingOutsideTheFolder() throws Exception {
		// secret.apk lands in target/files, one level above the download folder.
		File secret = new File(FOLDER).getParentFile().toPath().resolve("secret.apk").toFile();
		Files.write(secret.toPath(), SECRET);
		// An empty name gets a refusal of its own, different from the one for names that are not
		// found.
		assertEquals("文件名不能为空", refusal(get("/dmp/software/download").param("apkFileName", "")));
		// the names as the controller receives them; "%2e%2e" stands for "%252e%252e" in the URL
		for (String name : new String[] { "missing.apk", "../secret.apk", "a/../../secret.apk", secret.getAbsolutePath(),
				"%2e%2e/secret.apk", "." }) {
			// The name doubles as the assertion message, so a failure shows which case got
			// through.
			assertEquals(name, "升级文件不存在", refusal(get("/dmp/software/download").param("apkFileName", name)));
		}
	}

	private boolean insideFolder(String fileName) {
		// isInsideFolder is private, so it is reached through reflection.
		return ReflectionTestUtils.invokeMethod(new SoftwareController(), "isInsideFolder", FOLDER, fileName);
	}

	@Test
	public void controllerKeepsNamesInsideTheFolder() {
		assertTrue(insideFolder("meter.apk"));
		// a/../meter.apk normalises to meter.apk, which is still inside the folder.
		assertTrue(insideFolder("a/../meter.apk"));
		assertTrue(insideFolder(new File(FOLDER, "meter.apk").getAbsolutePath()));
		assertFalse(insideFolder("../secret.apk"));
		// target/files/apk2 starts with the characters of target/files/apk, so a plain string
		// prefix test would wrongly accept it.
		assertFalse(insideFolder("../apk2/meter.apk"));
		assertFalse(insideFolder("/etc/passwd"));
		// "." is the folder itself and not a file within it.
		assertFalse(insideFolder("."));
	}

	@Test
	public void handlerRefusesNamesThatLeaveTheFolder() throws Exception {
		Files.write(new File(FOLDER, "inside.apk").toPath(), SECRET);
		// "./inside.apk" resolves inside the folder, so the handler returns the bytes written
		// there.
		assertArrayEquals(SECRET, handle("./inside.apk"));
		assertNull(handle("../secret.apk"));
		// Encoded forms are refused too, so that no decoding done later can turn them into "..".
		assertNull(handle("%2e%2e/secret.apk"));
		assertNull(handle("..%5csecret.apk"));
	}

	@Test
	public void uploadedImageIsServedAtItsUrl() throws Exception {
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3 };
		JsonNode uploaded = upload("uploadCaptureImage", "capture.png", png).get("data");
		assertArrayEquals(png, fetch(uploaded.get("imageUrl").asText()).getContentAsByteArray());

		// An empty JSON post has no file part, so the answer reports failure instead of throwing.
		JsonNode noFile = post("uploadCaptureImage", "");
		assertFalse(noFile.get("success").asBoolean());
	}

}
