package ilog.odm.studio.event;

import ilog.odm.studio.docview.persist.IloPersistenceContext;

/**
 * Follows the persistence of the studio: it gets the persistence context when it is added, and
 * is told when the persistence stops.
 */
public interface IloPersistenceListener {
	void initContext(IloPersistenceContext context);

	void stop();
}
