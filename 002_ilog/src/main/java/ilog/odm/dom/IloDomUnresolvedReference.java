package ilog.odm.dom;

/**
 * An <code>IloDomUnresolvedReference</code> represents a reference from an <code>IloDomObject</code>
 * to a target that could not be resolved.
 * <p>
 * The reference can be nullified ({@link #nullify()}), given a target ({@link #setTarget(IloDomObject)}),
 * resolved by creating its target ({@link #createTarget()}), or its source object can be deleted
 * ({@link #deleteSource()}).
 * </p>
 *
 * @see IloDomModelManager#listUnresolvedReferences()
 * @see IloDomModelManager#listUnresolvedReferences(java.util.Collection)
 */
public interface IloDomUnresolvedReference {
    /**
     * Instances come from IloDomModelManager.listUnresolvedReferences. getTargetId holds the
     * identifier that failed to resolve, and getProxyObject holds the proxy currently in the
     * source object's reference named by getReferenceName. Four ways to handle the reference are
     * offered: nullify, setTarget, createTarget and deleteSource. getTarget returns the target set
     * for this reference.
     */
    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

    /**
     * Returns the source object of this unresolved reference.
     *
     * @return The source object of this unresolved reference.
     *
     * @see #getReferenceName()
     * @see #getProxyObject()
     * @see #getTargetId()
     */
    public IloDomObject getSourceObject();

    /**
     * Returns the name of the reference of the source object.
     *
     * @return The name of the reference.
     *
     * @see #getProxyObject()
     * @see #getTargetId()
     */
    public String getReferenceName();

    /**
     * Returns the identifier of the unresolved target.
     *
     * @return The identifier of the target.
     *
     * @see #getReferenceName()
     * @see #getProxyObject()
     */
    public String getTargetId();

    /**
     * Returns the target proxy of this unresolved reference.
     *
     * @return The target proxy of this unresolved reference.
     *
     * @see #getReferenceName()
     * @see #setTarget(IloDomObject)
     * @see #getTargetId()
     */
    public IloDomObject getProxyObject();

    /**
     * Indicates that this unresolved reference should be nullified (that is, the field to which it corresponds is set to <code>null</code>).
     */
    public void nullify();

    /**
     * Sets the specified <code>target</code> object as target of this unresolved reference.
     *
     * @param target
     *    The target for this unresolved reference.
     *
     * @see #getReferenceName()
     * @see #getProxyObject()
     */
    public void setTarget(IloDomObject target);

    /**
     * Creates the target instance of this unresolved reference.
     */
    public void createTarget();

    /**
     * Deletes the source object of this <code>IloDomUnresolvedReference</code>.
     */
    public void deleteSource();

    /**
     * Returns the target set for this reference.
     *
     * @return The target of this unresolved reference.
     *
     * @see #getSourceObject()
     * @see #getReferenceName()
     */
    public IloDomObject getTarget();
}
