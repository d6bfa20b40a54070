/*
 * Builds a requirement folder description from SAX events, creating a root description when no
 * parent folder is given and a child folder description otherwise. Nested id, explanation and
 * priority elements are handed to child handlers that are kept in fields, while nested folders and
 * OPL constraints get handlers that receive this folder's description as their parent. When the
 * requirements or folder end tag arrives, the kept results are copied onto the description and
 * control returns to the previous handler.
 */
package ilog.odm.dataproc.xml.optim.requirements;

import ilog.odm.scenario.template.optim.IloRequirementFolderDesc;
import ilog.odm.scenario.template.optim.IloRootRequirementDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** The Class IloRequirementsHandler. */
public class IloRequirementsHandler extends IloDefaultRecursiveHandler {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	/** The _desc. */
	private IloRequirementFolderDesc _desc;

	private IloItemWithMessageFormatHandler _idHandler;

	private IloItemWithMessageFormatHandler _explanationHandler;

	private IloPriorityHandler _priorityHandler;

	public IloRequirementsHandler(IloDefaultRecursiveHandler previous,
			IloRequirementFolderDesc parent) {
		super(previous);
		// A null parent marks the top-level requirements element, so only that case yields a root
		// description.
		if (parent == null){
			_desc = new IloRootRequirementDesc(getCurrentLocation());
		} else {
			_desc = new IloRequirementFolderDesc(getCurrentLocation(), parent);
		}
		_idHandler = null;
		_explanationHandler = null;
		_priorityHandler = null;
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (qName.equals(IloRequirementTags.FOLDER_ID_TAG)) {
			_idHandler = new IloItemWithMessageFormatHandler(this, qName);
		} else if (qName.equals(IloRequirementTags.EXPLANATION_TAG)) {
			_explanationHandler = new IloItemWithMessageFormatHandler(this,
					qName);
		} else if (qName.equals(IloRequirementTags.PRIORITY_TAG)) {
			// The start tag's attributes are passed on so the priority handler can read a static
			// value attribute directly from this tag.
			_priorityHandler = new IloPriorityHandler(this, qName, attributes);
		} else if (qName.equals(IloRequirementTags.FOLDER_TAG)) {
			// create a child handler
			new IloRequirementsHandler(this, _desc);
		} else if (qName.equals(IloRequirementTags.OPL_CSTR_TAG)){
			String name = attributes.getValue("name");
			// The name is read with getValue, so it is null when the attribute is absent.
			new IloOplConstraintHander(this, name, _desc, attributes);
		}
		
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals(IloRequirementTags.REQS_TAG)) {
			endBuildDesc();
			backToPreviousHandler();
		} else if (qName.equals(IloRequirementTags.FOLDER_TAG)) {
			endBuildDesc();
			backToPreviousHandler();
		}
	}

	/**
	 * Only child elements actually seen are applied; if one repeats, only the last handler's
	 * result is kept.
	 */
	private void endBuildDesc() {
		if (_idHandler != null) {
			_desc.setIdDescription(_idHandler.getMessageDesc());
		}
		if (_explanationHandler != null) {
			_desc.setExplanationDescription(_explanationHandler
					.getMessageDesc());
		}
		if (_priorityHandler != null) {
			_desc.setPriorityDescription(_priorityHandler.getPriorityDesc());
		}
	}

	/**
	 * Gets the requirement folder desc.
	 * 
	 * @return the requirement folder desc
	 */
	public IloRequirementFolderDesc getRequirementFolderDesc() {
		return _desc;
	}
}
