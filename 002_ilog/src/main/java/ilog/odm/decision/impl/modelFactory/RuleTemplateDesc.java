/*
 * Holds a rule template descriptor and formats its message for one linked data row, filling the
 * format's arguments from the row's columns.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.datasvc.IloRow;
import ilog.odm.decision.IloMessage;
import ilog.odm.scenario.data.IloLinkedData;
import ilog.odm.scenario.template.rule.IloRuleTemplate;

/**
 * <code>RuleTemplateDesc</code> internally used to manage the internal representation of a template.
 */
class RuleTemplateDesc {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloRuleTemplate _descriptor;
    
    public RuleTemplateDesc(DescriptorFactory factory, IloRuleTemplate desc) {
        _descriptor = desc;
    }
    
    public IloRuleTemplate getDescriptor() {
        return _descriptor;
    }
    
    /**
     * Each argument comes from the row column named by the matching value index, and a null value
     * is replaced by that column's display name in angle brackets. For example, with value indexes
     * {2, 0} and a null in column 2 whose display name is Capacity, args[0] becomes "<Capacity>"
     * and args[1] is the value of column 0.
     */
    public IloMessage makeMessage(IloLinkedData location) {
        int[] valueIndexes = _descriptor.getValueIndexes();
        String format = _descriptor.getMessageFormat();
        IloRow row = location.getRow();
        Object[] args = new Object[valueIndexes.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = row.getValue(valueIndexes[i]);
            if (args[i] == null)
                args[i] = "<"
                        + _descriptor.getSignature().getColumnAt(
                                valueIndexes[i]).getDisplayName() + ">";
        }
        return IloMessage.createMessage(format, args);
    }
}
