package ilog.odm.dataproc.xml.explorerconfig;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;

import org.xml.sax.SAXException;

public class IloStudioInitHookHandler extends IloDefaultRecursiveHandler {

	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Vendor 2005,2012";
	
	private final IloScenarioExplorerConfig _config;

	private final StringBuilder _text = new StringBuilder();

	IloStudioInitHookHandler(IloDefaultRecursiveHandler previous,
                            IloScenarioExplorerConfig config) {
		super(previous);
		_config = config;
	}
	
	/**
	 * The text is stored as the init hook implementation without trimming. Each call appends
	 * its chunk to the text received so far and stores the whole.
	 */
	public void characters(char ch[], int start, int length)
	    throws SAXException {
		_text.append(ch, start, length);
		_config.setStudioInitHookImpl(_text.toString());
	}

	public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException {
		if (IloExplorerConfigTags.STUDIO_INIT_HOOK.equals(qName))
			backToPreviousHandler();
	}
}
