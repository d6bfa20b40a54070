package ilog.odm.studio.rules.ui.editor;

import com.ibm.icu.lang.UCharacter;

import ilog.odm.studio.rules.brl.IlrBRLUtil;
import ilog.odm.studio.rules.brl.IlrLocalizedToken;
import ilog.odm.studio.rules.brl.IlrToken;
import ilog.odm.studio.rules.brl.IlrTokenDocument;
import ilog.odm.studio.rules.brl.IlrTokenModel;
import ilog.odm.studio.rules.ui.util.IlrUIPreferences;
import ilog.odm.studio.rules.util.prefs.IlrMessages;
import ilog.odm.studio.rules.util.prefs.IlrPreferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.LayoutManager;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.OverlayLayout;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

/**
 * A styled token document, based on a <code>StyleContext</code>.
 */
public class IlrStyledTokenDocument extends DefaultStyledDocument implements IlrTokenDocument {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/** The background color for editable tokens. */
	public static Color EditableBackground = UIManager.getColor("TextArea.background");

	/** The foreground color for frozen fields. */
	public static Color FrozenTextForeground = UIManager.getColor("TextField.inactiveForeground");

	/**
	 * This set is shared by all documents and built once, by the first initialize call. At that
	 * point tabSize still holds its default, giving stops at 25, 50, ... 250.
	 */
	private static MutableAttributeSet tabs;

	// Attribute for tokens
	private static class IlrTokenAttribute {
		public String toString() {
			return "token";
		}
	}

	/**
	 * The three keys are told apart by identity only, since the class keeps Object equality; they
	 * all print as "token".
	 */
	private static final IlrTokenAttribute TokenAttribute = new IlrTokenAttribute();
	private static final IlrTokenAttribute TokenSeparatorAttribute = new IlrTokenAttribute();
	private static final IlrTokenAttribute TokenNewlineAttribute = new IlrTokenAttribute();

	/** The name of token elements. */
	private static final String TokenElementName = "token";

	// Default resource values
	private final String defaultTokenSeparator = " ";
	private final String defaultTokenTextBefore = "";
	private final String defaultTokenTextAfter = "";
	private final int defaultTabSize = 25;
	private final int defaultMinTextLength = 5;

	/** The separator between tokens. */
	private String tokenSeparator = defaultTokenSeparator;

	/** The text inserted before the text of a token. */
	private String tokenTextBefore = defaultTokenTextBefore;

	/** The text inserted after the text of a token. */
	private String tokenTextAfter = defaultTokenTextAfter;

	/** The size of a tabulation. */
	private int tabSize = defaultTabSize;

	/** The minimum length of any text token, including edition mode. */
	private int minTextLength = defaultMinTextLength;

	/** The indentation string. */
	private String indentString = "    ";

	/** The indentation length. */
	private int indentLength = indentString.length();

	/** The default style used when inserting text. */
	private Style defaultStyle = null;

	/** The style for editable text. */
	private Style editableStyle = null;

	/** The style for text in edition. */
	private Style editionStyle = null;

	/** The style for empty text. */
	private Style emptyStyle = null;

	/** The style for frozen text. */
	private Style frozenStyle = null;

	/**
	 * The Hashtable of token elements indexed by the token they represent.
	 */
	private Hashtable tokenElements = new Hashtable();

	/** The hashtable of token newline elements. */
	private Hashtable tokenNewlineElements = new Hashtable();

	/**
	 * The table of token component class names, indexed by the name of
	 * their token property.
	 */
	private final Hashtable tokenComponentClassNames = new Hashtable();

	/**
	 * The table of component renderers, indexed by the token they represent.
	 */
	private Hashtable tokenComponents = new Hashtable();

	/**
	 * The table of token action manager class names, indexed by the name of
	 * their token property.
	 */
	private final Hashtable tokenActionManagerClassNames = new Hashtable();

	/**
	 * The table of token action managers indexed by the token they manage.
	 */
	private final Hashtable tokenActionManagers = new Hashtable();

	/**
	 * The token model.
	 */
	private IlrTokenModel tokenModel;

	/** The current Event allows the component to handle specific editable or frozen behavior */
	private boolean modificationEvent = true;

	/** The font size (in points). */
	private static int fontSize = 12;

	/** The hashtable of vector of tokens indexed by style object. */
	private Hashtable styleTable = new Hashtable();

	/** The prefix for resource strings concerning styles. */
	private String resourcePrefix = "ui.editor.SyntacticEditor";

	/**
	 * Creates document that uses given styleContext.
	 */
	public IlrStyledTokenDocument(StyleContext styles) {
		super(styles);
		initialize();
	}

	/**
	 * Creates a new style document.
	 */
	public IlrStyledTokenDocument() {
		initialize();
	}

	/**
	 * Initializes the document.  Any of the implied reset methods
	 * are called, so the value of document properties after being
	 * initialized cannot be assumed.
	 */
	protected void initialize() {

		// Styles must exist before setLogicalStyle below, which uses defaultStyle.
		initializeStyles();
		registerTokenComponentClass("Icon", "ilog.odm.studio.rules.ui.editor.IlrIconTokenComponent");
		registerTokenComponentClass("Date", "ilog.odm.studio.rules.ui.editor.IlrDateTokenComponent");
		registerTokenActionManagerClass("Date", "ilog.odm.studio.rules.ui.editor.IlrDateTokenActionManager");
		registerTokenActionManagerClass("LibraryClass",
				"ilog.odm.studio.rules.ui.editor.IlrLibraryClassTokenActionManager");
		registerTokenActionManagerClass("LibraryClassMbr",
				"ilog.odm.studio.rules.ui.editor.IlrLibraryClassMbrTokenActionManager");
		registerTokenActionManagerClass("Day", "ilog.odm.studio.rules.ui.editor.IlrDayTokenActionManager");
		registerTokenActionManagerClass("Month", "ilog.odm.studio.rules.ui.editor.IlrMonthTokenActionManager");

		// Preference-defined managers are registered after the built-in ones, so a preference
		// entry with the same name replaces the built-in class. Entries count as activated unless
		// the preference says otherwise.
		String[] managerNames = IlrPreferences.getStringArray(addPrefix(resourcePrefix, "tokenActionManagerNames"));
		if (managerNames != null) {
			for (int i = 0; i < managerNames.length; i++) {
				String name = managerNames[i];
				String className = IlrPreferences.getString(addPrefix(resourcePrefix,
						"tokenActionManager." + name + ".class"));
				if (className != null && IlrPreferences.getBoolean(addPrefix(resourcePrefix,
						"tokenActionManager." + name + ".activated"), true)) {
					registerTokenActionManagerClass(name, className);
				}
			}
		}
		if (tabs == null) {
			tabs = new SimpleAttributeSet();
			int stops = 10;
			TabStop[] tabStops = new TabStop[stops];
			// Stop i lies at (i + 1) * tabSize: 25, 50, ... 250 with the default size.
			for (int i = 0; i < stops; i++)
				tabStops[i] = new TabStop((i + 1) * tabSize);

			TabSet tabSet = new TabSet(tabStops);
			StyleConstants.setTabSet(tabs, tabSet);
		}
		// The line spacing is added to the shared tab set only on 1.3.x JVMs.
		if (isJdk13())
			StyleConstants.setLineSpacing(tabs, 1.1f);

		// Paragraph attributes are merged, not replaced, over whatever text is already present.
		setParagraphAttributes(0, getLength(), tabs, false);
		setLogicalStyle(0, defaultStyle);
	}

	/**
	 * Updates editor resources (including styles).
	 */
	public void updateResources() {
		updateResourceStyles();
		setTokenModelResources();
	}

	/** Sets the prefix for all resources (especially styles). */
	public void setResourcePrefix(String prefix) {
		resourcePrefix = prefix;
	}

	/**
	 * Sets the resources for the token model.
	 */
	private void setTokenModelResources() {
		IlrTokenModel model = getTokenModel();
		if (model != null)
			model.updateResources();
	}

	/**
	 * Values found are unquoted; a missing value yields the default as given.
	 */
	private String readResourceString(String name, String defaultValue) {
		String s = IlrPreferences.getString(name);
		if (s == null)
			return defaultValue;

		return IlrMessages.unquote(s);
	}

