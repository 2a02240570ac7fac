/*
 * Exercises the application-type endpoints: adding a type, listing all types, looking one up by
 * id, and the paged id-or-name search. Each test starts from an empty table, so the counts start
 * at zero.
 */
package com.ai.bss.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

public class IotApplicationTypeTest extends ServiceTestBase {

	/**
	 * Checks that the saved type comes back with its creation date filled, and returns the
	 * generated id.
	 */
	private long add(String name) throws Exception {
		JsonNode saved = post("addIotApplicationType", "{\"name\":\"" + name + "\"}").get("data");
		assertFalse(saved.get("createDate").isNull());
		return saved.get("id").asLong();
	}

	/** The ids of the page, and the total. */
	private String page(String paging, String idOrName) throws Exception {
		// An empty paging argument leaves out pageNumber and pageSize, which tests the defaults.
		JsonNode result = post("findIotApplicationTypeForPage",
				"{" + paging + "\"businessParams\":{\"idOrName\":\"" + idOrName + "\"}}");
		StringBuilder ids = new StringBuilder();
		for (JsonNode type : result.get("data")) {
			ids.append(type.get("id").asLong()).append(' ');
		}
		// With ids 7 and 5 on the page and a total of 2, this gives "7 5 of 2".
		return ids + "of " + result.get("total").asLong();
	}

	@Test
	public void addedTypesAreListed() throws Exception {
		// a list read before the adds is not served again after them
		assertEquals(0, post("findIotApplicationType", "").get("data").size());
		add("Smart meter");
		add("Door lock");
		JsonNode list = post("findIotApplicationType", "").get("data");
		assertEquals(2, list.size());
		// The full list is in insertion order, unlike the paged search.
		assertEquals("Door lock", list.get(1).get("name").asText());
	}

	@Test
	public void typeIsFoundByIdAndAnUnknownIdGivesNoData() throws Exception {
		long meter = add("Smart meter");
		assertEquals("Smart meter", post("findIotApplicationTypeById", "{\"id\":" + meter + "}").at("/data/name").asText());
		// An id 1000 above the first new one is taken to be unused. The lookup still succeeds, but
		// with null data.
		JsonNode unknown = post("findIotApplicationTypeById", "{\"id\":" + (meter + 1000) + "}");
		assertTrue(unknown.get("success").asBoolean());
		assertTrue(unknown.get("data").isNull());
	}

	@Test
	public void pagedSearchMatchesIdOrNameNewestFirst() throws Exception {
		long meter = add("Smart meter");
		long lock = add("Door lock");
		// Names the gateway after the meter's id, so a search by those digits finds both of them.
		long gateway = add("Gateway " + meter);
		// "meter" matches only "Smart meter", because the gateway's name holds digits and not that
		// word.
		assertEquals(meter + " of 1", page("\"pageNumber\":1,\"pageSize\":10,", "meter"));
		// digits match the id, or a name that holds them
		assertEquals(gateway + " " + meter + " of 2", page("", String.valueOf(meter)));
		// With an empty search text every type is returned, the newest first.
		assertEquals(gateway + " " + lock + " " + meter + " of 3", page("", ""));
		// no pageNumber is the first page, as pageNumber 1 is
		assertEquals(gateway + " " + lock + " of 3", page("\"pageSize\":2,", ""));
		// Page 2 of size 2 holds only the third and oldest type, while the total still counts all
		// three.
		assertEquals(meter + " of 3", page("\"pageNumber\":2,\"pageSize\":2,", ""));
	}

}
