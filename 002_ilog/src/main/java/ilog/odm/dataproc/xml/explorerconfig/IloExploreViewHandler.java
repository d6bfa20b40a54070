/*
 * Turns one view element of the explorer configuration into a view description and adds it to a
 * folder. The constructor reads the view's attributes and records its id in a shared map, which
 * rejects a second view with the same id. The first child start tag picks a shared view
 * definition. That definition names a handler class, which is loaded, instantiated by reflection,
 * initialized and installed as the holder through setHolder. When that child closes, the holder is
 * cleared. When view closes, the handler's description gets this view's overrides, joins the
 * parent folder, and control returns to the previous handler.
 */
package ilog.odm.dataproc.xml.explorerconfig;

import ilog.odm.config.views.IloViewDescription;
import ilog.odm.config.views.IloViewDescriptionSet;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.utils.IloBadClassTypeException;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloDefaultRecursiveSandBoxHandler;
import ilog.odm.utils.IloHolderForSandBoxHandler;
import ilog.odm.utils.IloXMLLocation;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloExplorerFolder;
import ilog.odm.viewconfig.IloStudioConfigException;
import ilog.odm.viewconfig.IloViewDefaultsContainer;
import ilog.odm.viewconfig.IloViewDescriptionHandler;
import ilog.odm.viewconfig.IloViewSharedDescription;
import ilog.odm.viewconfig.handler.IloRMAnnotation;
import ilog.oplodm.service.IloOplOdmLauncher;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class IloExploreViewHandler extends IloDefaultRecursiveSandBoxHandler {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloSchemaCatalog _schemaProvider;

    private final IloViewDefaultsContainer _sharedDefs;

    private final IloExplorerFolder _parent;

    /**
     * Shared by all view handlers that receive the same map: it maps each declared view id to the
     * location where it was declared and is used to detect duplicates.
     */
    private final HashMap _viewIds;

    private final String _id;

    private String _type;

    private final String _displayName;

    private final String _icon;
    private final String _extendedDescriptionUUID;

    /**
     * Location of the view's content tag, passed to the handler's init.
     */
    private IloXMLLocation _viewTagLocation;

    /**
     * Non-null only while inside the view's content element; it marks which start and end tags
     * belong to this handler's own logic.
     */
    private String _viewStartTag;

    private IloViewDescriptionHandler _handler;

    /**
     * Defaults to 0.001 when the attribute is absent.
     */
    private double _comparisonPrecision;

    private final IloOptimDesc _modelDescription;

    private final IloRMAnnotation _rmAnnotation;

    private final IloViewDescriptionSet _extendedViews;
    
	/**
	 * Three states: TRUE, FALSE, or null, where null means the view's own default applies.
	 */
	private Boolean _disableEditingMode;

    public IloExploreViewHandler(
            IloDefaultRecursiveHandler previous,
            IloSchemaCatalog schemaProvider,
            IloViewDefaultsContainer sharedDefs,
            IloOptimDesc modelDescription,
            IloRMAnnotation rmAnnotation,
            IloExplorerFolder parent,
            HashMap viewIds,
            IloViewDescriptionSet extendedViews,
            Attributes attrs)
            throws IloXmlParsingException {
        super(previous);
        _schemaProvider = schemaProvider;
        _sharedDefs = sharedDefs;
        _parent = parent;
        _viewIds = viewIds;
        _modelDescription = modelDescription;
        _rmAnnotation = rmAnnotation;
        _extendedViews = extendedViews;
        _id = attrs.getValue("id");
        _displayName = attrs.getValue("display");
        _icon = attrs.getValue("icon");
        _extendedDescriptionUUID =  attrs.getValue("uuid");
        String disableEditing = attrs.getValue("disableEditing");
        // Only the exact strings "true" and "false" set a value; any other text, or no attribute,
        // leaves null.
        if ("true".equals(disableEditing)) {
        	_disableEditingMode = Boolean.TRUE;
        } else if ("false".equals(disableEditing)) {
        	_disableEditingMode = Boolean.FALSE;
        } else {
        	_disableEditingMode = null; // use the default value
        }
        // In the reviewer studio type, every view is read-only whatever the attribute says.
        if (IloOplOdmLauncher.getODMStudioType() == IloOplOdmLauncher.ODMStudioType.ODM_REVIEWER) {
            _disableEditingMode = Boolean.TRUE; // all the views are read only
        }
        // Parsed with Double.parseDouble, so "1e-4" gives 0.0001 and non-numeric text throws
        // NumberFormatException.
        if (attrs.getValue("comparisonPrecision") != null) {
			_comparisonPrecision = Double.parseDouble(attrs
					.getValue("comparisonPrecision")
					);
		} else {
			_comparisonPrecision = 0.001;
		}
        // The check runs before the put, so the first declaration is kept and the message reports
        // where it was.
        if (_viewIds.containsKey(_id)) {
            throw new IloXmlParsingException(this,
                    "A view with id \"" + _id
                    + "\" has already been declared at line "
                    + _viewIds.get(_id),
                    true);
        }
        // Stores the location of this view's declaration so that a later duplicate can report it.
        _viewIds.put(_id, getCurrentLocation());
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName,
            Attributes attrs)
            throws SAXException {
        // The superclass sees every start tag before this handler's own logic runs.
        super.startElement(namespaceURI, localName, qName, attrs);
        // Only the first start tag seen while no content element is open creates a handler; tags
        // nested inside that element skip this block.
        if (_viewStartTag == null) {
            IloViewSharedDescription desc = _sharedDefs
                    .getSharedDefinitionByStartTag(qName);
            if (desc == null) {
                throw new IloXmlParsingException(this,
                        "No view has a start tag named \"" + qName + "\"", true);
            }
            _viewStartTag = qName;
            _viewTagLocation = getCurrentLocation();
            _type = desc.getStartTag();

            // Make the handler
            Class handlerClass = null;
            try {
                // The second argument gives the type the loaded class must have; class-not-found
                // and wrong-type failures are reported separately.
                handlerClass = IloClassUtils.forName(desc.getHandlerClassName(), IloViewDescriptionHandler.class);
            } catch (ClassNotFoundException e) {
                throw new IloXmlParsingException(this,
                        "Cannot find class " + desc.getHandlerClassName(), true,
                        e);
            } catch (IloBadClassTypeException e) {
            	throw new IloXmlParsingException(this,e.getMessage(),true);
            }

            try {
                // Instantiation tries the no-arg constructor first. NoSuchMethodException and
                // InstantiationException are swallowed so that _handler stays null and the
                // constructor below is tried.
                Constructor constr = handlerClass.getConstructor();
                _handler = (IloViewDescriptionHandler) constr.newInstance();
            } catch (SecurityException e) {
                throw new IloXmlParsingException(this,
                        "Security problem while trying to make an instance of"
                        + handlerClass, true, e);
            } catch (NoSuchMethodException e) {
                ; // Nothing, we try the other signature
            } catch (IllegalArgumentException e) {
                throw new IloXmlParsingException(this,
                        "Illegal argument to instanciate " + handlerClass,
                        true, e);
            } catch (InstantiationException e) {
                ; // Nothing, we try the other signature
            } catch (IllegalAccessException e) {
                throw new IloXmlParsingException(this,
                        "IllegalAccessException during instanciation of "
                        + handlerClass, true, e);
            } catch (InvocationTargetException e) {
                throw new IloXmlParsingException(this,
                        "InvocationTargetException during instanciation of "
                        + handlerClass, true, e);
            }
            // Second attempt: a constructor that takes one IloViewDescriptionHandler. A failure
            // here is final, and the message says neither constructor form exists.
            if (_handler == null) {
                try {
                    Constructor constr = handlerClass
                            .getConstructor(new Class[] { IloViewDescriptionHandler.class });
                    // The single constructor argument is passed as null.
                    _handler = (IloViewDescriptionHandler) constr
                            .newInstance(new Object[] { null });
                } catch (SecurityException e) {
                    throw new IloXmlParsingException(this,
                            "Security problem while trying to make an instance of"
                            + handlerClass, true, e);
                } catch (NoSuchMethodException e) {
                    throw new IloXmlParsingException(
                            this,
                            handlerClass
                            + " has default constructor nor constructor which takes as only "
                            + "argument a "
                            + IloViewDescriptionHandler.class, true, e);
                } catch (IllegalArgumentException e) {
                    throw new IloXmlParsingException(this,
                            "Illegal argument to instanciate " + handlerClass,
                            true, e);
                } catch (InstantiationException e) {
                    throw new IloXmlParsingException(this,
                            "InstantiationException during instanciation of "
                            + handlerClass, true, e);
                } catch (IllegalAccessException e) {
                    throw new IloXmlParsingException(this,
                            "IllegalAccessException during instanciation of "
                            + handlerClass, true, e);
                } catch (InvocationTargetException e) {
                    throw new IloXmlParsingException(this,
                            "InvocationTargetException during instanciation of "
                            + handlerClass, true, e);
                }
            }

            // look up the extended view description only when the handler requires one
            IloViewDescription extendedDescription = null;
            // The extended description is looked up only if the handler requires one and both the
            // uuid attribute and the description set are present.
            if (_handler.isExtendedViewRequired() && _extendedDescriptionUUID != null && _extendedViews != null) {
            	extendedDescription = _extendedViews.getViewDescriptionByUUID(_extendedDescriptionUUID);
            }
            // Reached when a required extended description is missing: either the uuid is absent,
            // the set is absent, or the uuid is unknown. It logs a warning and aborts with a
            // RuntimeException rather than a parsing exception.
            if (_handler.isExtendedViewRequired() && extendedDescription == null) {
            	// This view cannot be opened without its extended view description
            	IloStudioMessageCodes.CIVOC0070W_extended_view_description_not_found.log(_id, _extendedDescriptionUUID);
            	throw new RuntimeException("Extended view description not found for view " + _id + " and UUID " + _extendedDescriptionUUID);
            } else {
	            // extendedDescription is null here whenever the handler does not require one.
	            _handler.init(_id, _type, _displayName, _icon, _comparisonPrecision, _disableEditingMode, _viewTagLocation, _schemaProvider,
	                    _modelDescription, _rmAnnotation, _sharedDefs, extendedDescription);
	
	            // The holder records the source URL and description of the current location along
	            // with the handler.
	            setHolder(new IloHolderForSandBoxHandler(this, _handler,
	                    getCurrentLocation().getSourceURL(), getCurrentLocation()
	                            .getDescription()));
	            // The new handler is sent the content element's own start tag, since it was
	            // created while that tag was being processed.
	            _handler.startElement(namespaceURI, localName, qName, attrs);
            }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        super.endElement(namespaceURI, localName, qName);
        // While inside the content element, only the end tag with the same name as _viewStartTag
        // clears the holder and ends the content section.
        if (_viewStartTag != null) {
            if (qName.equals(_viewStartTag)) {
                setHolder(null);
                _viewStartTag = null;
            }
        } else if (qName.equals("view")) {
            try {
                // This is the viewconfig IloViewDescription, a different type from the imported
                // config.views IloViewDescription.
                ilog.odm.viewconfig.IloViewDescription view = _handler.getViewDescription();
                // The display name and icon from the handler replace the description's values only
                // when they are non-null.
                if (_handler.getDisplayName() != null) {
                    view.setDisplayName(_handler.getDisplayName());
                }
                if (_handler.getIconName() != null) {
                    view.setIconName(_handler.getIconName());
                }
                // TRUE makes the view never editable and FALSE makes it always editable; null
                // leaves the description's own editing mode.
                if (Boolean.TRUE.equals(_handler.getDisableEditingMode())) {
                	view.setEditingMode(ilog.odm.viewconfig.IloViewDescription.EditingMode.NEVER_EDITABLE);
                } else if (Boolean.FALSE.equals(_handler.getDisableEditingMode())) {
                	view.setEditingMode(ilog.odm.viewconfig.IloViewDescription.EditingMode.ALWAYS_EDITABLE);
                }
                view.setComparisonPrecision(_handler.getComparisonPrecision());
                view.setType(_handler.getViewType());
                // The finished view goes into the folder that was given to the constructor.
                _parent.addChild(view);
            } catch (IloStudioConfigException e) {
                // Configuration errors raised while assembling the view are rethrown as parsing
                // exceptions that keep the original cause.
                throw new IloXmlParsingException(this, e.getMessage(), false, e);
            }
            // Returns control only after the view has been added to its folder.
            backToPreviousHandler();
        }
    }
}
