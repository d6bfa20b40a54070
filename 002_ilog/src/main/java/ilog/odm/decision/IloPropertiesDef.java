/*
 * Describes a table of named, typed properties that model elements can carry. Each property has
 * optional getter and setter callbacks and flags for mandatory, stored-in-element, exported and
 * selected. Implementations add properties by name and map a name to an integer index, then give
 * the name, type, callbacks and default value for that index. Getter and Setter receive the
 * element, the property id and the engine controller. Selector instances choose which subset
 * propertyCount counts.
 */
package ilog.odm.decision;

public interface IloPropertiesDef {
    // Property selection indicators
    static class Selector {}
    /**
     * Selector has no state, so the two instances are told apart only by identity when passed to
     * propertyCount.
     */
    public final static Selector SELECTED_PROPS  = new Selector();
    public final static Selector STORED_PROPS    = new Selector();
    public static final int INDEX_ERROR = -1;

    // Property attributes
    static public interface Getter {
        public Object
          execute(IloDecisionModel.Element elt, int id, Object self, IloEngineController controller, boolean verifOnly);
    }

    static public interface Setter {
        public void
          execute(IloDecisionModel.Element elt, int id, IloEngineController controller, Object value);
    }

    public static class Property {
        /**
         * name.intern() throws NullPointerException for a null name. _isSelected starts equal to
         * isMandatory, so mandatory properties are selected from creation and others only after
         * select(). isSingle is kept as the stored-in-element flag.
         */
        public Property(String name, Class<?> type,
                        boolean isMandatory, boolean isSingle, boolean isExported,
                        Getter getter, Setter setter) {
            _name         = name.intern();
            _type         = type;
            _isMandatory  = isMandatory;
            _isSelected   = isMandatory;
            _isStoredInElt = isSingle;
            _isExported   = isExported;
            _getter = getter;
            _setter = setter;
        }
        public String   getName()          { return _name; }
        public Class<?> getType()          { return _type; }
        public boolean  isMandatory()      { return _isMandatory; }
        public boolean  storedInElt()       { return _isStoredInElt; }
        public boolean  isSelected()       { return _isSelected; }
        /**
         * Selection can only be turned on; nothing here clears it.
         */
        public void     select()           { _isSelected = true; }

        public boolean  isExported()       { return _isExported; }
        public Getter   getter()           { return _getter; }
        public Setter   setter()           { return _setter; }

        /**
         * Compares every attribute, with type, getter and setter compared by reference. Two
         * properties with the same name are therefore unequal if they differ in selection state or
         * use different callback objects, and selecting one changes its equality.
         */
        public boolean  equals(Object o) {
            if (this == o) return true;
            else if (o instanceof Property) {
                Property prop = (Property)o;
                return
                  _name.equals(prop._name) && _type == prop._type &&
                  _isMandatory == prop._isMandatory &&
                  _isStoredInElt == prop._isStoredInElt &&
                  _isExported == prop._isExported &&
                  _isSelected == prop._isSelected &&
                  _getter == prop._getter && _setter == prop._setter;
            }
            else return false;
        }

        String   _name;
        Class<?> _type;
        boolean  _isMandatory;
        boolean  _isStoredInElt;
        boolean  _isExported;
        boolean  _isSelected;
        Getter   _getter;
        Setter   _setter;
    }

    public int      propertyCount(Selector sel);

    public void     addProperty(String name,
                                Class<?> type, 
                                boolean mandatory, boolean storedIt,
                                boolean exported,
                                Getter getter,
                                Setter setter) throws IloDecisionException;
    public void     selectProperty(String name) throws IloDecisionException;
    public int      getPropertyIndex(String      name);
    public Getter   getPropertyGetter(int        index);
    public Setter   getPropertySetter(int        index);
    public String   getPropertyName(int          index);
    public Class<?> getPropertyType(int          index);
    public Object   getDefaultProperty(int       index);
    public Property[] exportedProperties();

    public final static String COPYRIGHT_NOTICE =
            "Copyright Sample Vendor 2005,2012";
}
