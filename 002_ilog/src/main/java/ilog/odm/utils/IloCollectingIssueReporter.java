package ilog.odm.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps info, warning and error messages in one list in arrival order, with no level marker, so
 * they cannot be told apart afterwards.
 */
public class IloCollectingIssueReporter extends IloIssueReporterBase {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  // Field --------------------------------------------------------------------
  private final List _msgs;
  
  // Constructor --------------------------------------------------------------
  public IloCollectingIssueReporter() {
    super();
    _msgs = new ArrayList();
  }
  
  // Methods ------------------------------------------------------------------
  /** Get the list of messages.
  * @return A non null list of messages
  */
  public List getMessages() {
    // Returns the live list, not a copy, so changes made through it show up in toString and
    // getLastMessage.
    return _msgs;
  }
  
  /** String representation.
  * @return A string which represent all the included messages with the
  *         following format <tt><I>message</I> + "\n"</tt>
  */
  public String toString() {
    // Example: messages "a" and "b" give "a\nb\n"; an empty list gives "".
    String msgs = "";
    for (Iterator it = _msgs.iterator(); it.hasNext();) {
      msgs += it.next() + "\n";
    }
    return msgs;
  }
  
  /** Last message. 
  * @return The last message or <tt>null</tt> if message list is empty
  */
  public String getLastMessage() {
    return _msgs.isEmpty() ? null : (String)_msgs.get(_msgs.size() - 1);
  }
  
  // Implementation -----------------------------------------------------------
  protected void outputInfo(final String msg) {
    _msgs.add(msg);
  }
  
  protected void outputWarning(final String msg) {
    _msgs.add(msg);
  }
  
  protected void outputError(final String msg) {
    _msgs.add(msg);
  }
}
