/*
 * Handles an aggregate element inside a goalref by attaching an aggregation description, built
 * from its sumDisplay attribute, to the goal reference as soon as the start tag is seen.
 */
package ilog.odm.dataproc.xml.optim.goals;

import ilog.odm.scenario.template.optim.IloGoalAggregationDesc;
import ilog.odm.scenario.template.optim.IloGoalRefDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for <code>aggregate</code> tags in a requirements file.
 * 
 * 
 */
public class IloGoalAggregationRefHandler extends IloDefaultRecursiveHandler {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Constructor for IloGoalAggregationRefHandler
	 * @param handler
	 * @param attrs
	 * @param ref
	 */
	public IloGoalAggregationRefHandler(IloGoalRefHandler handler, Attributes attrs, IloGoalRefDesc ref) {
		super(handler);
		String display = attrs.getValue(IloGoalsTags.SUM_DISPLAY_ATTR);
		IloGoalAggregationDesc desc = new IloGoalAggregationDesc(getCurrentLocation(), display);
		// Attachment happens in the constructor, so the reference carries the aggregation even
		// though the parent handler does not keep this handler; a missing sumDisplay attribute is
		// passed on as null.
		ref.setAggregationDesc(desc);
	}

	/* (non-Javadoc)
	 * @see  ilog.odm.utils.IloDefaultRecursiveHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (qName.equals(IloGoalsTags.GOAL_REF_AGGREGATION_TAG))
			backToPreviousHandler();
	}
}