	private String addPrefix(String prefix, String name) {
		// A null prefix leaves the name bare; otherwise a dot joins them.
		return prefix == null ? name : prefix + '.' + name;
	}

	/**
	 * Clearing a style and reusing it keeps the same Style object, so fields and other holders of
	 * it stay valid. Removing a NamedStyle's own attributes also drops its name attribute, hence
	 * the setName that follows.
	 */
	private Style resetStyle(String name) {
		Style style = getStyle(name);
		if (style != null) {
			style.removeAttributes(style);
			if (style instanceof StyleContext.NamedStyle)
				((StyleContext.NamedStyle) style).setName(name);
		} else
			style = addStyle(name, null);

		return style;
	}

	/**
	 * Initializes styles for the document.
	 */
	protected void initializeStyles() {
		// Make styles.
		defaultStyle = resetStyle("default");
		editableStyle = resetStyle("editable");
		editionStyle = resetStyle("edition");
		emptyStyle = resetStyle("empty");
		frozenStyle = resetStyle("frozen");
		// Only the default style carries font settings; the others have no parent and only add
		// their own attributes.
		StyleConstants.setFontFamily(defaultStyle, "SansSerif");
		StyleConstants.setFontSize(defaultStyle, fontSize);

		StyleConstants.setUnderline(editableStyle, true);
		StyleConstants.setForeground(editableStyle, UIManager.getColor("IloTableExt.editableForeground"));
		StyleConstants.setItalic(emptyStyle, true);

		StyleConstants.setBackground(editionStyle, EditableBackground);

		StyleConstants.setForeground(frozenStyle, FrozenTextForeground);
	}

	/**
	 * Updates the separator, before and after strings, and other resources.
	 */
	public void updateResources(String prefix) {
		tokenSeparator = readResourceString(addPrefix(prefix, "tokenSeparator"), defaultTokenSeparator);
		tokenTextBefore = readResourceString(addPrefix(prefix, "tokenTextBefore"), defaultTokenTextBefore);
		tokenTextAfter = readResourceString(addPrefix(prefix, "tokenTextAfter"), defaultTokenTextAfter);
		minTextLength = IlrPreferences.getInt(addPrefix(prefix, "minTextLength"), defaultMinTextLength);
		tabSize = IlrPreferences.getInt(addPrefix(prefix, "tabSize"), defaultTabSize);
	}

	/**
	 * Updates all styles for the document, and recomputes any depending
	 * attributes.
	 */
	public void updateResourceStyles() {
		// Styles are wiped first, then generic resources are applied, then resources under the
		// model's name, so model-specific values override generic ones.
		initializeStyles();

		// Generic styles
		updateResourceStyles(resourcePrefix);

		// Apply this to the token model
		if (tokenModel != null && tokenModel.getName() != null)
			updateResourceStyles(addPrefix(resourcePrefix, tokenModel.getName()));
	}

	/**
	 * Updates the styles and other resources from the given prefix.
	 */
	protected void updateResourceStyles(String prefix) {
		// Missing keys fall back to the built-in defaults, not to the values read under a previous
		// prefix.
		updateResources(prefix);

		// Update resource styles.
		String[] styleNames = IlrPreferences.getStringArray(addPrefix(prefix, "styles"));
		if (styleNames != null) {
			for (int i = 0; i < styleNames.length; i++) {
				Style style = getStyle(styleNames[i]);

				// Styles named in resources but not yet defined are created with the default style
				// as parent.
				if (style == null)
					style = addStyle(styleNames[i], getDefaultStyle());

				if (prefix == null) {
					IlrUIPreferences.updateStyle(style);
				} else {
					IlrUIPreferences.updateStyle(prefix, style);
				}
			}
		}
	}

	/**
	 * Sets the token model for this document.
	 */
	public void setTokenModel(IlrTokenModel newModel) {
		// Resources are reloaded only when the model object changes.
		if (tokenModel != newModel) {
			tokenModel = newModel;

			updateResourceStyles();

			if (newModel != null)
				setTokenModelResources();
		}
	}

	/**
	 * Returns the token model for this document.
	 */
	public IlrTokenModel getTokenModel() {
		return tokenModel;
	}

	/**
	 * Returns the root token of the document, if any.
	 */
	public IlrToken.Token getRootToken() {
		return tokenModel == null ? null : tokenModel.getRootToken();
	}

	/**
	 * Returns the token action manager for the given token, if any.
	 */
	public IlrTokenActionManager getTokenActionManager(IlrToken.Token token) {
		if (token == null)
			return null;

		// Managers are cached per token. A null result is not cached, so creation is retried on
		// every call.
		IlrTokenActionManager mgr = (IlrTokenActionManager) tokenActionManagers.get(token);

		if (mgr == null)
			mgr = makeTokenActionManager(token);

		return mgr;
	}

	/**
	 * Creates and returns a token action manager for the given token.
	 */
	protected IlrTokenActionManager makeTokenActionManager(IlrToken.Token token) {
		if (token instanceof IlrToken.TextToken) {
			IlrToken.TextToken textToken = (IlrToken.TextToken) token;

			String managerName = null;
			IlrTokenModel tokenModel = getTokenModel();

			if (tokenModel == null)
				return null;

			// Get manager name.
			String[] values = (String[]) tokenModel.getTokenActionManagerProperty(textToken);

			if (values != null) {
				// Only the first value names the manager. A null property means no manager.
				managerName = values[0];
			}

			if (managerName == null)
				return null;

			// Find class.
			Class clazz = null;
			String className = (String) tokenActionManagerClassNames.get(managerName);

			try {
				if (className != null)
					clazz = Class.forName(className);
			}
			catch (ClassNotFoundException ex) {
				Object[] args = { className };
				String msg = IlrMessages.getMessage("ui.TokenActionManagerClassNotFound.text", args);
				System.err.println(msg);
				return null;
			}

			if (clazz == null)
				return null;

			// Create instance.
			Object[] initArgs = { textToken };
			Class[] parametersTypes = { IlrToken.TextToken.class };

			Object comp = null;
			try {
				Constructor co = clazz.getConstructor(parametersTypes);
				comp = co.newInstance(initArgs);
			}
			catch (NoSuchMethodException ex) {
				Object[] args = { clazz.getName() };
				String msg = IlrMessages.getMessage("ui.TokenActionManagerBadCtor.text", args);
				System.err.println(msg);
				return null;
			}
			catch (Exception ex) {
				PrintWriter writer = new PrintWriter(System.out, true);
				ex.printStackTrace(writer);
				return null;
			}

			IlrTokenActionManager tokenActionMgr = (IlrTokenActionManager) comp;
			tokenActionManagers.put(textToken, tokenActionMgr);

			return tokenActionMgr;
		}

		return null;
	}

	/**
	 * Returns the component for a given token.
	 * Undefined if the token is not a text token.
	 */
	public IlrTokenComponent getTokenComponent(IlrToken.Token token) {
		if (token == null)
			return null;

		IlrTokenComponent component = (IlrTokenComponent) tokenComponents.get(token);

		if (component == null)
			component = makeTokenComponent(token);

		return component;
	}

