package com.ibm.optim.oaas.client.job.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reading JSON results as tables of rows. */
class JsonResultsReaderTest {

	@Test
	void tablesColumnsAndRows(@TempDir Path dir) throws Exception {
		File file = Files.writeString(dir.resolve("r.json"), "{\"t\":[{\"a\":1,\"b\":\"x\"},{\"a\":2,\"b\":\"y\"}],\"u\":{\"c\":true}}").toFile();
		JsonResultsReader reader = new JsonResultsReader(file);
		assertEquals(List.of("t", "u"), reader.getTablesName());
		assertEquals(Integer.class, reader.getTableDescriptor("t").getColumnDescriptor("a").getType());
		assertEquals(String.class, reader.getTableDescriptor("t").getColumnDescriptor(1).getType());
		JsonResultsReader.TableRowIterator rows = reader.getAllTablesRowsIterator();
		assertEquals(1, rows.next().getColumnValue("a"));
		assertEquals("y", rows.next().getColumnValue(1));
		assertEquals(true, rows.next().getColumnValue("c"));
		assertFalse(rows.hasNext());
	}

	@Test
	void laterRowsMayHoldLongNumbersAndFieldsTheFirstLacks(@TempDir Path dir) throws Exception {
		File file = Files.writeString(dir.resolve("r.json"), "{\"t\":[{\"a\":1},{\"a\":3000000000,\"z\":true}]}").toFile();
		JsonResultsReader.TableRowIterator rows = new JsonResultsReader(file).getAllTablesRowsIterator();
		assertEquals(1, rows.next().getColumnValue("a"));
		assertEquals(3000000000L, rows.next().getColumnValue("a"));
		assertFalse(rows.hasNext());
	}

	@Test
	void aDecimalColumnReportsTheTypeItsRowsHold(@TempDir Path dir) throws Exception {
		File file = Files.writeString(dir.resolve("r.json"), "{\"t\":[{\"d\":1.5}]}").toFile();
		JsonResultsReader reader = new JsonResultsReader(file);
		Class<?> type = reader.getTableDescriptor("t").getColumnDescriptor("d").getType();
		assertEquals(1.5, type.cast(reader.getAllTablesRowsIterator().next().getColumnValue("d")));
	}

	@Test
	void nullValueIsRejected(@TempDir Path dir) throws Exception {
		File file = Files.writeString(dir.resolve("r.json"), "{\"t\":[{\"a\":null}]}").toFile();
		JsonResultsReaderException e = assertThrows(JsonResultsReaderException.class, () -> new JsonResultsReader(file));
		assertEquals("AKCJC6002E: The column a of the table t has a value that is not a number, a string or a boolean: {\"a\":null...",
				e.getMessage());
	}
}
