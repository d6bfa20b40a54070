/*
 * Bundles a grammar, its properties and a transformer, and keeps a static registry of such
 * definitions keyed by name and locale. addDefinition builds the token definitions and root token
 * through IlrGrammarTokenModelBuilder before registering, replacing any definition under the same
 * key. getDefinition uses the default locale when none is given. Property lookups build names such
 * as "<type>.<name>.property" and read them from the properties, with global properties memoized
 * per definition. The path accessors read positions 0, 1 and 2 of a path entry's body as member,
 * this and argument.
 */
package ilog.odm.studio.rules.brl;

import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * This class represents a BRL definition. It is basically composed of:
 * <ul>
 * <li>an <code>IlrBRLGrammar</code>,
 * <li>an <code>IlrBRLProperties</code>,
 * <li>an <code>IlrXSLTransformer</code>.
 * </ul>
 */
public class IlrBRLDefinition
    implements IlrGrammarConstants
{
    public static final String COPYRIGHT_NOTICE =
        "Copyright Sample Vendor 2005,2012";

    // -----------------------------------------------------------------
    // Constructor and accessors
    // -----------------------------------------------------------------

    private IlrBRLDefinition(IlrBRLGrammar grammar,
                             IlrBRLProperties properties,
                             IlrXSLTransformer xslTransformer) {
        this.grammar = grammar;
        this.properties = properties;
        this.xslTransformer = xslTransformer;
    }

    public IlrBRLGrammar getGrammar() {
        return grammar;
    }

    public IlrBRLProperties getProperties() {
        return properties;
    }

    public IlrXSLTransformer getXSLTransformer() {
        return xslTransformer;
    }

    /**
     * Returns the map that buildTokenDefinitions filled, not a copy.
     */
    public Map getTokenDefinitions() {
        return tokenDefinitions;
    }

    public IlrToken.Token getRootToken() {
        return rootToken;
    }

    /**
     * Runs once from addDefinition before the definition is registered, so registered definitions
     * already carry their tokens and root token.
     */
    private void buildTokenDefinitions(IlrGrammarTokenModel tkModel) {
        IlrGrammarTokenModelBuilder builder =
            new IlrGrammarTokenModelBuilder(tkModel, this);
        builder.buildTokenDefinitions(tokenDefinitions);
        rootToken = builder.buildRootToken();
    }

    /**
     * For type "T", name "N" and property "p" this gives "<T>.<N>.p"; the two-argument form gives
     * "<T>.p".
     */
    public String propertyName(String type, String name, String property) {
        return "<" + type + ">." + "<" + name + ">." + property;
    }

    public String propertyName(String type, String property) {
        return "<" + type + ">." + property;
    }

    /**
     * Null when the definition was created without properties.
     */
    public String getGrammarProperty(String property) {
        if (properties == null) {
            return null;
        }
        return properties.getStringProperty(property);
    }

    public String getGrammarProperty(String type, String property) {
        return getGrammarProperty(propertyName(type, property));
    }

    public String getGrammarProperty(String type, String name, String property)
    {
        return getGrammarProperty(propertyName(type, name, property));
    }

    /**
     * The first lookup of a property is cached: a valid value is kept as is, and an invalid one
     * adds a warning to the token model and stores the exception. Later calls then return null
     * without warning again. Null results are not cached, so they are looked up on every call. The
     * cache key is the property alone, so a later call with a different type gets the first
     * result.
     */
    public Object getGlobalProperty(IlrGrammarTokenModel tkModel,
                                    String property,
                                    int type)
    {
        if (properties == null) {
            return null;
        }
        Object prop = globalProperties.get(property);
        if (prop == null) {
            try {
                prop = properties.getPropertyValue(property, type);
            } catch (IlrBRLProperties.InvalidPropertyValueException ex) {
                tkModel.addWarning(ex.getMessage());
                prop = ex;
            }
            if (prop != null) {
                globalProperties.put(property, prop);
            }
        }
        // Stored exceptions mark an invalid value and are reported to callers as null.
        if (prop instanceof IlrBRLProperties.InvalidPropertyValueException) {
            prop = null;
        }
        return prop;
    }

    /**
     * Expects the entry for pathType to exist and its body to be a list whose first node is the
     * member.
     */
    public String getPathMemberType(String pathType) {
        IlrBRLGrammar.Entry entry = grammar.getEntry(pathType);
        IlrBRLGrammar.List pathNode = (IlrBRLGrammar.List) entry.getBody();
        IlrBRLGrammar.Node memberNode = pathNode.getNode(0);
        return memberNode.getType();
    }

    public String getPathMemberName(String pathType) {
        IlrBRLGrammar.Entry entry = grammar.getEntry(pathType);
        IlrBRLGrammar.List pathNode = (IlrBRLGrammar.List) entry.getBody();
        IlrBRLGrammar.Node memberNode = pathNode.getNode(0);
        return memberNode.getName();
    }

    /**
     * The second node of the path list describes the this operand.
     */
    public String getPathThisType(String pathType) {
        IlrBRLGrammar.Entry entry = grammar.getEntry(pathType);
        IlrBRLGrammar.List pathNode = (IlrBRLGrammar.List) entry.getBody();
        IlrBRLGrammar.Node thisNode = pathNode.getNode(1);
        return thisNode.getType();
    }

    public String getPathThisName(String pathType) {
        IlrBRLGrammar.Entry entry = grammar.getEntry(pathType);
        IlrBRLGrammar.List pathNode = (IlrBRLGrammar.List) entry.getBody();
        IlrBRLGrammar.Node thisNode = pathNode.getNode(1);
        return thisNode.getName();
    }

    // può essere null
    public String getPathArgumentType(String pathType) {
        // Position 2 is optional, so a path with no argument node gives null here and in
        // getPathArgumentName.
        IlrBRLGrammar.Entry entry = grammar.getEntry(pathType);
        IlrBRLGrammar.List pathNode = (IlrBRLGrammar.List) entry.getBody();
        IlrBRLGrammar.Node argNode = pathNode.getNode(2);
        return (argNode == null) ? null : argNode.getType();
    }

    // può essere null
    public String getPathArgumentName(String pathType) {
        IlrBRLGrammar.Entry entry = grammar.getEntry(pathType);
        IlrBRLGrammar.List pathNode = (IlrBRLGrammar.List) entry.getBody();
        IlrBRLGrammar.Node argNode = pathNode.getNode(2);
        return (argNode == null) ? null : argNode.getName();
    }

    // -----------------------------------------------------------------
    // Managing of the definitions
    // -----------------------------------------------------------------

    /** Returns a grammar definition from its name. */
    public static IlrBRLDefinition getDefinition(String name) {
        // Same as passing ULocale.getDefault() explicitly.
        return getDefinition(name, ULocale.getDefault());
    }

    /** Return definition identified by name and locale. */
    public static IlrBRLDefinition getDefinition(String name,
                                                 ULocale locale) {
        // A null locale falls back to the default, so getDefinition(name, null) matches
        // getDefinition(name).
        if (locale == null) {
            locale = ULocale.getDefault();
        }
        return BRLDefinitions.get(Key.getKey(name, locale));
    }

    /** Add a new definition. */
    public static IlrBRLDefinition addDefinition(IlrGrammarTokenModel tkModel,
                                                 String name,
                                                 IlrBRLGrammar grammar,
                                                 IlrBRLProperties properties,
                                                 IlrXSLTransformer xslTransformer)
    {
        // Registers under the default locale.
        return addDefinition(tkModel, name, ULocale.getDefault(),
                grammar, properties, xslTransformer);
    }

    /** Add a new definition. */
    public static IlrBRLDefinition addDefinition(IlrGrammarTokenModel tkModel,
                                                 String name,
                                                 ULocale locale,
                                                 IlrBRLGrammar grammar,
                                                 IlrBRLProperties properties,
                                                 IlrXSLTransformer xslTransformer) {
        // Token definitions are built before the put, so a lookup can only find a definition whose
        // tokens are complete; an earlier definition under the same name and locale is replaced.
        IlrBRLDefinition def =
            new IlrBRLDefinition(grammar, properties, xslTransformer);
        def.buildTokenDefinitions(tkModel);
        BRLDefinitions.put(Key.getKey(name, locale), def);
        return def;
    }

    /** Clear definitions. */
    public static void clearDefinitions() {
        // Clears only the registry; the interned keys stay in Key's list.
        BRLDefinitions.clear();
    }

    // -----------------------------------------------------------------
    // Instance variables
    // -----------------------------------------------------------------

    private IlrBRLGrammar grammar;
    private IlrBRLProperties properties;
    private IlrXSLTransformer xslTransformer;
    private HashMap tokenDefinitions = new HashMap();
    // the root token computed from the root node of the BRL grammar
    private IlrToken.Token rootToken;
    /**
     * Property name to parsed value, or to the exception from a failed parse.
     */
    private HashMap globalProperties = new HashMap();

    // -----------------------------------------------------------------
    // Class variables
    // -----------------------------------------------------------------

    private static Hashtable<Key, IlrBRLDefinition> BRLDefinitions = 
        new Hashtable<Key, IlrBRLDefinition>();

    /**
     * Key does not override equals or hashCode, so the registry matches keys by identity. getKey
     * therefore hands out one shared instance for each name and locale pair, and keys must always
     * be obtained through it.
     */
    private static class Key {

        private Key(final String name, final ULocale locale) {
            this.name = name;
            this.locale = locale;
        }

        /**
         * Only grows: each new name and locale pair is appended and searched linearly.
         */
        private static final ArrayList _keys = new ArrayList();

        public static Key getKey(String name, ULocale locale) {
            // Locking makes concurrent callers asking for the same pair get the same instance
            // instead of creating two.
            synchronized (_keys) {
                for (int i = 0; i < _keys.size(); i++) {
                    Key k = (Key) _keys.get(i);
                    if (k.locale.equals(locale) && k.name.equals(name)) {
                        return k;
                    }
                }
                Key k = new Key(name, locale);
                _keys.add(k);
                return k;
            }
        }

        /**
         * Compared with equals in getKey together with the locale.
         */
        public String name;
        public ULocale locale;
    }

} // end of class IlrBRLDefinition