	/**
	 * Returns a new component for a given token.
	 * Undefined if the token is not a text token.
	 */
	protected IlrTokenComponent makeTokenComponent(IlrToken.Token token) {
		if (token instanceof IlrToken.TextToken) {
			IlrToken.TextToken textToken = (IlrToken.TextToken) token;

			String componentName = null;
			String componentArg = null;

			IlrTokenModel tokenModel = getTokenModel();

			if (tokenModel == null)
				return null;

			// Get component name.
			String[] values = (String[]) tokenModel.getTokenComponentProperty(textToken);

			if (values != null) {
				// Components need at least two values: the component name and the argument passed
				// to initTokenComponent.
				componentName = values[0];
				componentArg = values[1];
			}

			if (componentName == null)
				return null;

			// Find class.
			Class clazz = null;
			String className = (String) tokenComponentClassNames.get(componentName);

			try {
				if (className != null)
					clazz = Class.forName(className);
			}
			catch (ClassNotFoundException ex) {
				Object[] args = { className };
				String msg = IlrMessages.getMessage("ui.TokenComponentClassNotFound.text", args);
				System.err.println(msg);
				return null;
			}

			if (clazz == null)
				return null;

			// Create instance.
			Object[] initArgs = { textToken };
			Class[] parametersTypes = { IlrToken.TextToken.class };

			Object comp = null;
			try {
				Constructor co = clazz.getConstructor(parametersTypes);
				comp = co.newInstance(initArgs);
			}
			catch (NoSuchMethodException ex) {
				Object[] args = { clazz.getName() };
				String msg = IlrMessages.getMessage("ui.TokenComponentBadCtor.text", args);
				System.err.println(msg);
				return null;
			}
			catch (Exception ex) {
				PrintWriter writer = new PrintWriter(System.err, true);
				ex.printStackTrace(writer);
				return null;
			}

			// Inits the component.
			IlrTokenComponent tokenComponent = (IlrTokenComponent) comp;
			// A component that refuses initialization is neither cached nor returned, so creation
			// is retried on the next call.
			boolean init = tokenComponent.initTokenComponent(resourcePrefix, componentArg);

			if (!init)
				return null;

			tokenComponents.put(textToken, tokenComponent);
			return (IlrTokenComponent) comp;
		}

		return null;
	}

	/**
	 * Registers a token component class.
	 */
	public void registerTokenComponentClass(String component, String className) {
		if (component == null)
			return;

		tokenComponentClassNames.put(component, className);
	}

	/**
	 * Registers a token action manager class.
	 */
	public void registerTokenActionManagerClass(String manager, String className) {
		if (manager == null)
			return;

		tokenActionManagerClassNames.put(manager, className);
	}

	/**
	 * Empties the document.
	 */
	public void clear() {
		// Token, newline, component and extra-style tables are dropped before the text is removed.
		// Action managers and registered class names are kept.
		tokenElements = new Hashtable();
		tokenNewlineElements = new Hashtable();
		tokenComponents = new Hashtable();
		styleTable = new Hashtable();

		try {
			remove(0, getLength());
		}
		catch (BadLocationException e) {
			/* cannot occur */
		}
	}

	/**
	 * Updates this document.
	 */
	public void refresh() {
		// The flag stays false while the document rebuilds itself from the model;
		// isModificationEvent(DocumentEvent) reports it to listeners.
		setModificationEvent(false);
		clear();

		if (getRootToken() != null) {
			IlrToken.insertTokenInDocument(getRootToken(), this);
		}
		setModificationEvent(true);
	}

	/**
	 * Returns the minimum text length.
	 */
	public int getMinimumTextLength() {
		return minTextLength;
	}

	/**
	 * Sets the minimum text length.
	 */
	public void setMinimumTextLength(int length) {
		minTextLength = length;
	}

	/**
	 * Sets the indentation string.
	 */
	public void setIndentString(String text) {
		indentString = text;
		indentLength = text.length();
	}

	/**
	 * Sets the separator text after every token.
	 */
	public void setTokenSeparator(String text) {
		tokenSeparator = text;
	}

	/**
	 * Sets the text before every token.
	 */
	public void setTokenTextBefore(String textBefore) {
		tokenTextBefore = textBefore;
	}

	/**
	 * Sets the text after every token.
	 */
	public void setTokenTextAfter(String textAfter) {
		tokenTextAfter = textAfter;
	}

	/**
	 * Returns the default style used when inserting text.
	 */
	public Style getDefaultStyle() {
		return defaultStyle;
	}

	/**
	 * Sets the default style used when inserting text.
	 */
	public void setDefaultStyle(Style style) {
		defaultStyle = style;
	}

	/**
	 * Returns the style for editable tokens or fields.
	 */
	public Style getEditableStyle() {
		return editableStyle;
	}

	/**
	 * Sets the style for editable tokens or fields.
	 */
	public void setEditableStyle(Style style) {
		editableStyle = style;
	}

	/**
	 * Returns the style for tokens or fields in edition.
	 */
	public Style getEditionStyle() {
		return editionStyle;
	}

	/**
	 * Sets the style for tokens or fields in edition.
	 */
	public void setEditionStyle(Style style) {
		editionStyle = style;
	}

	/**
	 * Returns the style for empty tokens or fields.
	 */
	public Style getEmptyStyle() {
		return emptyStyle;
	}

	/**
	 * Sets the style for empty tokens or fields.
	 */
	public void setEmptyStyle(Style style) {
		emptyStyle = style;
	}

	/**
	 * Returns the style for frozen tokens or fields.
	 */
	public Style getFrozenStyle() {
		return frozenStyle;
	}

	/**
	 * Sets the style for frozen tokens or fields.
	 */
	public void setFrozenStyle(Style style) {
		frozenStyle = style;
	}

	/**
	 * Returns the style context used by this document.
	 */
	public StyleContext getStyleContext() {
		// The constructors hand a StyleContext to the superclass, so this cast holds.
		return (StyleContext) getAttributeContext();
	}

	// Positions

	/**
	 * Returns the character at the given position.
	 * (Not optimized for obvious inefficiency).
	 */
	public char getCharAt(int pos) {
		try {
			// Out of range positions yield character 0, which callers treat as a non-space.
			String text = getText(pos, 1);
			return text.charAt(0);
		}
		catch (BadLocationException e) {
			return 0;
		}
	}

	/**
	 * Returns the next non-space character
	 * starting from the given position.
	 * (Not optimized for obvious inefficiency).
	 */
	public char getNextCharAt(int pos) {
		// This scans forward past spaces only; it returns 0 when the end of the document is
		// reached.
		for (;;) {
			try {
				String text = getText(pos, 1);
				if (text.charAt(0) != ' ')
					return text.charAt(0);

				++pos;
			}
			catch (BadLocationException e) {
				return 0;
			}
		}
	}

	/**
	 * Returns a valid position for the given position.
	 * If only spaces follow the position inside the token, the position
	 * just after the last non-space character before it is returned.
	 */
	public int getValidPosition(IlrToken.Token token, int pos) {
		// If only spaces follow pos, the result is just after the last non-space before pos. For
		// text "ab   " at 10..15 and pos 13, this returns 12.
		int end = getEndOffset(token, false);

		for (int i = pos; i < end; i++) {
			char c = getCharAt(i);
			if (c != ' ')
				return pos;
		}

		int start = getStartOffset(token, false);

		for (int i = pos - 1; i >= start; i--) {
			char c = getCharAt(i);
			if (c != ' ')
				return i + 1;
		}

		// An all-space token resolves to its start.
		return start;
	}

	/**
	 * Returns the first position of a token.
	 */
	public int getFirstPosition(IlrToken.Token token) {
		return getStartOffset(token, false);
	}

	/**
	 * Returns the last position of a token, skipping trailing spaces.
	 */
	public int getLastPosition(IlrToken.Token token) {
		int end = getEndOffset(token, false);
		int start = getStartOffset(token, false);

		// For "ab   " at 10..15, this returns 12; an all-space token returns its start.
		for (int i = end - 1; i >= start; i--) {
			char c = getCharAt(i);
			if (c != ' ')
				return i + 1;
		}

		return start;
	}

	/**
	 * Removes the last characters of a token that are space characters,
	 * except possibly the <code>minTextLength</code> first ones.
	 * This method is used to handle the minimum length of token when edition
	 * mode is on.
	 */
	public void removeBlankChars(IlrToken.Token token) {
		String text = getTokenElementText(token);

		if (text != null) {
			int len = text.length();
			int pos;

			// For "ab   ", pos ends at 1 and all three trailing spaces go.
			for (pos = len - 1; pos >= 0; pos--) {
				if (text.charAt(pos) != ' ')
					break;
			}

			// All-space text keeps minTextLength spaces. With 7 spaces and a minimum of 5, two are
			// removed. With empty or shorter text, nb is not positive and nothing is removed.
			if (pos < 0)
				pos = minTextLength - 1;

			int start = pos + 1;
			int nb = len - start;

			if (nb > 0) {
				try {
					int offset = getStartOffset(token, false);
					remove(offset + start, nb);
				}
				catch (BadLocationException e) { /* cannot occur */
				}
			}
		}
	}

