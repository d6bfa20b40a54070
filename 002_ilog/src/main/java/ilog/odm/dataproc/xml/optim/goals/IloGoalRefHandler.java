/*
 * Handles goalref elements the same way as goal elements but builds a goal reference description
 * that also records the model attribute. The parent constructor calls the overridden makeGoalDesc,
 * so the stored description is an IloGoalRefDesc, which getGoalRefDesc relies on when casting. A
 * nested aggregate element is handed to an aggregation handler that attaches its result to this
 * reference, and the goalref end tag clears the description and returns control.
 */
package ilog.odm.dataproc.xml.optim.goals;

import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.scenario.template.optim.IloGoalRefDesc;
import ilog.odm.scenario.template.optim.IloGoalsDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;
import ilog.odm.utils.IloXmlParsingException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for <code>goalref</code> tags in a requirements file.
 * 
 * 
 */
public class IloGoalRefHandler extends IloGoalHandler {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  /**
   * Constructor for IloGoalRefHandler
   * @param previous
   * @param goalsDesc
   * @param attrs
   */
  public IloGoalRefHandler(IloDefaultRecursiveHandler previous,
                           IloGoalsDesc goalsDesc,
                           Attributes attrs)
    throws IloXmlParsingException
  {
    super(previous, goalsDesc, attrs);
  }

  /**
   * @return a description of a goal from a ref
   */
  protected IloGoalDesc
  makeGoalDesc(IloXMLLocation currentLocation,
               IloGoalsDesc goalsDesc,
               String name,
               String display,
               String valueFormat, Attributes attrs)
  {
	String model = attrs.getValue(IloGoalsTags.MODEL_ATTR);
	return new IloGoalRefDesc(currentLocation, goalsDesc, model, name, display, valueFormat);
  }

  /**
   * SAX parser method
   */
  public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
    if (qName.equals(IloGoalsTags.GOAL_REF_AGGREGATION_TAG)) 
        new IloGoalAggregationRefHandler(this, attrs, getGoalRefDesc());
  }

  /**
   * SAX parser method
   */
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
	// Only the goalref end tag finishes here; the inherited goal end-tag check is replaced, so a
	// nested element named goal does not end this handler.
	if (qName.equals(IloGoalsTags.REFGOAL_TAG)) {
		super.setGoalDesc(null);
		backToPreviousHandler();
	}
  }

  protected IloGoalRefDesc getGoalRefDesc() {
    return (IloGoalRefDesc)super.getGoalDesc();
  }
}
