package ilog.odm.dom;

import java.util.Map;

/**
 * Returned by the {@link IloDomEntityClass#getAllFeatures()} method,
 * an <code>IloDomEntityFeature</code> represents a feature of an entity
 * class (attribute or field).
 * <p>
 * Features supply utility methods for getting and setting values.
 * 
 * @see IloDomEntityClass
 * 
 */
public interface IloDomEntityFeature {

    /**
     * A feature is metadata, not a value holder. Every accessor takes the IloDomObject whose value
     * it reads or writes, so one feature instance serves all objects of its entity class.
     * isValueSet reports whether a value has been set on that object, and unsetValue clears that
     * state. getType returns Object, so callers must not assume a java.lang.Class. For reference
     * features, getReferenceType gives the target entity class, and isCollection tells whether the
     * value is a collection rather than a single value. isReadOnly tells callers whether writing
     * through setValue or setValueAsString is meant to be done at all. getSource reports whether
     * the feature was generated, came from a bean, or is undefined.
     */
    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
    /**
     * Returns the name of this entity feature.
     * This is a programmatic name.
     *
     * @return A string containing the name of this feature.
     *
     * @see IloDomEntityClass#getName()
     * @see IloDomEntityClass#getFeature(String)
     */
    public String getName();

    /**
     * Returns the display name of this feature, which is
     * a label that can be displayed to the user.
     *
     * @return A string containing the display name of this feature.
     * 
     * @see IloDomEntityClass#getDisplayName()
     */
    public String getDisplayName();

    /**
     * Returns the description of this feature.
     * This description can be displayed to the user.
     *
     * @return A string containing the description of this feature.
     * 
     * @see IloDomEntityClass#getDescription()
     */
    public String getDescription();

    /**
     * Returns whether this feature represents a reference to another
     * entity.
     *
     * @return <code>true</code> if this feature represents a reference to another entity; <code>false</code>, otherwise.
     */
    public boolean isReference();

    /**
     * Returns whether this feature represents a collection of values.
     *
     * @return <code>true</code>, if this feature represents a collection of values; <code>false</code>, otherwise.
     */
    public boolean isCollection();

    /**
     * Returns the type of this feature.
     *
     * @return The type of the value(s) of this feature.
     */
    public Object getType();

    /**
     * Returns the entity class that this feature references.
     *
     * @return The entity class this feature references.
     */
    public IloDomEntityClass getReferenceType();

    /**
     * Sets the value of this feature for the specified object.
     *
     * @param object
     *    The object context in which to set the value of the feature.
     * @param value
     *    The value to set.
     */
    public void setValue(IloDomObject object, Object value);

    /**
     * Returns the value of this feature for the specified object.
     *
     * @param object
     *    The object context for which to retrieve the value of the feature.
     *
     * @return The value of this feature.
     */
    public Object getValue(IloDomObject object);

    /**
     * Returns whether this feature of the specified object has been set.
     *
     * @param object
     *    The object context for which to determine whether this feature is set.
     *
     * @return <code>true</code> if this feature of the specified object has been set.
     */
    public boolean isValueSet(IloDomObject object);

    /**
     * Unset this feature of the specified object.
     *
     * @param object
     *    The object context where to unset this feature.
     */
    public void unsetValue(IloDomObject object);

    /**
     * Returns the origin of this feature.
     *
     * @return The origin of this feature: generated, a Java bean, or undefined.
     */
    public IloDomEntityFeatureSource getSource();

    /**
     * Sets the value of this feature for the specified object from a string.
     *
     * @param object
     *    The object context in which to set the value of the feature.
     * @param value
     *    The string form of the value to set.
     */
    public void setValueAsString(IloDomObject object, String value);

    /**
     * Returns the value of this feature for the specified object
     * as a string.
     *
     * @param object
     *    The object context for which to retrieve the value of the feature.
     *
     * @return A string that represents the value of this feature.
     */
    public String getValueAsString(IloDomObject object);

    /**
     * Enum <code>IloDomEntityFeatureSource</code> indicates
     * the origin of an entity feature.
     */
    public enum IloDomEntityFeatureSource {

        /** The entity feature is generated. */
        GENERATED,
        /** The entity feature comes from a Java bean. */
        BEAN,
        /** The origin of the entity feature is not defined. */
        UNDEFINED
    }

    /**
     * Returns whether this IloDomEntityFeature is <code>read-only</code>.
     *
     * @return <code>true</code> if this IloDomEntityFeature is <code>read-only</code>.
     */
    public boolean isReadOnly();

    /**
     * Returns the properties associated with this entity feature.
     *
     * @return The properties that are associated with this
     *     entity feature.
     * 
     * @see IloDomModel#getProperties()
     */
    public Map<Object, Object> getProperties();
}