	/**
	 * Returns a string without its trailing spaces.
	 */
	public String trimEnd(String s) {
		if (s == null)
			return null;

		int len = s.length();
		int i;
		for (i = len; i > 0 && s.charAt(i - 1) == ' '; i--)
			;

		// The same instance is returned when nothing is trimmed. Empty or all-space input gives
		// null, not "". For "ab  ", the result is "ab".
		return i == len ? s : i == 0 ? null : s.substring(0, i);
	}

	/** Returns if this character is a separator for all words computation. */
	public boolean isSeparator(char c) {
		// '?' counts as a word character, so words around it are not split.
		return !UCharacter.isJavaIdentifierPart(c) && c != '?';
	}

	/**
	 * Returns the starting position of the word containing this position.
	 */
	public int getWordStart(int pos) {
		int start = pos;

		while (start > 0 && !isSeparator(getCharAt(start - 1)))
			--start;

		return start;
	}

	/**
	 * Returns the ending position of the word containing this position.
	 */
	public int getWordEnd(int pos) {
		int end = pos;

		while (end < getLength() && !isSeparator(getCharAt(end)))
			++end;

		return end;
	}

	/**
	 * Returns the starting position of the previous word.
	 */
	public int getPreviousWordStart(int pos) {
		int start = pos;

		// Several separators in a row.
		while (start > 0 && isSeparator(getCharAt(start - 1)))
			--start;

		while (start > 0 && !isSeparator(getCharAt(start - 1)))
			--start;

		return start;
	}

	/**
	 * Returns the starting position of the next word.
	 */
	public int getNextWordStart(int pos) {
		int end = pos;

		// This skips separators, then a word, then separators again. In "foo bar" from 1, it stops
		// at 4, the start of "bar".
		while (end < getLength() && isSeparator(getCharAt(end)))
			++end;
		while (end < getLength() && !isSeparator(getCharAt(end)))
			++end;
		while (end < getLength() && isSeparator(getCharAt(end)))
			++end;

		return end;
	}

	/**
	 * Returns the ending position of the next word.
	 */
	public int getNextWordEnd(int pos) {
		int end = pos;

		// Unlike getNextWordStart, trailing separators are not skipped. In "foo bar" from 3, it
		// returns 7.
		while (end < getLength() && isSeparator(getCharAt(end)))
			++end;
		while (end < getLength() && !isSeparator(getCharAt(end)))
			++end;

		return end;
	}

	// Text Handling

	/**
	 * Returns the text of a token (excluding trailing spaces).
	 */
	public String getTokenText(IlrToken.Token token) {
		return trimEnd(getTokenElementText(token));
	}

	/**
	 * Sets the text of a token, or of its component if any.
	 * A <code>null</code> text is replaced by the token empty text.
	 */
	public void setTokenText(IlrToken.Token token, String text) {
		IlrTokenComponent comp = getTokenComponent(token);
		if (comp != null) {
			// A null text becomes the token empty text, whether the token shows a component or
			// plain text.
			if (text == null)
				text = IlrToken.getTokenEmptyText(token);

			comp.setText(text);

		} else {
			if (text == null)
				text = IlrToken.getTokenEmptyText(token);

			setTokenElementText(token, text);
		}
	}

	/**
	 * Returns the text of the corresponding token element.
	 */
	public String getTokenElementText(IlrToken.Token token) {
		Element element = getTokenElement(token);
		return element == null ? null : getElementText(element, token);
	}

	/**
	 * Returns the icon of the corresponding token element.
	 */
	public Icon getTokenElementIcon(IlrToken.Token token) {
		Element element = getTokenElement(token);
		return element == null ? null : getElementIcon(element, token);
	}

	/**
	 * Sets the text of the corresponding token element.
	 */
	public void setTokenElementText(IlrToken.Token token, String text) {
		Element element = getTokenElement(token);
		if (element != null)
			setElementText(element, token, text);
	}

	/**
	 * Updates the text of an editable token with its edited text.
	 * The token text is set to <code>null</code>
	 * when the edited text is the token empty text.
	 */
	public void updateTokenText(IlrToken.Token token) {
		if (token instanceof IlrToken.TextToken) {
			if (IlrToken.isAnEditableToken(token)) {
				String text = getTokenText(token);

				if (text != null) {
					String emptyText = IlrToken.getTokenEmptyText(token);
					// Text equal to the empty text means no value, so the token text becomes null.
					if (emptyText != null && emptyText.equals(text))
						text = null;
				}

				if (text != null && token instanceof IlrLocalizedToken) {
					// Localized tokens store the formatted form of their persistent string when
					// one is produced, else the raw text.
					String toLocalize = ((IlrLocalizedToken) token).getPersistentString(text);
					Object formatted = ((IlrLocalizedToken) token).getLocalizedObject(toLocalize);
					if (formatted != null)
						((IlrToken.TextToken) token).setText(formatted.toString());
					else
						((IlrToken.TextToken) token).setText(text);
				} else
					((IlrToken.TextToken) token).setText(text);
			}
		}
	}

	/**
	 * Returns <code>true</code> if this token is displayed surrounded
	 * by before and after texts. Surrounding texts are not displayed
	 * when a token is editable or when it has an icon.
	 */
	protected boolean hasTokenSurroundingText(IlrToken.Token token) {
		// Editable tokens and tokens with icons are shown without before and after texts.
		return !IlrToken.isAnEditableToken(token) && IlrToken.getTokenIcon(token) == null;
	}

	/**
	 * Returns the text of a single element, without surrounding texts.
	 */
	protected String getElementText(Element el, IlrToken.Token token) {
		String text = null;

		try {
			int start = el.getStartOffset();
			int end = el.getEndOffset();

			// Surrounding texts are skipped only for tokens shown with them, matching what
			// insertTextToken wrote.
			if (hasTokenSurroundingText(token)) {
				start += tokenTextBefore.length();
				end -= tokenTextAfter.length();
			}

			text = getText(start, end - start);
		}
		catch (BadLocationException e) { /* cannot occur */
		}

		return text;
	}

	/**
	 * Returns the icon of a single element.
	 */
	protected Icon getElementIcon(Element el, IlrToken.Token token) {
		AttributeSet set = el.getAttributes();
		return StyleConstants.getIcon(set);
	}

	/**
	 * Sets the text of a single element,
	 * without surrounding texts or attributes.
	 */
	protected String setElementText(Element el, IlrToken.Token token, String text) {
		if (text == null)
			text = "";

		try {
			int start = el.getStartOffset();
			int end = el.getEndOffset();

			if (hasTokenSurroundingText(token)) {
				start += tokenTextBefore.length();
				end -= tokenTextAfter.length();
			}

			// The new text goes in at the old end before the old range is removed, so the range
			// always holds text that carries the token attributes. Because the insertion lies at
			// the old end, the removal range start..end still covers exactly the old text.
			insertString(end, text, el.getAttributes());
			remove(start, end - start);
		}
		catch (BadLocationException e) { /* cannot occur */
		}

		return text;
	}

	/**
	 * Returns the corresponding element, if any.
	 */
	protected Element getTokenElement(IlrToken.Token token) {
		return (Element) tokenElements.get(token);
	}

	/**
	 * Returns the corresponding newline element, if any.
	 */
	protected Element getTokenNewlineElement(IlrToken.Token token) {
		return (Element) tokenNewlineElements.get(token);
	}

	/**
	 * Returns <code>true</code> if this document contains an element
	 * corresponding to this token.
	 */
	public boolean contains(IlrToken.Token token) {
		return getTokenElement(token) != null || getTokenNewlineElement(token) != null;
	}

	/**
	 * Returns the token at given position, including the token owning
	 * a separator at that position. No token is returned for a newline.
	 */
	public IlrToken.Token getToken(int pos) {
		// pos must lie in 0..getLength()-1; otherwise there is no token.
		if (pos >= 0 && pos < getLength())
			return getToken(getCharacterElement(pos));
		return null;
	}

	/**
	 * Returns the token for the given element.
	 */
	protected IlrToken.Token getToken(Element e) {
		// A separator character resolves to the token that owns it. Newline characters carry
		// neither attribute and give null.
		IlrToken.Token token = (IlrToken.Token) e.getAttributes().getAttribute(TokenAttribute);

		if (token == null)
			token = (IlrToken.Token) e.getAttributes().getAttribute(TokenSeparatorAttribute);

		return token;
	}

