package ilog.odm.datasvc;

/**
 * Represents the parent interface of the different table events.
 * Events propagate modifications about a single row (added, deleted or
 * modified); such modifications generate row-level events: respectively,
 * {@link IloRowAddedEvent}, {@link IloRowDeletedEvent},
 * {@link IloRowChangedEvent};
 */
public interface IloTableEvent {
	
	/**
	 * accept hands the event to a listener. isDerivedEvent is true when the event was fired for a
	 * related table, such as a component table.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * @return a reference to the table related with this event.
   */
	IloTable getSource();
	
	/**
	 * Dispatches this event to the given listener.
	 * @param listener the listener receiving this event.
	 */
	void accept(IloTableListener listener);
	
  /**
   * Indicates whether something happened to the content of one of the table's
   * component tables (for a master table) or a slave table (for a mastered table).
   * @return {@code true} if the event has been fired for another table.
   */
	boolean isDerivedEvent();
}
