/*
 * Builds an IloRequirementViewDescription from the requirementView element, using the view id,
 * relational model annotation and priority selection held by the base view handler. All settings
 * are applied when the opening tag is seen, so getViewDescription returns null before that.
 */
package ilog.odm.viewconfig.handler;

import ilog.odm.viewconfig.IloRequirementViewDescription;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.IloViewDescriptionHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloRequirementViewDescriptionHandler extends IloViewDescriptionHandler {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private static final String REQUIREMENT_VIEW_TAG = "requirementView";
	public static final String PRIORITY_VISIBLE_ATTR	      = "prioritiesVisible";
	
	private IloRequirementViewDescription _reqViewDesc;

	@Override
	public IloViewDescription getViewDescription() {
		return _reqViewDesc;
	}
	
	@Override
	public void startElement(final String namespaceURI, final String localName,
			final String qName, final Attributes attrs) throws SAXException {

		// Only the opening requirementView tag is handled, so the description depends on its
		// attributes alone and child elements leave it unchanged.
		if (qName.equals(REQUIREMENT_VIEW_TAG))
		{
			setImplementationClassName(attrs.getValue("implementationClassName"));
			_reqViewDesc = new IloRequirementViewDescription(getViewId(), getRMAnnotation());
			if ( getImplementationClassName() != null )
					_reqViewDesc.setStudioImplementationClassName(getImplementationClassName());
			_reqViewDesc.setPrioritySelection(getPrioritySelection());
			String value = attrs.getValue(PRIORITY_VISIBLE_ATTR);
			// prioritiesVisible is applied only when present; Boolean.valueOf yields true for
			// "true" in any letter case and false for every other value.
			if ( value != null)
			{
				_reqViewDesc.setPriorityVisible(Boolean.valueOf(value).booleanValue());
			}
		}

	}
}
