package ilog.odm.decision.impl.modelFactory;

/**
 * <code>RequirementMsgDesc</code> for internal use. Interface to be implemented by all
 * descriptions that contain the information to create a relaxation and an explanation.
 */
interface RequirementMsgDesc {
    String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Either getter may return null; RequirementDescription then skips that message.
     */
    public MessageDesc getRelaxationMsg();
    public MessageDesc getExplanationMsg();
}
