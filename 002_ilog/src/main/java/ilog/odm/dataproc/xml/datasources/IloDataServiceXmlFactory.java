/*
 * Supplies the typed profile element classes that dom4j builds while parsing the data-service
 * configuration, so a parsed subtree can later be cast to the matching profile implementation.
 * createElement compares the element's qualified name against a fixed set of tag names and falls
 * back to the superclass for anything else.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.profile.IloXmlFactory;
import ilog.odm.utils.IloIssueReporter;

import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Factory that is able to generate XML elements from DOM4J QName objects.
 */

public class IloDataServiceXmlFactory extends IloXmlFactory {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

	// //////////////////////////////////////////////////////////////////////////
	// Public/internal methods
	// //////////////////////////////////////////////////////////////////////////

	public IloDataServiceXmlFactory(IloIssueReporter reportHandler) {
		super(reportHandler);
	}

	/**
	 * Matching is exact on the qualified name, so a prefixed tag such as x:repository falls
	 * through to the superclass; applicationserver, dataserver and optimserver all map to the same
	 * ServerDefinition class.
	 */
	public Element createElement(QName qname) {
		if (qname.getQualifiedName().equals("repository"))
			return new IloRepositoryAccessProfileImpl(qname);
		if (qname.getQualifiedName().equals("security"))
			return new IloSecurityProfileImpl(qname);
		if (qname.getQualifiedName().equals("securityManager"))
			return new IloSecurityProfileImpl.SecurityManager(qname);
		if (qname.getQualifiedName().equals("resourcesEstimation"))
			return new IloResourcesEstimationProfileImpl(qname);
		if (qname.getQualifiedName().equals("connection"))
			return new IloDBConnectionProfileImpl(qname);
		if (qname.getQualifiedName().equals("dbconnections"))
			return new IloDBConnectionProfilesList(qname);
		if (qname.getQualifiedName().equals("deployment"))
			return new IloDeploymentProfileImpl(qname);
		if (qname.getQualifiedName().equals("platform"))
			return new IloDeploymentProfileImpl.PlatformDefinition(qname);
		if (qname.getQualifiedName().equals("applicationserver"))
			return new IloDeploymentProfileImpl.ServerDefinition(qname);
		if (qname.getQualifiedName().equals("dataserver"))
			return new IloDeploymentProfileImpl.ServerDefinition(qname);
		if (qname.getQualifiedName().equals("optimserver"))
			return new IloDeploymentProfileImpl.ServerDefinition(qname);
		if (qname.getQualifiedName().equals("classpath"))
			return new IloDeploymentProfileImpl.Classpath(qname);
		return super.createElement(qname);
	}
}
