/*
 * Prints a table as text lines framed by '|' characters. print first measures each column's width
 * as the longest of its column id and the toString forms of its cells. It then writes a header
 * line and one line per row, centering each text with spaces to that width. Null cell values print
 * as empty text.
 */
package ilog.odm.scenario.data;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;

import java.io.OutputStream;
import java.io.PrintStream;

public class IloTableToString
{

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public static void print(IloTable to)
	{
		IloTableToString.print(System.out, to);
	}

	public static void print(OutputStream out, IloTable to)
	{

		PrintStream ps = new PrintStream(out);

		IloSchema cols = to.getTableSchema();
		// Widths come from a full pass over all rows before anything is printed, so every line of
		// a column pads to the same width.
		int[] sizes = new int[cols.getColumnsList().size()];
		for (int i = 0; i < sizes.length; i++)
			sizes[i] = IloTableToString.getLongestWordSize(to, cols.getColumnAtIndex(i).getId(), i);
		IloTableToString.printHeader(ps, cols, sizes);
		for (IloRow row : to.getRows())
			IloTableToString.printRow(ps, row, cols, sizes);

	}

	private static int getLongestWordSize(IloTable to, String colName, int index)
	{
		int maxSize = colName.length();
		for (IloRow row : to.getRows())
		{
			// A size of -1 makes the padding loop run zero times, so this measures the raw cell
			// text.
			int currentSize = IloTableToString.getCellString(row, index, -1).length();
			if (currentSize > maxSize)
				maxSize = currentSize;
		}
		return maxSize;
	}

	private static String getCellString(IloRow row, int index, int size)
	{
		Object value = row.getValue(index);
		String word = "";
		if (value != null)
			word = value.toString();
		// Pads on alternating sides by index parity: "ab" padded to 5 appends at i=2, prepends at
		// i=3 and appends at i=4, giving " ab  ". Text already at or over size is returned
		// unchanged.
		for (int i = word.length(); i < size; i++)
		{
			if (i % 2 == 0)
				word += ' ';
			else
				word = ' ' + word;
		}
		return word;
	}

	private static void printRow(PrintStream ps, IloRow row, IloSchema cols, int[] sizes)
	{
		ps.print("|");
		for (int i = 0; i < cols.getColumnsList().size(); i++)
		{
			ps.print(IloTableToString.getCellString(row, i, sizes[i]));
			ps.print("|");
		}
		ps.println();
	}

	private static void printHeader(PrintStream ps, IloSchema cols, int[] sizes)
	{
		ps.print("|");
		for (int i = 0; i < cols.getColumnsList().size(); i++)
		{
			IloColumn col = cols.getColumnAtIndex(i);
			ps.print(IloTableToString.getColumnName(col, sizes[i]));
			ps.print("|");
		}
		ps.println();
	}

	private static String getColumnName(IloColumn col, int size)
	{
		String name = col.getId();
		for (int i = name.length(); i < size; i++)
		{
			if (i % 2 == 0)
				name += ' ';
			else
				name = ' ' + name;
		}
		return name;
	}

}
