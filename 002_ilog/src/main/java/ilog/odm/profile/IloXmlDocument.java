/*
 * A dom4j document that also holds the issue reporter its elements report through, and an optional
 * model document whose name IloXmlModelElement turns into the source URL of reported issues.
 */
package ilog.odm.profile;

import ilog.odm.utils.IloIssueReporter;
import ilog.oplodm.util.IloModelDocument;

import org.dom4j.tree.DefaultDocument;

public class IloXmlDocument extends DefaultDocument {

    private static final long serialVersionUID = 1L;

    private final IloIssueReporter _reportHandler;
    private IloModelDocument       _modelDocument;

    /**
     * Package-private; IloXmlFactory.createDocument builds it with the factory's reporter.
     */
    IloXmlDocument(IloIssueReporter reportHandler) {
        _reportHandler = reportHandler;
    }
    public IloIssueReporter getReportHandler() {
        return _reportHandler;
    }

    public String toString() {
        return getRootElement().toString();
    }
    public void setModelDocument(IloModelDocument modelDocument) {
        _modelDocument = modelDocument;
    }
    public IloModelDocument getModelDocument() {
        return _modelDocument;
    }
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
}
