/*
 * Builds an optimization model description from the content of an opl element. The start element
 * handler creates a child handler for each requirements, goals, rules, submodels or
 * modelProperties element, passing itself as the previous handler. When the closing opl tag
 * arrives, the results of those handlers are gathered into one description, goal references are
 * checked, and control returns to the previous handler.
 */
package ilog.odm.dataproc.xml.optim;

import ilog.odm.dataproc.xml.optim.goals.IloGoalsHandler;
import ilog.odm.dataproc.xml.optim.model.IloModelPropertiesHandler;
import ilog.odm.dataproc.xml.optim.requirements.IloRequirementsHandler;
import ilog.odm.dataproc.xml.optim.rules.IloRulesHandler;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.scenario.template.optim.IloGoalRefDesc;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.scenario.template.optim.IloRootRequirementDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The handler class for the content of optim model descriptions. This handler
 * will be launched when reading the following element :

 <pre>
 &lt;opl ...>
 </pre>
 */
public class IloOptimHandler extends IloDefaultRecursiveHandler {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    /**
     * Created in the constructor and filled in only when the closing opl tag is reached, so until
     * then it holds only its location.
     */
    private final IloOptimDesc _optimDesc;
    private final IloNameSpaceProfileManager _ns;
    /**
     * Each child handler field stays null unless its element appeared inside opl; makeOptimDesc
     * reads them after parsing.
     */
    private IloRequirementsHandler _reqHandler;
    private IloGoalsHandler _goalsHandler;
    private IloRulesHandler _rulesHandler;
    private IloModelPropertiesHandler _modelPropertiesHandler;
    private IloSubModelCollectionHandler _subModelsHandler;

    /**
     * Constructor.
     */
    public IloOptimHandler(final IloDefaultRecursiveHandler previous, final IloNameSpaceProfileManager ns) {
        super(previous);
        _ns = ns;
        // The location is taken when the handler is built, so the description records where the
        // opl element starts.
        _optimDesc = new IloOptimDesc(getCurrentLocation());
    }

    /**
     * See {@link org.xml.sax.helpers.DefaultHandler#startElement(String,String,String,Attributes)
     * DefaultHandler.startElement}.
     */
    public void startElement(
            final String uri,
            final String localName,
            final String qName,
            final Attributes attributes)
            throws SAXException {
        if (qName.equals("requirements")) {
            _reqHandler = new IloRequirementsHandler(this, null);
        } else if (qName.equals("goals")) {
            _goalsHandler = new IloGoalsHandler(this);
        } else if (qName.equals("rules")) {
            _rulesHandler = new IloRulesHandler(this);
        } else if (qName.equals(IloSubModelTags.SUBMODELS_TAG)) {
            _subModelsHandler = new IloSubModelCollectionHandler(this);
        } else if (qName.equals(IloOptimTags.MODEL_PROPERTIES_TAG)) {
            _modelPropertiesHandler = new IloModelPropertiesHandler(this, attributes);
        }
    }

    /**
     * See {@link org.xml.sax.helpers.DefaultHandler#endElement(String,String,String)
     * DefaultHandler.endElement}.
     */
    public void endElement(
            final String uri,
            final String localName,
            final String qName)
            throws SAXException {
        // Only the closing opl tag triggers the build; closing tags of nested elements are ignored
        // here.
        if (qName.equals(IloOptimTags.OPTIM_TAG)) {
            makeOptimDesc();
            backToPreviousHandler();
        }
    }

    private void makeOptimDesc() throws IloXmlParsingException {
        // Requirements and goals are read without a null check, so an opl element without them
        // fails here with a NullPointerException, while rules, submodels and model properties are
        // optional.
        _optimDesc.getMasterModel().setRootRequirementDesc(
                (IloRootRequirementDesc) _reqHandler.getRequirementFolderDesc());
        _optimDesc.getMasterModel().setGoalsDesc(_goalsHandler.getGoalsDesc());
        if (_rulesHandler != null) {
            _optimDesc.setRuleCategories(_rulesHandler.getRuleCategoryCollection());
        }
        if (_subModelsHandler != null) {
            _optimDesc.setSubModelCollectionDesc(_subModelsHandler.getSubModelCollectionDesc());
        }
        // Each element returned by resolveGoalsRef is treated as an unresolved goal reference; the
        // loop throws on the first one, so only one missing goal is reported even if several are
        // absent.
        for (Iterator<IloGoalDesc> iter = _optimDesc.resolveGoalsRef().iterator(); iter.hasNext();) {
            IloGoalRefDesc element = (IloGoalRefDesc) iter.next();
            throw new IloXmlParsingException("The goal " + element.getModelName()
                    + "." + element.getName() + " doesn't exist", element
                    .getLocalization());
        }
        // This runs only if no unresolved goal reference made the method throw, so model
        // properties are not attached to a description that failed the goal check.
        if (_modelPropertiesHandler != null) {
            _optimDesc.getMasterModel().setModelProperties(_modelPropertiesHandler.getModelDesc());
        }
    }

    /**
     * Get the parsed optim description.
     */
    public IloOptimDesc getOptimDesc() {
        return _optimDesc;
    }

    /**
     * Get the current name space profile manager
     */
    public IloNameSpaceProfileManager getNameSpaceProfileManager() {
        return _ns;
    }
}
