/*
 * Builds Swing menu bars, toolbars, menus and single bar items from XML elements, creating the
 * widgets through the component service and binding each one to an application action found by its
 * actionCommand. The constructor registers the optional class loader, wrapped as a URL resolver,
 * and the optional resource bundle with the shared ODM resource provider, and keeps only weak
 * references so that finalize can unregister them. readMenuBar and readToolBar walk the direct
 * child elements of their element, readMenu recurses into nested menus, and readComponent inserts
 * one element at a given index. Containers and action components are registered with the menu
 * customizer when there is one, and separators are marked with SEPARATOR_TAG_PROPERTY.
 */
package ilog.ui;

import com.jidesoft.action.CommandBar;
import com.jidesoft.action.DockableBar;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloUrlResolver;
import ilog.odm.studio.IloJideStatusBar;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.menus.IloMenuCustomizer;
import ilog.views.appframe.IlvAction;
import ilog.views.appframe.settings.IlvSettings;
import ilog.views.appframe.settings.IlvSettingsElement;
import ilog.views.appframe.swing.IlvToolBar;

import java.awt.Component;
import java.awt.Container;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

class IloFormReader 
{
	/** The copyright notice. */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final IloComponentService _componentService;
	private final IloStudioApplication _application;
	/**
	 * May be null; buttons are connected to the status bar only when it is set.
	 */
	private final IloJideStatusBar _statusBar;
	/**
	 * Both weak references stay null when the constructor got no bundle or class loader; they are
	 * read only by finalize, to undo the registrations.
	 */
	private WeakReference<ResourceBundle>  _bundleRef        = null;
	private WeakReference<IloUrlResolver>  _urlResolverRef   = null;
	/**
	 * Null unless the component service is an IloJideComponentService; every customizer call below
	 * is guarded by a null check.
	 */
	private IloMenuCustomizer _menuCustomizer;
	/**
	 * First source of localized strings in getString, taken from the application once at
	 * construction.
	 */
	private IloResourceProvider _rp;

	IloFormReader(
			IloComponentService componentService,
			IloStudioApplication application,
			IloJideStatusBar statusBar,
			ClassLoader classLoader,
			ResourceBundle bundle
			)
	{
		_componentService = componentService;
		_menuCustomizer   = componentService instanceof IloJideComponentService? 
				((IloJideComponentService) componentService).getMenuCustomizer(): null;
		_application     = application;
		_rp               = _application.getResourceProvider();
		_statusBar        = statusBar;

		if (classLoader != null) {
			// Lets the shared resource provider resolve file names through the caller's class
			// loader.
			final IloUrlResolver urlResolver = new ClassLoaderURLResolver(classLoader);
			IloOdmResourceProvider.getResourceProvider().getUrlResolverManager().addResolver(urlResolver);
			_urlResolverRef = new WeakReference<IloUrlResolver>(urlResolver);
		}
		if (bundle != null) {
			IloOdmResourceProvider.getResourceProvider().addResourceBundle(bundle);
			_bundleRef = new WeakReference<ResourceBundle>(bundle);
		}
	}

