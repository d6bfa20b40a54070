/*
 * Models requirement priorities as named integer values ordered by size, with a fixed ladder of
 * predefined levels from ignored (0) up to mandatory (Integer.MAX_VALUE). Impl compares two
 * priorities by value when both are Impl, and otherwise hands the test to the other object's
 * reverse method. Equality and hashing also use only the value. During class initialization,
 * Predefined instances register themselves by name in a shared map, which all() and get() read,
 * and each takes a creation-order index. The Comparator turns the lower/greater tests into an
 * ascending sort order.
 */
package ilog.odm.decision;

import ilog.odm.resource.IloOdmResourceProvider;

import java.io.Serializable;
import java.util.HashMap;

public interface IloPriority extends Serializable {

    String getName();
    String getLocalizedName();
    public boolean equals(Object other); // cf overrided super.equals()
    boolean isGreaterThan(IloPriority other);
    boolean isLowerThan(IloPriority other);
    boolean isMandatory();
    boolean isIgnored();

    public static class Impl implements IloPriority {
        public String getName() { return _name; }
        public String getLocalizedName() { return getName(); }
        /**
         * When other is not an Impl, a > b is asked as b < a of the other implementation, so a
         * foreign IloPriority type decides comparisons against Impl.
         */
        public boolean isGreaterThan(IloPriority other) {
            if (other instanceof Impl) {
                return
                  _value > ((Impl)other)._value;
            }
            else
                return other.isLowerThan(this);
            }
        public boolean isLowerThan(IloPriority other) {
            if (other instanceof Impl)
                return _value < ((Impl)other)._value;
            else
                return other.isGreaterThan(this);
        }
        /**
         * This overload is chosen whenever the argument's static type is IloPriority. Two
         * priorities with the same value are equal even if their names differ.
         */
        public boolean equals(IloPriority other) {
            if (other instanceof Impl)
                return _value == ((Impl)other)._value;
            else
                return other.equals(this);
        }
        public boolean equals(Object other) {
            if (other == this)
                return true;
            else if (other instanceof IloPriority)
                return equals((IloPriority)other);
            else
                return super.equals(other);
        }
        /**
         * The hash is the value itself, consistent with value-based equals.
         */
        public int hashCode() {
            return _value;
        }
        /**
         * MANDATORY.equals(this) resolves to the IloPriority overload. So any priority whose value
         * is Integer.MAX_VALUE counts as mandatory, and any with value 0 counts as ignored.
         */
        public boolean isMandatory() { return MANDATORY.equals(this); }
        public boolean isIgnored() { return IGNORED.equals(this); }
   
        /**
         * Maps a level to 2^(level-1), rounded: level 1 gives 1, level 4 gives 8 and level 7 gives
         * 64, so each step doubles the value.
         */
        static int getValue(int level) {
            return (int)StrictMath.round(StrictMath.pow(2, level - 1));
        }
        Impl(int value, String name) {
            _name = name;
            _value = value;
        }
        public String toString() {
            // Uses "Priority" when there is no name. For example, HIGH prints as high(value=32).
            StringBuffer buf =
                new StringBuffer(_name == null ? "Priority" : _name);
            buf.append("(value=").append(_value).append(')');
            return buf.toString();
        }
        String _name;
        String _localizedMessageCode; 
        int _value;
        private static final long serialVersionUID = 8772138047107981489L;
    }
  
    public static class Predefined extends Impl {
        public int getIndex() { return _index; }
        /**
         * Runs while the class initializes. The lock and the duplicate check make each name map to
         * exactly one instance; registering a taken name throws instead of replacing the entry.
         */
        private Predefined(int value, String name) {
            super(value, name);
            synchronized (_predefined) {
                if (_predefined.get(name) != null)
                    throw IloDecisionRuntimeException.duplicatedId(
                      name, Predefined.class, HashMap.class);
                _predefined.put(name, this);
            }
        }
        /**
         * The array is in HashMap iteration order, not ordered by value; getIndex gives creation
         * order.
         */
        public static Predefined[] all() {
            synchronized (_predefined) {
                return _predefined.values()
                  .toArray(new Predefined[_predefined.size()]);
            }
        }
        public static Predefined get(String name) {
            return _predefined.get(name);
        }
        public String getLocalizedName() {
            // Builds a resource key with spaces turned into underscores, so "very high" looks up
            // priority.very_high.text.
            String lookup = "priority." + super.getName() + ".text";
            lookup = lookup.replace(' ','_');
            return IloOdmResourceProvider.getResourceProvider().getFormattedString(lookup, null);
        }
        /**
         * _count and _predefined are declared before the constants so that they are already
         * initialized when the constructors below run; otherwise the map would still be null.
         */
        static int _count = 0;
        static HashMap<String, Predefined> _predefined =
          new HashMap<String, Predefined>();

        // Created in this class so that all() and get() see them once the class is loaded
        private static final Predefined MANDATORY =
           new Predefined(Integer.MAX_VALUE, "mandatory");
        /**
         * Values double per step: very high 64, high 32, medium high 16, medium 8, medium low 4,
         * low 2, very low 1.
         */
        private static final Predefined VERY_HIGH =
           new Predefined(Impl.getValue(7), "very high");
        private static final Predefined HIGH =
           new Predefined(Impl.getValue(6), "high");
        private static final Predefined MEDIUM_HIGH =
           new Predefined(Impl.getValue(5), "medium high");
        private static final Predefined MEDIUM =
           new Predefined(Impl.getValue(4), "medium");
        private static final Predefined MEDIUM_LOW =
           new Predefined(Impl.getValue(3), "medium low");
        private static final Predefined LOW =
           new Predefined(Impl.getValue(2), "low");
        private static final Predefined VERY_LOW =
           new Predefined(Impl.getValue(1), "very low");
        private static final Predefined IGNORED =
           new Predefined(0, "ignored");

        /**
         * Each instance takes the next counter value as it is built, so the nine constants get
         * indexes 0 (mandatory) through 8 (ignored) in declaration order.
         */
        int _index = _count++;
        private static final long serialVersionUID = 895683057090937281L;
    }

    public final static int LEVEL_COEF = 2;

    /**
     * Re-exports the predefined instances as IloPriority.MANDATORY and the rest. Reading them
     * loads Predefined and fills its registry.
     */
    public final static Predefined MANDATORY = Predefined.MANDATORY;
    public final static Predefined VERY_HIGH = Predefined.VERY_HIGH;
    public final static Predefined HIGH = Predefined.HIGH;
    public final static Predefined MEDIUM_HIGH = Predefined.MEDIUM_HIGH;
    public final static Predefined MEDIUM = Predefined.MEDIUM;
    public final static Predefined MEDIUM_LOW = Predefined.MEDIUM_LOW;
    public final static Predefined LOW = Predefined.LOW;
    public final static Predefined VERY_LOW = Predefined.VERY_LOW;
    public final static Predefined IGNORED = Predefined.IGNORED;
   
    public final static String PROPERTY_NAME = IloProperties.REQ_PRIORITY;

    public static class Comparator implements java.util.Comparator<IloPriority> {
        /**
         * Sorts ascending: lower priorities come first, so IGNORED precedes VERY_LOW and MANDATORY
         * comes last. Equal values compare as 0.
         */
        public int compare (IloPriority p0, IloPriority p1) {
         if (p0.isLowerThan(p1))
              return -1;
           else if (p0.isGreaterThan(p1))
              return 1;
            else
                return 0;
            }   
    }

    public final static String COPYRIGHT_NOTICE =
       "Copyright Sample Vendor 2005,2012";

}