	/**
	 * Returns the tokens included between positions <code>start</code>
	 * and <code>start + len</code>.
	 */
	public Vector getTokens(int start, int len) {
		// The range is clamped to the document. The element at the end position is included
		// because the loop tests pos <= end.
		int pos = Math.max(0, start);
		int end = Math.min(getLength(), start + len);
		Vector tokens = new Vector();
		Element el;

		while (pos <= end) {
			el = getCharacterElement(pos);
			IlrToken.Token token = getToken(el);

			// A token's separator follows its text and names the same token.
			if (token != null && (tokens.isEmpty() || tokens.lastElement() != token))
				tokens.addElement(token);

			pos = el.getEndOffset();
		}

		return tokens;
	}

	/**
	 * Returns the offset of the first character of a token, taking newline 
	 * elements into account if <code>withNewline</code> is true.
	 */
	public int getStartOffset(IlrToken.Token token, boolean withNewline) {
		Element el = null;

		// Try to return the newline element.
		if (withNewline) {
			el = getTokenNewlineElement(token);
			if (el != null)
				return el.getStartOffset();
		}
		// Try to return the token element.
		el = getTokenElement(token);
		if (el != null)
			return el.getStartOffset();

		// A list has no element of its own; its start is that of the first sub token that has one,
		// or -1.
		if (token instanceof IlrToken.ListToken) {
			// Try to return the first or a following element.
			IlrToken.ListToken list = (IlrToken.ListToken) token;
			int count = list.subTokensCount();
			for (int i = 0; i < count; i++) {
				int offset = getStartOffset(list.getSubToken(i), withNewline);
				if (offset >= 0)
					return offset;
			}
		}

		return -1;
	}

	/**
	 * Returns the end offset of a token.
	 */
	public int getEndOffset(IlrToken.Token token, boolean withNewline) {
		// A list ends where its last displayed sub token ends, searching backward.
		if (token instanceof IlrToken.ListToken) {
			// Try to return the last element or a preceding element.
			IlrToken.ListToken list = (IlrToken.ListToken) token;
			int count = list.subTokensCount();
			for (int i = count - 1; i >= 0; i--) {
				int offset = getEndOffset(list.getSubToken(i), withNewline);
				if (offset >= 0)
					return offset;
			}
		}

		// Try to return the token element.
		Element el = getTokenElement(token);
		if (el != null) {
			int offset = el.getEndOffset();
			return offset;
		}

		if (withNewline) {
			el = getTokenNewlineElement(token);
			if (el != null)
				return el.getEndOffset() + token.getIndentCount() * indentLength;
		}

		return -1;
	}

	/**
	 * Returns the position following a token and its separator,
	 * or following its newline and indentation.
	 */
	public int getNextPosition(IlrToken.Token token) {
		Element el = getTokenElement(token);
		// The separator after the token text is included; newline tokens get indentation instead.
		if (el != null)
			return el.getEndOffset() + tokenSeparator.length();

		el = getTokenNewlineElement(token);
		if (el != null)
			return el.getEndOffset() + token.getIndentCount() * indentLength;

		if (token instanceof IlrToken.ListToken) {
			// Try to return the last element or a preceding element.
			IlrToken.ListToken list = (IlrToken.ListToken) token;
			int count = list.subTokensCount();
			for (int i = count - 1; i >= 0; i--) {
				int offset = getEndOffset(list.getSubToken(i), false);
				if (offset >= 0)
					return offset;
			}
		}

		return -1;
	}

	/**
	 * Returns the start position of a token, excluding prefix newline, if any.
	 */
	public int getStartPosition(IlrToken.Token token) {
		return getStartOffset(token, false);
	}

	/**
	 * Returns the end position of a token, excluding suffix newline, if any.
	 */
	public int getEndPosition(IlrToken.Token token) {
		return getEndOffset(token, false);
	}

	// Text Modification

	/**
	 * Returns <code>true</code> if given position is after newline or at
	 * the beginning of a line, <code>false</code> otherwise.
	 */
	public boolean isStartOfParagraph(int pos) {
		Element paragraphElement = getParagraphElement(pos);
		return pos == paragraphElement.getStartOffset();
	}

	/**
	 * Returns <code>true</code> if given position is before newline or at
	 * the end of a line, <code>false</code> otherwise.
	 */
	public boolean isEndOfParagraph(int pos) {
		Element paragraphElement = getParagraphElement(pos);
		int end = paragraphElement.getEndOffset();
		// A paragraph end offset lies after its newline, so the position just before the newline
		// also counts.
		return pos == end || pos == end - 1;
	}

	/**
	 * Sets edition mode for all tokens.
	 */
	public void setEditionMode(boolean mode) {
		if (tokenModel != null) {
			// Edition mode changes restyle the document from the model, so they run with the flag
			// off, as in refresh.
			setModificationEvent(false);
			tokenModel.setEditable(mode);
			setModificationEvent(true);
		}
	}

	/**
	 * Toggles edition mode for all tokens.
	 */
	public void toggleEditionMode() {
		if (tokenModel != null) {
			setModificationEvent(false);
			tokenModel.setEditable(!tokenModel.isEditable());
			setModificationEvent(true);
		}
	}

	/**
	 * Returns <code>true</code> if edition mode is on.
	 */
	public boolean isEditionMode() {
		if (tokenModel != null)
			return tokenModel.isEditable();
		else
			return false;
	}

	// Styles and Text Attributes

	/**
	 * Sets character attributes for the characters composing this token.
	 */
	public void setTokenAttributes(IlrToken.Token token, AttributeSet set, boolean replace) {
		setTokenAttributes(token, set, replace, false);
	}

	/**
	 * Sets character attributes for the characters composing this token.
	 */
	private void setTokenAttributes(IlrToken.Token token, AttributeSet aSet, boolean replace, boolean withSeparator) {
		// Component tokens keep the attributes they were inserted with.
		if (IlrToken.hasComponent(token))
			return;

		Element el = getTokenElement(token);
		if (el != null) {
			int start = el.getStartOffset();
			int end = el.getEndOffset();

			if (start >= 0 && end >= 0) {
				AttributeSet set = aSet;
				if (replace)
					set = makeTokenAttributes(token, aSet);

				setCharacterAttributes(start, end - start, set, replace);
			}

			// The separator is the tokenSeparator.length() characters right after the token
			// element.
			if (withSeparator) {
				start = end;
				end += tokenSeparator.length();

				if (start >= 0 && end >= 0) {
					AttributeSet set = aSet;
					if (replace)
						set = makeTokenSeparatorAttributes(token, aSet);

					setCharacterAttributes(start, end - start, set, replace);
				}
			}
		}
	}

	/**
	 * Returns the attributes for a token (without separator).
	 */
	public AttributeSet getTokenAttributes(IlrToken.Token token) {
		Element el = getTokenElement(token);
		return el == null ? null : el.getAttributes();
	}

	/**
	 * Returns the style associated to the token.
	 */
	public Style getTokenStyle(IlrToken.Token token) {
		String styleName = IlrToken.getTokenStyleName(token);

		if (styleName != null) {
			Style style = getStyle(styleName);
			if (style != null)
				return style;
		}

		return getDefaultStyle();
	}

	/**
	 * Sets the style for the token (without separator),
	 * attributes are not overwritten if <code>replace</code> is <code>false</code>.
	 */
	public void setTokenStyle(IlrToken.Token token, String styleName, boolean replace) {
		setTokenStyle(token, styleName, replace, false);
	}

	/**
	 * Sets the style for the token,
	 * attributes are not overwritten if <code>replace</code> is <code>false</code>.
	 */
	public void setTokenStyle(IlrToken.Token token, String styleName, boolean replace, boolean withSeparator) {
		Style style = getStyle(styleName);
		if (style != null)
			setTokenAttributes(token, style, replace, withSeparator);
	}

	/**
	 * Resets the style for the token, making attributes to be overwritten.
	 */
	public void resetTokenStyle(IlrToken.Token token) {
		resetTokenStyle(token, false);
	}