	/**
	 * Extends the menu described in the <menuBar> XML element
	 * to the specified JComponent.
	 * @param menuBar the JComponent to populate with menu componentss
	 * @param element an 'menuBar' XML element.
	 */
	public synchronized void readMenuBar(
			final JComponent      menuBar, 
			final Element         element
	)
	{
		// DOM getAttribute returns an empty string for a missing attribute, so an unnamed element
		// gives the bar the name "".
		menuBar.setName(element.getAttribute("name"));
		NodeList children = element.getChildNodes();
		// Only element children are handled; text and comment nodes are skipped, and unknown tag
		// names are ignored without error.
		for (int iNode = 0; iNode < children.getLength(); iNode++) {
			Node node = children.item(iNode);
			if (node instanceof Element) {
				final Element compElt = (Element) node;
				String tagname = compElt.getTagName();
				if ("separator".equalsIgnoreCase(tagname)) 
				{
					// In a menu bar a separator is a plain JSeparator added directly rather than
					// through the component service; the client property marks it as one read from
					// XML.
					final JSeparator sep = new JSeparator();
					sep.putClientProperty(SEPARATOR_TAG_PROPERTY,Boolean.TRUE);
					menuBar.add(sep);
				}
				else if ("menu".equalsIgnoreCase(tagname)) 
				{
					final JMenu menu = _componentService.createMenu();
					readMenu(menu, compElt);
					menuBar.add(menu);
					// The menu is registered with the menu bar as its customization parent only
					// after it has been added.
					registerCustomizableContainer(menu, menuBar);
				}
				else if ("menuItem".equalsIgnoreCase(tagname) ||
						"button".equalsIgnoreCase(tagname)) 
				{
					// Throws IllegalStateException when actionCommand is missing; an unknown
					// command yields null, and the item is then still created and added, but
					// without an action.
					Action action = getAction(compElt, "actionCommand");		   	
					final boolean check = action != null && HasBooleanProperty(action, "checkable");
					final Component comp = "menuItem".equalsIgnoreCase(tagname) ?
							_componentService.createMenuItem(check) :
								_componentService.createBarButton(check);
					final String name = compElt.getAttribute("name");
					// Falls back to the actionCommand when no name is given, e.g.
					// actionCommand="save" with no name gives the name "save".
					comp.setName(name==null||name.length()==0?compElt.getAttribute("actionCommand"):name);
					if (comp instanceof AbstractButton && _statusBar != null)
						_statusBar.connectButton((AbstractButton)comp);
					if (action != null)
						IlvAction.SetAction((JComponent)comp, action, _application);
					menuBar.add(comp);
					if (action != null && _menuCustomizer != null)
						_menuCustomizer.registerActionComponent(action, (JComponent)comp);
				}
			} 
		}
		// The menu bar itself is registered last, with no parent, after all its children.
		registerCustomizableContainer(menuBar, null);
	}

	/**
	 * Populates the <code>bar</code> parameter with the toolbar
	 * described in the <toolBar> XML element.
	 * @param bar the toolbar to populate with actions.
	 * @param element an 'toolBar' XML element.
	 */
	public void readToolBar(
			final JComponent bar, 
			final Element    element
	)
	{
		bar.setName(element.getAttribute("name"));
		// Jide dockable bars also get the name as their key.
		if (bar instanceof DockableBar)
			((DockableBar) bar).setKey(element.getAttribute("name"));
		NodeList children = element.getChildNodes();
		for (int iNode = 0; iNode < children.getLength(); iNode++) {
			Node node = children.item(iNode);
			if (node instanceof Element) {
				final Element compElt = (Element) node;
				String tagname = compElt.getTagName();
				if ("separator".equalsIgnoreCase(tagname)) {
					// An index of -1 appends; the service may return a null separator for
					// containers that do not support separators.
					final Component c = _componentService.addSeparator(bar, -1);
					if (c != null) c.setName(compElt.getAttribute("name"));
					if (c instanceof JComponent)
						((JComponent)c).putClientProperty(SEPARATOR_TAG_PROPERTY,Boolean.TRUE);
				}
				else if ("button".equalsIgnoreCase(tagname)) {
					String actionCommand = compElt.getAttribute("actionCommand");
					// Toolbar buttons must name an action; a missing attribute throws, while an
					// unknown action makes the button be skipped.
					if (actionCommand == null || actionCommand.length() == 0) {
						throw new IllegalStateException("Missing actionCommand attribute");
					}
					Action action = getAction(compElt, "actionCommand");
					if (action != null)
					{
						AbstractButton button = _componentService.addAction(bar, action, -1);
						// The hideActionText flag defaults to true: it is set when the attribute
						// is absent or equals "true", and left unset for any other value such as
						// "false".
						if (!compElt.hasAttribute("hideActionText") || 
								"true".equalsIgnoreCase(compElt.getAttribute("hideActionText")))
							button.putClientProperty("hideActionText", Boolean.TRUE);
						String name = compElt.getAttribute("name");
						if (name != null && name.length() != 0) 
							button.setName(name);
						if (_menuCustomizer != null)
							_menuCustomizer.registerActionComponent(action, button);
					}
				} // ignore menuElement. todo: need support for submenu.
			}
		}
		// The chevron is refreshed once, after every button has been added.
		if (bar instanceof CommandBar)
			IloJideComponentService.updateCommandBarChevron((CommandBar)bar);
		registerCustomizableContainer(bar, null);	
	}


