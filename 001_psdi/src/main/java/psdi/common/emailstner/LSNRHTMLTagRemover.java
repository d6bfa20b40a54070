/*
 * Strips HTML from an email body by one of two paths, chosen by whether the XML content marker is
 * present. Without the marker, the body becomes plain text through HTML.toPlainText and runs of
 * newlines collapse to one. With it, a fixed series of regex replacements deletes common wrapper
 * and formatting tags while leaving the XML markup. The inner parser callback writes into the
 * shared contentBuffer, turning breaks and paragraphs into line separators and anchors into text
 * plus URL.
 */
package psdi.common.emailstner;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTMLEditorKit;

import psdi.util.HTML;

/**
 * Remove HTML tags from message body.
 */
public class LSNRHTMLTagRemover 
{
	/**
	 * Filled by the inner parser callback as it receives text and tags.
	 */
	private StringBuilder contentBuffer = new StringBuilder();

	public String removeTag(String msgBody) throws Exception
	{
		// A null msgBody throws NullPointerException here.
		if (!msgBody.contains(LSNRConstants.XMLBEGIN)) 
		{   
	        msgBody = HTML.toPlainText(msgBody);
	        // Example: "a\n\n\nb" becomes "a\nb".
	        msgBody = msgBody.replaceAll("\n+", "\n");
		} 
		else 
		{
			if(msgBody.contains("<html")) 
			{
				// The pattern that includes the platform line separator runs first, so a tag on
				// its own line leaves no blank line behind.
				msgBody = msgBody.replaceAll("<html.*?>"+System.getProperty("line.separator"), "");
				msgBody = msgBody.replaceAll("<html.*?>", "");
				msgBody = msgBody.replaceAll("</html>", "");
			}
			
			if(msgBody.contains("<head")) 
			{
				// (?s) lets the dot match newlines, so a multi-line head block is removed whole.
				// The lazy .*? stops at the first </head>.
				msgBody = msgBody.replaceAll("(?s)<head>.*?</head>"+System.getProperty("line.separator"), "");
				msgBody = msgBody.replaceAll("(?s)<head>.*?</head>", "");
			}
			
			if(msgBody.contains("<body")) 
			{
				msgBody = msgBody.replaceAll("<body.*?>"+System.getProperty("line.separator"), "");
				msgBody = msgBody.replaceAll("<body.*?>", "");
				msgBody = msgBody.replaceAll("</body>", "");
			}
			
			if(msgBody.contains("<span")) 
			{
				msgBody = msgBody.replaceAll("<span.*?>", "");
				msgBody = msgBody.replaceAll("</span>", "");
			}
			
			if(msgBody.contains("<font")) 
			{
				msgBody = msgBody.replaceAll("<font.*?>", "");
				msgBody = msgBody.replaceAll("</font>", "");
			}
			
			if(msgBody.contains("<br>")) 
			{
				// Each <br> becomes one line separator. A <br> already followed by a separator
				// becomes just that separator, not two.
				msgBody = msgBody.replaceAll("<br>"+System.getProperty("line.separator"), System.getProperty("line.separator"));
			    msgBody = msgBody.replaceAll("<br>", System.getProperty("line.separator"));
			}
			
			if(msgBody.contains("<p")) 
			{
				// The literal <p> is removed before the broader <p.*?> patterns run. Closing tags
				// are removed in a separate step.
				msgBody = msgBody.replaceAll("<p>", "");
				msgBody = msgBody.replaceAll("<p.*?>", "");
				msgBody = msgBody.replaceAll("<p .*?>", "");
				msgBody = msgBody.replaceAll("</p>", "");
			}
			
			if(msgBody.contains("<o")) 
			{
				// Removes any tag that starts with <o, such as <o:p>, together with its closing
				// form.
				msgBody = msgBody.replaceAll("<o.*?>", "");
				msgBody = msgBody.replaceAll("</o.*?>", "");
			}
			
			if(msgBody.contains("<a ")) 
			{
				msgBody = msgBody.replaceAll("<a .*?>", "");
				msgBody = msgBody.replaceAll("</a>", "");
			}
			
			if(msgBody.contains("<div"))
			{
				msgBody = msgBody.replaceAll("<div.*?>"+System.getProperty("line.separator"), "");
				msgBody = msgBody.replaceAll("<div.*?>", "");
				msgBody = msgBody.replaceAll("</div>", "");
			}
		}
		
		// Trimming drops the leading and trailing whitespace left by removed wrapper tags.
		return msgBody.trim();
	}
		
	/**
	 * Parser callback implementation.
	 */
	class TagRemovalParserCallback extends HTMLEditorKit.ParserCallback
	{
		private boolean isStyleTag = false;
		private boolean insideAnchorTag = false;
		private StringBuilder anchorTagText;
		private String anchorTagUrl = "";

		public void handleComment (char[] data, int pos)
		{
			// Comments are ignored.
		}

		public void handleError(String errorMsg, int pos)
		{
			// Parser errors are ignored.
		}

		public void handleSimpleTag (javax.swing.text.html.HTML.Tag tag, MutableAttributeSet attrs, int pos)
		{
			if (tag==javax.swing.text.html.HTML.Tag.BR){
				String newLine = System.getProperty("line.separator");
				contentBuffer.append(newLine);
			}
		}

		public void handleStartTag (javax.swing.text.html.HTML.Tag tag, MutableAttributeSet attrs, int pos)
		{
			if (tag==javax.swing.text.html.HTML.Tag.P){
				String newLine = System.getProperty("line.separator");
				contentBuffer.append(newLine);
				contentBuffer.append(newLine);
			}
			// Only the most recent start tag decides whether text is dropped as style content.
			if (tag==javax.swing.text.html.HTML.Tag.STYLE){
				isStyleTag = true;
			} else {
				isStyleTag = false;
			}
			if (tag==javax.swing.text.html.HTML.Tag.A){
				insideAnchorTag = true;
				anchorTagText = new StringBuilder();
				// Keeps the URL so it can be written after the link text when the anchor closes.
				anchorTagUrl = (String)attrs.getAttribute(javax.swing.text.html.HTML.Attribute.HREF);
			}
		}

		public void handleEndTag (javax.swing.text.html.HTML.Tag tag, int pos)
		{
			// Write the collected anchor text followed by its URL.
			if (tag==javax.swing.text.html.HTML.Tag.A && insideAnchorTag){
				// Example: <a href="x.html">Help</a> yields Help <x.html>.
				contentBuffer.append(anchorTagText + " <" + anchorTagUrl +">");
				insideAnchorTag = false;
			}
		}

		public void handleText (char[] data, int pos)
		{
			// Text inside an anchor is held back and written when the anchor closes. Text read
			// while the last start tag was style is dropped.
			if (!isStyleTag && !insideAnchorTag)
				contentBuffer.append(data);
			if (insideAnchorTag){
				anchorTagText.append(data);
			}
		}
	}
}
