package ilog.odm.viewconfig.handler;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.viewconfig.IloViewDescriptionHandler;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses a list of non-editable columns.
 */
public class IloNonEditableColumnHandler extends IloDefaultRecursiveHandler
{
    final static public String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

    private static final String COL_ATTR = "columnId";
    private final String _initTag;
    /**
     * Holds column ids in document order. Duplicates are kept.
     */
    private final Vector _names = new Vector();

    public IloNonEditableColumnHandler(IloViewDescriptionHandler previous,
				       String initTag)
    {
        super(previous);
        _initTag = initTag;
    }


    /**
     * Opens a new element and records its column id.
     *
     * @param namespaceURI The namespace URI.
     *
     * @param localName The local name of the element.
     *
     * @param qName The qualified name.
     *
     * @param attrs The column attributes (columnId)
     */
    public void startElement(String namespaceURI, 
			     String localName,
			     String qName, 
			     Attributes attrs)
    throws SAXException
    {
        // Every element started while this handler is active adds its columnId. An element without
        // the attribute adds null.
        _names.add(attrs.getValue(COL_ATTR));
    }


    /**
     * Closes an element; returns to the previous handler when the
     * initial tag is closed.
     *
     * @param namespaceURI The namespace URI.
     *
     * @param localName The local name of the element.
     *
     * @param qName The qualified name.
    */
    public void endElement(String namespaceURI, 
			   String localName,
			   String qName)
    throws SAXException
    {
        // Only closing the element named by initTag hands control back. Other closing tags are
        // ignored.
        if (qName.equals(_initTag))
            backToPreviousHandler();
    }


    /**
     * @return A string array of non-editable columns. Empty if no
     * column is specified.
     */
    public String [] getNonEditableColumns()
    {
        // Returns a new array in document order, which is empty when no column was listed.
        return (String[])_names.toArray(new String[_names.size()]);
    }
}
