/*
 * Collects the arg entries of an arguments element into a map from name to value, where each
 * section element nests its own map under the section name. Each section gets a child handler
 * whose map is stored in the parent at once, so values are either strings or further maps.
 * makePropertyAccessor hands the top-level map to a properties accessor.
 */
package ilog.odm.viewconfig.handler;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.viewconfig.IloPropertiesAccessor;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloArgumentsHandler extends IloDefaultRecursiveHandler {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    public static final String ARGUMENTS_TAG = "arguments";
    private static final String ARGUMENT_DEF_TAG = "arg";
    private static final String ARGUMENT_NAME_ATTR = "name";
    private static final String ARGUMENT_VALUE_ATTR = "value";
    private static final String SECTION_DEF_TAG = "section";
    private static final String SECTION_NAME_ATTR = "name";


    public IloArgumentsHandler(final IloDefaultRecursiveHandler previous) {
        super(previous);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // A repeated name overwrites the earlier value. A missing name attribute gives a null key,
        // which HashMap accepts.
        if (qName.equals(ARGUMENT_DEF_TAG)) {
            _currentProperties.put(attributes.getValue(ARGUMENT_NAME_ATTR),
                    attributes.getValue(ARGUMENT_VALUE_ATTR));
        }
        if (qName.equals(SECTION_DEF_TAG)) {
            // The child's map is stored before it holds any entries. Because it is the same
            // object, entries the child adds later appear under the section name.
            _currentProperties.put(attributes.getValue(SECTION_NAME_ATTR),
                    new IloArgumentsHandler(this).getCurrentProperties());
        }
    }

    public HashMap<String, Object> getCurrentProperties() {
        return this._currentProperties;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // A closing section tag ends a nested handler and the closing arguments tag ends the
        // outermost one. Other end tags, including arg, are ignored.
        if (qName.equals(ARGUMENTS_TAG) || qName.equals(SECTION_DEF_TAG)) {
            this.backToPreviousHandler();
        }
    }

    HashMap<String, Object> _currentProperties = new HashMap<String, Object>();

    public IloPropertiesAccessor makePropertyAccessor() {
        // Passes this handler's own map to the accessor.
        return new PropertiesAccessor(this.getCurrentProperties());
    }

}
