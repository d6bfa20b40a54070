package ilog.odm.studio.rules.brl;

import com.ibm.icu.util.ULocale;

import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrMember;
import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.IlrType;
import ilog.odm.studio.rules.util.IlrFileUtil;
import ilog.odm.studio.rules.util.undo.IlrUndoSupportManager;
import ilog.odm.studio.rules.util.xml.IlrXmlWriter;
import ilog.odms.utils.tools.IloNoWarning;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * A subclass of {@linkplain IlrTokenModel} that uses a schema to define tokens.
 * <p>
 * An object of class {@linkplain IlrGrammarTokenModel} uses an XML Schema file
 * to define its grammar.
 * An artifact reference consists in a schema filename <tt><i>name</i>.xsd</tt>
 * and an optional path to the directory in which this file is located;
 * this artifact reference would be set to <tt><i>path</i>/<i>name</i>.xsd</tt>.
 * <p>
 * Once built, the following associated files are loaded:
 * <ul>
 * <li>A resources file (extension <tt>.properties</tt>),
 * for locale-dependent resource strings.</li>
 * <li>A translation file (extension <tt>.xsl</tt>),
 * for translation to various target languages.</li>
 * </ul>
 */
public class IlrGrammarTokenModel extends IlrTokenModel implements Serializable,
        IlrTokenConstants, IlrGrammarConstants {
    // ------------------------------------------------------------
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    // ------------------------------------------------------------
    // Static information

    private static final String schemaExtension = "xsd";
    /**
     * The extensions have no dot; makePathname adds it.
     */
    private static final String propertiesExtension = "properties";
    private static final String translationExtension = "xsl";

    // ------------------------------------------------------------
    // Instance information

    private String path;

    /**
     * Transient state is rebuilt lazily after deserialization. Only the path and grammar fields
     * are serialized with the model.
     */
    private transient IlrBRLDefinition brlDefinition;
    private transient IlrSyntaxTree syntaxTree;
    private transient IlrSyntaxTreeTokenModelBuilder tokenModelBuilder;
    private transient IlrTokenModelSyntaxTreeBuilder syntaxTreeBuilder;
    private transient IlrSyntaxNodeTokenMap syntaxNodeTokenMap;
    private transient IlrBOMSyntaxTreeUpdater syntaxTreeUpdater;
    private transient IlrSyntaxTree.TypeTester choiceFilter;
    private transient boolean choiceFilterSearched = false;
    private transient boolean noAlternatesTruncation = false;

    private IlrBRLGrammar grammar;

    // ------------------------------------------------------------
    // Constructor

    /**
     * Creates a grammar token model with no name (not recommended).
     */
    public IlrGrammarTokenModel() {
    }

    /**
     * Creates a grammar token model with the given name. The name must be
     * the simple name of an XML Schema file located in the local working
     * directory or the system class path, without the <tt>.xsd</tt> suffix.
     *
     * @param name The name of this <tt>IlrGrammarTokenModel</tt>.
     */
    public IlrGrammarTokenModel(String name) {
        setName(name);
    }

    // ------------------------------------------------------------
    // Cloning support

    @Override
    public Object clone() {
        IlrGrammarTokenModel clone = (IlrGrammarTokenModel) super.clone();
        // With a root token, the tree can be rebuilt from the tokens, so the clone drops it.
        // Without a root token, the tree is the only content, so it is cloned and rebound to the
        // clone. Builders and the node map are tied to the original model and are recreated
        // lazily.
        if (clone.hasRootToken()) {
            clone.syntaxTree = null;
        } else if (hasSyntaxTree()) {
            clone.syntaxTree = (IlrSyntaxTree) syntaxTree.clone();
            clone.syntaxTree.setTokenModel(clone);
        }
        clone.syntaxTreeBuilder = null;
        clone.tokenModelBuilder = null;
        clone.syntaxNodeTokenMap = null;
        return clone;
    }

    // ------------------------------------------------------------
    // Base BRL definition

    /**
     * Returns the cached definition object of this token model.
     *
     * @return the corresponding definition or <tt>null</tt> if none was set.
     */
    public IlrBRLDefinition getBRLDefinition() {
        return brlDefinition;
    }

    /**
     * Sets the cached definition object of this token model.
     * Internal use only.
     */
    public void setBRLDefinition(IlrBRLDefinition brlDefinition) {
        this.brlDefinition = brlDefinition;
    }

    /**
     * Sets the undo manager for this grammar token model.
     *
     * @param manager the undo manager.
     */
    @Override
    public void setUndoManager(final IlrUndoSupportManager manager) {
        // Managers of any other type are ignored without notice.
        if (manager instanceof IlrBRLDFUndoSupportManager) {
            super.setUndoManager(manager);
        }
    }

    /**
     * Sets the default undo manager for this grammar token model
     * to an instance of <code>IlrBRLDFUndoSupportManager</code>.
     */
    @Override
    public void makeDefaultUndoManager() {
        super.setUndoManager(new IlrBRLDFUndoSupportManager(this));
    }

    /**
     * Returns the grammar definition for this token model.
     *
     * @return the grammar definition, or <tt>null</tt> if none could be built.
     */
    public IlrBRLGrammar getGrammar() {
        if (brlDefinition == null) {
            initBRLDefinition();
        }
        // This reads the grammar from the definition, which may be a shared cached one, not from
        // the grammar field.
        return brlDefinition == null ? null : brlDefinition.getGrammar();
    }

    // ------------------------------------------------------------
    // Pathnames

    /**
     * Sets the name and path of this grammar token model, based on the
     * name of an XML Schema file.
     *
     * @param file A name of an XML Schema file, <tt><i>path</i>/<i>name</i>.xsd</tt>.
     */
    public void setGrammarFile(File file) {
        // Backslashes are normalized so that the split at the last '/' also works for Windows
        // paths.
        String pathname = file.getPath().replace('\\', '/');
        if (!pathname.endsWith(schemaExtension))
            throwError("not a schema filename: " + pathname);

        // This cuts the four characters ".xsd"; the path and name are then split at the last '/'.
        // For example, "rules/lang.xsd" gives path "rules" and name "lang". A name with no '/'
        // leaves the path null.
        pathname = pathname.substring(0, pathname.length() - 4);
        int index = pathname.lastIndexOf('/');
        String path = null;
        if (index != -1) {
            path = pathname.substring(0, index);
            pathname = pathname.substring(index + 1);
        }

        setName(pathname);
        setGrammarPath(path);
    }

    /**
     * Sets the path of this <tt>IlrGrammarTokenModel</tt>.
     */
    public void setGrammarPath(String path) {
        this.path = path;
    }

    /**
     * Returns the path of this <tt>IlrGrammarTokenModel</tt>.
     */
    public String getGrammarPath() {
        return path;
    }

    /**
     * Returns the schema filename of this <tt>IlrGrammarTokenModel</tt>.
     */
    public String getSchemaPathname() {
        return makePathname(schemaExtension);
    }

    /**
     * Returns the localized properties filename of this <tt>IlrGrammarTokenModel</tt>.
     */
    public String getPropertiesPathname() {
        return makePathname(propertiesExtension);
    }

    /**
     * Returns the translation filename of this <tt>IlrGrammarTokenModel</tt>.
     */
    public String getTranslationPathname() {
        return makePathname(translationExtension);
    }

    // ------------------------------------------------------------
    // Checking API

    /**
     * Makes a new checker for this grammar token model.
     */
    @Override
    public IlrTokenModelChecker makeChecker() {
        String checkerClass = (String) getGlobalProperty("checkerClass");
        if (checkerClass != null) {
            try {
                Object[] args = {this};
                // The configured class gets this model as its constructor argument. An invalid
                // value yields null with a warning, with no fallback to the default checker.
                Object checker = IlrBRLProperties.instanceValue(
                        "checkerClass", checkerClass, args,
                        IlrTokenModelChecker.class, getClassLoader());
                return (IlrTokenModelChecker) checker;
            } catch (IlrBRLProperties.InvalidPropertyValueException ex) {
                addWarning(ex.getMessage());
                return null;
            }
        } else {
            return new IlrDefaultSyntaxTreeChecker(this);
        }
    }

    /**
     * Checks this grammar token model with respect to a given object model,
     * and either fixes references to the object model,
     * or returns all errors encountered during this process.
     *
     * @return an array of token errors,
     * hopefully of zero length and never <tt>null</tt>.
     */
    @Override
    public IlrTokenError[] checkObjectModel(IlrObjectModel bom) {
        // When the content exists only as a syntax tree, the tree is checked directly instead of
        // building tokens.
        if (!hasRootToken() && hasSyntaxTree()) {
            IlrBOMTokenObjectModel tom = makeTokenObjectModel();
            tom.setObjectModel(bom);
            IlrDefaultSyntaxTreeChecker astChecker = new IlrDefaultSyntaxTreeChecker(this, tom);
            return astChecker.checkTokenModel(true);
        } else {
            return super.checkObjectModel(bom);
        }
    }

    // ------------------------------------------------------------
    // Object model API

    /**
     * Updates the object model reference of this grammar token model.
     * Called prior to object model updates.
     */
    @Override
    public void updateObjectModel() {
        // With tokens, the object model is updated on them and the tree is dropped. With only a
        // tree, the tree is updated in place. With neither, nothing happens.
        if (hasRootToken()) {
            super.updateObjectModel();
            syntaxTree = null; // will be rebuilt if necessary
        } else if (hasSyntaxTree()) {
            if (syntaxTreeUpdater == null)
                syntaxTreeUpdater = new IlrBOMSyntaxTreeUpdater(this);
            syntaxTreeUpdater.updateSyntaxTree();
        }
    }

    // ------------------------------------------------------------
    // Translation API

    /**
     * Makes a new translator for this grammar token model.
     */
    @Override
    public IlrTokenModelTranslator makeTranslator() {
        String translatorClass = (String) getGlobalProperty("translatorClass");
        if (translatorClass != null) {
            try {
                Object[] args = {this};
                // An invalid translatorClass yields null with a warning. The XSL fallback is only
                // used when the property is absent.
                Object translator = IlrBRLProperties.instanceValue(
                        "translatorClass", translatorClass, args,
                        IlrTokenModelTranslator.class, getClassLoader());
                return (IlrTokenModelTranslator) translator;
            } catch (IlrBRLProperties.InvalidPropertyValueException ex) {
                addWarning(ex.getMessage());
                return null;
            }
        } else if (getXSLTransformer() != null) {
            return new IlrTokenModelXSLTranslator(this);
        } else {
            return null;
        }
    }

    // ------------------------------------------------------------
    // Syntax tree API

    /**
     * Creates the syntax tree builder associated with this grammar token model.
     *
     * @return a new {@linkplain IlrFactorySyntaxTreeBuilder}, or <tt>null</tt>
     *         if none is configured or it cannot be created.
     */
    public IlrFactorySyntaxTreeBuilder makeSyntaxTreeBuilder() {
        // The definition is initialized first so that the global property can be read.
        initBRLDefinition();
        String syntaxTreeBuilderClass = (String) getGlobalProperty("syntaxTreeBuilderClass");
        if (syntaxTreeBuilderClass != null) {
            try {
                Object syntaxTreeBuilder = IlrBRLProperties.instanceValue(
                        "syntaxTreeBuilderClass", syntaxTreeBuilderClass, null,
                        IlrFactorySyntaxTreeBuilder.class, getClassLoader());
                return (IlrFactorySyntaxTreeBuilder) syntaxTreeBuilder;
            } catch (IlrBRLProperties.InvalidPropertyValueException ex) {
                addWarning(ex.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }

    // ------------------------------------------------------------
    // Token model API

    /**
     * Returns the root token for this grammar token model.
     *
     * @return the root token or <tt>null</tt> if cannot be built.
     */
    @Override
    public IlrToken.Token makeRootToken() {
        // The root token is not handed out directly; a cloned token is returned.
        if (!initBRLDefinition())
            return null;
        return brlDefinition.getRootToken().cloneToken();
    }

    /**
     * Returns the root token for this grammar token model, build it
     * if it was not built yet.
     *
     * @return the root token or <tt>null</tt> if cannot be built.
     */
    @Override
    public IlrToken.Token getRootToken() {
        // A root token and a syntax tree are alternative holders of the same content. When only
        // the tree exists, the tokens must come from it. Otherwise a fresh root token is made from
        // the definition and any tree is dropped.
        if (!hasRootToken()) {
            if (syntaxTree != null) // token model must be built from AST
                buildTokenModel(syntaxTree);
            else {
                setRootToken(makeRootToken());
                syntaxTree = null;
            }
        }
        return super.getRootToken();
    }

    /**
     * Resets the root token field.
     * Usually called after processing a token model modification event.
     */
    @Override
    public void resetRootToken() {
        // The tree is cleared both before and after the super call, so no tree outlives the reset,
        // whether it was left over or was set while the super call ran.
        syntaxTree = null;
        super.resetRootToken();
        syntaxTree = null;
    }

    // ------------------------------------------------------------
    // XML handling

    /**
     * Returns the class of handler for this grammar token model.
     */
    @Override
    public Class getXmlHandlerClass() {
        return IlrGrammarTokenModelHandler.class;
    }

    /**
     * Prints this grammar token model out to the given <tt>Writer</tt>.
     *
     * @param writer the output writer.
     */
    public void printXML(Writer writer) {
        IlrGrammarTokenModelHandler handler = new IlrGrammarTokenModelHandler();
        IlrXmlWriter xwriter = new IlrXmlWriter(writer);
        handler.printXMLContent(xwriter, this);
    }

    // ------------------------------------------------------------
    // XSL handling

    /**
     * Returns the XSL transformer for this token model.
     *
     * @return transformer or <tt>null</tt> if no transformation sheet was loaded
     */
    public IlrXSLTransformer getXSLTransformer() {
        return brlDefinition == null ? null : brlDefinition.getXSLTransformer();
    }

    // ------------------------------------------------------------
    // BRL definition access

    /**
     * Returns the BRL definition's name associated with this grammar
     * token model.
     */
    public String getBRLDefinitionName() {
        // The definition name is the schema pathname, so models with the same path, name and
        // locale share one definition.
        return getSchemaPathname();
    }

    /**
     * Initializes the {@linkplain IlrBRLDefinition} of this
     * instance of {@linkplain IlrGrammarTokenModel} if it is not set yet.
     * The definition has the properties that can be set globally
     * for this language.
     *
     * @return true if succeeded.
     */
    public boolean initBRLDefinition() {
        // Definitions are shared by name and locale. A cached one is reused, and otherwise
        // makeDefinition builds and registers one. Global properties and token definitions are
        // applied whenever this model attaches a definition, including a cached one.
        if (brlDefinition == null) {
            String name = getBRLDefinitionName();
            if (name == null)
                return false;
            brlDefinition = IlrBRLDefinition.getDefinition(name, getULocale());
            if (brlDefinition == null) {
                // makeGrammar throws RuntimeException when the schema is missing or invalid, so
                // this call can throw instead of returning false.
                brlDefinition = makeDefinition(name);
                if (brlDefinition == null)
                    return false;
            }
            processGlobalProperties();
            setTokenDefinitionsMap(brlDefinition.getTokenDefinitions());
        }
        return true;
    }

    /**
     * Rebuilds the BRL definition of this token model, reprocesses the
     * global properties and resets the root token.
     */
    public void updateBRLDefinition() {
        String name = getBRLDefinitionName();
        if (name == null)
            return;

        // This always rebuilds, bypassing the definition cache.
        brlDefinition = makeDefinition(name);
        processGlobalProperties();
        setTokenDefinitionsMap(brlDefinition.getTokenDefinitions());
        resetRootToken();
    }

    private IlrBRLDefinition makeDefinition(String name) {
        IlrBRLGrammar grammar = makeGrammar();
        if (grammar != null) {
            this.grammar = grammar;
            IlrBRLProperties properties = makeGrammarProperties();
            IlrXSLTransformer xslTransformer = makeXSLTransformer();
            IlrBRLDefinition def = IlrBRLDefinition.addDefinition(this, name, getULocale(),
                    grammar, properties, xslTransformer);
            // The choice filter is reset so that the next getGlobalChoiceFilter reads it from the
            // new definition's properties.
            choiceFilterSearched = false;
            return def;
        }
        return null;
    }

    // ------------------------------------------------------------
    // Grammar access

    private IlrBRLGrammar makeGrammar() {
        // The field is cleared before reading, so the returned value is only what readGrammarFile
        // just set.
        grammar = null;
        try {
            readGrammarFile();
        } catch (IlrBRLGrammarError ex) {
            // Checked grammar and file errors are rethrown unchecked, keeping only the message.
            throw new RuntimeException(ex.getMessage());
        } catch (FileNotFoundException ex) {
            throw new RuntimeException("file not found: " + ex.getMessage());
        }
        return grammar;
    }

    /**
     * Reads a grammar from this grammar token model and stores it in grammar
     * field.
     *
     * @exception FileNotFoundException if <tt>XML Schema</tt> is not found
     * @exception IlrBRLGrammarError if grammar is not valid
     */
    public void readGrammarFile() throws FileNotFoundException,
            IlrBRLGrammarError {
        String name = getName();
        if (name == null)
            throw new IlrBRLGrammarError("unable to find grammar file: no grammar name");

        String schemaPathname = getSchemaPathname();
        URL url = findURL(schemaPathname);
        if (url == null) {
            throw new FileNotFoundException(schemaPathname);
        }

        IlrBRLSchemaParser sparser = new IlrBRLSchemaParser();
        grammar = sparser.buildGrammar(url, getClassLoader());
    }

    /**
     * Makes a new grammar properties for this grammar token model.
     *
     * @return new grammar properties
     */
    public IlrBRLProperties makeGrammarProperties() {
        IlrBRLProperties properties = new IlrBRLProperties(getName());
        String[] included = grammar.getIncludedGrammars();
        int count = included.length;
        // Included grammars are added from last to first, and this grammar's own file is added
        // after all of them. Whatever precedence addProperties gives to later bundles, the own
        // file therefore comes last.
        for (int i = count - 1; i >= 0; i--) {
            String pathname = IlrFileUtil.removeExtension(included[i]);
            addResources(properties,
                    pathname + '.' + propertiesExtension,
                    getULocale());
        }
        addResources(properties, getPropertiesPathname(), getULocale());
        return properties;
    }

    // ------------------------------------------------------------
    // Resource loading

    private void addResources(IlrBRLProperties properties, String basename, ULocale locale) {
        ULocale defaultLocale = ULocale.getDefault();
        String resource = IlrFileUtil.removeExtension(basename);
        String extension = IlrFileUtil.getExtension(basename);
        String fullLocaleSuffix = locale.toString();
        String language = locale.getLanguage();
        String country = locale.getCountry();

        // Load in specific resources
        addResourceBundle(properties, basename);

        // Load in default ULocale resources
        if (!defaultLocale.equals(locale)) {
            String defaultLanguage = defaultLocale.getLanguage();
            String defaultCountry = defaultLocale.getCountry();
            addResourceBundle(properties, resource + "_" + defaultLanguage + extension);
            addResourceBundle(properties, resource + "_" + defaultLanguage + "_" + defaultCountry + extension);
        }

        // Load in specific locale resources
        addResourceBundle(properties, resource + "_" + language + extension);
        addResourceBundle(properties, resource + "_" + language + "_" + country + extension);
        // Without a variant, the full locale string repeats the language_country name already
        // loaded, so it is only tried when a variant exists.
        if (locale.getVariant().length() > 0) {
            addResourceBundle(properties, resource + "_" + fullLocaleSuffix + extension);
        }
    }

    private void addResourceBundle(IlrBRLProperties properties, String pathname) {
        ResourceBundle bundle = findResourceBundle(pathname);
        if (bundle != null)
            properties.addProperties(bundle);
    }

    private ResourceBundle findResourceBundle(String pathname) {
        InputStream stream = findFile(pathname);
        if (stream != null) {
            try {
                // A bundle that exists but cannot be read becomes a warning and is skipped; it
                // does not stop loading.
                return new PropertyResourceBundle(stream);
            } catch (IOException ex) {
                addWarning(ex.getMessage());
                return null;
            } finally {
                try {
                    stream.close();
                } catch (IOException ex) {
                }
            }
        }

        return null;
    }

    // ------------------------------------------------------------
    // Global properties

    /**
     * Processes global properties attached to this grammar token model.
     * Automatically called after making the grammar.
     */
    protected void processGlobalProperties() {
        IlrBOMTokenObjectModel tom = getTokenObjectModel();
        if (tom != null) {
            Boolean useAlternate = (Boolean) getGlobalProperty(
                    "useAlternateNames", 2);
            // Only Boolean.TRUE or Boolean.FALSE changes the token object model. A missing value
            // leaves its current setting unchanged.
            if (useAlternate == Boolean.TRUE)
                tom.useAlternateNames(true);
            else if (useAlternate == Boolean.FALSE)
                tom.useAlternateNames(false);
        }

        String prop = (String) getGlobalProperty("noAlternatesTruncation");
        // Only the exact string "true" enables this. A missing or different value, including
        // "TRUE", disables it and overrides any earlier setNoAlternatesTruncation.
        noAlternatesTruncation = "true".equals(prop);
    }

    /**
     * Returns the global property value associated with the given property
     * name. Searched in the properties associated with this token model's
     * definition (see {@linkplain IlrBRLDefinition#getGlobalProperty}).
     *
     * @param property the name of the property.
     * @param type the kind of value requested.
     * @return the property value or <tt>null</tt> if not found.
     */
    public Object getGlobalProperty(String property, int type) {
        // Until the definition is initialized, every global property reads as null. makeChecker
        // and makeTranslator do not initialize it, so they fall back to their defaults.
        if (brlDefinition == null)
            return null;
        return brlDefinition.getGlobalProperty(this, property, type);
    }

    /**
     * calls
     * <code> return getGlobalProperty(property, 0);</code>
     */
    public Object getGlobalProperty(String property) {
        return getGlobalProperty(property, 0);
    }

    public void setGlobalChoiceFilter(IlrSyntaxTree.TypeTester filter) {
        choiceFilter = filter;
        choiceFilterSearched = true;
    }

    /**
     * @return null if choiceFilter is not defined. Otherwise return an
     *         instance of IlrSyntaxTree.TypeTester.
     */
    public IlrSyntaxTree.TypeTester getGlobalChoiceFilter() {
        // The property is looked up at most once per definition. setGlobalChoiceFilter also marks
        // the search as done, so an explicit filter is kept until makeDefinition resets the flag.
        // If instantiation fails, an error is added and the previous filter is returned. With no
        // definition, the field is returned and nothing is marked as searched.
        if (brlDefinition != null && !choiceFilterSearched) {
            choiceFilterSearched = true;
            String choiceFilterName = (String) brlDefinition.getGlobalProperty(this, "globalChoiceFilter",
                    0);
            if (choiceFilterName == null) {
                return null;
            }
            try {
                choiceFilter = (IlrSyntaxTree.TypeTester) IlrBRLProperties.instanceValue("globalChoiceFilter",
                        choiceFilterName, IlrSyntaxTree.TypeTester.class, getClassLoader());
            } catch (IlrBRLProperties.InvalidPropertyValueException ex) {
                addError(ex);
            }
            return choiceFilter;

        } else
            return choiceFilter;
    }

    public boolean isNoAlternatesTruncation() {
        return noAlternatesTruncation;
    }

    public void setNoAlternatesTruncation(boolean noAlternatesTruncation) {
        this.noAlternatesTruncation = noAlternatesTruncation;
    }

    @Override
    @IloNoWarning(value = "ilog.odm.studio.rules.brl.IlrGrammarTokenModel.setLocale(java.util.Locale)")
    public void setLocale(Locale locale) {
        setLocale(ULocale.forLocale(locale));
    }

    /**
     * overrides
     *
     * @see IlrTokenModel#setLocale(ULocale)
     */
    @Override
    public void setLocale(ULocale locale) {
        // The tree is fetched first, building it from the current tokens if needed, so the content
        // survives the locale change. Clearing the root token and definition before that call
        // would lose the rule. Once the tree is restored, getRootToken rebuilds the tokens from it
        // under the new locale's definition.
        IlrSyntaxTree ast = getSyntaxTree();
        setRootToken(null); // will be rebuilt
        brlDefinition = null; // will be rebuilt
        setSyntaxTree(ast);
        super.setLocale(locale);
    }

    /**
     * The locale switch is handled by setLocale keeping the syntax tree, so nothing is rebuilt
     * here.
     */
    @Override
    protected void localeUpdated() {
        // Does nothing: the AST is kept by setLocale.
    }

    // ------------------------------------------------------------
    // Translation files

    /**
     * Loads translation sheet for this token model. The translation file must
     * be an XML filed named <tt><i>schema name</i>.xsl</tt>, located as
     * resolved by {@linkplain #findFile(String)}.
     *
     * @return new XSL transformer or <tt>null</tt> if no translation sheet was
     *         loaded
     */
    public IlrXSLTransformer makeXSLTransformer() {
        InputStream is = findFile(getTranslationPathname());
        if (is != null)
            return new IlrXSLTransformer(is);
        return null;
    }

    // ------------------------------------------------------------
    // Startup

    private String makePathname(String extension) {
        // The result is path + '/' + name + '.' + extension. For example, path "rules", name
        // "lang.xsd" and extension "properties" give "rules/lang.properties". Any extension
        // already on the name is stripped first.
        StringBuffer buffer = new StringBuffer(256);
        String name = IlrFileUtil.removeExtension(getName());
        String path = getGrammarPath();
        if (path != null && path.length() > 0) {
            path = path.replace('\\', '/');
            // A '!' marks a path inside a jar archive
            if (path.indexOf('!') != -1) {
                // Despite its name, this holds the index of the first ':'. A colon at index 1 is
                // taken as a drive letter, and so is no colon at all; both get "jar:file:". Any
                // other colon marks a URL scheme, which only needs "jar:" unless it already has
                // one. For example, "c:/lib/a.jar!/g" becomes "jar:file:c:/lib/a.jar!/g", and
                // "file:/lib/a.jar!/g" becomes "jar:file:/lib/a.jar!/g".
                int semicolon = path.indexOf(':');
                if (semicolon != -1 && semicolon != 1) {
                    if (!path.startsWith("jar:"))
                        path = "jar:" + path;
                } else path = "jar:file:" + path;
            }
            buffer.append(path);
            // A '/' is appended only when the path does not already end with one, so "rules/" and
            // "rules" give the same result.
            if (path.charAt(path.length()-1) != '/')
              buffer.append('/');
        }
        buffer.append(name);
        if (extension != null)
            buffer.append('.').append(extension);
        return buffer.toString();
    }

    /**
     * Finds an input stream for the given path name.
     * The order of resolution is:
     * <ul>
     *   <li>as a full pathname ("c:\a\b\c.ils"),</li>
     *   <li>as an URL ("http://.../.../a.ils"),</li>
     *   <li>as a resource ("directory/file.ils") through the token model's class loader,</li>
     *   <li>as a resource through this class's loader,</li>
     *   <li>as a system resource through system classpath.</li>
     * </ul>
     * <p>
     * If path name contains separators, <tt>\</tt> as well as <tt>/</tt>
     * are accepted.
     *
     * @param pathname an arbitrary pathname
     * @return a new input stream or <tt>null</tt> if file cannot be found
     */
    public InputStream findFile(String pathname) {
        // First check if the path name is a full (absolute) path name
        try {
            // Any path is tried as a file first, so a relative name resolves against the working
            // directory before the class path.
            File file = new File(pathname);
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
        }

        // Then check if the path name is an URL
        try {
            URL url = new URL(pathname);
            URLConnection connection = url.openConnection();
            if (connection != null) {
                // connect is called inside the try so that an unreachable URL falls through to the
                // resource lookups.
                connection.connect();
                return connection.getInputStream();
            }
        } catch (IOException ex) {
        }

        // Resource names use '/', so backslashes are converted only for the class loader lookups.
        pathname = pathname.replace('\\', '/');

        // Then try a regular resource
        ClassLoader cl = getClassLoader();
        if (cl != null) {
            InputStream stream = cl.getResourceAsStream(pathname);
            if (stream != null)
                return stream;
        }

        // Then try the class's loader
        cl = getClass().getClassLoader();
        // When this class has a loader, its result is returned even if it is null. The system
        // resource is only tried when that loader is null.
        if (cl != null)
            return cl.getResourceAsStream(pathname);

        // Finally try a system resource
        return ClassLoader.getSystemResourceAsStream(pathname);
    }

    /**
     * Finds an URL for the given path name.
     * The order of resolution is:
     * <ul>
     *   <li>as a full pathname ("c:\a\b\c.ils"),</li>
     *   <li>as an URL ("http://.../.../a.ils"),</li>
     *   <li>as a resource ("directory/file.ils") through the token model's class loader,</li>
     *   <li>as a resource through this class's loader,</li>
     *   <li>as a system resource through system classpath.</li>
     * </ul>
     * <p>
     * If path name contains separators, <tt>\</tt> as well as <tt>/</tt>
     * are accepted.
     *
     * @param pathname an arbitrary pathname
     * @return an URL <tt>null</tt> if file cannot be found
     */
    public URL findURL(String pathname) {
        // First check if the path name is a full (absolute) path name
        try {
            File file = new File(pathname);
            // The stream is opened only to test that the file exists and is readable. The URL is
            // built from the absolute path.
            new FileInputStream(file).close();
            return new URL("file:" + file.getAbsolutePath());
        } catch (FileNotFoundException e) {
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }

        // Then check if the path name is an URL
        try {
            URL url = new URL(pathname);
            URLConnection connection = url.openConnection();
            if (connection != null) {
                connection.connect();
                return url;
            }
        } catch (IOException ex) {
        }

        pathname = pathname.replace('\\', '/');

        // Then try a regular resource
        ClassLoader cl = getClassLoader();
        if (cl != null) {
            URL url = cl.getResource(pathname);
            if (url != null)
                return url;
        }

        // Then try the class's loader
        cl = getClass().getClassLoader();
        // As in findFile, the system resource is only tried when this class has no loader.
        if (cl != null)
            return cl.getResource(pathname);

        // Finally try a system resource
        return ClassLoader.getSystemResource(pathname);
    }

    // ------------------------------------------------------------
    // Event handling

    @Override
    public void modificationEvent() {
        super.modificationEvent();
        // Tokens have changed, so the tree no longer matches and is rebuilt on the next
        // getSyntaxTree.
        syntaxTree = null;
    }

    // ------------------------------------------------------------
    // Syntax tree access and modification

    /**
     * Returns the syntax tree associated with this grammar token model's root
     * token.
     *
     * @return The parse tree
     */
    public IlrSyntaxTree getSyntaxTree() {
        if (syntaxTree == null)
            buildSyntaxTree();
        return syntaxTree;
    }

    /**
     * Sets the syntax tree associated with this grammar token model. Should be
     * called only internally, do not call this method.
     */
    public void setSyntaxTree(IlrSyntaxTree syntaxTree) {
        this.syntaxTree = syntaxTree;
    }

    /**
     * Returns
     * <tt>true</tt> if this element has an associated syntax tree.
     */
    public boolean hasSyntaxTree() {
        return syntaxTree != null;
    }

    // ------------------------------------------------------------
    // Syntax tree building

    public void buildSyntaxTree() {
        try {
            // Events are disabled so that building does not fire modificationEvent, which would
            // null the tree being built. They are re-enabled in finally, even if building throws.
            disableModificationEvent();
            if (syntaxTreeBuilder == null)
                syntaxTreeBuilder = new IlrTokenModelSyntaxTreeBuilder(this);
            syntaxTree = syntaxTreeBuilder.buildSyntaxTree();
            syntaxTreeBuilder.processContentsToken();
        } finally {
            enableModificationEvent();
        }
    }

    public void buildTokenModel(IlrSyntaxTree tree) {
        try {
            // The tree is assigned before setRootToken, and events stay disabled, so getRootToken
            // and modificationEvent do not discard or rebuild it mid-build. A NodeError is
            // recorded with addError rather than thrown, and the tree stays set.
            disableModificationEvent();
            setLoading(true);
            syntaxTree = tree;
            setRootToken(makeRootToken());
            if (tokenModelBuilder == null)
                tokenModelBuilder = new IlrSyntaxTreeTokenModelBuilder(this);
            tokenModelBuilder.buildTokenModel(tree);
            initializeRoot();
        } catch (IlrSyntaxTreeTokenModelBuilder.NodeError nodeError) {
            addError("error while building token model from AST: ", nodeError);
        } finally {
            setLoading(false);
            enableModificationEvent();
        }
    }

    // ------------------------------------------------------------
    // Syntax tree maps

    public void setSyntaxNodeTokenMap(IlrSyntaxNodeTokenMap syntaxNodeTokenMap) {
        this.syntaxNodeTokenMap = syntaxNodeTokenMap;
    }

    public IlrSyntaxNodeTokenMap getSyntaxNodeTokenMap() {
        return syntaxNodeTokenMap;
    }

    /**
     * Finds a token in the token-node map, after making sure the syntax
     * tree is built.
     *
     * @param node
     *            The node We want to find
     * @return The associated token, or null if new
     */
    public IlrToken.Token findSyntaxNodeToken(IlrSyntaxTree.Node node) {
        refreshSyntaxNodeTokenMap();
        // With no root token, this returns null even if a map exists.
        return hasRootToken() ? syntaxNodeTokenMap.getToken(node) : null;
    }

    /**
     * Finds a node in the token-node map. Rebuilds the map if necessary.
     *
     * @param token
     *            The token we want to find
     * @return The associated node, or null if new
     */
    public IlrSyntaxTree.Node findSyntaxNode(IlrToken.Token token) {
        refreshSyntaxNodeTokenMap();
        return syntaxNodeTokenMap.findNode(token);
    }

    /**
     * This only makes sure the tree exists. The map itself is installed through
     * setSyntaxNodeTokenMap.
     */
    protected void refreshSyntaxNodeTokenMap() {
        getSyntaxTree();
    }

    // ------------------------------------------------------------
    // Calling node methods

    /**
     * Calls a given method on the syntax node associated with a given token.
     *
     * @param nodeMethod
     *            the method
     * @param token
     *            the token containing the syntax node
     * @return a value returned by the method
     */
    public Object callSyntaxNodeMethod(Object nodeMethod, IlrToken.Token token) {
        IlrSyntaxTree.Node node = findSyntaxNode(token);
        if (node == null)
            return null;
        return IlrSyntaxTree.callNodeMethod(nodeMethod, node);
    }

    /**
     * Calls a given method on the syntax node associated with a given token.
     *
     * @param nodeMethod
     *            the method
     * @param token
     *            the token containing the syntax node
     * @param arg
     *            the argument used by this method
     * @return a value returned by the method
     */
    public Object callSyntaxNodeMethod(Object nodeMethod, IlrToken.Token token, Object arg) {
        IlrSyntaxTree.Node node = findSyntaxNode(token);
        if (node == null)
            return null;
        return IlrSyntaxTree.callNodeMethod(nodeMethod, node, arg);
    }

    // ------------------------------------------------------------
    // Object model elements

    public void setSyntaxNodeClass(IlrSyntaxTree.Node node,
            IlrClass classDef) {
        IlrBOMTokenObjectModel tom = getTokenObjectModel();
        if (tom != null) {
            String uuid = tom.getElementUUID(classDef);
            // The processing instruction, which holds the UUID, is added only when a token object
            // model exists. The qualified name is stored in either case, as the fallback for
            // lookup.
            node.addProcessingInstruction("bomClass", uuid);
        }
        node.setContents(classDef.getFullyQualifiedName());
    }

    public IlrClass getSyntaxNodeClass(IlrSyntaxTree.Node node) {
        if (!node.hasProcessingInstruction("bomClass"))
            return null;
        IlrBOMTokenObjectModel tom = getTokenObjectModel();
        if (tom == null)
            return null;

        String uuid = node.getProcessingInstructionData("bomClass");
        if (uuid != null) {
            // Lookup by UUID comes first; the name in the contents is used only when the UUID is
            // missing or unresolved.
            IlrClass classDef = (IlrClass) tom.getElementByUUID(uuid);
            if (classDef != null)
                return classDef;
        }

        return tom.getClassByName(node.getContents());
    }

    public void setSyntaxNodeMember(IlrSyntaxTree.Node node,
            IlrMember memberDef) {
        IlrBOMTokenObjectModel tom = getTokenObjectModel();
        if (tom == null)
            return;
        IlrClass classDef = memberDef.getDeclaringClass();
        String className, fullName;
        if (classDef == null) {
            // A member with no declaring class is stored under the class name "null", and
            // getSyntaxNodeMember returns null for it.
            className = "null";
            fullName = IlrBOMTokenObjectModel.getElementName(memberDef);
        } else {
            className = IlrBOMTokenObjectModel.getElementFQName(classDef);
            fullName = tom.getFullName(memberDef);
        }
        // The contents have the form "className fullName", for example "com.x.Customer age".
        node.setContents(className + ' ' + fullName);
        String uuid = tom.getElementUUID(memberDef);
        node.addProcessingInstruction("bomMember", uuid);
    }

    public IlrMember getSyntaxNodeMember(IlrSyntaxTree.Node node) {
        if (!node.hasProcessingInstruction("bomMember"))
            return null;
        IlrBOMTokenObjectModel tom = getTokenObjectModel();
        if (tom == null)
            return null;

        String uuid = node.getProcessingInstructionData("bomMember");
        if (uuid != null) {
            IlrMember memberDef = (IlrMember) tom.getElementByUUID(uuid);
            if (memberDef != null)
                return memberDef;
        }

        String contents = node.getContents();
        if (contents != null) {
            // The split is at the first space, so the class name cannot contain one but the member
            // name may.
            int index = contents.indexOf(' ');
            if (index != -1) {
                String className = contents.substring(0, index);
                if ("null".equals(className))
                    return null;

                String fullName = contents.substring(index + 1);
                IlrClass classDef = tom.getClass(className);
                if (classDef != null)
                    return tom.getMemberByFullName(classDef, fullName);
            }
        }

        return null;
    }

    public void setSyntaxNodeValue(IlrSyntaxTree.Node node,
            IlrModelElement valueDef) {
        IlrBOMTokenObjectModel tom = getTokenObjectModel();
        if (tom == null)
            return;
        // The contents have the form "typeName constantName", split at the first space when read
        // back.
        node.setContents(tom.getConstantType(valueDef).getFullyQualifiedName()
                + ' ' + tom.getConstantName(valueDef));

        String uuid = tom.getElementUUID(valueDef);
        node.addProcessingInstruction("bomValue", uuid);
    }

    public IlrModelElement getSyntaxNodeValue(IlrSyntaxTree.Node node) {
        if (!node.hasProcessingInstruction("bomValue"))
            return null;
        IlrBOMTokenObjectModel tom = getTokenObjectModel();
        if (tom == null)
            return null;

        String uuid = node.getProcessingInstructionData("bomValue");
        if (uuid != null) {
            IlrModelElement value = (IlrModelElement) tom.getElementByUUID(uuid);
            if (value != null)
                return value;
        }

        String contents = node.getContents();
        if (contents == null)
            return null;

        int index = contents.indexOf(' ');
        if (index == -1)
            return null;
        String typeName = contents.substring(0, index);
        IlrType typeDef = tom.getTypeByName(typeName);

        if (typeDef != null) {
            String valueName = contents.substring(index + 1);
            IlrModelElement valueDef = tom.getConstantByName(typeDef, valueName);
            return valueDef;
        }

        return null;
    }

    public void setSyntaxNodeTypedValue(IlrSyntaxTree.Node node,
            IlrType type, String text) {
        IlrBOMTokenObjectModel tom = getTokenObjectModel();
        if (tom == null)
            return;
        String contents = type.getFullyQualifiedName();
        // Without text, the contents are just the type name. getSyntaxNodeTypedValueText then
        // returns null.
        if (text != null)
            contents += (' ' + text);
        node.setContents(contents);
        String uuid = tom.getElementUUID(type);
        node.addProcessingInstruction("bomTypedValue", uuid);
    }

    public IlrType getSyntaxNodeTypedValueType(IlrSyntaxTree.Node node) {
        if (!node.hasProcessingInstruction("bomTypedValue"))
            return null;
        IlrBOMTokenObjectModel tom = getTokenObjectModel();
        if (tom == null)
            return null;

        String uuid = node.getProcessingInstructionData("bomTypedValue");
        if (uuid != null) {
            IlrType type = (IlrType) tom.getElementByUUID(uuid);
            if (type != null)
                return type;
        }

        String contents = node.getContents();
        if (contents == null)
            return null;
        int index = contents.indexOf(' ');
        // The type name is the part before the first space, or the whole contents when no text was
        // stored.
        if (index != -1)
            contents = contents.substring(0, index);
        return tom.getTypeByName(contents);
    }

    public String getSyntaxNodeTypedValueText(IlrSyntaxTree.Node node) {
        if (!node.hasProcessingInstruction("bomTypedValue"))
            return null;

        String contents = node.getContents();
        if (contents == null)
            return null;
        int index = contents.indexOf(' ');
        if (index == -1)
            return null;
        else
            return contents.substring(index + 1);
    }

    // ------------------------------------------------------------
    // Variables

    public void setSyntaxNodeVariable(IlrSyntaxTree.Node node,
            IlrVariable variable) {
        IlrBOMTokenObjectModel tom = getTokenObjectModel();
        if (tom == null)
            return;
        IlrType type = variable.getVariableType();
        String name = variable.getVariableName();
        // A variable with no type stores " name", so the type name read back is an empty string.
        String contents = type != null ? type.getFullyQualifiedName() : "";
        if (name != null)
            contents += (' ' + name);
        node.setContents(contents);

        // Parameters are keyed by parameter UUID and other variables by type UUID. A scope is
        // stored only for local variables.
        if (variable instanceof IlrParameter) {
            String uuid = ((IlrParameter) variable)
                    .getParameterUUID();
            node.addProcessingInstruction("parameter", uuid);
        } else {
            String uuid = tom.getElementUUID(type);
            node.addProcessingInstruction("variable", uuid);

            if (variable instanceof IlrLocalVariable) {
                String scope = ((IlrLocalVariable) variable).getVariableScope();
                node.addProcessingInstruction("scope", scope);
            }
        }
    }

    public boolean isSyntaxNodeParameter(IlrSyntaxTree.Node node) {
        return node.hasProcessingInstruction("parameter");
    }

    public String getSyntaxNodeVariableName(IlrSyntaxTree.Node node) {
        if (!node.hasProcessingInstruction("variable")
                && !node.hasProcessingInstruction("parameter"))
            return null;
        String contents = node.getContents();
        if (contents == null)
            return null;
        int index = contents.indexOf(' ');
        if (index == -1)
            return null;
        return contents.substring(index + 1);
    }

    public IlrType getSyntaxNodeVariableType(IlrSyntaxTree.Node node) {
        if (node.hasProcessingInstruction("variable")) {
            IlrBOMTokenObjectModel tom = getTokenObjectModel();
            if (tom == null)
                return null;

            String uuid = node.getProcessingInstructionData("variable");
            if (uuid != null) {
                IlrType type = (IlrType) tom.getElementByUUID(uuid);
                if (type != null)
                    return type;
            }
            return getSyntaxNodeVariableTypeByContents(node);
        } else if (node.hasProcessingInstruction("parameter")) {
            IlrBOMTokenObjectModel tom = getTokenObjectModel();
            if (tom == null)
                return null;
            String uuid = node.getProcessingInstructionData("parameter");
            IlrVariable variable = (IlrVariable) tom.getRepository().getElementByUUID(uuid);
            // The repository parameter's type is used only when it is valid. Otherwise the type
            // name in the contents is used.
            if (variable != null && variable.isValid())
                return variable.getVariableType();
            return getSyntaxNodeVariableTypeByContents(node);
        } else
            return null;
    }

    public String getSyntaxNodeVariableTypeName(IlrSyntaxTree.Node node) {
        String contents = node.getContents();
        if (contents == null)
            return null;
        int index = contents.indexOf(' ');
        if (index == -1)
            return null;
        return contents.substring(0, index);
    }

    private IlrType getSyntaxNodeVariableTypeByContents(IlrSyntaxTree.Node node) {
        String typeName = getSyntaxNodeVariableTypeName(node);
        if (typeName == null)
            return null;
        IlrBOMTokenObjectModel tom = getTokenObjectModel();
        return tom.getTypeByName(typeName);
    }

    /**
     * Returns the variable associated with the node. When the node is a
     * parameter that cannot be resolved with a matching type, the variable
     * returned is an instance of IlrInvalidParameter with the node's
     * variable name and variable type. When the type of a variable node
     * cannot be found, an IlrInvalidClass is used as its type.
     *
     * @param node
     *            with processing instructions "parameter" or "variable"
     *
     * @return IlrVariable
     */
    public IlrVariable getSyntaxNodeVariable(
            IlrSyntaxTree.Node node) {
        if (node.hasProcessingInstruction("variable")) {
            String varName = getSyntaxNodeVariableName(node);
            IlrType varType = getSyntaxNodeVariableType(node);
            if (varName == null)
                return null;
            // An unresolved type is kept as an invalid class named after the stored type name, so
            // the variable is still returned.
            if (varType == null)
                varType = new IlrInvalidClass(getSyntaxNodeVariableTypeName(node));
            if (node.hasProcessingInstruction("scope")) {
                String scope = node.getProcessingInstructionData("scope");
                IlrLocalVariable localVariable = new IlrLocalVariable(varName,
                        varType);
                localVariable.setVariableScope(scope);
                return localVariable;
            }
            return new IlrVariableImpl(varName, varType);
        } else if (node.hasProcessingInstruction("parameter")) {
            String uuid = node.getProcessingInstructionData("parameter");
            String paramName = getSyntaxNodeVariableName(node);
            // A parameter's type comes from the contents, not from the UUID.
            IlrType paramType = getSyntaxNodeVariableTypeByContents(node);
            if (paramName == null)
                return null;
            if (paramType == null)
                return new IlrInvalidParameter(paramName, null, uuid);
            IlrBOMTokenObjectModel tom = getTokenObjectModel();
            IlrVariable parameter = (IlrVariable) tom.getRepository().getElementByUUID(uuid);
            if (parameter != null && parameter.isValid()) {
                // The repository parameter is returned only if it is valid, this model knows a
                // parameter by that name, and the types match. Otherwise an invalid parameter
                // keeps the node's name, type and UUID.
                if (getParameter(parameter.getVariableName()) != null
                        && paramType.equals(parameter.getVariableType()))
                    return parameter;
                else
                    return new IlrInvalidParameter(paramName, paramType, uuid);
            }
            // When the UUID does not resolve, the context is searched by name, with the same type
            // and validity check.
            parameter = getContext().getParameter(paramName);
            if (parameter != null && paramType.equals(parameter.getVariableType()) && parameter.isValid())
                return parameter;
            else
                return new IlrInvalidParameter(paramName, paramType, uuid);
        }
        return null;
    }

}
