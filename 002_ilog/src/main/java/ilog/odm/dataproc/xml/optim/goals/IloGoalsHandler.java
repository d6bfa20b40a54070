/*
 * Dispatches the children of a goals element to goal, dexpr and goalref handlers, each of which
 * adds to one goals description owned by this handler. Other child tags are ignored here, and the
 * goals end tag returns control to the previous handler; getGoalsDesc exposes the accumulated
 * description.
 */
package ilog.odm.dataproc.xml.optim.goals;

import ilog.odm.scenario.template.optim.IloGoalsDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for <code>goals</code> tags in a requirements file.
 * 
 * @see IloGoalHandler
 * @see IloDexprHandler
 * 
 */
public class IloGoalsHandler extends IloDefaultRecursiveHandler {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
  /**
   * Field initializers run after super(previous), so the location read here is taken once the base
   * handler has been set up.
   */
  private final IloGoalsDesc _goalsDesc = new IloGoalsDesc(getCurrentLocation());

  /**
   * Constructor for IloGoalsHandler
   * @param previous
   */
  public IloGoalsHandler(IloDefaultRecursiveHandler previous) {
    super(previous);
  }
  
  /**
   * SAX parser method
   */
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equals(IloGoalsTags.GOAL_TAG))
      new IloGoalHandler(this, _goalsDesc, attributes);
		else if (qName.equals(IloGoalsTags.DEXPR_TAG))
      new IloDexprHandler(this, _goalsDesc, attributes);
		else if (qName.equals(IloGoalsTags.REFGOAL_TAG))
      new IloGoalRefHandler(this, _goalsDesc, attributes);
  }

  /**
   * SAX parser method
   */
  public void endElement(String uri, String localName, String qName) throws SAXException {
    if (qName.equals(IloGoalsTags.GOALS_TAG))
      backToPreviousHandler();
  }

  public IloGoalsDesc getGoalsDesc() {
    return _goalsDesc;
  }
}
