package ilog.odm.dataproc.xml.explorerconfig.views;

import ilog.odm.profile.IloXmlFactory;
import ilog.odm.utils.IloIssueReporter;

import org.dom4j.Element;
import org.dom4j.QName;

/**
 * XML Factory for view description elements.
 */
public class IloViewDescriptionXmlFactory extends IloXmlFactory {

    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    private static final long serialVersionUID = 1929664374690608307L;

    /**
     * Create a new XML factory for view description elements.
     * 
     * @param reportHandler An issue reporter to collect issues.
     */
    public IloViewDescriptionXmlFactory(final IloIssueReporter reportHandler) {
        super(reportHandler);
    }

    /**
     * Create and return a new model element for the specified tag name.
     * 
     * @param qname The name of the tag.
     * @return The new model element
     */
    public Element createElement(final QName qname) {
        // The match is exact on the qualified name, so a prefixed tag falls through to the default
        // element. The handler's cast of the forwarder result relies on this branch.
        if (qname.getQualifiedName().equals(
                IloMSComparisonViewDescriptionHandler.MSCOMPARISON_TAG)) {
            return new IloMSComparisonViewXml(qname);
        }
        return super.createElement(qname);
    }
}
