/*
 * Reads and writes a token model as XML. Writing starts at the root token and emits an element for
 * each printable token that must be saved, has descendants to print or carries tags; each such
 * element holds the token's attributes, its children, and one ilr-token-tag element per tag.
 * Reading is driven by SAX: startElement moves a cursor (currentToken) down from the root to the
 * child at the "i" index, creating children through getChildFromXml where needed, and endElement
 * moves it back up to the super token. abortStack lets the reader skip content after a token's
 * attributes fail to load, and elements outside the token root are passed to the superclass.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.util.xml.IlrPersistentObject;
import ilog.odm.studio.rules.util.xml.IlrXmlSAXException;
import ilog.odm.studio.rules.util.xml.IlrXmlStorageManager;
import ilog.odm.studio.rules.util.xml.IlrXmlWriteException;
import ilog.odm.studio.rules.util.xml.IlrXmlWriter;

import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for the XML serialization of an IlrTokenModel.<br>
 * 
 * <h4>Description</h4>
 * 
 * <p>
 * This class is in charge of the XML serialization of an IlrTokenModel.<br>
 * 
 * @see IlrXmlObjectHandler
 * 
 */
public class IlrTokenModelHandler extends IlrBOMObjectHandler 
implements IlrTokenConstants {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	// The current token in content handling
	private IlrToken.Token currentToken;

	// Used to abort reading on RuntimeException 
	//thrown by token in readXmlAttributes
	private int abortStack;

	/**
	 * The model is reset and given this handler's object model, if there is one, before any XML is
	 * read into it.
	 */
	public void  setPersistentObject(IlrPersistentObject object) {
		super.setPersistentObject(object);
		IlrTokenModel tkModel = (IlrTokenModel)object;
		tkModel.reset();
		IlrObjectModel objectModel = getObjectModel();
		if (objectModel != null)
			tkModel.setObjectModel(objectModel);
	}

	public void  writeObject(IlrXmlWriter writer,
			Object object,
			IlrXmlStorageManager manager)
	throws IlrXmlWriteException, IOException {
		startWriteObject(writer,object,manager);
		IlrTokenModel model = (IlrTokenModel)object;
		// The wrapping writer copies the outer writer's indent settings, so the token elements
		// line up inside the object's element.
		TokenModelWriter xwriter = new TokenModelWriter(writer);
		xwriter.printStartTag("ilr-token-root");
		xwriter.incIndent();
		xwriter.print(model.getRootToken(),1);
		xwriter.decIndent();
		xwriter.printEndTag("ilr-token-root");
		endWriteObject(writer,object,manager);
	}

	protected class TokenModelWriter extends IlrXmlWriter {
		public TokenModelWriter(IlrXmlWriter writer) {
			super(writer);
			setIndent(writer.getIndent());
			setDisableIndentCount(writer.disableIndentCount());
		}
		public void print(IlrToken.Token token, int indent) {
			// A non-printable token produces no output, and neither does any token below it.
			if (!token.isPrintable()) return;
			boolean hasChilds = hasChildsToPrint(token);
			Collection tags = token.getTagsList();
			int tagCount = tags==null?0:tags.size();
			// A token with none of these three reasons gets no element. For example, a token that
			// need not be saved and has no tags still gets an element when one printable child
			// must be saved, so that the child has an enclosing element.
			if (token.mustBeSaved() || hasChilds || tagCount>=1) {
				String tagName = token.getReadableXmlTag();
				Hashtable attributes = new Hashtable();
				token.writeXmlAttributes(attributes);
				printStartEmptyTag(tagName);
				Enumeration keys = attributes.keys();
				while (keys.hasMoreElements()) {
					String key = (String)keys.nextElement();
					String value = (String)attributes.get(key);
					printAttribute(key, value);
				}
				// With no children or tags to print, the element is self-closing. Otherwise the
				// children are written before the tags, and then the end tag.
				if (!hasChilds && tagCount<=0) {
					printEndEmptyTag();
				} else {
					println(">");
					if (hasChilds) {
						printChilds(token,indent+1);
					}
					if (tagCount>0) {
						Iterator it = tags.iterator();
						while (it.hasNext()) {
							String tag = (String)it.next();
							printInTag("ilr-token-tag",tag);
						}
					}
					printEndTag(tagName);
				}
			}
		}
		private void printChilds(IlrToken.Token token, int indent) {
			if (token instanceof IlrToken.ListToken) {
				IlrToken.ListToken ltoken = (IlrToken.ListToken)token;
				int count = ltoken.subTokensCount();
				for (int i = 0 ; i<count; i++) {
					print(ltoken.getSubToken(i),indent);
				}
			}
		}
	    
		/**
		 * Returns true if any printable child must be saved or has such a descendant, checked
		 * recursively. Tag lists are not examined here.
		 */
		private boolean hasChildsToPrint(IlrToken.Token token) {
			if (token instanceof IlrToken.ListToken) {
				IlrToken.ListToken ltoken = (IlrToken.ListToken)token;
				int count = ltoken.subTokensCount();
				for (int i = 0 ; i<count; i++) {
					IlrToken.Token child = ltoken.getSubToken(i);
					if (child.isPrintable() && (child.mustBeSaved() || hasChildsToPrint(child)))
						return true;
				}
				return false;
			} 
			return false;	
		}
	}

	public IlrToken.Token getChildFromXml(
			IlrToken.ListToken parent, 
			int index, 
			Attributes attributes) 
	throws SAXException {
		// The cases are tried in order. paren="1" inserts a parenthesis token and a "d" attribute
		// inserts a dynamic token, and both assume the parent is an expression token. Otherwise an
		// existing child is reused, and failing that a multiple-token ancestor creates one.
		boolean parenthesis = "1".equals(attributes.getValue("paren"));
		if (parenthesis) {
			((IlrToken.ExpressionToken)parent).addParenthesisToken(index);
			return parent.getSubToken(index);
		}
		String dynamicType = attributes.getValue("d");
		if (dynamicType != null) {
			((IlrToken.ExpressionToken)parent).addDynamicToken(dynamicType,index);
			return parent.getSubToken(index);
		}
		IlrToken.Token child = parent.getSubToken(index);
		if (child != null) {
			if (parent instanceof IlrToken.AbstractMultipleToken) {
				if (child instanceof IlrToken.MultipleGeneratorToken) {
					// An existing generator child of a multiple token is kept only when
					// generator="1". Any other value makes the parent add new child tokens at that
					// index and return the one now there.
					boolean generator = "1".equals(attributes.getValue("generator"));
					if (!generator) {
						((IlrToken.AbstractMultipleToken)parent).addNewChildTokens(index);
						child = parent.getSubToken(index);
					}
				}
			}
			return child;
		} 
		// The nearest multiple token is the parent itself or an ancestor, and it creates the
		// missing children. The child is then read from that multiple token, not from the parent.
		IlrToken.AbstractMultipleToken mtk = (parent instanceof IlrToken.AbstractMultipleToken)?
				(IlrToken.AbstractMultipleToken)parent:
					(IlrToken.AbstractMultipleToken)IlrToken.findSuperToken(parent,
							IlrToken.AbstractMultipleToken.class);
		if (mtk!=null) {
			try {
				mtk.addNewChildTokens(index);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new IlrXmlSAXException(
						"ilog.odm.studio.rules.brl","Token.BadIndex",""+index, locator, null);
			}
			child = mtk.getSubToken(index);
			return child;
		}
		throw new IlrXmlSAXException(
				"ilog.odm.studio.rules.brl","Token.BadIndex",""+index, locator, null);
	}

	private Hashtable convertAttributes(Attributes attributes) {
		int length = attributes.getLength();
		Hashtable table = new Hashtable();
		for (int i = 0; i<length; i++) {
			table.put(attributes.getQName(i), attributes.getValue(i));
		}
		return table;
	}

	/**
	 * Gets the token model being read.
	 *
	 * @return the token model being read.
	 */
	private IlrTokenModel getTokenModel() {
		return (IlrTokenModel)getPersistentObject();
	}

	/**
	 * Resets the handler.
	 */
	public void reset() {
		super.reset();
		currentToken = null;
		abortStack = 0;
	}

	/** 
	 * Method called when the reading of the token model is finished.
	 */
	private void endReadingModel() {
		getTokenModel().afterRead();
	}

	/**
	 * {@inheritDoc}
	 */
	protected boolean checkVersion(String version) {
		return getTokenModel().checkVersion(version);
	}

	/**
	 * Method called when begining a XML tag.
	 *
	 * @param uri the namespace URI.
	 * @param localName the local name of the element.
	 * @param qName the XML name of the element.
	 * @param attributes the XML attributes.
	 * @throws SAXException if an error is detected.
	 */
	public void startElement(String uri, String localName,
			String qName, Attributes attributes)
	throws SAXException {
		// While skipping, each nested start raises the counter so that the matching end elements
		// can lower it again.
		if (abortStack != 0) {
			abortStack++;
			return;
		}
		
		// Clearing the buffer lets the text of an ilr-token-tag start empty; endElement treats a
		// null buffer as an error.
		buffer = null; // used when reading tag 

		if ("ilr-token-root".equals(qName)) {
			currentToken = getTokenModel().getRootToken();
		} else if (currentToken != null) {
			// Tag elements leave the cursor in place; their text is applied when the element ends.
			if (!"ilr-token-tag".equals(qName)) {
				String indexValue = attributes.getValue("i");
				if (indexValue == null) {
					throw new IlrXmlSAXException("ilog.odm.studio.rules.xml","Xml.MissingAttr",
							"i", locator, null);
				}
				int idx = 0;
				try {
					// The index is a position among the current token's sub-tokens, for example
					// "0" for the first one. A non-numeric value is reported as a bad index.
					idx = Integer.parseInt(indexValue);
				} catch (NumberFormatException e) {
					throw new IlrXmlSAXException(
							"ilog.odm.studio.rules.brl","Token.BadIndex",indexValue, locator, null);
				}
				if (idx == -1) {
				} else 	if (currentToken instanceof IlrToken.ListToken) {
					IlrToken.Token child = getChildFromXml(
							(IlrToken.ListToken)currentToken, idx, attributes);
					currentToken = child;
					try {
						currentToken.readXmlAttributes(convertAttributes(attributes));
					} catch (RuntimeException ex) {
						// The value 2 skips this element's end and everything after it inside the
						// parent. For a parent P whose child A fails before a sibling B: end A
						// goes to 1, start B to 2, end B to 1, and end P to 0. The end of P is
						// then handled normally and moves the cursor, already set to P here, up to
						// P's super token.
						abortStack = 2;
						currentToken = currentToken.getSuperToken();
						IlrTokenModel model = getTokenModel(); 
						if (model!=null)
							model.addError(ex);
					}
				} else {
					throw new IlrXmlSAXException(
							"ilog.odm.studio.rules.brl","Token.NotAList",
							currentToken.toReadableString(), locator, null);
				}
			}
		}
		else {
			super.startElement(uri, localName, qName, attributes);
		}
	}


	/**
	 * Method called when terminating a XML tag.
	 *
	 * @param uri the namespace URI.
	 * @param localName the local name of the element.
	 * @param qName the XML name of the element.
	 * @throws SAXException if an error is detected.
	 */
	public void endElement(String uri, String localName,
			String qName) 
	throws SAXException {
		if (abortStack != 0) {
			// Only the end element that brings the counter back to zero goes on to normal
			// handling.
			abortStack--;
			if (abortStack != 0)
				return;
		}

		if ("ilr-token-root".equals(qName)) {
			currentToken = null;
			endReadingModel();
		} else if (currentToken != null) {
			if ("ilr-token-tag".equals(qName)) {
				if (buffer == null) {
					throw new IlrXmlSAXException("ilog.odm.studio.rules.xml","Xml.InternalError",
							"null buffer", locator, null);
				}
				// The collected tag text is trimmed before it is added to the current token.
				currentToken.addTag(buffer.toString().trim());
			} else {
				// Any other token element moves the cursor up one level. At a token with no super
				// token, the cursor stays where it is.
				IlrToken.Token stk = currentToken.getSuperToken();
				if (stk != null) {
					currentToken = stk;
				}
			}
		} else {
			super.endElement(uri, localName, qName);
		}
	} 
}
