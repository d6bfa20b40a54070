package ilog.oplodm.util;

import java.util.LinkedList;
import java.util.List;

/**
 * Report handler that collects all messages in lists that can be queried later.
 */
public class IloCollectingReportHandler extends IloReportHandlerBase {
	/**
	 * @param resourceProvider
	 */
	public IloCollectingReportHandler(final IloResourceProvider resourceProvider) {
		super(resourceProvider);
	}

	public IloCollectingReportHandler() {
		super();
	}

	/**
	 * Returns the live list, not a copy, so later messages show up in it. After clearCollection, a
	 * list obtained earlier keeps its old contents and stops growing.
	 */
	public List<String> getMessages() {
		return _msgs;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getMessagesAsString(_msgs);
	}

	/**
	 * @return the last collected message, or null if there is none
	 */
	public String getLastMessage() {
		return (_msgs.isEmpty() ? null : _msgs.get(_msgs.size() - 1));
	}

	@Override
	protected void outputInfo(final String msg) {
		addMessage(_infos, msg);
	}

	@Override
	protected void outputWarning(final String msg) {
		addMessage(_warnings, msg);
	}

	@Override
	protected void outputError(final String msg) {
		addMessage(_errors, msg);
	}

	/**
	 * Stores the message in the given severity list and in the list of all messages.
	 */
	private void addMessage(final List<String> messagesWithSeverity, final String msg) {
		// Each message is stored twice so _msgs keeps the overall arrival order across all
		// severities, while the severity lists feed the counts.
		messagesWithSeverity.add(msg);
		_msgs.add(msg);
	}

	/**
	 * Get the number of warnings
	 * 
	 * @return
	 */
	public int getWarningsCount() {
		return _warnings.size();
	}

	public int getErrorsCount() {
		return _errors.size();
	}

	public String getErrorsAsString() {
		return getMessagesAsString(_errors);
	}

	/**
	 * @param messages
	 * @return the messages, each followed by a newline
	 */
	private String getMessagesAsString(final List<String> messages) {
		// Every message gets a trailing newline, so two messages give "a\nb\n". An empty list
		// yields a string with no characters.
		final StringBuilder result = new StringBuilder();
		for (final String msg : messages) {
			result.append(msg).append("\n");
		}
		return result.toString();
	}

	/**
	 * Fresh lists are assigned rather than the old ones being cleared, so lists already handed out
	 * by getMessages are left untouched.
	 */
	public void clearCollection() {
		_errors = new LinkedList<String>();
		_warnings = new LinkedList<String>();
		_infos = new LinkedList<String>();
		_msgs = new LinkedList<String>();
	}

	private List<String> _errors = new LinkedList<String>();
	private List<String> _warnings = new LinkedList<String>();
	private List<String> _infos = new LinkedList<String>();
	private List<String> _msgs = new LinkedList<String>();

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
}
