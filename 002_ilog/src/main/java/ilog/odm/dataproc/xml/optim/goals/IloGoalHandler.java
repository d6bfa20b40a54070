/*
 * Turns the attributes of a goal element into a goal description tied to the shared goals
 * description. The constructor first asks the overridable makeGoalDesc for the description, then
 * applies each optional flag and weight attribute to it. Attributes that are absent leave the
 * description's own defaults untouched. The handler keeps the description only until the goal end
 * tag, when it clears its reference and returns control to the previous handler. Subclasses reuse
 * the whole attribute pass and change only how the description is created.
 */
package ilog.odm.dataproc.xml.optim.goals;

import ilog.odm.dataproc.xml.IloCommonParserUtils;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.scenario.template.optim.IloGoalsDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;
import ilog.odm.utils.IloXmlParsingException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for <code>goal</code> tags in a requirements file.
 * 
 * 
 */
public class IloGoalHandler extends IloDefaultRecursiveHandler {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
  /**
   * The description being filled in; it is null once the end tag has been processed, so
   * getGoalDesc returns null from then on.
   */
  private IloGoalDesc _goalDesc;

  /**
   * Constructor for IloGoalHandler
   * @param previous
   * @param goalsDesc
   * @param attrs
   */
  public IloGoalHandler(IloDefaultRecursiveHandler previous,
                        IloGoalsDesc goalsDesc,
                        Attributes attrs)
       throws IloXmlParsingException
  {
    super(previous);
		String name = attrs.getValue("name");
		String display = attrs.getValue("display");
		String valueFormat = attrs.getValue(IloGoalsTags.VALUE_FORMAT_ATTR);
    // makeGoalDesc is a virtual call made inside the constructor, so an override runs before its
    // own class's fields are initialized and may rely only on its arguments.
    _goalDesc = makeGoalDesc(getCurrentLocation(), goalsDesc, name, display, valueFormat, attrs);

    // Now handle the weights saved into the goal semantics
		String activeByDefault = attrs.getValue(IloGoalsTags.ACTIVE_BY_DEFAULT_ATTR);
    if (activeByDefault!=null) {
     _goalDesc.setActiveByDefault(IloCommonParserUtils.makeBooleanFromString(activeByDefault));
    }
    // Weights are parsed as doubles with this handler passed along; for example
    // smallestWeight="0.5" sets a smallest weight of 0.5, while a missing attribute skips the
    // setter entirely.
    String smallestWeight = attrs.getValue(IloGoalsTags.SMALLEST_WEIGHT_ATTR);
    if (smallestWeight!=null) {
      _goalDesc.setSmallestWeight(IloCommonParserUtils.makeDoubleFromString(smallestWeight, this));
    }
    // set the largestWeight if available
    String largestWeight = attrs.getValue(IloGoalsTags.LARGEST_WEIGHT_ATTR);
    if (largestWeight!=null) {
      _goalDesc.setLargestWeight(IloCommonParserUtils.makeDoubleFromString(largestWeight, this));
    }
    // set defaultWeight
    String defaultWeight = attrs.getValue(IloGoalsTags.DEFAULT_WEIGHT_ATTR);
    if (defaultWeight!=null) {
      _goalDesc.setDefaultWeight(IloCommonParserUtils.makeDoubleFromString(defaultWeight, this));
    }
    // get constraint enabled
    String isConstraintsEnabled = attrs.getValue(IloGoalsTags.CONSTRAINT_ENABLED_ATTR);
		// The boolean attributes follow the same pattern through makeBooleanFromString: each is
		// optional and overrides the description only when present.
		if (isConstraintsEnabled!= null) {
			_goalDesc.setGoalConstraintEnabled(IloCommonParserUtils.makeBooleanFromString(isConstraintsEnabled));
		}
    // get bound Enabled
    String isFindBoundsEnabled = attrs.getValue(IloGoalsTags.FIND_BOUNDS_ENABLED_ATTR);
		if (isFindBoundsEnabled!= null) {
			_goalDesc.setFindGoalBoundEnabled(IloCommonParserUtils.makeBooleanFromString(isFindBoundsEnabled));
		}
    // get visible
    String isVisible = attrs.getValue(IloGoalsTags.VISIBLE_ATTR);
		if (isVisible!= null) {
			_goalDesc.setVisible(IloCommonParserUtils.makeBooleanFromString(isVisible));
		}
    // get monitoringEnabled
    String isMonitored = attrs.getValue(IloGoalsTags.MONITORED_ATTR);
		if (isMonitored!= null) {
			_goalDesc.setMonitored(IloCommonParserUtils.makeBooleanFromString(isMonitored));
		}
    // get activable
    String isActivable = attrs.getValue(IloGoalsTags.ACTIVABLE_ATTR);
		if (isActivable!= null) {
			_goalDesc.setActivable(IloCommonParserUtils.makeBooleanFromString(isActivable));
		}
  }

  /**
   * @return a goal description
   */
  protected IloGoalDesc makeGoalDesc(IloXMLLocation currentLocation,
                                        IloGoalsDesc goalsDesc,
                                        String name,
                                        String display,
                                        String valueFormat,
                                        Attributes attrs) {
    return new IloGoalDesc(currentLocation, goalsDesc, name, display, valueFormat);
  }

  /**
   * SAX parser method
   */
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    // End tags of nested elements do not match here, so only the closing goal tag ends this
    // handler.
    if (qName.equals("goal")) {
      _goalDesc = null;
      backToPreviousHandler();
    }
  }

  protected IloGoalDesc getGoalDesc() {
    return _goalDesc;
  }

  protected void setGoalDesc(IloGoalDesc goalDesc) {
    _goalDesc = goalDesc;
  }
}
