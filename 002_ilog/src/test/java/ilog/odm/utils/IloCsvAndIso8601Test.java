package ilog.odm.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** The CSV reader and writer, and the ISO-8601 dates they use. */
class IloCsvAndIso8601Test {

	private static Serializable[][] read(String text, char sep, Class<?>... classes) throws IOException {
		IloCsvReader reader = new IloCsvReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), sep, classes, "UTF-8");
		try {
			return reader.getWholeCSV();
		} finally {
			reader.close();
		}
	}

	@Test
	void quotedSeparatorStaysInItsField() throws IOException {
		Serializable[][] rows = read("a;\"b;c\"\n", ';', String.class, String.class);
		assertEquals(1, rows.length);
		assertArrayEquals(new Serializable[] { "a", "b;c" }, rows[0]);
	}

	@Test
	void typedColumnsAndEmptyCells() throws IOException {
		Serializable[][] rows = read("1,apple,2.5\n2,,\n", ',', Integer.class, String.class, Double.class);
		assertEquals(2, rows.length);
		assertEquals(Integer.valueOf(1), rows[0][0]);
		assertEquals(Double.valueOf(2.5), rows[0][2]);
		assertNull(rows[1][2]);
	}

	@Test
	void quotedEmptyDoubleCellIsNull() throws IOException {
		Serializable[][] rows = read("1,\"\"\n", ',', Integer.class, Double.class);
		assertEquals(1, rows.length);
		assertNull(rows[0][1]);
	}

	@Test
	void writtenRowsReadBack() throws IOException {
		Class<?>[] types = { Integer.class, String.class, Boolean.class };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IloCsvWriter writer = new IloCsvWriter(out, '\t', types, "UTF-8");
		writer.write(new Serializable[] { 7, "say \"hi\"\tthere", Boolean.TRUE });
		writer.close();
		Serializable[][] rows = read(out.toString("UTF-8"), '\t', types);
		assertArrayEquals(new Serializable[] { 7, "say \"hi\"\tthere", Boolean.TRUE }, rows[0]);
	}

	@Test
	void isoDateTimeRoundTrip() throws ParseException {
		IloIso8601DateFormat format = new IloIso8601DateFormat(IloIso8601DateFormat.ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS);
		format.setTimeZone(com.ibm.icu.util.TimeZone.getTimeZone("UTC"));
		Date date = format.parse("2013-03-31T12:30:15Z");
		assertEquals(1364733015000L, date.getTime());
		assertEquals(date, format.parse(format.format(date)));
		assertEquals(date, format.parse("2013-03-31T14:30:15+02:00"));
		assertEquals(date, format.parse("2013-03-31T09:00:15-03:30"));
	}

	@Test
	void isoDateRejectsOtherText() {
		IloIso8601DateFormat format = new IloIso8601DateFormat();
		assertThrows(ParseException.class, () -> format.parse("31/03/2013"));
		assertFalse(format.format(new Date(0)).isEmpty());
	}

	@Test
	void isoBlankOrCutTextIsAParseError() {
		IloIso8601DateFormat format = new IloIso8601DateFormat();
		assertThrows(ParseException.class, () -> format.parse("   "));
		assertThrows(ParseException.class, () -> format.parse("2013-03-31T12:30:15."));
	}
}
