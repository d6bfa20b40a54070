package ilog.odm.utils;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The SAX base of every parser: a handler for one element and its content. A handler made with a
 * previous handler becomes the current handler of the holder that the previous one belongs to,
 * until it calls {@link #backToPreviousHandler()}; the root handler (no previous handler) is
 * given its holder by the holder itself.
 */
public class IloDefaultRecursiveHandler extends DefaultHandler {

	private final IloDefaultRecursiveHandler _previous;

	private IloHandlerHolder _holder;

	private Locator _locator;

	public IloDefaultRecursiveHandler(IloDefaultRecursiveHandler previous) {
		_previous = previous;
		if (previous != null && previous._holder != null) {
			_holder = previous._holder;
			_holder.setNewContentHandler(this);
		}
	}

	/** @return the handler of the enclosing element, null for the root handler */
	public IloDefaultRecursiveHandler getPreviousHandler() {
		return _previous;
	}

	public void setHandlerHolder(IloHandlerHolder holder) {
		_holder = holder;
	}

	public IloHandlerHolder getHandlerHolder() {
		return _holder;
	}

	/** Hands the SAX events back to the handler of the enclosing element. */
	public void backToPreviousHandler() {
		_holder.backToPreviousContentHandler();
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		_locator = locator;
	}

	public Locator getDocumentLocator() {
		return _locator;
	}

	/** @return where the parser is in the document, null when no holder tracks it */
	public IloXMLLocation getCurrentLocation() {
		return _holder == null ? null : _holder.getCurrentLocation();
	}

	/** @return where that attribute of the current element is, null when no holder tracks it */
	public IloXMLLocation getCurrentLocationForAttribute(String attributeName) {
		return _holder == null ? null : _holder.getCurrentLocationForAttribute(attributeName);
	}

	/** @return the attribute as a boolean ("true", any case), the default when it is absent */
	protected boolean getBoolean(Attributes attributes, String name, boolean defaultValue) {
		String value = attributes.getValue(name);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}
}
