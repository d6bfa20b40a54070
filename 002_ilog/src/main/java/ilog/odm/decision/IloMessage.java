/*
 * Models explanation messages as either literal text or a fixed part, which can be a resource key,
 * plus optional parameters. Base resolves the fixed part through an optional resource provider
 * once and caches whether the lookup succeeded. format turns a message into a ready form:
 * Parametrized yields an Interpreted carrying the resolved text, the formatted parameters and a
 * mapping status, I18N yields a Literal, and Literal and Interpreted return themselves. compareTo
 * orders messages by their parameters first and their text second. Factory binds one provider to
 * every message it creates, while the static createMessage methods use none.
 */
package ilog.odm.decision;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.newDecision.IloMessageParameterArrayFormatter;
import ilog.odm.newDecision.IloMessageParameterFormatter;
import ilog.odm.utils.IloResourceProvider;

import java.io.Serializable;

/**
 * <code>IloMessage</code> provides methods to manipulate explanation messages.
 * 
 */
public abstract class IloMessage
    implements IloMessageParameterFormatter.Formattable, Comparable<IloMessage> {

    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";
    
    protected IloMessage() {}

    /**
     * Without a provider, getFixedPart marks the pattern MAPPED and uses it as is, so format
     * reports a true status.
     */
    public static IloMessage createMessage(String pattern, Object[] params) {
        return new Parametrized(pattern, params, null);
    }

    public static IloMessage createMessage(String text) {
        return new Literal(text);
    }

    abstract public String toString();

    /**
     * Returns an array of objects for the message parameters
     * 
     * @return the array of objects that represents the message parameters
     */
    public abstract Object[] getMessageParameters();

    /**
     * Compares this object with the specified object for order. Returns a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
     * 
     * @param o the object to be compared.
     * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
     */
    public int compareTo(final IloMessage o)
    {
        // A message with no parameters, or an empty array, sorts before one with parameters; when
        // neither has parameters, their toString texts are compared.
        Object thisVal[] = getMessageParameters();
        Object anotherVal[] = o.getMessageParameters();
        if (thisVal == null || thisVal.length == 0)
        {
            if (anotherVal == null || anotherVal.length == 0)
                return (toString()).compareTo(o.toString());
            else
                return -1;
        } else if (anotherVal == null || anotherVal.length == 0)
            return 1;
            for(int i = 0 ; i < thisVal.length ; i++)
            {
                int ret = 0;
                // Reached when all shared positions are equal and this message has more
                // parameters, so the longer list sorts after.
                if (i == anotherVal.length)
                    return 1;
                if (thisVal[i] instanceof Comparable)
                {
                    if (anotherVal[i] instanceof Comparable)
                    {
                    if (thisVal[i] instanceof Number && anotherVal[i] instanceof Number)
                    {
                        // Numbers are compared as doubles, so Integer 2 vs Double 10.0 gives -1,
                        // whereas comparing their text would put "2" after "10".
                        ret = Double.compare(((Number)thisVal[i]).doubleValue(), ((Number)anotherVal[i]).doubleValue());
                    }
                    else
                    {
                        // Comparable values that are not both numbers are compared by text, so
                        // "10" sorts before "9".
                        ret = thisVal[i].toString().compareTo(anotherVal[i].toString());
                    }
                    }
                    else
                        return 1;
                }
                else
                {
                    // A non-Comparable value, including null, sorts before a Comparable one; two
                    // nulls leave ret at 0 and the loop moves on.
                    if (anotherVal[i] instanceof Comparable)
                        return -1;
                    else if (thisVal[i] != null && anotherVal[i] != null)
                        ret = thisVal[i].toString().compareTo(anotherVal[i].toString());
                    else if ((thisVal[i]) != null) return 1;
                    else if ((anotherVal[i]) != null) return -1;
                }
                if (ret != 0)
                    return ret;
            }
 
            // A parameter list that is a shorter equal prefix of the other sorts first; lists of
            // equal length and content compare as 0.
            return anotherVal.length > thisVal.length ? -1 : 0;
    }


    abstract static class Base extends IloMessage {

        /**
         * Lookup state of the fixed part: not yet tried, replaced by the provider's entry, or
         * tried with no entry found.
         */
        static final int UNMAPPED  = 0;
        static final int MAPPED    = 1;
        static final int NO_MAPPING = 2;

        private final transient IloResourceProvider _resourceProvider;
        private String _fixedPart;
        int _mapStat = UNMAPPED;

        Base(String fixedPart, IloResourceProvider resourceProvider) {
            // The fixed part is stored interned, so it is never null; a null text here fails with
            // NullPointerException.
            _fixedPart = fixedPart.intern();
            _resourceProvider = resourceProvider;
        }

        String getFixedPart() {
            // The provider is queried at most once. A hit replaces the key with the entry and
            // marks it MAPPED; a miss keeps the key and marks it NO_MAPPING. Later calls skip the
            // lookup.
            if (_resourceProvider != null && _mapStat == UNMAPPED) {
                String entry = _resourceProvider.getFormattedString(_fixedPart, null);
                if (entry != null) {
                    _fixedPart = entry;
                    _mapStat = MAPPED;
                } else {
                    _mapStat = NO_MAPPING;
                }
            } else if (_resourceProvider == null) {
                _mapStat = MAPPED;
            }
            return _fixedPart;
        }

    }


    static class Parametrized extends Base {

        private final Object[]  _params;

        Parametrized(String pattern, Object[] params, IloResourceProvider resourceProvider) {
            super(pattern, resourceProvider);
            _params = params;
        }

        /**
         * @suppress
         */
        public Serializable format(IloMessageParameterFormatter evaluator) {
            boolean status = true;
            Serializable[] outParams = null;
            String fixed = getFixedPart();
            // A false status tells the consumer that the fixed text is an unresolved key rather
            // than a resolved pattern.
            if (_mapStat != Base.MAPPED) {
                status = false;
            }
            if (_params != null) {				
                // With null parameters, outParams stays null, and Interpreted.toString then
                // returns the fixed text without running MessageFormat.
                outParams = new IloMessageParameterArrayFormatter(evaluator).format(_params);
            }
            return new Interpreted(fixed, outParams, status);
        }

        public String toString() {
            return getFixedPart();
        }

        public Object[] getMessageParameters() {
            return _params;
        }

    }


    /**
     * The class <code>I18N</code> is a type of <em>explanation message</em>.
     *
     */
    public static class I18N extends Base {

        I18N(String value, IloResourceProvider resourceProvider) {
            super(value, resourceProvider);
        }

        /**
         * @suppress
         */
        public Serializable format(IloMessageParameterFormatter formatter) {
            // The mapping status is dropped here, so an unresolved key comes out as plain literal
            // text.
            return new Literal(getFixedPart());
        }

        public String toString() {
            return getFixedPart();
        }

        public Object[] getMessageParameters() {
            return null;
        }

    }


    /**
     * The class <code>Literal</code> is a type of <em>explanation message</em>.
     *
     */
    public static class Literal extends IloMessage implements Serializable {

        private static final long serialVersionUID = 335754841247280118L;

        String _value;

        Literal(String value) {
            _value = value;
        }

        /**
         * @suppress
         */
        public Serializable format(IloMessageParameterFormatter formatter) {
            // A literal needs no formatting, so the same instance is returned.
            return this;
        }

        /**
         * @suppress
         */
        public String getText(IloMessageParameterFormatter formatter) {
            return _value;
        }

        public String toString() {
            return _value;
        }

        public Object[] getMessageParameters() {
            return null;
        }

    } // end Literal


    /**
     * The class <code>Interpreted</code> is a type of <em>explanation message</em>.
     *
     */
    public static class Interpreted extends IloMessage implements Serializable {

        private static final long serialVersionUID = 3182116474158099540L;

        private final Serializable[] _params;
        private final String         _fixedPart;
        /**
         * True only when the fixed part was resolved, or when no provider was involved.
         */
        private final boolean        _status;

        public Interpreted(String fixed, Serializable[] params, boolean status) {
            _fixedPart = fixed;
            _params = params;
            _status = status;
        }

        public Serializable[] getParameters() {
            return _params;
        }

        public String toString() {
            if (_params == null) {
                return _fixedPart;
            } else {
                try {
                    // Substitutes the numbered placeholders: the fixed text "Value {0} too large"
                    // with parameters [5] gives "Value 5 too large"; a malformed pattern's
                    // IllegalArgumentException reaches the caller.
                    return MessageFormat.format(_fixedPart, _params);
                } catch (IllegalArgumentException e) {
                    throw e;
                }
            }
        }

        public Serializable format(IloMessageParameterFormatter formatter) {
            return this;
        }

        public boolean getStatus() {
            return _status;
        }

        public Object[] getMessageParameters() {
            return _params;
        }

    }


 
	/**
     * The class <code>Factory</code> is a utility class used to create an <code>IloMessage</code>. 
     *
     */
    public static class Factory {

        IloResourceProvider _resourceProvider;

        public Factory() {
            // With no provider, every message from this factory keeps its text unchanged and
            // reports a true status.
            this(null);
        }

        public Factory(IloResourceProvider resourceProvider) {
            _resourceProvider = resourceProvider;
        }

        /**
         * The pattern id is treated as a key that is resolved through this factory's provider the
         * first time the text is needed.
         */
        public IloMessage createMessage(String patternId, Object[] params) {
            return new IloMessage.Parametrized(patternId, params, _resourceProvider);
        }

        public IloMessage createMessage(String msg) {
            return new IloMessage.I18N(msg, _resourceProvider);
        }

    }

}
