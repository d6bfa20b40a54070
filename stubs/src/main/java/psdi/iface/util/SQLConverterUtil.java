/*
 * Stand-in for the maintenance host's SQL script writer: dumps the rows of a table that a where
 * clause selects as insert statements (optionally after a delete of the same rows), or as the
 * insert elements of a DBC script (<script><statements><insert table=..><insertrow><columnvalue
 * column=.. string=../>), and writes the files under the integration global directory. Rows are
 * told new by the unique id column, the stand-in's tables having no row stamp.
 */
package psdi.iface.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MboSetInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SQLConverterUtil
{
	/** 1 Oracle, 2 SQL Server, 3 DB2 statements. */
	public int dbOut = 1;

	private final Connection connection;

	public SQLConverterUtil(Connection connection, PrintStream log, String schemaOwner)
	{
		this.connection = connection;
	}

	public Statement createStatement() throws SQLException
	{
		return connection.createStatement();
	}

	private static String uniqueId(String tableName) throws Exception
	{
		MboSetInfo info = MXServer.getMXServer().getMaximoDD().getMboSetInfo(tableName);
		return info == null ? null : info.getUniqueIDName();
	}

	public long getMaxRowstamp(String tableName) throws Exception
	{
		String id = uniqueId(tableName);
		if (id == null)
			return 0;
		try (Statement s = createStatement(); ResultSet rs = s.executeQuery("select max(" + id + ") from " + tableName))
		{
			return rs.next() ? rs.getLong(1) : 0;
		}
	}

	/** The rows added since the stamp was taken. */
	public String buildRecordWhere(String tableName, long maxRowStamp) throws Exception
	{
		String id = uniqueId(tableName);
		return id == null ? null : id + " > " + maxRowStamp;
	}

	public int writeDumpTable(String tableName, String newName, PrintStream out, int indent, int numLines,
			String orderBy, boolean ignoreUniqueId, String where, boolean addColumns, boolean addValues,
			boolean useDefaultDate, boolean addDelete, boolean skipLangCode, boolean dbc, String grantApp,
			List<Element> allData) throws Exception
	{
		String sql = "select * from " + tableName + (where == null || where.isEmpty() ? "" : " where " + where);
		if (addDelete && !dbc)
		{
			out.println("delete from " + tableName + (where == null || where.isEmpty() ? "" : " where " + where) + "\r\n;\r\n");
			numLines++;
		}
		try (Statement s = createStatement(); ResultSet rs = s.executeQuery(sql))
		{
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next())
			{
				StringBuilder cols = new StringBuilder();
				StringBuilder vals = new StringBuilder();
				Element insert = new Element("insert").setAttribute("table", tableName.toLowerCase());
				Element row = new Element("insertrow");
				insert.addContent(row);
				for (int i = 1; i <= md.getColumnCount(); i++)
				{
					String column = md.getColumnName(i).toLowerCase();
					Object value = rs.getObject(i);
					if (cols.length() > 0)
					{
						cols.append(", ");
						vals.append(", ");
					}
					cols.append(column);
					vals.append(value == null ? "null" : value instanceof Number ? value.toString()
							: "'" + value.toString().replace("'", "''") + "'");
					if (value != null)
						row.addContent(new Element("columnvalue").setAttribute("column", column).setAttribute("string",
								value.toString()));
				}
				if (dbc)
					allData.add(insert);
				else
					out.println("insert into " + tableName + " (" + cols + ") values (" + vals + ")\r\n;\r\n");
				numLines++;
			}
		}
		return numLines;
	}

	/** The file of the name and extension in the folder dir of the integration global directory. */
	public String getFileName(String dir, String fileName, String extension) throws MXException
	{
		return MicUtil.getDefaultDirectory() + File.separator + dir + File.separator + fileName + "." + extension;
	}

	public byte[] buildDBCFile(String fileName, String dir, List<Element> allData, String type) throws MXException, IOException
	{
		Element statements = new Element("statements");
		for (Element e : allData)
			statements.addContent((Element) e.clone());
		Element script = new Element("script").setAttribute("author", "MAXIMO").setAttribute("scriptname", fileName);
		script.addContent(statements);
		byte[] data = new XMLOutputter(Format.getPrettyFormat()).outputString(new Document(script)).getBytes("UTF-8");
		XMLUtils.writeBytesToXMLFile(data, getFileName(dir, fileName, "dbc"));
		return data;
	}
}
