package ilog.odm.studio.rules.brl;

import java.util.EventListener;

/** Token model event listener interface. */
public interface TokenModelListener extends EventListener {
	/**
	 * Added and removed events also carry the parent list token and the subtoken's index within
	 * it.
	 */
	String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/** A <code>TokenChangedEvent</code> occurred. */
	void tokenChanged(TokenChangedEvent event);
	/** A <code>TokenAddedEvent</code> occurred. */
	void tokenAdded(TokenAddedEvent event);
	/** A <code>TokenRemovedEvent</code> occurred. */
	void tokenRemoved(TokenRemovedEvent event);
}
