/*
 * Stand-in for the maker's OSLC query parser (no class of the maker's): the reader the four
 * parsers share. Identifiers are prefixed or plain names, "*" or "prefix:*"; values are quoted
 * strings (kept with their quotes, with a ^^type or @lang suffix), <uri> references, or plain
 * words (numbers, true, false).
 */
package com.ibm.oslc.query.parser;

import java.io.IOException;
import java.io.Reader;

public class OslcSyntax
{
	private final String text;
	private int pos;

	public OslcSyntax(Reader reader)
	{
		StringBuilder sb = new StringBuilder();
		try
		{
			char[] buf = new char[1024];
			for (int n; (n = reader.read(buf)) > 0;)
				sb.append(buf, 0, n);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException(e);
		}
		text = sb.toString();
	}

	/** An error of the text at the current position. */
	public String error(String expected)
	{
		return "Expected " + expected + " at column " + (pos + 1) + " of \"" + text + "\"";
	}

	public void skipSpace()
	{
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	public boolean atEnd()
	{
		skipSpace();
		return pos >= text.length();
	}

	/** Takes the text if it comes next. */
	public boolean take(String s)
	{
		skipSpace();
		if (text.startsWith(s, pos))
		{
			pos += s.length();
			return true;
		}
		return false;
	}

	/** Takes the word (followed by a blank) if it comes next, in any case. */
	public boolean takeWord(String word)
	{
		skipSpace();
		int end = pos + word.length();
		if (text.regionMatches(true, pos, word, 0, word.length())
				&& (end == text.length() || Character.isWhitespace(text.charAt(end)) || text.charAt(end) == '['))
		{
			pos = end;
			return true;
		}
		return false;
	}

	public char peek()
	{
		skipSpace();
		return pos < text.length() ? text.charAt(pos) : 0;
	}

	private static boolean isNameChar(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == ':' || c == '*' || c == '$' || c == '-';
	}

	/** The identifier that comes next, or null. */
	public String identifier()
	{
		skipSpace();
		int start = pos;
		while (pos < text.length() && isNameChar(text.charAt(pos)))
			pos++;
		return pos > start ? text.substring(start, pos) : null;
	}

	/** The comparison operator that comes next, or null. */
	public String operator()
	{
		for (String op : new String[] { "!=", "<=", ">=", "=", "<", ">" })
			if (take(op))
				return op;
		return null;
	}

	/** The value that comes next, or null. */
	public String value()
	{
		skipSpace();
		if (pos >= text.length())
			return null;
		int start = pos;
		char c = text.charAt(pos);
		if (c == '"')
		{
			pos++;
			while (pos < text.length() && text.charAt(pos) != '"')
				pos += text.charAt(pos) == '\\' ? 2 : 1;
			if (pos >= text.length())
				return null;
			pos++;
			if (text.startsWith("^^", pos) || text.startsWith("@", pos))
				while (pos < text.length() && !Character.isWhitespace(text.charAt(pos)) && ",]}".indexOf(text.charAt(pos)) < 0)
					pos++;
		}
		else if (c == '<')
		{
			int end = text.indexOf('>', pos);
			if (end < 0)
				return null;
			pos = end + 1;
		}
		else
			while (pos < text.length() && !Character.isWhitespace(text.charAt(pos)) && ",]}".indexOf(text.charAt(pos)) < 0)
				pos++;
		return pos > start ? text.substring(start, pos) : null;
	}
}
