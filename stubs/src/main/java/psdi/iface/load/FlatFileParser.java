/*
 * Stand-in for the maintenance host's reader of a delimited flat file of an object structure: the
 * first line names the columns (attributes of the structure's primary object), each further line is
 * a record; a value may be enclosed in the text qualifier (doubled inside to stand for itself).
 * A record is read as its rows: one, the column names with the line's values.
 */
package psdi.iface.load;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FlatFileParser
{
	private final BufferedReader reader;
	private final String action;
	private final String transLanguage;
	private final String delimiter;
	private final char textQualifier;
	private List<String> columns;

	public FlatFileParser(BufferedReader reader, String osName, String action, String transLanguage, String delimiter,
			char textQualifier, int startIndex) throws MXException
	{
		this.reader = reader;
		this.action = action;
		this.transLanguage = transLanguage;
		this.delimiter = delimiter;
		this.textQualifier = textQualifier;
		for (int i = 0; i < startIndex; i++)
			line();
		String header = line();
		if (header == null)
			throw new MXApplicationException("iface", "flatnoheader", new Object[] { osName });
		columns = split(header);
	}

	public String getAction()
	{
		return action;
	}

	public String getTransLanguage()
	{
		return transLanguage;
	}

	/** The next record's rows (column name to value), or null at the end of the file. */
	public List<Map<String, String>> nextRecord() throws MXException
	{
		String line = line();
		while (line != null && line.trim().isEmpty())
			line = line();
		if (line == null)
			return null;
		List<String> values = split(line);
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < columns.size(); i++)
			row.put(columns.get(i), i < values.size() ? values.get(i) : "");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		rows.add(row);
		return rows;
	}

	private String line() throws MXException
	{
		try
		{
			return reader.readLine();
		}
		catch (IOException e)
		{
			throw new MXApplicationException("iface", "flatread", new Object[] { e.getMessage() }, e);
		}
	}

	private List<String> split(String line)
	{
		List<String> values = new ArrayList<String>();
		StringBuilder value = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++)
		{
			char c = line.charAt(i);
			if (c == textQualifier && quoted && i + 1 < line.length() && line.charAt(i + 1) == textQualifier)
				value.append(line.charAt(++i));
			else if (c == textQualifier)
				quoted = !quoted;
			else if (!quoted && line.startsWith(delimiter, i))
			{
				values.add(value.toString().trim());
				value.setLength(0);
				i += delimiter.length() - 1;
			}
			else
				value.append(c);
		}
		values.add(value.toString().trim());
		return values;
	}
}
