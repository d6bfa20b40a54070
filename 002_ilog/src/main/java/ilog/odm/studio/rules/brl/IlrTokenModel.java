package ilog.odm.studio.rules.brl;

import com.ibm.icu.util.ULocale;

import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.brl.IlrBOMToken.ClassToken;
import ilog.odm.studio.rules.brl.IlrBOMToken.MemberFormatToken;
import ilog.odm.studio.rules.brl.IlrBOMToken.MemberToken;
import ilog.odm.studio.rules.brl.IlrBOMToken.ValueEditorToken;
import ilog.odm.studio.rules.brl.IlrBOMToken.ValueToken;
import ilog.odm.studio.rules.brl.IlrToken.ChoiceToken;
import ilog.odm.studio.rules.brl.IlrToken.ListToken;
import ilog.odm.studio.rules.brl.IlrToken.TextToken;
import ilog.odm.studio.rules.brl.IlrToken.Token;
import ilog.odm.studio.rules.util.prefs.IlrMessages;
import ilog.odm.studio.rules.util.prefs.IlrPreferences;
import ilog.odm.studio.rules.util.undo.IlrCannotRedoException;
import ilog.odm.studio.rules.util.undo.IlrCannotUndoException;
import ilog.odm.studio.rules.util.undo.IlrUndoSupportManager;
import ilog.odm.studio.rules.util.xml.IlrPersistentObject;
import ilog.odm.studio.rules.util.xml.IlrXmlObjectBase;
import ilog.odm.studio.rules.util.xml.IlrXmlObjectHandler;
import ilog.odms.utils.tools.IloNoWarning;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The actual model of a business text.
 *
 * <p>
 * The token model represents the token tree of the text and has
 * facilities to translate the tokens, edit them, check errors
 * and display them in a IlrTokenDocument or as text.<br>
 * A token model is XML persistent.
 * </p>
 *
 *
 * @see IlrToken
 * @see IlrTokenFactory
 */
