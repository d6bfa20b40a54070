/*
 * Builds a text rendering of one JSON object, property by property, as a JsonParser walks it.
 * Callers call addProperty while the parser sits on each value and objectEnd when the object
 * closes; until then toString ends with "...".
 */
package com.ibm.optim.oaas.client.job.impl;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

import java.io.IOException;
import java.io.StringWriter;

class JsonObjectPrinter {

	private StringWriter sw = new StringWriter();
	private int nbProperties = 0;
	private boolean isObjectEnded = false;
	
	public JsonObjectPrinter() {
		sw.append('{');
	}

	public void addProperty(String name, JsonParser parser) {
		try {
			// A comma goes before every property except the first, so two calls give {"a":1,"b":2.
			if (nbProperties>0) {
				sw.append(",");
			}
			nbProperties++;
			sw.append("\""+name+"\":");
			JsonToken token = parser.getCurrentToken();
			// String values are re-quoted and escaped with JsonStringEncoder; other tokens are
			// written unquoted from getValueAsString().
			if ( token == JsonToken.VALUE_STRING) {
				sw.append('"');
				sw.append(new String(JsonStringEncoder.getInstance().quoteAsString(parser.getValueAsString())));
				sw.append('"');
			} else {
				sw.append(parser.getValueAsString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void objectEnd() {
		sw.append('}');
		isObjectEnded = true;
	}
	
	@Override
	public String toString() {
		return sw.toString() + ((isObjectEnded) ? "" : "...");
	}
}