	/**
	 * Reads a single bar or menu component and adds it to the parent
	 * at the given index, or at the end when the index is negative.
	 */
	public Component readComponent(
			final Container parent, 
			final int index,
			final Element   element
	) {
		final String tagname = element.getTagName();
		if ("separator".equalsIgnoreCase(tagname)) {
			final Component c = _componentService.addSeparator((JComponent)parent, index);
			if (c != null && element.hasAttribute("name")) c.setName(element.getAttribute("name"));
			if (c instanceof JComponent)
				((JComponent)c).putClientProperty(SEPARATOR_TAG_PROPERTY,Boolean.TRUE);
			return c;
		}
		else if ("button".equalsIgnoreCase(tagname)) {
			Action action = null;
			String actionCommand = element.getAttribute("actionCommand");

			// A button without actionCommand can carry an inline action child element, which
			// readAction turns into a registered action; with neither, an exception is thrown.
			if (actionCommand == null || actionCommand.length() == 0) {
				Element actionElt = getFirstChildElement(element,"action");
				if (actionElt == null) {
					throw new IllegalStateException("Missing actionCommand attribute");
				}
				action = readAction(actionElt);
			}
			else {
				action = getAction(element, "actionCommand");
			}
			// Returns null without adding anything when the action cannot be found.
			if (action == null) return null;
			final boolean check = HasBooleanProperty(action, "checkable");
			final JComponent button;
			// An actionCommand containing "_JPanel" yields a plain JPanel instead of a bar button;
			// for an inline action actionCommand is "", lastIndexOf gives -1, and a bar button is
			// made, named "" unless a name attribute exists.
			if(actionCommand.lastIndexOf("_JPanel") != -1){
				button = new JPanel();
			}else{
				button = _componentService.createBarButton(check);
			}
			button.putClientProperty(IlvToolBar.HIDE_BUTTON_TEXT, Boolean.TRUE);
			final String name = element.getAttribute("name");
			button.setName(name==null||name.length()==0?actionCommand:name);
			// A non-negative index inserts at that position; a negative index appends.
			if (index >= 0) 
				parent.add(button,index);
			else 
				parent.add(button);
			// The action is bound after the button is already in its parent.
			IlvAction.SetAction(button, action, _application);
			if (_menuCustomizer != null)
				_menuCustomizer.registerActionComponent(action, button);
			return button;
		}
		else if ("menu".equalsIgnoreCase(tagname)) {
			final JMenu menu = _componentService.createMenu();
			readMenu(menu, element);
			if (index >= 0) 
				parent.add(menu,index);
			else 
				parent.add(menu);
			registerCustomizableContainer(menu, parent);
			return menu;
		}
		else if ("menuItem".equalsIgnoreCase(tagname) ||
				"button".equalsIgnoreCase(tagname)) {
			final String actionCommand = element.getAttribute("actionCommand");
			// Items without an action become text-only widgets: a menu item when the parent is a
			// menu bar or a JMenu, otherwise a bar button.
			if (actionCommand == null || actionCommand.length() == 0) {
				final String text = getString(element.getAttribute("text"));
				final AbstractButton item = 
					_componentService.isMenuBar(parent) || parent instanceof JMenu ?
							_componentService.createMenuItem(false) :
								_componentService.createBarButton(false);
						item.setText(text);		
						if (element.hasAttribute("name")) 
							item.setName(element.getAttribute("name"));
						if (index >= 0) 
							parent.add(item,index);
						else 
							parent.add(item);
						return item;
			}
			// The attribute is known to be non-empty here, so the application is queried directly
			// instead of through getAction.
			final Action action = _application.getAction(actionCommand);		   	
			if (action == null) {
				System.err.println("Cannot find action " + actionCommand);
				return null;
			}
			final AbstractButton item;
			// Action lists become a submenu when their listInSubmenu property is true and a plain
			// menu item otherwise; other actions get a checkable widget when their checkable
			// property is true.
			if (IlvAction.IsActionList(action)) {
				item = HasBooleanProperty(action, "listInSubmenu") ? 
						_componentService.createMenu() :
							_componentService.createMenuItem(false);
			} else {
				final boolean check = HasBooleanProperty(action, "checkable");
				item = "menuItem".equalsIgnoreCase(tagname) ?
						_componentService.createMenuItem(check) :
							_componentService.createBarButton(check);
			}
			final String name = element.getAttribute("name");
			item.setName(name==null||name.length()==0?actionCommand:name);
			// The action's tooltip text is overwritten in place with the result of getString on
			// it.
			final String d = (String)action.getValue(Action.SHORT_DESCRIPTION);
			if (d != null)
				action.putValue(Action.SHORT_DESCRIPTION, getString(d));
			// For action lists the item, a JMenu or a JMenuItem and so always a JMenuItem, is
			// placed in its parent before SetAction runs; for other actions it is added only after
			// binding.
			final boolean addBefore = IlvAction.IsActionList(action) && item instanceof JMenuItem;
			if(addBefore) {
				if (index >= 0) 
					parent.add(item,index);
				else 
					parent.add(item);
			}
			IlvAction.SetAction(item, action, _application, 0);
			if(!addBefore) {
				if (index >= 0) 
					parent.add(item,index);
				else
					parent.add(item);
			}
			if (_menuCustomizer != null)
				_menuCustomizer.registerActionComponent(action, item);
			return item;
		}
		else {
			// unknown element type
			throw new IllegalStateException("Unkown bar or menu element type <" + tagname +">");
		}
	}