	/**
	 * Resets the style for the token, making attributes to be overwritten.
	 * If <code>withSeparator</code> is true, separator style is changed accordingly.
	 */
	public void resetTokenStyle(IlrToken.Token token, boolean withSeparator) {
		Style style = getTokenStyle(token);
		if (style != null)
			setTokenAttributes(token, style, true, withSeparator);

		// The base style is applied with replace, then the editable, frozen and empty styles are
		// layered on, then any extra styles from styleTable.
		updateTokenStyle(token, true, withSeparator);
	}

	/**
	 * Removes the empty style for the token, if any,
	 * making all attributes to be overwritten.
	 */
	public void removeEmptyStyle(IlrToken.Token token) {
		Style style = getTokenStyle(token);
		if (style != null)
			setTokenAttributes(token, style, true);

		// The base style is restored without re-adding the empty style.
		updateTokenStyle(token, false, false);
	}

	/**
	 * Updates the style for the token.
	 */
	public void updateTokenStyle(IlrToken.Token token) {
		updateTokenStyle(token, true, false);
	}

	/**
	 * Updates the style for the token.
	 */
	private void updateTokenStyle(IlrToken.Token token, boolean withEmpty, boolean withSeparator) {
		if (IlrToken.hasComponent(token))
			return;

		Element el = getTokenElement(token);
		if (el != null) {
			int start = el.getStartOffset();
			int end = el.getEndOffset();

			if (start >= 0 && end >= 0) {
				if (token instanceof IlrToken.TextToken) {
					IlrToken.TextToken textToken = (IlrToken.TextToken) token;

					if (IlrToken.isAnEditableToken(token)) {
						// Editable and frozen styles are added without replacing the base style.
						if (editableStyle != null && IlrToken.isTokenEditable(textToken))
							setCharacterAttributes(start, end - start, editableStyle, false);
					} else {
						if (frozenStyle != null && textToken.isMetaToken() && textToken.isFrozen())
							setCharacterAttributes(start, end - start, frozenStyle, false);
					}

					if (withEmpty && emptyStyle != null && textToken.getIcon() == null
							&& IlrToken.isTokenTextEmpty(token))
						setCharacterAttributes(start, end - start, emptyStyle, false);
				}

				// Extra styles added through addTokenStyle are re-layered last, so they win over
				// the editable, frozen and empty styles.
				reapplyStyles(token, withSeparator);
			}
		}
	}

	/**
	 * Adds this style to the set of tokens.
	 */
	public void addTokenStyle(Vector tokens, String styleName) {
		Style style = getStyle(styleName);

		if (style == null)
			return;

		int nb = tokens.size();

		// An empty vector creates no table entry.
		if (nb > 0) {
			Vector v = (Vector) styleTable.get(style);

			if (v == null) {
				v = new Vector(nb);
				styleTable.put(style, v);
			}

			for (int i = 0; i < nb; i++) {
				IlrToken.Token token = (IlrToken.Token) tokens.elementAt(i);
				// Separators between the given tokens take the style, but not the one after the
				// last token. For three tokens, only the first two separators are styled.
				doAddTokenStyle(token, styleName, v, true, i == nb - 1);
			}
		}
	}

	/**
	 * Adds this style to the given token.
	 */
	public void addTokenStyle(IlrToken.Token token, String styleName) {
		Style style = getStyle(styleName);

		if (style == null)
			return;

		Vector v = (Vector) styleTable.get(style);

		if (v == null) {
			v = new Vector();
			styleTable.put(style, v);
		}

		doAddTokenStyle(token, styleName, v, false, false);
	}

	/**
	 * Clears this style.
	 */
	public void clearStyle(String styleName) {
		Style style = getStyle(styleName);
		if (style == null)
			return;

		Vector v = (Vector) styleTable.get(style);

		if (v != null) {
			// The entry leaves the table before the tokens are reset; otherwise reapplyStyles,
			// called from resetTokenStyle, would put this style straight back on them.
			styleTable.remove(style);

			for (int i = 0; i < v.size(); i++) {
				IlrToken.Token token = (IlrToken.Token) v.elementAt(i);
				resetTokenStyle(token, true);
			}
		}
	}

	/**
	 * Clears this style from the set of tokens.
	 */
	public void clearTokenStyle(Vector tokens, String styleName) {
		Style style = getStyle(styleName);
		if (style == null)
			return;

		Vector v = (Vector) styleTable.get(style);

		if (v != null) {
			int nb = tokens.size();
			for (int i = 0; i < nb; i++) {
				IlrToken.Token token = (IlrToken.Token) tokens.elementAt(i);
				doClearTokenStyle(token, styleName, v, true, i == nb - 1);
			}
		}
	}

	/**
	 * Clears this style from the given token.
	 */
	public void clearTokenStyle(IlrToken.Token token, String styleName) {
		Style style = getStyle(styleName);
		if (style == null)
			return;

		Vector v = (Vector) styleTable.get(style);

		if (v != null)
			doClearTokenStyle(token, styleName, v, false, false);
	}

	/**
	 * Adds this token to the list of tokens with some extra style.
	 */
	private void doAddTokenStyle(IlrToken.Token token, String styleName, Vector v, boolean withSeparator, boolean last) {
		if (token instanceof IlrToken.TextToken) {
			// A token is styled only once per style; the duplicate check keeps the vector free of
			// repeats.
			if (!v.contains(token)) {
				setTokenStyle(token, styleName, false, withSeparator && !last);
				v.addElement(token);
			}

		} else if (token instanceof IlrToken.ListToken) {
			IlrToken.ListToken list = (IlrToken.ListToken) token;
			int nb = list.subTokensCount();
			for (int i = 0; i < nb; i++)
				doAddTokenStyle(list.getSubToken(i), styleName, v, withSeparator, last && i == nb - 1);
		}
	}

	/**
	 * Clears this token of some extra style.
	 */
	private void doClearTokenStyle(IlrToken.Token token, String styleName, Vector v, boolean withSeparator,
			boolean last) {
		if (token instanceof IlrToken.TextToken) {
			if (v.contains(token)) {
				// Same rule as clearStyle: the token leaves the vector before the reset so
				// reapplyStyles skips this style.
				v.removeElement(token);
				resetTokenStyle(token, withSeparator && !last);
			}

		} else if (token instanceof IlrToken.ListToken) {
			IlrToken.ListToken list = (IlrToken.ListToken) token;
			int nb = list.subTokensCount();
			for (int i = 0; i < nb; i++)
				doClearTokenStyle(list.getSubToken(i), styleName, v, withSeparator, last && i == nb - 1);
		}
	}

	/**
	 * Reapplies the various styles to the given token.
	 */
	private void reapplyStyles(IlrToken.Token token, boolean withSeparator) {
		// Styles are reapplied in the style context's name order, so where two extra styles set
		// the same attribute, the one enumerated later wins.
		final Enumeration styles = getStyleNames();

		while (styles.hasMoreElements()) {
			final String styleName = (String) styles.nextElement();
			final Style st = getStyle(styleName);
			final Vector v = (Vector) styleTable.get(st);

			if (v != null && v.contains(token))
				setTokenStyle(token, styleName, false, withSeparator);
		}
	}

	/**
	 * Updates the editable style for the given token.
	 */
	public void updateEditable(IlrToken.Token token) {
		resetTokenStyle(token);
	}

	/**
	 * Updates the empty style for the given token.
	 */
	public void updateEmpty(IlrToken.Token token) {
		resetTokenStyle(token);
	}

	/**
	 * Updates the frozen style for the given token.
	 */
	public void updateFrozen(IlrToken.Token token) {
		resetTokenStyle(token);
	}

	/**
	 * Creates a new leaf element.
	 * Leaf elements carrying a token or token newline attribute
	 * are indexed by their token.
	 */
	protected Element createLeafElement(Element parent, AttributeSet attributes, int start, int end) {
		// A leaf carrying the token or newline attribute replaces any earlier mapping for that
		// token, so the index always points at the last leaf created for it.
		Element element = super.createLeafElement(parent, attributes, start, end);

		IlrToken.Token token = (IlrToken.Token) attributes.getAttribute(TokenAttribute);
		if (token != null)
			tokenElements.put(token, element);

		token = (IlrToken.Token) attributes.getAttribute(TokenNewlineAttribute);
		if (token != null)
			tokenNewlineElements.put(token, element);

		return element;
	}

