/*
 * Stand-in for the maintenance host's HTML helper: the text of an HTML fragment, a line break for
 * each <br>, <p> and <div>, via the JDK's HTML parser.
 */
package psdi.util;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML.Tag;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class HTML
{
	public static String toPlainText(String html) throws IOException
	{
		StringBuilder text = new StringBuilder();
		new ParserDelegator().parse(new StringReader(html), new HTMLEditorKit.ParserCallback()
		{
			public void handleText(char[] data, int pos)
			{
				text.append(data);
			}

			public void handleSimpleTag(Tag tag, MutableAttributeSet a, int pos)
			{
				if (tag == Tag.BR)
					text.append('\n');
			}

			public void handleStartTag(Tag tag, MutableAttributeSet a, int pos)
			{
				if (tag == Tag.P || tag == Tag.DIV)
					text.append('\n');
			}
		}, true);
		return text.toString();
	}
}
