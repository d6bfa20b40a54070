/*
 * Block support for a task, where the task name is both identifier and source name. The body
 * keyword zone also serves as the action keyword.
 */
package ilog.odm.studio.rules.data;

public final class IlrTaskSourceSupport extends IlrBlockSourceSupport {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	private IlrSourceZone bodyKeyword;

	public IlrTaskSourceSupport(String keyword, IlrSourceZone keywordZone,
			String taskName, IlrSourceZone bodyKeyword) {
		super(keyword, keywordZone, taskName, taskName, bodyKeyword);
		this.bodyKeyword = bodyKeyword;
	}

	public String getTaskName() {
		return getSourceIdentifier();
	}

	/**
	 * Marks every key as inTask, which routes IlrRulesetSourceSupport lookups for these keys to
	 * the tasks list.
	 */
	public void addActionZone(IlrSourceZone zone) {
		int index = keys.size();
		keys.add(new IlrActionKey(getSourceIdentifier(), index, level, true));
		zones.add(zone);
	}

	public String toString() {
		String bodyStr = "Body starts at: " + bodyKeyword.toString() + "\n";
		String blockStr = super.toString();
		return blockStr + bodyStr;
	}

	public IlrSourceZone getBodyKeywordZone() {
		return bodyKeyword;
	}

}