	/**
	 * Creates an automatic action from an <action> XML element and
	 * registers it with the application.
	 */
	protected Action readAction(final Element actionElt)
	{
		// Wraps the action element in a fresh settings tree, marks the action as automatic, reads
		// it and adds it to the application before returning it.
		final IlvSettings settings = new IlvSettings();
		IlvSettingsElement settingsElt = new IlvSettingsElement(settings);
		// The node returned by appendChild is the one the action reads its settings from.
		settingsElt = (IlvSettingsElement)settingsElt.appendChild(actionElt);
		final IlvAction action = new IlvAction();
		action.putValue("automatic", Boolean.TRUE);
		action.readSettings(settingsElt, _application);
		_application.addAction(action);
		return action;
	}


	/**
	 * Reads the menu described in the <menu> XML element.
	 */
	public void readMenu(final JMenu menu, final Element element)
	{
		String name = element.getAttribute("name");
		if (name != null && name.length() != 0)
			menu.setName(name);
		// The text attribute is used as a key for getString; a missing attribute passes "".
		menu.setText(getString(element.getAttribute("text")));
		readMnemonic(menu, element);
		NodeList children = element.getChildNodes();
		for (int iNode = 0; iNode < children.getLength(); iNode++) {
			Node node = children.item(iNode);
			if (node instanceof Element) {
				final Element compElt = (Element) node;
				String tagname = compElt.getTagName();
				if ("separator".equalsIgnoreCase(tagname)) {
					// The separator just added is the last component of the menu's popup, which is
					// how it is found to be named and tagged.
					menu.addSeparator();
					final Component c = 
						menu.getPopupMenu().getComponent(menu.getPopupMenu().getComponentCount()-1);
					c.setName(compElt.getAttribute("name"));
					if (c instanceof JComponent)
						((JComponent)c).putClientProperty(SEPARATOR_TAG_PROPERTY,Boolean.TRUE);
				}
				else if ("menu".equalsIgnoreCase(tagname)) {
					final JMenu childMenu = _componentService.createMenu();
					readMenu(childMenu, compElt);
					menu.add(childMenu);
					// Nested menus are registered with their enclosing menu as customization
					// parent, after being added.
					registerCustomizableContainer(childMenu, menu);
				}
				else if ("menuItem".equalsIgnoreCase(tagname) ||
						"button".equalsIgnoreCase(tagname)) {
					String actionCommand = compElt.getAttribute("actionCommand");
					// Items without an action get localized text and a mnemonic, and the continue
					// skips the action lookup.
					if (actionCommand == null || actionCommand.length() == 0) {
						String text = compElt.getAttribute("text");
						text = getString(text);
						final AbstractButton item = _componentService.createMenuItem(false);
						item.setText(text);		
						readMnemonic(item, compElt);
						name = compElt.getAttribute("name");
						if (name != null && name.length() != 0)
							item.setName(name);
						menu.add(item);
						continue;
					}
					Action action = _application.getAction(actionCommand);		   	
					// An unknown action is only logged to standard error, and no item is added.
					if (action == null) {
						System.err.println("Cannot find action " + actionCommand);
					} else {
						// Appends a widget for the action to the end of the menu.
						AbstractButton item = _componentService.addAction(menu, action, -1);
						name = compElt.getAttribute("name");
						if (name != null && name.length() != 0)
							item.setName(name);	
						if (_menuCustomizer != null)
							_menuCustomizer.registerActionComponent(action, item);
					}
				}
			}
		}
	}

	/**
	 * Sets the mnemonic described in the XML element to the specified
	 * abstract button
	 */
	private void readMnemonic(final AbstractButton button, final Element element) 
	{
		String mnemonic;
		// Only a present attribute sets a mnemonic; if localizing fails, the raw value is used, so
		// mnemonic="F" gives 'F', and only the first character counts.
		if (element.hasAttribute("mnemonic")) {
			try {
				mnemonic = getString(element.getAttribute("mnemonic"));
			} catch (Exception e) {
				mnemonic = element.getAttribute("mnemonic");
			}

			if (mnemonic != null && mnemonic.length() != 0)
				button.setMnemonic(mnemonic.charAt(0));
		}
	}

