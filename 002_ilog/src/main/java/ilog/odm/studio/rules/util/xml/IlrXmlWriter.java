package ilog.odm.studio.rules.util.xml;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * 
 * PrintWriter wrapper class
 */
public class IlrXmlWriter extends PrintWriter {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private int indent = 0;
	private int disableIndentCount = 0;

	public IlrXmlWriter(Writer writer) {
		super(writer);
	}

	public IlrXmlWriter(OutputStream stream) {
		super(stream);
	}

	/**
	 * Pre-writes a number of white-spaces characters equal to indent value.
	 * 
	 * @see setIndent(int indent), getIndent()
	 */
	public void printIndent() {
		printIndent(indent);
	}

	/**
	 * Pre-writes a number of white-spaces characters equal to indent value
	 *  followed by s and carriage-return character.
	 * <p>Param s: the string that was written.</p>
	 * @see setIndent(int indent), getIndent()
	 */
	public void printLine(String s) {
		printIndent();
		println(s);
	}

	/** Writes an xml start tag with according indentation*/
	public void printStartTag(String tag) {
		printIndent();
		StringBuffer sb = new StringBuffer(20);
		sb.append("<").append(tag).append(">");
		println(sb.toString());
	}

	/**	Writes an xml start tag with an optional breakline and according indentation*/
	public void printStartTag(String tag, boolean withNewline) {
		printIndent();
		StringBuffer sb = new StringBuffer(20);
		sb.append('<').append(tag).append('>');
		String s = sb.toString();
		if (withNewline)
			println(s);
		else
			print(s);
	}

	/** Writes and xml end tag with according indentation*/
	public void printEndTag(String tag) {
		printIndent();
		StringBuffer sb = new StringBuffer(20);
		sb.append('<').append('/').append(tag).append('>');
		println(sb.toString());
	}

	/** Writes and xml end tag with an optional indentation*/
	public void printEndTag(String tag, boolean withIndent) {
		if (withIndent)
			printIndent();
		StringBuffer sb = new StringBuffer(20);
		sb.append('<').append('/').append(tag).append('>');
		println(sb.toString());
	}

	public void printInTag(String tag, String s) {
		StringBuffer sb = new StringBuffer(20);
		if (s != null && s.length() > 0) {
			printIndent();
			sb.append('<').append(tag).append('>');
			print(sb.toString());
			print(CDATA(s));
			sb.setLength(0);
			sb.append('<').append('/').append(tag).append('>');
			println(sb.toString());
		}
	}

	public void printEmptyTag(String tag, boolean withIndent) {
		if (withIndent)
			printIndent();
		StringBuffer sb = new StringBuffer(20);
		sb.append('<').append(tag).append('/').append('>');
		print(sb.toString());
	}

	/** Writes the beginning of an xml start & empty tag with according indentation*/
	public void printStartEmptyTag(String tag) {
		printIndent();
		StringBuffer sb = new StringBuffer(20);
		sb.append('<').append(tag);
		print(sb.toString());
	}

	/** Writes an xml attribute tag with a space easing the next writing */
	public void printAttribute(String aname, String value) {
		StringBuffer sb = new StringBuffer(50);
		sb.append(' ').append(aname);
		sb.append('=').append('\"');
		sb.append(escape(value));
		sb.append('\"').append(' ');
		print(sb.toString());
	}

	/** Writes the ending of an xml start & empty tag with a line brake char */
	public void printEndEmptyTag() {
		println("/>");
	}

	public void printProcessingInstruction(String target, String data) {
		StringBuffer sb = new StringBuffer(50);
		sb.append("<?").append(target);
		sb.append(' ').append(data).append(" ?>");
		print(sb.toString());
	}

	/**
	 * Make a string from a java string that can be exported into xml text it used to escape the specials char like <, >,
	 *  &amp;, &quot;
	 */
	public String CDATA(String s) {
		return s != null ? escape(s) : null;
	}

	public void printCDATA(String text) {
		print(CDATA(text));
	}

	public void printlnCDATA(String text) {
		printIndent();
		println(CDATA(text));
	}

	/** Replace all forbidden char in xml by appropriate escape code */
	public static String escape(String s) {
		if (s == null)
			return null;
		int length = s.length();
		StringBuffer result = new StringBuffer(
			length * 4); //Overkill to avoid reallocating
		if (length > 6000) {
			for (int i = 0; i < length; ++i) {
				char c = s.charAt(i);
				switch (c) {
					case '>' :
						result.append("&gt;");
						break;
					case '<' :
						result.append("&lt;");
						break;
					case '\"' :
						result.append("&quot;");
						break;
					case '&' :
						result.append("&amp;");
						break;
					case '\'' :
						result.append("&apos;");
						break;
					case '\r' :
						result.append('\r');
						break;
					case '\n' :
						result.append('\n');
						break;
					case ']' :
					case '/' :
					case 0x0C :
					case 0x08 :
					case 0x09 :
						result.append("&#").append(((int) c)).append(';');
						break;
					default :
						if (Character.isHighSurrogate(c) && i + 1 < length
							&& Character.isLowSurrogate(s.charAt(i + 1)))
							result.append("&#").append(Character.toCodePoint(c, s.charAt(++i))).append(';');
						else if (c < 0x14 || c > 0x7F)
							result.append("&#").append((int) c).append(';');
						else
							result.append(c);
						break;
				}
			}
		} else {
			for (int i = 0; i < length; ++i) {
				char c = s.charAt(i);
				switch (c) {
					case '>' :
						result.append("&gt;");
						break;
					case '<' :
						result.append("&lt;");
						break;
					case '\"' :
						result.append("&quot;");
						break;
					case '&' :
						result.append("&amp;");
						break;
					case '\'' :
						result.append("&apos;");
						break;
					case ']' :
					case '/' :
					case 0x0C :
					case 0x08 :
					case 0x09 :
					case '\r' :
					case '\n' :
						result.append("&#").append(((int) c)).append(';');
						break;
					default :
						if (Character.isHighSurrogate(c) && i + 1 < length
							&& Character.isLowSurrogate(s.charAt(i + 1)))
							result.append("&#").append(Character.toCodePoint(c, s.charAt(++i))).append(';');
						else if (c < 0x14 || c > 0x7F)
							result.append("&#").append((int) c).append(';');
						else
							result.append(c);
						break;
				}
			}
		}
		return result.toString();
	}

	/**
	 *  Returns the current indent value, i.e. current number of white-spaces characters
	 *  automatically added before processing each string.
	 * <p>Note: The default indentation level value is 0.</p>
	 * 
	 * @see printIndent()
	 */
	public int getIndent() {
		return indent;
	}

	public void incIndent() {
		++indent;
	}

	public void decIndent() {
		--indent;
	}

	/**  Set indent to the specified value. */
	public void setIndent(int indent) {
		this.indent = indent;
	}

	public void beginDisableIndent() {
		++disableIndentCount;
	}

	public void endDisableIndent() {
		--disableIndentCount;
	}

	protected void setDisableIndentCount(int nb) {
		disableIndentCount = nb;
	}

	public int disableIndentCount() {
		return disableIndentCount;
	}

	/** Writes n white spaces on the default output stream */
	protected void printIndent(int indent) {
		if (disableIndentCount == 0)
			print(makeIndent(indent));
	}

	/** Creates a String containing n white spaces */
	private String makeIndent(int indent) {
		StringBuffer s = new StringBuffer(indent);
		for (int i = 0; i < indent; ++i)
			s.append(' ');
		return s.toString();
	}

}
