package ilog.odm.scenario.report;

import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.scenario.data.IloCopyableItem;

import java.io.Serializable;

/**
* Rule-execution statistics.
 *
 * Not functional: no statistics are stored.
 */
public class IloRuleExecutionReport implements Serializable {

    /**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	/**
     * UUID for serialization.
     */
    private static final long serialVersionUID = -6696972844870538098L;

    /**
     * Parameterless constructor.
     */
    public IloRuleExecutionReport() {
    }

    /**
     * Not functional: no copy is made.
     * @return always null.
     * @deprecated
     */
    @Deprecated
    public IloCopyableItem makeCopy() {
        // Nothing to copy in this basic version
        return null;
    }

    /**
     * Not functional: the execution count is not recorded.
     *
     * @param ruleInstance the rule instance.
     * @return always 0.
     */
    public int getExecutionCount(IloTemplateInstance ruleInstance) {
       // Answers 0 for every rule instance, null included, since no counts are recorded.
       return 0;
     }
}
