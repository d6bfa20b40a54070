package com.ibm.tivoli.oslc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

class JSONPrintersTest
{
	@Test
	void thePrintersLeaveWhatStandsInsideQuotesWhole() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			new JSONSchema("http://json-schema.org/draft-04/schema#", "Pump", "A pump, {centrifugal}", "object").schemaPrinter();
			JSONObject paths = new JSONObject();
			paths.put("/os/mxasset/{assetnum}", new JSONObject());
			OslcYaml.jsonPrettyPrinter(paths);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		assertTrue(text.contains("\"http://json-schema.org/draft-04/schema#\""), text);
		assertTrue(text.contains("\"A pump, {centrifugal}\""), text);
		assertTrue(text.contains("\"/os/mxasset/{assetnum}\": {"), text);
	}

	@Test
	void listsAndObjectsNestedInAListItemKeepTheirOwnLines()
	{
		JSONObject status = new JSONObject();
		status.put("name", "status");
		JSONArray values = new JSONArray();
		values.add("ACTIVE");
		values.add("INACTIVE");
		status.put("enum", values);
		JSONObject site = new JSONObject();
		site.put("name", "siteid");
		JSONArray parameters = new JSONArray();
		parameters.add(status);
		parameters.add(site);
		JSONObject get = new JSONObject();
		get.put("parameters", parameters);
		String yaml = OslcYaml.getYamlfromJSON(get);
		assertTrue(yaml.contains("- name: siteid"), yaml);

		JSONObject flow = new JSONObject();
		flow.put("type", "number");
		JSONObject properties = new JSONObject();
		properties.put("flow", flow);
		JSONObject schema = new JSONObject();
		schema.put("properties", properties);
		site.put("schema", schema);
		yaml = OslcYaml.getYamlfromJSON(get);
		assertTrue(yaml.contains("flow: " + System.lineSeparator()), yaml);
	}
}
