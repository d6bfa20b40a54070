package ilog.odm.dataproc.xml.explorerconfig;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;

import org.xml.sax.SAXException;

public class IloStudioInitHookHandler extends IloDefaultRecursiveHandler {

	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Vendor 2005,2012";
	
	private final IloScenarioExplorerConfig _config;

	IloStudioInitHookHandler(IloDefaultRecursiveHandler previous,
                            IloScenarioExplorerConfig config) {
		super(previous);
		_config = config;
	}
	
	/**
	 * The text is stored as the init hook implementation without trimming. Each call overwrites
	 * the value stored before.
	 */
	public void characters(char ch[], int start, int length)
	    throws SAXException {
		_config.setStudioInitHookImpl(new String(ch, start, length));
	}

	public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException {
		if (IloExplorerConfigTags.STUDIO_INIT_HOOK.equals(qName))
			backToPreviousHandler();
	}
}
