/*
 * Builds an IloPrioritySelection from the priority children of a prioritySelection element and
 * stores it in the shared container when that element closes. Each priority element names one of
 * nine levels and carries an enabled flag, and startElement maps the name to the matching setter
 * on the single selection object this handler holds. Nothing reaches the container before the
 * closing tag, and at that point the handler also passes control back to the previous one.
 */
package ilog.odm.dataproc.xml.viewshareddefs;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.viewconfig.IloPrioritySelection;
import ilog.odm.viewconfig.IloViewDefaultsContainer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class IloPrioritySelectionHandler extends IloDefaultRecursiveHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	private final IloViewDefaultsContainer _sharedDefinitions;

	/**
	 * There is one selection per handler instance, so when two priority elements share a name the
	 * later flag overwrites the earlier one.
	 */
	private final IloPrioritySelection _prioritySelection = new IloPrioritySelection();

	
	public IloPrioritySelectionHandler(IloDefaultRecursiveHandler previous, IloViewDefaultsContainer definitions) {
		super(previous);
		_sharedDefinitions = definitions;
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// With the constant first in equals, a null qName simply fails the test.
		if(IloViewDefinitionsTags.PRIORITY_SELECTION_TAG.equals(qName)){
			_sharedDefinitions.setPrioritySelection(_prioritySelection);
			backToPreviousHandler();
		}
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attrs) throws SAXException {
		if(IloViewDefinitionsTags.PRIORITY_TAG.equals(qName)){
			String priorityName = attrs.getValue(IloViewDefinitionsTags.PRIORITY_NAME_ATTR);
			String enabledString = attrs.getValue(IloViewDefinitionsTags.PRIORITY_ENABLED_ATTR);
			// Boolean.valueOf gives true only for "true" in any case; a missing attribute (null)
			// or other text such as "yes" gives false and disables that level.
			boolean enabled = Boolean.valueOf(enabledString);
			
			
			// Names are matched exactly and case-sensitively, so an unknown or absent name matches
			// no branch and the element is ignored. The tests are separate ifs, but at most one
			// can match a given name.
			if("ignored".equals(priorityName)){
				_prioritySelection.setIgnoredEnabled(enabled);
			}
			if("very low".equals(priorityName)){
				_prioritySelection.setVeryLowEnabled(enabled);
			}
			if ("low".equals(priorityName))	{
				_prioritySelection.setLowEnabled(enabled);
			}
			if("medium low".equals(priorityName)) {
				_prioritySelection.setMediumLowEnabled(enabled);
			}
			if("medium".equals(priorityName)){
				_prioritySelection.setMediumEnabled(enabled);
			}
			if("medium high".equals(priorityName)) {
				_prioritySelection.setMediumHighEnabled(enabled);
			}
			if("high".equals(priorityName)) {
				_prioritySelection.setHighEnabled(enabled);
			}
			if("very high".equals(priorityName)){
				_prioritySelection.setVeryHighEnabled(enabled);
			}
			if("mandatory".equals(priorityName)){
				_prioritySelection.setMandatoryEnabled(enabled);
			}
			
		}
	}
	
	

	

}
