/*
 * Handles the studioCustomizationHook element and stores what it finds in the given scenario
 * explorer config. An actionStateManager element inside it starts the inner handler, which copies
 * its implementationClassName attribute into the config's customization hook settings. Each
 * handler returns control when its own element closes.
 */
package ilog.odm.dataproc.xml.explorerconfig;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloStudioCustomizationHookHandler extends IloDefaultRecursiveHandler {

	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Vendor 2005,2012";
	
	private final IloScenarioExplorerConfig _config;
	
	/**
	 * This class is non-static, so it reads the outer handler's _config.
	 */
	class ActionStateManagerHandler extends IloDefaultRecursiveHandler {
		
		public ActionStateManagerHandler(IloDefaultRecursiveHandler previous,
										 Attributes attrs) {
			super(previous);
			// Null when the attribute is absent, and that null is passed on as is.
			String value = attrs.getValue(
				IloExplorerConfigTags.IMPL_CLASS_ATTR);
			_config.getStudioCustomizationHookConfig().
				setActionStataManagerImpl(value);
		}
		
		public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException {
			if (IloExplorerConfigTags.ACTION_STATE_MANAGER_TAG.equals(qName))
				backToPreviousHandler();
		}		
	}

	IloStudioCustomizationHookHandler(IloDefaultRecursiveHandler previous, 
			IloScenarioExplorerConfig config) {
		super(previous);
		_config = config;
	}
	
	public void startElement(String namespaceURI, String localName, String qName,
							 Attributes attrs) throws SAXException {
		if (qName.equals(IloExplorerConfigTags.ACTION_STATE_MANAGER_TAG))
			new ActionStateManagerHandler(this, attrs);
	}
	
	public void endElement(String namespaceURI, String localName, String qName)
	throws SAXException {
		if (IloExplorerConfigTags.STUDIO_CUSTOMIZATION_HOOK_TAG.equals(qName))
			backToPreviousHandler();
	}
}
