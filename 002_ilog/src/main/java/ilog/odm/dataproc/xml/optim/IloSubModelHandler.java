/*
 * Builds the description of one submodel from a submodel element and its children. The constructor
 * creates the description from the name and path attributes and adds it to the enclosing
 * collection at once. Child handlers for requirements, goals and modelProperties are created as
 * their start tags arrive. When the closing submodel tag arrives, their results are copied into
 * the description and control returns to the previous handler.
 */
package ilog.odm.dataproc.xml.optim;

import ilog.odm.dataproc.xml.optim.goals.IloGoalsHandler;
import ilog.odm.dataproc.xml.optim.model.IloModelPropertiesHandler;
import ilog.odm.dataproc.xml.optim.requirements.IloRequirementsHandler;
import ilog.odm.scenario.template.optim.IloRootRequirementDesc;
import ilog.odm.scenario.template.optim.IloSubModelCollectionDesc;
import ilog.odm.scenario.template.optim.IloSubModelDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The handler class for the content of a Submodel descriptions. 
 * This handler will be launched when reading the following element :

 <pre>
 &lt;submodel ...>
 </pre>
 */
public class IloSubModelHandler extends IloDefaultRecursiveHandler {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    /**
     * These three child handler fields stay null unless their element appeared inside the submodel
     * element.
     */
    private IloRequirementsHandler _reqHandler;
    private IloGoalsHandler _goalsHandler;
    private final IloSubModelDesc _subModelDesc;
    private IloModelPropertiesHandler _modelPropertiesHandler;

    /**
     * Constructor.
     */
    public IloSubModelHandler(
            final IloDefaultRecursiveHandler previous,
            final IloSubModelCollectionDesc modelsDesc,
            final Attributes attrs) {
        super(previous);
        // Either attribute may be missing, in which case the description gets a null name or path.
        String name = attrs.getValue("name");
        String path = attrs.getValue(IloSubModelTags.SUBMODEL_PATH_TAG);
        _subModelDesc = new IloSubModelDesc(getCurrentLocation(), name, path);
        // The description is registered under its name before its content is parsed, so the
        // collection holds it even if a later step of parsing fails.
        modelsDesc.addSubModelDesc(name, _subModelDesc);
    }

    /**
     * See {@link org.xml.sax.helpers.DefaultHandler#startElement(String,String,String,Attributes)
     * DefaultHandler.startElement}.
     */
    public void startElement(
            final String namespaceURI,
            final String localName,
            final String qName,
            final Attributes attrs)
            throws SAXException {
        if (qName.equals("requirements")) {
            _reqHandler = new IloRequirementsHandler(this, null);
        } else if (qName.equals("goals")) {
            _goalsHandler = new IloGoalsHandler(this);
        } else if (qName.equals(IloOptimTags.MODEL_PROPERTIES_TAG)) {
            _modelPropertiesHandler = new IloModelPropertiesHandler(this, attrs);
        }
    }

    /**
     * See {@link org.xml.sax.helpers.DefaultHandler#endElement(String,String,String) DefaultHandler.endElement}.
     */
    public void endElement(
            final String namespaceURI,
            final String localName,
            final String qName)
            throws SAXException {
        // Only the submodel closing tag triggers the build; closing tags of nested elements are
        // ignored here.
        if (qName.equals(IloSubModelTags.SUBMODEL_TAG)) {
            makeSubModelDesc();
            backToPreviousHandler();
        }
    }

    private void makeSubModelDesc() {
        // As in the opl handler, requirements and goals are required here, because a submodel
        // without them makes these lines fail with a NullPointerException; unlike the opl handler,
        // submodels carry no rules and no goal reference check.
        _subModelDesc.setRootRequirementDesc((IloRootRequirementDesc) _reqHandler.getRequirementFolderDesc());
        _subModelDesc.setGoalsDesc(_goalsHandler.getGoalsDesc());
        // Model properties are optional, so the description keeps whatever default it has when no
        // modelProperties element was read.
        if (_modelPropertiesHandler != null) {
            _subModelDesc.setModelProperties(_modelPropertiesHandler.getModelDesc());
        }
    }

    /**
     * Get the parsed SubModelDesc.
     */
    public IloSubModelDesc getSubModelDesc() {
        return _subModelDesc;
    }
}