public
abstract class
IlrTokenModel
implements
    IlrPersistentObject,
    Cloneable,
    Serializable
{

    public static final
    String
    COPYRIGHT_NOTICE =
    "Copyright Example Corporation 2005,2012";

    public final static
    String
    PROPERTY_TOKEN_COMPONENT =
    "ilog.odm.studio.rules.brl.token_component";

    public final static
    String
    PROPERTY_TOKEN_ACTION_MANAGER =
    "ilog.odm.studio.rules.brl.token_action_manager";

    public final static
    String
    TEMPLATE_PROPERTY =
    "template";

    public final static
    String CUSTOM_PROPERTIES = "properties";

    public final static
    char
    MESSAGE_CHAR =
    '&';

    private static
    Logger
    defaultLogger;

    private static
    boolean
    defaultLoggerInitialized = false;

    /**
     * Gets the default logger for the token model.
     *
     * Creates it if necessary.
     */
    public
    static
    Logger
    getDefaultLogger() {
        // Lazy and not synchronized. After setDefaultLogger(null), the flag stays set and this
        // returns null, which is why the logging methods check for null.
        if (!defaultLoggerInitialized) {
            Logger logger =
            Logger.getLogger("ilog.odm.studio.rules.brl", // NO I18N
                "ilog.odm.studio.rules.util.prefs.IlrLoggerMessages"); // NO I18N
            // A console handler is added each time the logger is created here.
            logger.addHandler(new ConsoleHandler());
            setDefaultLogger(logger);

        }
        return defaultLogger;
    }

    /**
     * Sets the default logger for the token model.
     */
    public
    static
    void
    setDefaultLogger(Logger logger) {
        defaultLogger = logger;
        defaultLoggerInitialized = true;
    }

    /**
     * Constructeur de Base.
     */
    public
    IlrTokenModel() {
        // initialize is overridable and runs from this constructor. Subclass overrides of it, of
        // getConfigurationProperties or of getName run before the subclass's own field
        // initializers.
        initialize();
    }

    private
    static
    ObjectModelUpdater objectModelUpdater = new ObjectModelUpdater();

    private
    String
    name;

    private
    Token
    root;

    private
    boolean
    editable = true;

    private
    IlrBOMTokenObjectModel
    objectModel;

    private
    String
    messagesPrefix;

    private
    boolean
    template = false;

    private
    IlrXmlObjectBase
    properties;

    private
    IlrXmlObjectBase
    xmlProperties;

    private
    Map
    tokenDefinitions;

    private
    boolean
    loading = false;

    /**
     * This is a nesting counter; events are enabled only at zero.
     */
    private
    int
    modificationEventDisableCount = 0;

    private
    CopyOnWriteArrayList<TokenModelListener>
    listenerList;

    private
    int
    updateLevel = 0;

    private
    boolean
    updatingRoot = false;

    private
    boolean
    cloning = false;

    private
    final
    HashMap
    propertyAccessors = new HashMap();

    private
    ULocale
    locale = ULocale.getDefault();

    private
    boolean
    allowNewVariables = true;

    /**
     * Transient fields are null after deserialization and are rebuilt by their lazy getters, or
     * reset by their setters.
     */
    private
    transient
    IlrTokenModelTranslator
    translator;

    private
    transient
    IlrUndoSupportManager
    undoManager;

    private
    transient
    IlrTokenDocument
    document;

    private
    transient
    IlrTokenModelChecker
    checker;

    private
    transient
    Logger
    logger;

    private
    transient
    IlrTokenModelWriter
    textWriter;

    private
    transient
    IlrTokenModelStyledWriter
    htmlWriter;

    private
    transient
    IlrXmlObjectHandler
    handler;

    private
    transient
    IODelegator
    iodelegator;

    private
    transient
    ObjectModelChecker
    objectModelChecker;

    private
    transient
    IlrTokenModelContext
    context;

    private
    transient
    ArrayList
    addedTokens;

    private
    transient
    boolean
    modification = false;

    /**
     * Initializes the property accessors and the configuration properties.
     */
    protected
    void
    initialize() {
        initPropertyAccessors();
        readConfigurationProperties();
    }

    public
    Object
    clone() {
        try {
            IlrTokenModel tm = (IlrTokenModel)super.clone();
            // While cloning is true, initializeRoot and updateRoot do nothing. The copied root is
            // therefore attached without being initialized or updated, and the flag must be reset
            // before returning.
            tm.cloning = true;
            // These helpers are transient and bound to this model, so the clone drops them and
            // rebuilds its own through the lazy getters. The clone starts with no document, no
            // listeners and no undo manager.
            tm.checker = null;
            tm.translator = null;
            tm.textWriter = null;
            tm.htmlWriter = null;
            tm.handler = null;
            tm.iodelegator = null;
            tm.objectModelChecker = null;
            tm.document = null;
            tm.listenerList = null;
            tm.undoManager = null;
            if (objectModel != null) {
                tm.setTokenObjectModel(
                    (IlrBOMTokenObjectModel)objectModel.clone());
            }
            if (root != null) {
                // The shallow copy still points at this model's root. Clearing it first stops
                // setRootToken from detaching the original root from its document and model before
                // the clone's copy is installed.
                tm.root = null;
                tm.setRootToken(root.cloneToken());
            }
            // The XML properties must be cloned before the custom properties. addXmlProperty below
            // then replaces the entry in the clone's own map instead of in the original's.
            if (xmlProperties != null) {
                tm.xmlProperties = (IlrXmlObjectBase)xmlProperties.clone();
            }
            if (properties != null) {
                tm.properties = (IlrXmlObjectBase)properties.clone();
                // This re-registers the cloned bag under CUSTOM_PROPERTIES, so the persisted entry
                // and the properties field refer to the same object.
                tm.addXmlProperty(CUSTOM_PROPERTIES, tm.properties);
            }
            tm.locale = this.locale;
            tm.cloning = false;
            return tm;
        } catch (CloneNotSupportedException cnse) {
            // Unreachable while this class implements Cloneable; callers of clone still receive
            // null in that case.
            return null;
        }
    }

    /**
     * Returns the name of this token model.
     */
    public
    String
    getName() {
        return name;
    }

    /**
     * Sets the name of this token model.
     */
    public
    void
    setName(String name) {
        this.name = name;
    }

    /**
     * Sets the locale for this token model.
     */
    @IloNoWarning("ilog.odm.studio.rules.brl.IlrTokenModel.setLocale(java.util.Locale)")
    public
    void
    setLocale(Locale locale) {
        setLocale(ULocale.forLocale(locale));
    }

    public
    void
    setLocale(ULocale locale) {
        this.locale = locale;
        // Detaching and reattaching the document rebuilds its content for the new locale. Events
        // stay suppressed for the whole switch.
        disableModificationEvent();
        IlrTokenDocument doc = getTokenDocument();
        setTokenDocument(null);
        if (doc != null) {
            setTokenDocument(doc);
        }
        localeUpdated();
        enableModificationEvent();
    }

    protected
    void
    localeUpdated() {
        updateObjectModel();
    }

    /**
     * Gets the locale for this token model.
     */
    @IloNoWarning("ilog.odm.studio.rules.brl.IlrTokenModel.getLocale()")
    public
    Locale
    getLocale() {
        return locale.toLocale();
    }

    public
    ULocale
    getULocale() {
        return locale;
    }

    public
    void
    setContext(IlrTokenModelContext context) {
        this.context = context;
    }

    public
    IlrTokenModelContext
    getContext() {
        return context;
    }

    /**
     * Gets the classloader to be used for resources.
     */
    public
    ClassLoader
    getClassLoader() {
        IlrBOMTokenObjectModel tom = getTokenObjectModel();
        if (tom != null) {
            return tom.getClassLoader();
        }
        return null;
    }

    /**
     * Must be implemented to create the type of the root token.
     */
    public
    abstract
    Token
    makeRootToken();

    /**
     * Returns the root token for this token model.
     */
    public
    Token
    getRootToken() {
        // The root is created lazily on first access; hasRootToken reports whether that has
        // happened.
        if (root == null) {
            setRootToken(makeRootToken());
        }
        return root;
    }

    /**
     * Sets the root token for this token model.
     */
    public
    void
    setRootToken(Token token) {
        // The previous root is detached from both document and model before the new one replaces
        // it.
        if (root != null) {
            root.setDocument(null);
            root.setTokenModel(null);
        }
        root = token;
        if (root != null) {
          try{
            // The counter is restored in finally, so a failing initialize cannot leave events
            // disabled.
            disableModificationEvent();
            root.setTokenModel(this);
            root.setEditionMode(editable);
            initializeRoot();
          }
          finally{
            enableModificationEvent();
          }
        }
        // The document is cleared even when the new root is null, leaving it empty.
        if (document != null) {
            document.clear();
            if (root != null) {
                IlrToken.insertTokenInDocument(token, document);
            }
        }
    }

    public
    boolean
    isCloning() {
        return cloning;
    }

    /**
     * Updates the root token.
     *
     * Calls the root token updateToken() method
     * if this token model is not cloning nor already updating the root.
     *
     * @see IlrToken.Token#updateToken()
     */
    public
    void
    updateRoot() {
        // updatingRoot stops reentrant calls triggered by the root's own update from recursing.
        if (cloning || updatingRoot) return;
        if (root != null) {
            try {
                updatingRoot = true;
                root.updateToken();
            } finally {
                updatingRoot = false;
            }
        }
    }

    /**
     * Initializes the root token.
     *
     * Calls the root token initialize() method
     * if this token model is not cloning.
     *
     * @see IlrToken.Token#initialize()
     */
    public
    void
    initializeRoot() {
        // Initialization is followed by an update so that derived state matches the freshly
        // initialized tokens.
        if (cloning) return;
        if (root != null) {
            root.initialize();
            updateRoot();
        }
    }

    /**
     * Indicates if the root token has been set for this token model.
     *
     * When this method returns false getRootToken()
     * creates the root token.
     */
    public
    boolean
    hasRootToken() {
        return root != null;
    }

    /**
     * Resets the root token with a new clean root token.
     *
     * @see #makeRootToken()
     * @see #setRootToken(IlrToken.Token)
     */
    public
    void
    resetRootToken() {
        setRootToken(makeRootToken());
    }

    /**
     * Can be redefined to create the BOM token object model.
     */
    public
    IlrBOMTokenObjectModel
    makeTokenObjectModel() {
        return new IlrBOMTokenObjectModel();
    }

    /**
     * Returns the BOM token object model for this token model.
     *
     * @see IlrBOMTokenObjectModel
     */
    public
    IlrBOMTokenObjectModel
    getTokenObjectModel() {
        // Created lazily and bound back to this model; getObjectModel and getClassLoader trigger
        // this creation.
        if (objectModel == null) {
            objectModel = makeTokenObjectModel();
            objectModel.setTokenModel(this);
        }
        return objectModel;
    }

    /**
     * Sets the BOM token object model for this token model.
     *
     * @param model The new tokenObject model.
     */
    public
    void
    setTokenObjectModel(IlrBOMTokenObjectModel model) {
        objectModel = model;
        // model must not be null.
        objectModel.setTokenModel(this);
    }

    /**
     * Can be redefined to create the token model checker.
     *
     * @see IlrTokenModelChecker
     */
    public
    IlrTokenModelChecker
    makeChecker() {
        return new IlrDefaultTokenModelChecker(this);
    }

    /**
     * Returns the token model checker.
     */
    public
    IlrTokenModelChecker
    getChecker() {
        if (checker == null) {
            checker = makeChecker();
        }
       return checker;
    }

    /**
     * Must be implemented to create the token model translator.
     *
     * @see IlrTokenModelTranslator
     */
    public
    abstract
    IlrTokenModelTranslator
    makeTranslator();

    /**
     * Returns the token model translator.
     */
    public
    IlrTokenModelTranslator
    getTranslator() {
        if (translator == null) {
            translator = makeTranslator();
        }
        return translator;
    }

    /**
     * Can be redefined to create the token model text writer.
     *
     * @see IlrTokenModelWriter
     */
    public
    IlrTokenModelWriter
    makeTextWriter() {
        return new IlrDefaultTokenModelTextWriter(this);
    }

    /**
     * Returns the token model text writer.
     */
    public
    IlrTokenModelWriter
    getTextWriter() {
        if (textWriter == null) {
            textWriter = makeTextWriter();
        }
        return textWriter;
    }

    /**
     * Can be redefined to create the token model html writer.
     *
     * @see IlrTokenModelStyledWriter
     */
    public
    IlrTokenModelStyledWriter
    makeHtmlWriter() {
        return new IlrDefaultTokenModelHtmlWriter(this);
    }

    /**
     * Returns the token model html writer.
     */
    public
    IlrTokenModelStyledWriter
    getHtmlWriter() {
        if (htmlWriter == null) {
            htmlWriter = makeHtmlWriter();
        }
        return htmlWriter;
    }

    /**
     * Changes the edition mode of all the tokens.
     */
    public
    void
    setEditable(boolean editable) {
        if (this.editable == editable) {
            return;
        }
        this.editable = editable;
        if (root != null) {
            try {
                disableModificationEvent();
                root.setEditionMode(editable);
                updateRoot();
            } finally {
                enableModificationEvent();
            }
        }
    }

    /**
     * Returns the current edition mode.
     */
    public
    boolean
    isEditable() {
        // Once a root exists, its own edition mode is what counts, not the field.
        if (root != null) {
            return root.isEditionMode();
        }
        return editable;
    }

    /**
     * Gets the object model for this token model.
     */
    public
    IlrObjectModel
    getObjectModel() {
        IlrBOMTokenObjectModel tom = getTokenObjectModel();
        return tom.getObjectModel();
    }

    /**
     * Sets the object model for this token model.
     */
    public
    void
    setObjectModel(IlrObjectModel bom) {
        // The old object model is read before getTokenObjectModel, which may create a token object
        // model. The tokens are updated only when the object model actually changes identity.
        IlrObjectModel ob =
            objectModel == null ? null : objectModel.getObjectModel();
        IlrBOMTokenObjectModel tom = getTokenObjectModel();
        tom.setObjectModel(bom);
        if (ob != bom) updateObjectModel();
    }

    /**
     * Updates the internal state of the token with regards to the object model.
     */
    public
    void
    updateObjectModel() {
        if (root != null) {
            // The updater is a single static instance shared by all models and holds no state.
            root.acceptVisitor(objectModelUpdater);
        }
    }

    public
    void
    updateSubTokensObjectModel(ListToken token) {
        // Only the subtokens are visited, not the list token itself.
        int count = token.subTokensCount();
        for (int i = 0; i < count; i++) {
            token.getSubToken(i).acceptVisitor(objectModelUpdater);
        }
    }

    private
    static
    class
    ObjectModelUpdater
    extends
        IlrDefaultTokenVisitor
    {

        public
        Object
        visitClassToken(ClassToken token) {
            token.updateObjectModel();
            return null;
        }

        public
        Object
        visitValueToken(ValueToken token) {
            token.updateObjectModel();
            return null;
        }

        public
        Object
        visitMemberToken(MemberToken token) {
            token.updateObjectModel();
            return null;
        }

        public
        Object
        visitMemberFormatToken(MemberFormatToken token) {
            token.updateObjectModel();
            return null;
        }

        public
        Object
        visitValueEditorToken(ValueEditorToken token) {
            token.updateObjectModel();
            return null;
        }
        
        public
        Object
        visitChoiceToken(ChoiceToken token) {
            // There is no call to the default visitor here, so only object tokens are updated by
            // this visit.
            if (token instanceof  IlrFormatToken.ObjectToken) {
                ((IlrFormatToken.ObjectToken)token).updateObjectModel();
            }
            return null;
        }

        public
        Object
        visitListToken(ListToken token) {
            // A format token updates itself and stops; other list tokens fall back to the default
            // traversal.
            if (token instanceof IlrFormatToken.FormatToken) {
                ((IlrFormatToken.FormatToken)token).updateObjectModel();
                return null;
            }
            return super.visitListToken(token);
        }
    }


    /**
     * Checks some options with regards to a specific object model.
     */
    public
    IlrTokenError[]
    checkObjectModel(IlrObjectModel bom) {
        // A separate token object model is built for the check, so this model's own object model
        // is left untouched.
        IlrBOMTokenObjectModel tom = makeTokenObjectModel();
        tom.setObjectModel(bom);
        if (root != null) {
            if (objectModelChecker == null) {
                objectModelChecker = new ObjectModelChecker(this);
            }
            return objectModelChecker.checkObjectModel(tom);
        }
        // Without a root there is nothing to check, and null is returned instead of an empty
        // array.
        return null;
    }

    private
    static
    class
    ObjectModelChecker
    extends
        IlrAbstractTokenModelChecker
    {
        private
        IlrBOMTokenObjectModel
        tom;

        public
        ObjectModelChecker(IlrTokenModel tm) {
            super(tm);
        }

        public
        IlrTokenError[]
        checkObjectModel(IlrBOMTokenObjectModel tom) {
            // The checker is cached per model and the target is replaced on each call, so
            // concurrent checks on one model would interfere.
            this.tom = tom;
            return checkTokenModel();
        }

        public
        void
        addError(String msg, Token token) {
            // A null message from a token means that token raised no error.
            if (msg != null) {
                addError(new IlrTokenError(msg, token));
            }
        }

        public
        Object
        visitClassToken(ClassToken token) {
            addError(token.checkObjectModel(tom), token);
            return null;
        }

        public
        Object
        visitValueToken(ValueToken token) {
            addError(token.checkObjectModel(tom), token);
            return null;
        }

        public
        Object
        visitMemberToken(MemberToken token) {
            addError(token.checkObjectModel(tom), token);
            return null;
        }

        public
        Object
        visitMemberFormatToken(MemberFormatToken token) {
            // The default visit runs first, so the subtokens are checked too.
            super.visitMemberFormatToken(token);
            addError(token.checkObjectModel(tom), token);
            return null;
        }

        public
        Object
        visitValueEditorToken(ValueEditorToken token) {
            super.visitValueEditorToken(token);
            addError(token.checkObjectModel(tom), token);
            return null;
        }




        
        public
        Object
        visitChoiceToken(ChoiceToken token) {
            if (token instanceof IlrFormatToken.ObjectToken) {
                 addError(((IlrFormatToken.ObjectToken)token).checkObjectModel(tom), token);
            }
            
            return null;
        }

    }

    /**
     * Returns the token document that can present this token model.
     */
    public
    IlrTokenDocument
    getTokenDocument() {
        return document;
    }

    /**
     * Sets the  token document that can present this token model.
     */
    public
    void
    setTokenDocument(IlrTokenDocument newDoc) {
        // The same document is ignored; reassigning it would clear and rebuild it for nothing.
        if (document != newDoc) {
            IlrTokenDocument oldDoc = document;
            if (oldDoc != null) {
                oldDoc.clear();
                oldDoc.setTokenModel(null);
                if (root != null) {
                    root.setDocument(null);
                }
            }
            document = newDoc;
            if (newDoc != null) {
                newDoc.clear();
                newDoc.setTokenModel(this);
                // Attaching a document forces the root into existence, so the document is never
                // left without content.
                root = getRootToken();
                IlrToken.insertTokenInDocument(root, newDoc);
            }
        }
    }

    /**
     * Returns the undo support manager for this token model.
     *
     * @return Set to null if undo is not allowed.
     */
    public
    IlrUndoSupportManager
    getUndoManager() {
        return undoManager;
    }

    /**
     * Sets the undo support manager for this token model.
     *
     * @param manager The manager to be set.
     */
    public
    void
    setUndoManager(IlrUndoSupportManager manager) {
        // Null disables undo; canUndo and canRedo then report false.
        if (undoManager != manager) {
            undoManager = manager;
        }
    }

    /**
     * Creates and sets a new instance of a default undo manager.
     */
    public
    void
    makeDefaultUndoManager() {
        // Any existing manager, along with its history, is replaced.
        undoManager = new IlrUndoSupportManager();
    }

    /**
     * Begins an update statement.
     */
    public
    void
    beginUpdate() {
        // beginUpdate and endUpdate both do nothing while modification events are disabled. A pair
        // must be called under the same enable state, or updateLevel and the undo nesting go out
        // of balance.
        if (!modificationEventEnabled()) return;
        if (undoManager != null) {
            undoManager.beginUpdate();
        }
        if (updateLevel++ == 0) {
            modification = false;
        }
    }

    /**
     * Ends an update statement.
     *
     * The update is ended only if it's the highest levelof update.
     */
    public
    void
    endUpdate() {
        // The early return mirrors beginUpdate. The level is decremented only when the matching
        // begin also counted it.
        if (!modificationEventEnabled()) return;
        updateLevel--;
        try {
            // Pending tokens are initialized and the root is updated only when the outermost
            // update ends, and only if something was modified and no load is in progress.
            if (updateLevel == 0) {
                if (!isLoading() && modification) {
                    // Initializing a token may add more tokens, which refill addedTokens, so the
                    // loop runs until no new batch appears. Each batch is processed newest first.
                    // Tokens that were detached from this root in the meantime are skipped.
                    while (addedTokens != null) {
                        ArrayList added = addedTokens;
                        addedTokens = null;
                        final int nb = added.size();
                        for (int i = nb - 1; i >=0; i--) {
                            Token token = (Token)added.get(i);
                            if (isInTokenModel(token)) {
                                token.initialize();
                            }
                        }
                    }
                    modification = false;
                    updateRoot();
                }
            }
        } finally {
            if (undoManager != null) {
                undoManager.endUpdate();
            }
        }
    }

    boolean
    isInTokenModel(Token token) {
        // A token belongs to this model only while its root is this model's current root.
        return token.getRootToken() == root;
    }

    /**
     * Returns true if within a beginUpdate/endUpdate statement.
     */
    public
    boolean
    isUpdating() {
        return updateLevel > 0;
    }

    /**
      * Undoes the last operation.
      */
    public
    void
    undo() {
        // Undo and redo do nothing without a manager, and nothing happens if the operation is
        // refused.
        if (undoManager != null) {
            try {
                undoManager.undo();
            } catch (IlrCannotUndoException cuex) {
            }
        }
    }

    /**
     * Redoes the last operation.
     */
    public
    void
    redo() {
        if (undoManager != null) {
            try {
                undoManager.redo();
            } catch (IlrCannotRedoException cuex) {
            }
        }
    }

    /**
     * Returns true if there is a modification to undo.
     */
    public
    boolean
    canUndo() {
        if (undoManager != null) {
            return undoManager.canUndo();
        }
        return false;
    }

    /**
     * Returns true if there is a modification to redo.
     */
    public
    boolean
    canRedo() {
        if (undoManager != null) {
            return undoManager.canRedo();
        }
        return false;
    }

    /**
     * Sets this token model as a template.
     */
    public
    void
    setTemplate(boolean mode) {
        if (template != mode) {
            // The flag is set before addXmlProperty is called. That call re-enters setTemplate
            // with the same mode and returns at once instead of recursing.
            template = mode;
            if (mode) {
                addXmlProperty(TEMPLATE_PROPERTY, "true"); // NO I18N
            } else {
                removeXmlProperty(TEMPLATE_PROPERTY);
            }

            if (root != null) {
                try {
                    disableModificationEvent();
                    IlrToken.updateTemplateMode(root, mode);
                    updateRoot();
                } finally {
                    enableModificationEvent();
                }
            }
        }
    }

    /**
     * Indicates if this token model is a template.
     */
    public
    boolean
    isTemplate() {
        return template;
    }

    /**
     * Returns an instance of this token model as a template.
     *
     * <p> Essentially returns a clone of this token model
     * without the mark as a template.
     * Does not have to be overriden.
     *
     * @return Returns a non-template instance of this token model.
     */
    public
    IlrTokenModel
    instantiateTemplate() {
        // The copy is unmarked after cloning, so the original keeps its template mark.
        IlrTokenModel copy = (IlrTokenModel)clone();
        copy.setTemplate(false);
        return copy;
    }

    public void setTokenDefinition(String name, Token token) {
        if (tokenDefinitions == null)
            tokenDefinitions = new HashMap();
        tokenDefinitions.put(name, token);
    }
    public Token getTokenDefinition(String name) {
        if (tokenDefinitions == null)
            return null;
        return (Token)tokenDefinitions.get(name);
    }

    public Set getTokenDefinitions() {
        // Null, not an empty set, is returned when no definitions exist; otherwise the result is
        // the map's live key set.
        if (tokenDefinitions == null)
            return null;
        return tokenDefinitions.keySet();
    }

    public Map getTokenDefinitionsMap() {
        return tokenDefinitions;
    }

    public void setTokenDefinitionsMap(Map tokenDefinitions) {
        this.tokenDefinitions = tokenDefinitions;
    }

    public boolean hasTokenDefinitions() {
        return tokenDefinitions != null;
    }

    public IlrVariable.Enum getParameters() {
        if (context != null) {
            return context.getParameters();
        }
        return null;
    }

    public IlrVariable getParameter(String name) {
        if (context != null) {
            return context.getParameter(name);
        }
        return null;
    }
    
    public boolean allowNewVariables() {
        return allowNewVariables;
    }
    
    public void allowNewVariables(boolean flag) {
        allowNewVariables = flag;
    }

    /**
     * Sets the logger for error messages created during translations.
     */
    public
    void
    setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Gets the logger for error messages created during translations.
     */
    public
    Logger
    getLogger() {
        // Without a model-specific logger, the shared default logger is used.
        if (logger == null) {
            return getDefaultLogger();
        }
        return logger;
    }

    /**
     * Adds an error.
     *
     * <p> Use this method to add an error when normal translation failed
     * (see exception or log).
     *
     * @param msg Exception message.
     */
    public
    void
    addError(String msg, Throwable ex) {
        Logger logger = getLogger();
        if (logger != null) {
            logger.log(Level.SEVERE, msg, ex);
        }
    }

    /**
     * Adds an error.
     *
     * <p>Use this method to add an error when something unexpected happened.
     */
    public
    void
    addError(Throwable ex) {
        Logger logger = getLogger();
        if (logger != null) {
            // ex must not be null.
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    /**
     * Adds an error.
     *
     * <p> Use this method to add an error when normal translation failed.
     *
     * @param msg Exception message.
     */
    public
    void
    addError(String msg) {
        Logger logger = getLogger();
        if (logger != null) {
            logger.log(Level.SEVERE, msg);
        }
    }

    /**
     * Internal error message.
     *
     * <p> Use this method in case of internal exception.
     */
    public
    void
    internalError(String msg) {
        Logger logger = getLogger();
        if (logger != null) {
            logger.log(Level.SEVERE, "internal error: " + msg); // NO I18N
        }
    }

    /**
     * Adds a warning message.
     *
     * <p>Use this method to add a warning message.
     */
    public
    void
    addWarning(String msg) {
        Logger logger = getLogger();
        if (logger != null) {
            logger.warning(msg);
        }
    }

    public
    void
    throwError(String msg, RuntimeException ex) {
        // The error is logged and then the same exception is rethrown unchanged.
        addError(msg, ex);
        throw ex;
    }

    public
    void
    throwError(String msg) {
        addError(msg);
        // The message is both logged and carried by a new RuntimeException.
        throw new RuntimeException(msg);
    }

    /**
     * Returns a user friendly message (internationalized version).
     */
    public String getMessage(String msg) {
        StringBuffer buffer = new StringBuffer();
        // Null or empty input is returned as it is.
        if (msg == null || msg.length() == 0) {
            return msg;
        }
        // The message is split on whitespace, each word is translated, and the words are rejoined
        // with single spaces. Runs of spaces, tabs or newlines therefore collapse, so "&title  x"
        // becomes the translated title, a space, then "x".
        StringTokenizer st = new StringTokenizer(msg);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            buffer.append(getSingleMessage(token));
            buffer.append(" "); // NO I18N
        }
        return buffer.toString().trim();
    }

    protected
    String
    getSingleMessage(String msg) {
        // A lone "&" or a single character is not a key and is returned unchanged.
        if (msg == null || msg.length() <= 1) {
            return msg;
        }
        if (msg.charAt(0) == MESSAGE_CHAR) {
            String key = msg.substring(1);
            // A key without a dot is qualified with the message prefix. For a model class
            // a.b.MyModel, "&title" looks up "a.b.title", while "&x.title" is used as written.
            if (key.lastIndexOf('.') == -1) {
                key = getMessagePrefix() + key;
            }
            String message = IlrMessages.getMessage(key, (String)null, true, locale);
            if (message != null) {
                 return IlrMessages.unquote(message);
            } else {
                // When the lookup fails, a warning is logged and the original word, "&" included,
                // is returned.
                String warningMessage = "token model message not found: " + key; // NO I18N
                addWarning(warningMessage);
            }
        } else if (msg.startsWith("\\" + MESSAGE_CHAR)) { // NO I18N
            return msg.substring(1);
        }
        return msg;
    }

    public
    String
    getMessagePrefix() {
        if (messagesPrefix == null) {
            // The prefix is the package of the runtime class plus a dot. The default package gives
            // an empty prefix. The result is cached after the first call.
            String cname = getClass().getName();
            int index = cname.lastIndexOf('.');
            if (index == -1) {
                setMessagePrefix("");
            } else {
                setMessagePrefix(cname.substring(0, index) + '.');
            }
        }
        return messagesPrefix;
    }

    public
    void
    setMessagePrefix(String prefix) {
        this.messagesPrefix = prefix;
    }

    public
    static
    boolean
    isMessage(String msg) {
        // This uses the same rule as getSingleMessage: at least two characters, starting with the
        // marker.
        return msg != null && msg.length() > 1 && msg.charAt(0) == MESSAGE_CHAR;
    }

    public
    static
    boolean
    hasMessage(String[] tab) {
        // The array must not be null; an empty array gives false.
        for (int i = 0; i < tab.length; i++) {
            if (isMessage(tab[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates resources; does nothing by default.
     */
    public
    void
    updateResources() {
    }

    /**
     * Returns the list of the configuration properties.
     *
     * This method must be implemented if properties are used.
     */
    public
    String[]
    getConfigurationProperties() {
        return null;
    }

    /**
     * Reads the values of the configuration properties.
     */
    public
    void
    readConfigurationProperties() {
        String[] cfgProp = getConfigurationProperties();
        if (cfgProp == null) return;
        String name = getName();
        // When called from the constructor, the name field is still null, so nothing is read
        // unless getName is overridden or this method is called again after setName.
        if (name == null) return;
        for (int i = 0; i < cfgProp.length; i++) {
            String prop = cfgProp[i];
            // The preference key is the model name, a dot, then the property, as in
            // "myModel.color".
            String value = IlrPreferences.getString(name + '.' + prop);
            if (value != null) {
                addProperty(prop, value);
            }
        }
    }

    /**
     * Clears and properties previously read.
     */
    public
    void
    clearConfigurationProperties() {
        // Every configured property is removed, whether or not a value was read for it.
        String[] cfgProp = getConfigurationProperties();
        if (cfgProp == null) return;
        for (int i = 0; i < cfgProp.length; i++) {
            removeProperty(cfgProp[i]);
        }
    }

    /**
     * Adds a property.
     */
    public
    void
    addProperty(String name, Object value) {
        if (properties == null) {
            properties = new IlrXmlObjectBase();
            // A newly created bag is also registered as a persistent property, so custom
            // properties are written out with the model.
            addXmlProperty(CUSTOM_PROPERTIES, properties);
        }
        properties.addXmlProperty(name, value);
    }

    /**
     * Removes a property.
     */
    public
    void
    removeProperty(String name) {
        if (properties != null) {
            properties.removeXmlProperty(name);
        }
    }

    /**
     * Gets a property value.
     */
    public
    Object
    getProperty(String name) {
        if (properties == null) return null;
        return properties.getXmlProperty(name);
    }

    /**
     * Gets an enumeration of the set property names.
     */
    public
    Enumeration
    getPropertyNames() {
        if (properties == null) return null;
        return properties.getXmlPropertyNames();
    }

    /**
     * Sets the value of a persistent property.
     *
     * @see ilog.odm.studio.rules.util.xml.IlrPersistentObject#addXmlProperty(String, Object)
     */
    public
    void
    addXmlProperty(String name, Object value) {
        if (xmlProperties == null) {
            xmlProperties = new IlrXmlObjectBase();
        }
        xmlProperties.addXmlProperty(name, value);
        // The custom properties value must be an IlrXmlObjectBase, or the cast fails.
        if (CUSTOM_PROPERTIES.equals(name)) {
            properties = (IlrXmlObjectBase)value;
        } else if (TEMPLATE_PROPERTY.equals(name)) {
            // Only the exact string "true" marks a template; any other value, including null,
            // clears the mark.
            setTemplate("true".equals(value)); // NO I18N
        }
    }

    /**
     * Removes a persistent property.
     *
     * @see ilog.odm.studio.rules.util.xml.IlrPersistentObject#removeXmlProperty(String)
     */
    public
    void
    removeXmlProperty(String name) {
        if (xmlProperties != null) {
            xmlProperties.removeXmlProperty(name);
        }
    }

    /**
     * Gets the value of a persistent property.
     *
     * @see ilog.odm.studio.rules.util.xml.IlrPersistentObject#getXmlProperty(String)
     */
    public
    Object
    getXmlProperty(String name) {
        if (xmlProperties == null) return null;
        return xmlProperties.getXmlProperty(name);
    }

    /**
     * Gets an enumeration of the set persistent property names.
     *
     * @see ilog.odm.studio.rules.util.xml.IlrPersistentObject#getXmlPropertyNames()
     */
    public
    Enumeration
    getXmlPropertyNames() {
        if (xmlProperties == null) return null;
        return xmlProperties.getXmlPropertyNames();
    }

    /**
     * Gets the XML handler associated with this class instance.
     *
     * @see IlrTokenModelHandler
     */
    public
    Class
    getXmlHandlerClass() {
        return IlrTokenModelHandler.class;
    }

     /**
     * Gets the XML handler associated this token model.
     *
     * @see IlrTokenModelHandler
     */
    public
    IlrXmlObjectHandler
    getHandler() {
        if (handler == null) {
            handler = makeHandler();
        }
        return handler;
    }

    protected
    IlrXmlObjectHandler
    makeHandler() {
        Class cls = getXmlHandlerClass();
        try {
            // The handler class needs an accessible no-argument constructor. On failure throwError
            // throws, so the null return is not reached.
            return (IlrXmlObjectHandler)cls.newInstance();
        } catch (Exception ex) {
            throwError("internal error: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Gets the version of the last executed read method.
     *
     * @see IlrPersistentObject
     */
    public
    String
    getXmlVersion() {
        return "1"; // NO I18N
    }

    private
    IODelegator
    getIODelegator() {
        if (iodelegator == null) {
            try {
                // The delegator is loaded by name. The class must be loadable and have a
                // no-argument constructor; any failure becomes a RuntimeException with only the
                // message kept.
                Class cls =
                Class.forName("ilog.odm.studio.rules.brl.IlrTokenModelIODelegatorImpl"); // NO I18N
                iodelegator = (IODelegator)cls.newInstance();
            } catch (Exception ex) {
                throw new RuntimeException("internal error: " + ex.getMessage());
            }
        }
        return iodelegator;
    }

    /**
     * Writes a token model to a Stream Output.
     */
    public
    void
    write(Writer streamOutput) throws IOException {
        getIODelegator().write(this, streamOutput);
    }


    /**
     * Reads a token model from a Stream Input.
     */
    public
    void
    read(Reader streamInput) throws IOException {
        getIODelegator().read(this, streamInput);
    }

    /**
     * This method must reset the persitent object state.
     */
    public
    void
    reset() {
        // Clearing the root also empties any attached document.
        setRootToken(null);
        clearConfigurationProperties();
        setTemplate(false);
    }

    /**
     * Checks if the version supported.
     */
    public
    boolean
    checkVersion(String version) {
        return true;
    }

    /**
     * This method is called after reading.
     *
     * This method can be used to finish reading.
     */
    public
    void
    afterRead() {
        if (root != null) {
            // Skipped during cloning, like any other initializeRoot call.
            initializeRoot();
        }
    }

    public
    void
    setLoading(boolean loading) {
        this.loading = loading;
    }

    public
    boolean
    isLoading() {
        return loading;
    }

    private
    void
    initPropertyAccessors() {
        registerPropertyAccessor(PROPERTY_TOKEN_COMPONENT,
                                new IlrTokenComponentAccessor());
        registerPropertyAccessor(PROPERTY_TOKEN_ACTION_MANAGER,
                                 new IlrTokenActionManagerAccessor());
    }

    /**
     * Registers a property accessor.
     *
     * The accessor to register is bound to the propertyName.
     *
     * @param propertyName Name of the property bound to this accessor.
     * @param accessor Object which will be used to get and set property.
     *
     * @see #getTokenPropertyAccessor(String)
     * @see #getTokenProperty(String, IlrToken.Token)
     */
    public
    void
    registerPropertyAccessor(String propertyName,
                             IlrTokenPropertyAccessor accessor) {
        // A second registration under the same name replaces the first.
        propertyAccessors.put(propertyName, accessor);
    }

    /**
     * Returns the property acessor associated with a property name.
     *
     * @param propertyName Name of the property whose accessor will be returned.
     */
    public
    IlrTokenPropertyAccessor
    getTokenPropertyAccessor(String propertyName) {
        IlrTokenPropertyAccessor accessor =
            (IlrTokenPropertyAccessor)propertyAccessors.get(propertyName);
        if (accessor != null) {
            return accessor;
        }
        return null;
    }

    /**
     * Gets the value of a token property for a specific token.
     *
     * @param propertyName Name of the property that will be returned.
     * @param tokens Token to work on.
     *
     * @see #registerPropertyAccessor(String, IlrTokenPropertyAccessor)
     * @see #getTokenPropertyAccessor(String)
     */
    public
    final
    Object
    getTokenProperty(String propertyName, Token tokens) {
        IlrTokenPropertyAccessor accessor = getTokenPropertyAccessor(propertyName);
        if (accessor != null) {
            return accessor.getValue(tokens);
        }
        return null;
    }


    /**
     * Gets the translatable component property accessor instance.
     *
     * @see #setTokenComponentAccessor(IlrTokenPropertyAccessor)
     * @see #getTokenComponentProperty(IlrToken.Token)
     */
    public
    IlrTokenPropertyAccessor
    getTokenComponentAccessor() {
        return getTokenPropertyAccessor(PROPERTY_TOKEN_COMPONENT);
    }

    /**
     * Sets the translatable component property accessor instance.
     *
     * @see #getTokenComponentAccessor()
     * @see #getTokenComponentProperty(IlrToken.Token)
     */
    public
    void
    setTokenComponentAccessor(IlrTokenPropertyAccessor accessor) {
        registerPropertyAccessor(PROPERTY_TOKEN_COMPONENT, accessor);
    }

    /**
     * Gets the translatable component property from the component accessor.
     *
     * @see #getTokenComponentAccessor()
     * @see #setTokenComponentAccessor(IlrTokenPropertyAccessor)
     */
    public
    Object
    getTokenComponentProperty(Token token) {
        // Values carried by a text token take precedence over the accessor.
        if (token instanceof TextToken) {
            TextToken textToken = (TextToken)token;
            String[] values = textToken.getComponentAccessorValues();
            if (values != null) {
                return values;
            }
        }
        // The component accessor must be registered here; unlike the action manager case, there is
        // no null check.
        return getTokenComponentAccessor().getValue(token);
    }

    /**
     * Gets the action manager property accessor instance.
     *
     * @see #setTokenActionManagerAccessor(IlrTokenPropertyAccessor)
     * @see #getTokenActionManagerProperty(IlrToken.Token)
     */
    public
    IlrTokenPropertyAccessor
    getTokenActionManagerAccessor() {
        return getTokenPropertyAccessor(PROPERTY_TOKEN_ACTION_MANAGER);
    }

    /**
     * Sets the action manager property accessor instance.
     *
     * @see #getTokenActionManagerAccessor()
     * @see #getTokenActionManagerProperty(IlrToken.Token)
     */
    public
    void
    setTokenActionManagerAccessor(IlrTokenPropertyAccessor accessor) {
        registerPropertyAccessor(PROPERTY_TOKEN_ACTION_MANAGER, accessor);
    }

    /**
     * Gets the action manager property from the action manager accessor.
     *
     * @see #getTokenActionManagerAccessor()
     * @see #setTokenActionManagerAccessor(IlrTokenPropertyAccessor)
     */
    public
    Object
    getTokenActionManagerProperty(Token token) {
        if (token instanceof TextToken) {
            TextToken textToken = (TextToken)token;
            String[] values = textToken.getActionManagerAccessorValues();
            if (values != null) {
                return values;
            }
        }
        if (getTokenActionManagerAccessor() != null) {
            return getTokenActionManagerAccessor().getValue(token);
        }
        return null;
    }

    /**
     * Called when the token model is modified.
     */
    public
    void
    modificationEvent() {
    }

    /**
     * Disables the modification events.
     */
    public
    void
    disableModificationEvent() {
        // Disabling nests: each disable needs one enable. Callers pair them in try/finally.
        modificationEventDisableCount++;
    }

    /**
     * Enables the modification events.
     */
    public
    void
    enableModificationEvent() {
        // An extra enable is ignored instead of driving the count below zero.
        if (modificationEventDisableCount > 0) {
            modificationEventDisableCount--;
        }
    }

    /**
     * Returns true if the modification events are enabled.
     */
    public
    boolean
    modificationEventEnabled() {
        return modificationEventDisableCount == 0;
    }

    /**
     * Adds a token model listener.
     */
    public
    void
    addTokenModelListener(TokenModelListener listener) {
        if (listenerList == null) {
            listenerList = new CopyOnWriteArrayList<TokenModelListener>();
        }
        // The newest listener is notified first. The copy-on-write list lets a listener add or
        // remove listeners during dispatch, and the loop keeps iterating its snapshot.
        listenerList.add(0, listener);
    }

    /**
     * Removes a token model listener.
     */
    public
    void
    removeTokenModelListener(TokenModelListener listener) {
        if (listenerList != null) {
            listenerList.remove(listener);
        }
    }

    void
    fireTokenChanged(Token token) {
        // Changes made while events are disabled neither set the modification flag nor reach
        // listeners, so endUpdate does not react to them.
        if (!modificationEventEnabled()) return;
        modification = true;
        modificationEvent();
        if (listenerList != null) {
            TokenChangedEvent event = null;
            for (TokenModelListener l: listenerList) {
                // One event is built on demand and shared by all listeners; none is built when the
                // list is empty.
                if (event == null) {
                    event = new TokenChangedEvent(this, token);
                }
                l.tokenChanged(event);
            }
        }
    }

    void
    fireTokenAdded(ListToken parent, Token child, int index) {
        if (!modificationEventEnabled()) return;
        if (addedTokens == null) {
            addedTokens = new ArrayList();
        }
        // The child is queued for initialization at the end of the outermost update.
        addedTokens.add(child);
        modification = true;
        modificationEvent();
        if (listenerList != null) {
            TokenAddedEvent event = null;
            for (TokenModelListener l: listenerList) {
                if (event == null) {
                    event = new TokenAddedEvent(this, parent, index, child);
                }
                l.tokenAdded(event);
            }
        }
    }

    void
    fireTokenRemoved(ListToken parent, Token child, int index) {
        if (!modificationEventEnabled()) return;
        if (addedTokens != null) {
            // A removed child is dropped from the pending list so that it is not initialized
            // later. Only its first occurrence is removed.
            addedTokens.remove(child);
        }
        modification = true;
        modificationEvent();
        if (listenerList != null) {
            TokenRemovedEvent event = null;
            for (TokenModelListener l: listenerList) {
                if (event == null) {
                    event = new TokenRemovedEvent(this, parent, index, child);
                }
                l.tokenRemoved(event);
            }
        }
    }

    interface IODelegator {
        void write(IlrTokenModel tm, Writer streamOutput) throws IOException;
        void read(IlrTokenModel tm, Reader streamInput) throws IOException;
    }

}