	/**
	 * Registers a container to make it customizable from a menu customizer.
	 * @param container the container to be registered.
	 * @param parent the parent defined for the menu customization.
	 */
	private void registerCustomizableContainer(
			Container container, Container parent)
	{
		// Does nothing when there is no menu customizer.
		if (_menuCustomizer != null)
			_menuCustomizer.registerContainer(container, parent, false);
	}

	/**
	 * Gets the action for the given attribute.
	 * @param element the element containing actionAttribute.
	 * @param actionAttribute the attribute name.
	 */
	protected Action getAction(Element element, String actionAttribute) {
		// Shared lookup: throws IllegalStateException for a missing or empty attribute, and logs
		// and returns null for an unknown command.
		final String actionCommand = element.getAttribute(actionAttribute);
		if (actionCommand == null || actionCommand.length() == 0) {
			throw new IllegalStateException("Missing actionCommand attribute");
		}
		final Action action = _application.getAction(actionCommand);		   	
		if (action == null) {
			System.err.println("Cannot find action " + actionCommand);
		}
		return action;
	}

	/**
	 * Helper method. Gets the text of the direct text children of an element.
	 * @param element an element.
	 * @return the trimmed concatenation of the element's child text nodes.
	 */
	static String getElementText(Element element) {
		// Only TEXT_NODE children count, so CDATA sections and nested elements are skipped;
		// children " a " and "b " around a child element give "a b".
		NodeList list = element.getChildNodes();
		if (list == null) return "";
		StringBuffer buffer = new StringBuffer();
		for (int iNode = 0; iNode < list.getLength(); iNode++) {
			Node node = list.item(iNode);
			if (node.getNodeType() == Node.TEXT_NODE) {
				buffer.append(((Text)node).getData());
			}
		}
		return buffer.toString().trim();
	}

	/**
	 * Gets the first child element with the specified tag name.
	 * @param element the parent element.
	 * @param tagname the tag name.
	 * @return the first child, or null if not found.
	 */
	static Element getFirstChildElement(Element element, String tagname) {
		NodeList children = element.getChildNodes();
		// The tag match is case-sensitive, unlike the equalsIgnoreCase checks used elsewhere in
		// this class.
		for (int iChild = 0; iChild < children.getLength(); iChild++) {
			Node child = children.item(iChild);
			if (child instanceof Element &&
					((Element)child).getTagName().equals(tagname))
				return (Element)child;
		}
		return null;
	}

	/** Gets a string first from the resource provider, then from the application. */
    protected String getString(String key){
        // Any exception from the resource provider, such as a missing key, falls back to the
        // application's string lookup.
        try {return _rp.getString(key);} // IloResourceProvider
        catch (Exception e) { return _application.getString(key); }
    }

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Undoes the constructor's registrations only for objects still reachable through the weak
		// references; if one was already collected, nothing is removed for it.
		ResourceBundle bundle = _bundleRef==null?null:_bundleRef.get();
		if (bundle != null)
			IloOdmResourceProvider.getResourceProvider().removeResourceBundle(bundle);
		IloUrlResolver urlResolver = _urlResolverRef==null?null:_urlResolverRef.get();
		if (urlResolver != null)
			IloOdmResourceProvider.getResourceProvider().getUrlResolverManager().removeResolver(urlResolver);
	}

	static boolean HasBooleanProperty(Action action, String propertyName)
	{
		// A missing value or Boolean.FALSE gives false; a value of another type throws
		// ClassCastException.
		final Boolean property = (Boolean)action.getValue(propertyName);
		return property != null && property;
	} 

	/**
	 * Resolves file names as class loader resources; failures become null, and no abbreviated form
	 * is offered.
	 */
	private static class ClassLoaderURLResolver implements IloUrlResolver {
		private final ClassLoader _classLoader;

		private ClassLoaderURLResolver(ClassLoader classLoader) {
			_classLoader = classLoader;
		}

		public URL resolveURL(String filename) {
			try {
				return _classLoader.getResource(filename);
			} catch (Exception e) {
			}
			return null;
		}

		public String getAbbreviateForm(URL url) {
			return null;
		}
	}
	
	/**
	 * Client property key set to Boolean.TRUE on every separator created from XML.
	 */
	static final String SEPARATOR_TAG_PROPERTY = "_SeparatorTag";
}
