/*
 * The shared setup of the service tests. It creates the file folders once, and before each test it
 * empties the tables and inserts products 1001 and 1002 again. It also gives helpers that post
 * JSON, upload files, capture the message of a refused request, and upload and register a package
 * in one step.
 */
package com.ai.bss.software;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.autoconfigure.web.servlet.MockMvcPrint;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The whole service on its own database, software_test, with the two products 1001 and 1002 and
 * nothing else at the start of each test.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(properties = {
		"spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/software_test?createDatabaseIfNotExist=true",
		"oss_folder=target/files/apk", "image_folder=target/files/image", "image_path=file:target/files/image/" })
@AutoConfigureMockMvc(print = MockMvcPrint.NONE)
public abstract class ServiceTestBase {

	// Must equal the oss_folder property above, since the tests read stored files from here.
	protected static final String FOLDER = "target/files/apk";

	@Autowired
	protected MockMvc mvc;

	@Autowired
	protected JdbcTemplate jdbc;

	private final ObjectMapper mapper = new ObjectMapper();

	// Runs once before the class, so the folders exist before any upload writes to them.
	@BeforeClass
	public static void makeFolders() {
		new File(FOLDER).mkdirs();
		new File("target/files/image").mkdirs();
	}

	@Before
	public void clearTables() {
		// Package rows are deleted before the software records, because packages point at those
		// records through SOFTWARE_ID.
		for (String table : new String[] { "iot_software_apk", "iot_software", "iot_application_type", "resource_spec" }) {
			jdbc.update("delete from " + table);
		}
		// The two products the tests register packages to. Any other productId, such as 4242, is
		// unknown.
		jdbc.update("insert into resource_spec (spec_id, spec_name) values (1001, 'Smart meter'), (1002, 'Door lock')");
	}

	protected JsonNode call(RequestBuilder request) throws Exception {
		return mapper.readTree(mvc.perform(request).andReturn().getResponse().getContentAsString());
	}

	private static MockHttpServletRequestBuilder request(String path, String json) {
		return MockMvcRequestBuilders.post("/dmp/software/" + path).contentType(MediaType.APPLICATION_JSON).content(json);
	}

	protected JsonNode post(String path, String json) throws Exception {
		return call(request(path, json));
	}

	protected JsonNode upload(String path, String fileName, byte[] content) throws Exception {
		// The part must be named "file", and its content type is left null.
		return call(fileUpload("/dmp/software/" + path).file(new MockMultipartFile("file", fileName, null, content)));
	}

	/** The message of the exception that refuses the request. */
	protected String refusal(RequestBuilder request) {
		// MockMvc rethrows an exception the service did not handle, wrapped in another one, so the
		// refusal message is read from the cause.
		try {
			mvc.perform(request);
		} catch (Exception e) {
			return e.getCause().getMessage();
		}
		// Reached only when the request completed normally, which a refusal test counts as a
		// failure.
		throw new AssertionError("not refused");
	}

	protected String refusal(String path, String json) {
		return refusal(request(path, json));
	}

	protected String registration(String productId, String version, String name, JsonNode uploaded) {
		// Builds the addSoftwareInfo body from the upload answer, passing back its id, address and
		// MD5. For name "meter" the description becomes "about meter".
		return String.format("{\"productId\":\"%s\",\"apkVersion\":\"%s\",\"softwareApkName\":\"%s\",\"softwareApkId\":\"%s\","
				+ "\"softwareUrl\":\"%s\",\"apkFileMd5\":\"%s\",\"apkVersionDesc\":\"about %s\"}", productId, version, name,
				uploaded.at("/data/softwareApkId").asText(), uploaded.at("/data/softwareUrl").asText(),
				uploaded.at("/data/apkFileMd5").asText(), name);
	}

	/** Uploads a package and registers it to a product, as a user does; returns its id. */
	protected String addPackage(String productId, String version, String name) throws Exception {
		// The content is the name's own bytes, so each package's MD5 can be predicted from its
		// name.
		JsonNode uploaded = upload("uploadSoftwareApk", name + ".apk", name.getBytes());
		post("addSoftwareInfo", registration(productId, version, name, uploaded));
		return uploaded.at("/data/softwareApkId").asText();
	}

}
