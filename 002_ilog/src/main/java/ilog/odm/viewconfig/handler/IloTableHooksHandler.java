package ilog.odm.viewconfig.handler;

import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.viewconfig.hook.IloHookDescription;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A utility class for handling a table hooks section.
 * This class is used internally for handling 'hooks' elements to
 * generate {@link IloHookDescription} objects, but you
 * should not need to access it directly.
 */
class IloTableHooksHandler extends IloDefaultRecursiveHandler {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; 
  
  /**
   * The XML tag for the element enclosing the hook descriptions.
   */
  public static final String HOOKS_TAG = 
		"hooks";
  
  /**
   * The XML tag for a hook description element.
   */
  public static final String HOOK_DEF_TAG = 
		"tableHook";
  
  /**
   * The XML name for the class to be found in a hook description element.
   */
  public static final String HOOK_CLASS_NAME = 
		"class";

  /**
   * The XML tag for arguments of a hook description element.
   */
  public static final String ARGUMENTS_TAG = 
		"arguments";
	/**
	 * The XML tag for argument of a hook description element.
	 */
	public static final String ARGUMENT_DEF_TAG = 
		"arg";

	public static final String ARGUMENT_NAME_ATTR = 
		"name";
	
	public static final String ARGUMENT_VALUE_ATTR = 
		"value";

	public static final String SECTION_DEF_TAG = 
		"section";
	
	public static final String SECTION_NAME_ATTR = 
		"name";
		
  /**
   * Holds IloHookDescription objects in document order.
   */
  private final Vector hooks  = new Vector();
  private final String _viewType;
  IloSchemaCatalog _schemaCatalog;
  /**
   * 
   * Creates an XML handler for the
   * &lt;hooks&gt; element.
   * 
   * @param previous The parent handler.
   * @param viewType The type of the view owning the hooks.
   * @param schemaCatalog The schema catalog used to validate table dependencies.
   */
  public IloTableHooksHandler(IloDefaultRecursiveHandler previous, String viewType, IloSchemaCatalog schemaCatalog) {
    super(previous);
    _viewType = viewType;
    _schemaCatalog = schemaCatalog;
  }
   
  /**
   * @see org.xml.sax.ContentHandler#startElement(String, String, String, Attributes)
   */
  @Override
  public void startElement(final String namespaceURI, final String localName,
                           final String qName, final Attributes attrs)
  throws SAXException {
      
	  if (qName.equals(HOOK_DEF_TAG)) {
		  String className = attrs.getValue(HOOK_CLASS_NAME);
		  // The description is added at the start tag, before its children are parsed. HookHandler
		  // later fills in dependencies and arguments on this same object.
		  IloHookDescription hookDescription = new IloHookDescription(className, null, _viewType);
		  hooks.add(hookDescription);
		  // The instance is not stored. It calls backToPreviousHandler when the tableHook element
		  // ends.
		  new HookHandler(this, hookDescription);
	  }
	}
  
  /**
   * @see org.xml.sax.ContentHandler#endElement(String, String, String)
   */
  @Override
  public void endElement(final String namespaceURI, final String localName,
                         final String qName) throws SAXException {

    if (qName.equals(HOOKS_TAG)) {
      backToPreviousHandler();
    }
  }

  /**
   * Returns the IloHookDescription objects fetched from a 'hooks' XML section.
   * 
   * @return  the configuration as an array of {@link IloHookDescription} objects or <code>null</code> if none.
   */
  public IloHookDescription[]
  getHookDescriptions() {
    // Returns null, not an empty array, when the section had no tableHook element. The schema view
    // handler passes that value on to setHookDescriptions unchanged.
    if (hooks.size()>0)
    	return (IloHookDescription[]) hooks.toArray(new IloHookDescription[0]);
    return null;
  }

  /**
   * This is an inner class, so table dependencies are validated against the outer handler's
   * _schemaCatalog.
   */
  class HookHandler extends IloDefaultRecursiveHandler
  {
	  IloHookDescription _hdesc;
	  private IloTableDependenciesTableHandler _dependencies;
	  private IloArgumentsHandler _arguments;
	public HookHandler(IloDefaultRecursiveHandler previous, IloHookDescription hookDescription) {
		super(previous);
		_hdesc = hookDescription;
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, org.xml.sax.Attributes attrs) throws SAXException {
		// A second arguments or dependencies element replaces the earlier sub-handler. Only the
		// last one is applied at the end of tableHook.
		if (qName.equals(ARGUMENTS_TAG)) {
			_arguments = new IloArgumentsHandler(this);
		}
		if (qName.equals(IloTableDependenciesTableHandler.DEPENDENCIES_TAG)) {
			_dependencies =
				new IloTableDependenciesTableHandler(this, _schemaCatalog);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
	      if (qName.equals(HOOK_DEF_TAG)) {
	    	  // Dependencies and arguments are applied only at the end of tableHook, after all of
	    	  // its children have been parsed.
	    	  if (_dependencies != null) {
	    		  String[] dependencies = _dependencies.getDependencies();
	    		  for (int i = 0; i < dependencies.length; i++) {
	    			  _hdesc.addComplementaryDependency(dependencies[i]);
	    		  }
	    	  }
	    	  if (_arguments != null) {
	    		  _hdesc.setPropertiesAccessor(_arguments.makePropertyAccessor());
	    	  }
	    	  backToPreviousHandler();
	      }
	}
	  
  }
}