	/**
	 * Removes the given token from the document.
	 */
	public void removeToken(IlrToken.Token token) {
		Element el = getTokenElement(token);
		if (el != null) {
			tokenElements.remove(token);
			int start = el.getStartOffset();
			// The token's separator is removed with it; the index entry goes before the removal.
			int end = el.getEndOffset() + tokenSeparator.length();
			try {
				remove(start, end - start);
			}
			catch (BadLocationException e) { /* cannot occur */
			}
		}

		// The newline precedes the token text, so it is removed through its own element after the
		// text.
		if (token.isNewline())
			removeNewline(token);
	}

	/**
	 * Removes the newline of a token.
	 */
	public void removeTokenNewline(IlrToken.Token token) {
		if (token.isNewline())
			removeNewline(token);
	}

	/**
	 * Adds the given token at the end of the document.
	 */
	public void addToken(IlrToken.Token token) {
		insertToken(getLength(), token);
	}

	/**
	 * Inserts the given token at this position.
	 */
	public int insertToken(int offset, IlrToken.Token token) {
		// The order is newline, indentation, then text and separator. The returned offset follows
		// everything inserted. Non-text tokens only get their newline.
		if (token.isNewline()) {
			Style style = getTokenStyle(token);
			offset = insertNewline(offset, token, style);
			offset = indent(offset, token.getIndentCount(), style);
		}

		if (token instanceof IlrToken.TextToken)
			offset = insertTextToken(offset, (IlrToken.TextToken) token);

		return offset;
	}

	/**
	 * Inserts the text of a text token in the document.
	 */
	private int insertTextToken(int offset, IlrToken.TextToken token) {
		Style style = getTokenStyle(token);

		// Insert component if any
		IlrTokenComponent tokenComponent = getTokenComponent(token);

		// A persistent component occupies a single character in place of text.
		if (tokenComponent != null && tokenComponent.isPersistentComponent()) {
			IlrTokenComponent component = tokenComponent;
			offset = insertTokenComponent(offset, token, component, style);
			// Separators use the default style, not the token style.
			offset = insertTokenSeparator(offset, token, defaultStyle);
			updateTokenStyle(token);
		} else {
			String text = token.getDisplayText();
			if (text == null)
				text = token.getDisplayEmptyText();

			if (text != null) {
				// Editable tokens are displayed without surrounding texts
				if (!token.isEditableToken())
					text = tokenTextBefore + text + tokenTextAfter;

				offset = insertTokenText(offset, token, text, style);
				offset = insertTokenSeparator(offset, token, defaultStyle);
				updateTokenStyle(token);
			}
		}
		return offset;
	}

	/**
	 * Inserts the given token newline at this position.
	 */
	public int insertTokenNewline(int offset, IlrToken.Token token) {
		if (token.isNewline()) {
			Style style = getTokenStyle(token);
			offset = insertNewline(offset, token, style);
			offset = indent(offset, token.getIndentCount(), style);
		}
		return offset;
	}

	/**
	 * Inserts the newline element at this position.
	 */
	protected int insertNewline(int offset, IlrToken.Token token, AttributeSet aSet) {
		// The newline carries the token style plus the newline attribute, which indexes it in
		// createLeafElement.
		SimpleAttributeSet set = new SimpleAttributeSet(aSet);
		set.addAttribute(TokenNewlineAttribute, token);
		try {
			insertString(offset, "\n", set);
		}
		catch (BadLocationException e) { /* cannot occur */
		}
		return offset + 1;
	}

	/**
	 * Removes the newline element of this token, with its indentation.
	 */
	protected void removeNewline(IlrToken.Token token) {
		Element el = (Element) tokenNewlineElements.get(token);
		if (el != null) {
			int start = el.getStartOffset();
			// The length counts the newline plus its indentation. With 2 levels of 4 spaces, 9
			// characters are removed; this relies on indentLength matching the one used at
			// insertion.
			int nb = token.getIndentCount() * indentLength + 1;
			try {
				remove(start, nb);
			}
			catch (BadLocationException e) { /* cannot occur */
			}

			tokenNewlineElements.remove(token);
		}
	}

	/**
	 * Updates the indentation of a token.
	 */
	public void updateIndentation(IlrToken.Token token) {
		Element el = getTokenNewlineElement(token);
		if (el != null) {
			int indent = token.getIndentCount();
			int pos = el.getEndOffset();
			int count;

			// getCharAt returns 0 past the end, which ends the count.
			for (count = 0; getCharAt(pos + count) == ' '; count++)
				;

			// Partial levels are dropped: 6 spaces with a length of 4 count as 1 level. The
			// difference in whole levels is then added or removed; 8 spaces with indent 3 adds 4.
			count /= indentLength;

			try {
				if (count > indent) {
					int len = (count - indent) * indentLength;
					remove(pos, len);
				} else if (count < indent) {
					int len = (indent - count) * indentLength;
					// Added spaces carry no attributes of their own.
					insertString(pos, IlrBRLUtil.makeString(len, ' '), null);
				}
			}
			catch (BadLocationException e) { /* cannot occur */
			}
		}
	}

	/**
	 * Inserts indentation spaces at this position.
	 */
	protected int indent(int offset, int count, AttributeSet aSet) {
		int len = count * indentLength;
		StringBuffer text = new StringBuffer(len);

		for (int i = 0; i < len; i++)
			text.append(' ');

		try {
			insertString(offset, text.toString(), aSet);
			// The offset advances only if the insertion succeeded.
			offset += len;
		}
		catch (BadLocationException e) { /* cannot occur */
		}

		return offset;
	}

	/**
	 * Inserts a newline at this position.
	 */
	protected int newline(int offset, AttributeSet aSet) {
		try {
			insertString(offset, "\n", aSet);
			++offset;
		}
		catch (BadLocationException e) { /* cannot occur */
		}
		return offset;
	}

	/**
	 * Returns the character attributes used for a token.
	 */
	protected AttributeSet makeTokenAttributes(IlrToken.Token token, AttributeSet aSet) {
		SimpleAttributeSet set = new SimpleAttributeSet(aSet);
		// The token attribute links these characters back to the token through createLeafElement
		// and getToken.
		set.addAttribute(ElementNameAttribute, TokenElementName);
		set.addAttribute(TokenAttribute, token);
		return set;
	}

	/**
	 * Inserts the text for a token.
	 */
	protected int insertTokenText(int offset, IlrToken.Token token, String text, AttributeSet aSet) {

		try {
			AttributeSet set = makeTokenAttributes(token, aSet);

			insertString(offset, text, set);
			offset += text.length();
		}
		catch (BadLocationException e) { /* cannot occur */
		}

		return offset;
	}

	/**
	 * Returns the character attributes used for a token separator.
	 */
	protected AttributeSet makeTokenSeparatorAttributes(IlrToken.Token token, AttributeSet aSet) {
		SimpleAttributeSet set = new SimpleAttributeSet(aSet);
		set.addAttribute(TokenSeparatorAttribute, token);
		return set;
	}

	/**
	 * Inserts a separator for a token.
	 */
	protected int insertTokenSeparator(int offset, IlrToken.Token token, AttributeSet aSet) {
		try {
			AttributeSet set = makeTokenSeparatorAttributes(token, aSet);
			insertString(offset, tokenSeparator, set);
			offset += tokenSeparator.length();
		}
		catch (BadLocationException e) { /* cannot occur */
		}
		return offset;
	}

	/**
	 * Inserts a component at this location.
	 */
	protected int insertTokenComponent(int offset, IlrToken.Token token, IlrTokenComponent component, AttributeSet aSet) {
		try {
			SimpleAttributeSet set = new SimpleAttributeSet(aSet);
			set.addAttribute(ElementNameAttribute, TokenElementName);
			set.addAttribute(TokenAttribute, token);

			if (!component.isIconComponent())
				insertComponent(offset, component.getComponent(), set);
			else
				insertIcon(offset, component.getIcon(), set);
			// Components and icons each take one character.
			++offset;
		}
		catch (BadLocationException e) { /* cannot occur */
		}
		return offset;
	}

