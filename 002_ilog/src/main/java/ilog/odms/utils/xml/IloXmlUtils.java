package ilog.odms.utils.xml;

/**
 * XML text helpers.
 */
public class IloXmlUtils {

	private IloXmlUtils() {
	}

	/**
	 * @return the text with the XML special characters replaced by entities, null for null
	 */
	public static String convertForXml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
