package ilog.odm.decision.impl.modelFactory;

/**
 * <code>RequirementItem</code> for internal use. Interface implemented by all the
 * classes defining the descriptors of requirement items (e.g. folder, linear constraint,
 * looping structure, ...)
 */
public interface RequirementItem {
    /**
     * Implicitly public static final, like every interface field, so implementing classes inherit
     * it.
     */
    String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Free the internal memory but keep the descriptions.
     */
    public void end();

    /**
     * Reset the information that is cached in the descriptions
     */
    public void resetCache();
}
