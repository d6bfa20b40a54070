/*
 * Collects the attributes of a goalView element into handler state and builds a goal view
 * description from that state on demand. Opening goalView records the implementation class name,
 * whether the importance factor is visible, two goal-detail flags and the priority selection. Each
 * getViewDescription call creates a new description and hands it the same settings object, so it
 * should be called after parsing.
 */
package ilog.odm.viewconfig.handler;

import ilog.odm.viewconfig.IloGoalViewDescription;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.IloViewDescriptionHandler;
import ilog.odm.viewconfig.goals.IloGoalDetailSetting;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloGoalViewDescriptionHandler
    extends IloViewDescriptionHandler
{
    final static public String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

    /**
     * Goal view tag
     */
    private static final String GV_TAG = "goalView";
    /**
     * Importance factor parameter attribute
     */
    private static final String IMPORTANCE_VISIBLE_ATTR =
        "importanceFactorVisible";

    private static final String FIND_GOAL_BOUND_ENABLED_ATTR =
    	"findGoalBoundEnabled";

    private static final String GOAL_CONSTRAINT_ENABLED_ATTR =
    	"goalConstraintEnabled";

    /**
     * Defaults to true when the attribute is absent.
     */
    private boolean _importanceFactorVisible = true;

    /**
     * A single settings object is filled in place while parsing and passed to every description
     * built.
     */
    private final IloGoalDetailSetting _settings = new IloGoalDetailSetting();

    public IloGoalViewDescriptionHandler(){}

    /**
     * Returns the view description.
     */
    public IloViewDescription getViewDescription()
    {
        // A new description is created on each call from the values gathered so far.
        IloGoalViewDescription result =
            new IloGoalViewDescription(getViewId(),
                                       getRMAnnotation());
        // The implementation class name is set only when the goalView element supplied one.
        if (getImplementationClassName() != null)
            result.setStudioImplementationClassName(getImplementationClassName());
        result.setImportanceFactorVisible(_importanceFactorVisible);
        result.setGoalDetailSettings(_settings);
        return result;
    }

    /**
     * Opens a goal view element.
     *
     * @param namespaceURI The namespace URI.
     *
     * @param localName The local name of the goal view element
     * ("goalView").
     *
     * @param qName The goal view element qualified name ("goalView").
     * @param attrs Attributes of the goal view element:
     * implementationClassName, importanceFactorVisible,
     * findGoalBoundEnabled, goalConstraintEnabled
     *
     * @exception SAXException SAX exception.
     *
     */
    public void startElement(String namespaceURI, 
			     String localName,
			     String qName,
			     Attributes attrs) 
	throws  SAXException
    {
        if (GV_TAG.equals(qName)) {
            setImplementationClassName(
		attrs.getValue("implementationClassName"));
            String importanceVisible = attrs.getValue(IMPORTANCE_VISIBLE_ATTR);
            // Boolean.valueOf returns true only for "true" in any case. A value such as "yes" or
            // "1" gives false, while an absent attribute keeps the default.
            if (importanceVisible != null)
                _importanceFactorVisible = Boolean.valueOf(importanceVisible).booleanValue();
            String findGoalBound =
                attrs.getValue(FIND_GOAL_BOUND_ENABLED_ATTR);
            if (findGoalBound != null)
                _settings.setFindGoalBoundsEnabled(Boolean.valueOf(findGoalBound).booleanValue());
            String goalConstraint = attrs.getValue(GOAL_CONSTRAINT_ENABLED_ATTR);
            if (goalConstraint != null)
                _settings.setGoalConstraintEnabled(Boolean.valueOf(goalConstraint).booleanValue());
            // The priority selection is copied each time goalView opens, whether or not any
            // attributes are present.
            _settings.setGoalPrioritySelection(getPrioritySelection());
        }
    }
}
