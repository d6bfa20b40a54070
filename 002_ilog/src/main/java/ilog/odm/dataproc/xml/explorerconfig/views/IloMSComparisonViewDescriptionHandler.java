package ilog.odm.dataproc.xml.explorerconfig.views;

import ilog.odm.dataproc.xml.datasources.IloDom4jForwarderHandler;
import ilog.odm.profile.IloXmlModelElement;
import ilog.odm.utils.IloCollectingIssueReporter;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloMSComparisonColumnDescription;
import ilog.odm.viewconfig.IloMSComparisonViewDescription;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.IloViewDescriptionHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler class for the msComparisonView tag and its children
 * <p>
 * The content of the tag is stored in an internal model element from which
 * the MultiScenario comparison view description reads its columns.
 */
public class IloMSComparisonViewDescriptionHandler extends
		IloViewDescriptionHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public static final String MSCOMPARISON_TAG = "msComparisonView";

	/**
	 * Set by the forwarder's result callback once the msComparisonView element has been built. The
	 * column getter below reads it only when it is called.
	 */
	private IloMSComparisonViewXml _xml;

	private IloMSComparisonViewDescription _description;

	// XML element factory
	private final IloViewDescriptionXmlFactory _xmlFactory = new IloViewDescriptionXmlFactory(
			new IloCollectingIssueReporter());

	/**
	 * @return The new view description built from the content of the msComparisonView tag
	 */
	public IloViewDescription getViewDescription() {
		return _description;
	}

	public void startElement(final String namespaceURI, final String localName,
			final String qName, final Attributes attrs) throws SAXException {
		// The class name is taken only from the msComparisonView tag itself. It is read before the
		// description is built below so that it can be copied onto it.
		if (MSCOMPARISON_TAG.equals(qName)) {
			setImplementationClassName(attrs.getValue("implementationClassName"));
		}
		// Add a DOM4J adapter to handle the msComparisonView tag
		new IloDom4jForwarderHandler(this, namespaceURI,
		              localName, qName, attrs, _xmlFactory, MSCOMPARISON_TAG,
		              new IloDom4jForwarderHandler.ResultGetter() {
		                  public void getResult(final IloXmlModelElement result)
		                          throws IloXmlParsingException {
		                      // The cast holds because the factory creates an
		                      // IloMSComparisonViewXml for this tag.
		                      _xml = (IloMSComparisonViewXml) result;
		                  }
		              });

		// A new description replaces the old one on every call. Columns are rebuilt from _xml each
		// time getColumnDescriptions runs, so it must not be called before the forwarder has
		// delivered its result.
		_description = new IloMSComparisonViewDescription(getViewId(), getRMAnnotation()) {
			private static final long serialVersionUID = 1L;

			public IloMSComparisonColumnDescription[] getColumnDescriptions() {
                IloMSComparisonColumnDescription[] descs = new IloMSComparisonColumnDescription[_xml
                        .countColumns()];
                for (int i = 0; i < descs.length; i++) {
                    descs[i] = _xml.getColumnDescAt(i);
                }
                return descs;
            }
        };
        if(getImplementationClassName() != null){        	
			_description.setStudioImplementationClassName(getImplementationClassName());
		}
	}

	public void endElement(final String namespaceURI, final String localName,
			final String name) throws SAXException {
	}
}
