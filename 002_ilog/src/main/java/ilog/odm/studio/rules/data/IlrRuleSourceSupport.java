/*
 * Block support for a rule, where the rule name serves as both source identifier and source name.
 * It also keeps the zone of the condition keyword, and its text form appends that zone after the
 * block's own description.
 */
package ilog.odm.studio.rules.data;

public final class IlrRuleSourceSupport extends IlrBlockSourceSupport
{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	private final IlrSourceZone conditionKeyword;
	private final IlrSourceZone elseKeyword;

	public IlrRuleSourceSupport(
			String keyword, IlrSourceZone keywordZone,
			String ruleName, 
			IlrSourceZone conditionKeyword, 
			IlrSourceZone actionKeyword,
			IlrSourceZone elseKeyword) {
		super(keyword, keywordZone, ruleName, ruleName, actionKeyword);
		this.conditionKeyword = conditionKeyword;
		this.elseKeyword = elseKeyword;
	}

	public String getRuleName() {
		return getSourceIdentifier();
	}

	public IlrSourceZone getConditionKeyword() {
		return conditionKeyword;
	}

	public String toString() {
		String conditionStr = "Condition starts at: "
				+ conditionKeyword.toString() + "\n";
		String blockStr = super.toString();
		return blockStr + conditionStr;
	}
}
