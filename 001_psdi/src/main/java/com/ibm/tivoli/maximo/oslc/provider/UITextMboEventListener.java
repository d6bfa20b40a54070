package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * This listener is the small part of the hot reload mechanisim
 * if we allow direct changes to maxlabels .. when the user makes a change to 
 * a maxlabels entry this event is fired which calls into the ui text cache object
 * to reload the information in the cache.
 */
public class UITextMboEventListener implements EventListener {

	/**
	 * Always returns true, so this listener never vetoes an event.
	 */
	@Override
	public boolean eventValidate(EventMessage em) throws MXException {
		return true;
	}

	@Override
	public void postCommitEventAction(EventMessage em) throws MXException {
		this.getLogger().debug("UITextMboEventListener postCommitEventAction");
		MboRemote mbo = (MboRemote) em.getEventObject();		
		Map<String,Object> context = new HashMap<String,Object>();
		try {			
			// The cache key is app.property.id, e.g. app A, property label, id B gives
			// "A.label.B". Delete events append ".delete" to that key, and all other events pass
			// the plain key.
			if (em.getEventName().toLowerCase().endsWith(".delete")) {
				this.getLogger().info("UITextMboEventListener Event "+em.getEventName()+" has been fired .. refreshing uitext cache for mbo "+mbo.getName()+" with id "+mbo.getUniqueIDValue());

				OslcUITextCache.getInstance().reload(mbo.getString("app")+"."+mbo.getString("property")+"."+mbo.getString("id")+".delete");
			} else {
				this.getLogger().info("UITextMboEventListener Event "+em.getEventName()+" has been fired .. refreshing uitext cache for mbo "+mbo.getName()+" with id "+mbo.getUniqueIDValue());

				OslcUITextCache.getInstance().reload(mbo.getString("app")+"."+mbo.getString("property")+"."+mbo.getString("id"));
			}
		} catch (RemoteException e) {
			this.getLogger().error(e.getMessage(),e);
		} finally {
			context.clear();
		}
	}

	@Override
	public void preSaveEventAction(EventMessage em) throws MXException {		
		
	}

	@Override
	public void eventAction(EventMessage em) throws MXException {		
		
	}

	/**
	 * All messages from this listener go to the maxlabels mbo logger.
	 */
	protected MXLogger getLogger() {
		return MXLoggerFactory.getLogger("maximo.mbo.maxlabels");
	}
}
