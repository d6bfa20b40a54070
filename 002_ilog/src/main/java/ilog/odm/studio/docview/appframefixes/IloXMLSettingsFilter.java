/*
 * Filters an XML settings document in place against a set of enabled mode names. filter first
 * drops elements whose "if" attribute names no enabled mode, or whose "unless" attribute names
 * one, and strips both attributes from the elements that stay. It then removes separator elements
 * that end their parent or are followed directly by another separator. Modes must be enabled
 * before filter is called.
 */
package ilog.odm.studio.docview.appframefixes;

import ilog.views.appframe.settings.xml.IlvXMLSettings;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IloXMLSettingsFilter {
	private final Set<String> _enabledModes = new HashSet<String>();
	
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public void enableMode(final String mode) {
		_enabledModes.add(mode);
	}
	
	public void filter (final IlvXMLSettings settings) {
		processIfUnless(settings,_enabledModes);
		cleanupSeparators(settings);
	}

	private static void cleanupSeparators (final IlvXMLSettings settings) {
		final Set<Element> toberemoved = new HashSet<Element>();
		visit(settings.getDocumentElement(), new ElementVisitor() {
			public void visit(Element element) {
				final Element nextSiblingElement = getNextSiblingElement(element);
				// Of a run such as separator, separator, item, only the first separator is
				// removed, and a trailing separator is removed too; a leading separator stays.
				if(isSeparator(element) && (nextSiblingElement == null || isSeparator(nextSiblingElement))) {
					toberemoved.add(element);
				}
			}
		});
		// Removal waits until the walk ends so the visitor never iterates a child list that is
		// being changed.
		for(final Element element:toberemoved) {
			element.getParentNode().removeChild(element);
		}
	}
	
	private static boolean isSeparator (final Node n) {
		return n != null && n.getNodeType() == Node.ELEMENT_NODE && 
		"separator".equals(((Element) n).getTagName());
	}

	private static interface ElementVisitor {
		public void visit (Element element);
	}

	private static Element getNextSiblingElement(final Node element) {
		final Node sibling = element.getNextSibling();
		if(sibling == null) return null;
		if(sibling.getNodeType() == Node.ELEMENT_NODE) return (Element) sibling;
		return getNextSiblingElement(sibling);
	}
	
	private static void processIfUnless (final IlvXMLSettings settings, final Set<String> modes) {
		final Set<Element> toberemoved = new HashSet<Element>();
		visit(settings.getDocumentElement(), new ElementVisitor() {
			public void visit(Element element) {
				if(element.hasAttribute("if")) {
					final String value = element.getAttribute("if");
					// An element kept by "if" may still be dropped by "unless"; both attributes
					// are stripped either way.
					if(!accept(value,modes))
						toberemoved.add(element);
					element.removeAttribute("if");
				}
				if(element.hasAttribute("unless")) {
					final String value = element.getAttribute("unless");
					if(accept(value,modes))
						toberemoved.add(element);
					element.removeAttribute("unless");
				}
			}
		});
		for(final Element element:toberemoved) {
			element.getParentNode().removeChild(element);
		}
	}

	private static boolean accept(final String attributeValue, final Set<String> modes) {
		// Values are comma-separated and trimmed, so "a, b" matches mode b; with no enabled modes
		// nothing matches.
		for(final String value:attributeValue.split(",")) {
			if(modes.contains(value.trim())) return true;
		}
		return false;
	}

	private static void visit (final Element element, final ElementVisitor visitor) {
		if(element == null) return;
		visitor.visit(element);
		final NodeList childNodes = element.getChildNodes();
		final int length = childNodes.getLength();
		for(int i = 0; i < length; i++) {
			final Node item = childNodes.item(i);
			if(item instanceof Element) {
				visit((Element)item,visitor);
			}
		}
	}
}
