/*
 * Gathers the parts of one ruleTemplate element from its nested tags and builds an IloRuleTemplate
 * from them at the ruleTemplate end tag. The table tag supplies the table id and the active-state
 * column. Text inside messageFormat is accumulated by characters. defaultFolder supplies the
 * optional folder name, priority and active state. argDisplay starts a display-label handler for
 * the schema of the table already read. makeRuleTemplate constructs the template and applies only
 * the folder settings that were given. IloRuleCategoryHandler later reads the result through
 * getRuleTemplate.
 */
package ilog.odm.dataproc.xml.optim.rules;

import ilog.odm.dataproc.xml.IloCommonParserUtils;
import ilog.odm.scenario.data.IloSchemaProvider;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.scenario.template.rule.IloRuleTemplate;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloStudioConfigException;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloRuleTemplateHandler extends IloDefaultRecursiveHandler {
	
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	private IloRuleTemplate _ruleTemplate;
	
	// xml location of the beginning of the <ruleTemplate> tag
	private final IloXMLLocation _ruleTemplateLoc;
	private final IloSchemaProvider _schemaProvider;
	
	// all that is found in xml syntax
	private IloTableId _tableId;
	private String _activeStateColumnId;
	private String _msgFormat;
	private CharArrayWriter _msgFormatWriter; // only used when we are inside <messageFormat>	
	private String _defaultFolderName;
	private String _defaultFolderDefaultPriority;
	/**
	 * A Boolean rather than a boolean, so that null means no activeState attribute was given and
	 * the template's default is left alone.
	 */
	private Boolean _defaultFolderActiveState;
	
	/**
	 * Passed on as the previous handler of the argDisplay handler.
	 */
	private final IloDefaultRecursiveHandler _previous;
	private IloRuleTemplateArgDisplayHandler _argDisplayHandler;
		
	public IloRuleTemplateHandler(IloDefaultRecursiveHandler previous, 
			        			  Attributes attrs, 
			        			  IloSchemaProvider schemaProvider) 
			        			   {
		super(previous);
		
		_previous = previous;
		
        _ruleTemplateLoc = getCurrentLocation();	
        _schemaProvider = schemaProvider;
	}
	
	public void startElement(String namespaceURI, 
							 String localName, 
							 String qName, 
							 Attributes attrs) throws SAXException {
		if(qName.equals("table")) {			
			_tableId = _schemaProvider.makeTableId(attrs.getValue("tableId"));
			_activeStateColumnId = attrs.getValue("activeStateColumnId");
		}
		
		else if(qName.equals("messageFormat")) {
			_msgFormatWriter = new CharArrayWriter(); 
		}
		
		else if (qName.equals("defaultFolder")) {
			_defaultFolderName            = attrs.getValue("name");
			// The name must contain something besides slashes and blanks. For example, "//"
			// becomes "  " after the replace and "" after the trim, so it is rejected, while "/a/"
			// passes. An absent name is allowed.
			if(_defaultFolderName != null && _defaultFolderName.replace('/',' ').trim().length() == 0) 
				throw new IloXmlParsingException(this, "Default folder path is not valid", true);
			_defaultFolderDefaultPriority = attrs.getValue("defaultPriority");
			_defaultFolderActiveState     = IloCommonParserUtils.makeBooleanFromString( attrs.getValue("activeState") );
		}
		else if ( qName.equals("argDisplay") ) {
			// This uses _tableId and _activeStateColumnId from an earlier table tag, so argDisplay
			// depends on table appearing before it inside the template.
			_argDisplayHandler = new IloRuleTemplateArgDisplayHandler(_previous, _schemaProvider.getSchema(_tableId), _activeStateColumnId);
		}
	}
	
	/**
	 * SAX may deliver the text of one element in several chunks, so they are appended. Text
	 * outside messageFormat is dropped because the writer is null there.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(_msgFormatWriter != null)
			_msgFormatWriter.write(ch, start, length); 
	}
	
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if(qName.equals("messageFormat")) {
			// An empty messageFormat gives "" rather than null. Clearing the writer stops any
			// later text from being appended to the format.
			_msgFormat = _msgFormatWriter.toString();
			_msgFormatWriter = null;
		} else if(qName.equals("ruleTemplate")) {
			makeRuleTemplate();
			backToPreviousHandler();
		}
	}
	
	private void makeRuleTemplate() throws IloXmlParsingException {
		try {
			_ruleTemplate = new IloRuleTemplate(_ruleTemplateLoc,
					                            _tableId,
					                            _activeStateColumnId,
					                            _msgFormat,
					                            _argDisplayHandler == null ? null : _argDisplayHandler.getDisplays(), 
					                            _schemaProvider);
		} catch (IloStudioConfigException sce) {
			// Configuration errors are reported at the location of the ruleTemplate start tag,
			// with the original exception kept as the cause.
			throw new IloXmlParsingException(sce.getMessage(), _ruleTemplateLoc, sce);
		}
		
		// Each default-folder setting is applied only when its attribute was present.
		if(_defaultFolderName != null)
			_ruleTemplate.setDefaultFolderPath(_defaultFolderName);
		if(_defaultFolderDefaultPriority != null)
			_ruleTemplate.setDefaultFolderPriority(_defaultFolderDefaultPriority);
		if(_defaultFolderActiveState != null)
			_ruleTemplate.setDefaultFolderActiveState(_defaultFolderActiveState.booleanValue());
	}
	
	/**
	 * Returns null until the ruleTemplate end tag has been handled.
	 */
	public IloRuleTemplate getRuleTemplate() { return _ruleTemplate; }
}