	/**
	 * Inserts an icon at this location.
	 */
	protected int insertTokenIcon(int offset, IlrToken.Token token, Icon icon, AttributeSet aSet) {
		try {
			SimpleAttributeSet set = new SimpleAttributeSet(aSet);
			set.addAttribute(ElementNameAttribute, TokenElementName);
			set.addAttribute(TokenAttribute, token);
			insertIcon(offset, icon, set);
			++offset;
		}
		catch (BadLocationException e) { /* cannot occur */
		}
		return offset;
	}

	/**
	 * Inserts an icon at this location.
	 */
	public void insertIcon(int offset, Icon icon, AttributeSet aSet) throws BadLocationException {
		SimpleAttributeSet set = new SimpleAttributeSet(aSet);
		// Like setComponent, setIcon replaces the element name with the icon element name; the
		// icon occupies the single space inserted below.
		StyleConstants.setIcon(set, icon);
		insertString(offset, " ", set);
	}

	/**
	 * Tells if current JVM is JDK 1.3 or not.
	 */
	private boolean isJdk13() {
		// This is a plain string comparison, so "1.3.1" falls in the range. A missing property
		// gives "", which is below both bounds.
		String version = System.getProperty("java.version", "");
		return version.compareTo("1.3.0") >= 0 && version.compareTo("1.4.0") < 0;
	}

	/**
	 * Tells if current JVM is JDK 1.4 or later.
	 */
	private boolean isJdk14() {
		String version = System.getProperty("java.version", "");
		return version.compareTo("1.4.0") >= 0;
	}

	/**
	 * Invalidates layout for containers of the underlying component.
	 */
	private void invalidateComponentLayout(Component component) {
		LayoutManager layout = component.getParent().getLayout();
		// Only OverlayLayout parents are invalidated.
		if (layout instanceof OverlayLayout) {
			OverlayLayout oLayout = (OverlayLayout) layout;
			oLayout.invalidateLayout(component.getParent());
		}
	}

	/**
	 * Inserts the component at this location as a view.
	 */
	public void insertComponent(int offset, Component c, AttributeSet aSet) throws BadLocationException {
		SimpleAttributeSet set = new SimpleAttributeSet(aSet);
		// StyleConstants.setComponent also sets the element name to the component element name,
		// overriding the "token" name from the caller's set. The token attribute is kept, so the
		// element is still indexed by its token.
		StyleConstants.setComponent(set, c);
		insertString(offset, " ", set);
		invalidateComponentLayout(c);
	}

	/**
	 * Removes the component at this location.
	 */
	public void removeComponent(int offset) throws BadLocationException {
		remove(offset, 1);
	}

	/**
	 * Returns the background color for this attribute set.
	 */
	public Color getBackground(AttributeSet attr) {
		Color fg = (Color) attr.getAttribute(StyleConstants.Background);

		// Attributes without a background fall back to the text area color.
		if (fg == null)
			fg = UIManager.getColor("TextArea.background");

		return fg;
	}

	// Editing Service

	/**
	 * Deletes the given tokens.
	 * Returns true if all tokens have been successfully deleted.
	 */
	public boolean deleteTokens(Vector tokens) {
		return applyToTokens(tokens, DELETE, null);
	}

	/**
	 * Removes the removable tokens among the given ones.
	 * Returns true if all tokens have been successfully removed.
	 */
	public boolean removeTokens(Vector tokens) {
		// Only the removable tokens are passed on; deleteTokens passes its list unfiltered.
		return applyToTokens(IlrToken.findRemovableTokens(tokens), REMOVE, null);
	}

	/**
	 * Removes the removable tokens among the given ones.
	 * Removed tokens are added to the clipboard if not <code>null</code>.
	 * Returns true if all tokens have been successfully removed.
	 */
	public boolean cutTokens(Vector tokens, Vector clipboard) {
		return applyToTokens(IlrToken.findRemovableTokens(tokens), CUT, clipboard);
	}

	/**
	 * Copies the removable tokens among the given ones to the clipboard.
	 * Returns true if tokens have been copied.
	 */
	public boolean copyTokens(Vector tokens, Vector clipboard) {
		return applyToTokens(IlrToken.findRemovableTokens(tokens), COPY, clipboard);
	}

	/**
	 * Action codes for applyToTokens; only DELETE, REMOVE and CUT remove tokens.
	 */
	private static final int DELETE = 0;
	private static final int REMOVE = 1;
	private static final int CUT = 2;
	private static final int COPY = 3;

	/**
	 * Applies the given action to these tokens.
	 * Tokens are removed and/or cloned depending on the given action.
	 * <code>clipboard</code> is not <code>null</code>
	 * only in <code>CUT</code> and <code>COPY</code> actions.
	 */
	private boolean applyToTokens(Vector tokens, int action, Vector clipboard) {
		boolean result = false;

		if (tokens != null) {
			for (int i = 0; i < tokens.size(); i++) {
				IlrToken.Token token = (IlrToken.Token) tokens.elementAt(i);

				// Copies go to the clipboard before any removal, and stay there even if removal is
				// refused below.
				if (clipboard != null)
					clipboard.addElement(IlrToken.copyToken(token));

				// The result is true as soon as one token is given, before the removal check.
				result = true;
			}

			if (action == DELETE || action == REMOVE || action == CUT) {
				// Removal is all or nothing: if any token cannot be removed, none is, and the
				// result is false.
				if (IlrToken.canRemoveTokens(tokens))
					IlrToken.removeTokens(tokens);
				else
					result = false;
			}
		}

		return result;
	}

	/**
	 * Checks if copying the given tokens to the clipboard is allowed,
	 * adding the removable ones to the clipboard.
	 */
	public boolean canCopyTokens(Vector tokens, Vector clipboard) {
		// This adds the tokens themselves, not copies as copyTokens does.
		tokens = IlrToken.findRemovableTokens(tokens);

		if (tokens != null && tokens.size() > 0) {
			for (int i = 0; i < tokens.size(); i++)
				clipboard.addElement(tokens.elementAt(i));
			return true;
		}

		return false;
	}

	/**
	 * Checks if removing the given tokens is allowed.
	 */
	public boolean canRemoveTokens(Vector tokens) {
		return IlrToken.canRemoveTokens(tokens);
	}

	/**
	 * Pastes tokens in the clipboard to this position.
	 * This method assumes that calling <code>canPasteTokens</code> with the
	 * same parameter returns <code>true</code>
	 * 
	 * @see #canPasteTokens
	 */
	public boolean pasteTokens(int pos, Vector clipboard) {
		IlrToken.Token target = getToken(pos);
		if (target != null)
			return IlrToken.pasteTokens(clipboard, target);
		return false;
	}

	/**
	 * Checks if pasting copied tokens to this position is allowed.
	 */
	public boolean canPasteTokens(int pos, Vector clipboard) {
		IlrToken.Token target = getToken(pos);
		if (target != null)
			return IlrToken.canPasteTokens(clipboard, target);
		return false;
	}

	/**
	 * Returns <code>true</code> if these tokens can be inserted
	 * in their multiple token.
	 */
	public boolean canInsertTokens(Vector tokens) {
		IlrToken.AbstractMultipleToken multiple = IlrToken.findMultipleToken(tokens);

		if (multiple == null)
			return false;
		else
			return canInsertInMultiple(multiple);
	}

	/**
	 * Checks if adding a token is allowed.
	 */
	public boolean canInsertInMultiple(IlrToken.AbstractMultipleToken multiple) {
		return IlrToken.canGenerateTokens(multiple);
	}

	/**
	 * Sets whether modifications are issued from the model.
	 */
	public void setModificationEvent(boolean flag) {
		modificationEvent = flag;
	}

	/**
	 * Tells if this modification event is issued from the model.
	 */
	public boolean isModificationEvent() {
		return modificationEvent;
	}

	/**
	 * Tells if this modification event is issued from the model.
	 */
	public static boolean isModificationEvent(DocumentEvent evt) {
		Document doc = evt.getDocument();
		if (doc instanceof IlrStyledTokenDocument)
			return ((IlrStyledTokenDocument) doc).isModificationEvent();
		else
			return true;
	}

}
