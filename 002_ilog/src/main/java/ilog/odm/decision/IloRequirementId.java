package ilog.odm.decision;

import java.io.Serializable;

public class IloRequirementId implements Serializable {

    public static IloRequirementId instantiate(String name,
                                     IloRequirementId parentId) {
	// The arguments go in the reverse order of the constructor's: name first, then parent.
	return new IloRequirementId(parentId, name);
    }

    /**
     * Constructs a requirement id from a container id.
     */
    IloRequirementId(IloRequirementId parent, String name) {
        _parentId = parent;
        _name = name;
    }
    /**
     * Gets the parent ID.
     */
    public IloRequirementId getParentId() {
        return _parentId;
    }
    /**
     * Returns the requirement name (without the parent id).
     * <br> <i>Note: use toString to get the complete id path.</i>
     */
    public String getName() {
        return _name;
    }
    /**
     * Returns the requirement id in its string representation.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        writeToBuffer(buf);        // fills it only with id
        return buf.toString();
    }
    /**
     * Writes the requirement id into the specified buffer.
     */
    public void writeToBuffer(StringBuffer buf) {
        // The parent chain is written first, so a root "a" with a child "b" yields "a.b".
        if (_parentId != null)
            _parentId.writeToBuffer(buf);
        // A dot is added whenever the buffer is not empty, so a buffer already holding "x" gives
        // "x.a.b".
        if (buf.length() > 0)
            buf.append('.');
        buf.append(getName());
    }

    /**
     * Tests whether this requirement id is equal to the specified object.
     * The result is <code>true</code> if and only if the argument is not
     * <code>null</code> and it corresponds to a requirement id having the
     * same id values.
     *
     * @param obj the object to compare to.
     * @return <code>true</code> if this id is the same as the specified one;
     *         <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
       if (obj instanceof IloRequirementId) {
            IloRequirementId id = (IloRequirementId)obj;
            // A null name or parent matches only null; names and parent chains are compared at
            // every level.
            boolean result = true;

            if (_name != null)
                result = _name.equals(id._name);
            else
                result = _name == id._name;

            if (_parentId != null)
                result = result && _parentId.equals(id._parentId);
            else
                result = result && _parentId == id._parentId;

            return result;
        }
        return false;
    }
    /**
     * Returns a valid hash code for an object of this class.
     * @return an hash code value for this object.
     */
    public int hashCode() {
        // Sum of the name and parent hashes, consistent with equals; null parts add 0.
        int hash = 0;

        if (_name != null)
            hash += _name.hashCode();

        if (_parentId != null)
            hash += _parentId.hashCode();

        return hash;
    }

    IloRequirementId _parentId;
    String           _name;

    private static final long serialVersionUID = 1L;

    public final static String COPYRIGHT_NOTICE =
       "Copyright Sample Vendor 2005,2012";

}
