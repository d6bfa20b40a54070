/*
 * Refreshes one entry of the shared location cache after a location change is committed, using the
 * event's siteid and location. Only postCommitEventAction does any work: eventValidate always
 * returns true, and the other callbacks return without action.
 */
package psdi.app.location;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class LocationMboEventListener implements EventListener{

	@Override
	public boolean eventValidate(EventMessage em) throws MXException {
		return true;
		
	}

	@Override
	public void preSaveEventAction(EventMessage em) throws MXException {
		return;
	}

	@Override
	public void postCommitEventAction(EventMessage em) throws MXException {
		getLogger().debug("LocationMboEventListener postCommitEventAction");
		MboRemote mbo = (MboRemote) em.getEventObject();
		Map<String,Object> context =new HashMap<String,Object>();
		try{
		     // The event name is checked case-insensitively. A name ending in .delete adds a third
		     // part to the key, so the cache only drops the entry; any other event drops the entry
		     // and reloads it.
		     if (em.getEventName().toLowerCase().endsWith(".delete")) {
		         getLogger().info("LocationMboEventListener Event " + em.getEventName()
		                 + " has been fired .. refreshing location cache for mbo " + mbo.getName()
		                 + " with id " + mbo.getUniqueIDValue());
		         LocationCache.getInstance().reload(mbo.getString("siteid") + "." + mbo.getString("location") + ".delete");
		     } else {
		         getLogger().info("LocationMboEventListener Event " + em.getEventName()
		                 + " has been fired .. refreshing location cache for mbo " + mbo.getName()
		                 + " with id " + mbo.getUniqueIDValue());
		         LocationCache.getInstance().reload(mbo.getString("siteid") + "." + mbo.getString("location"));
		     }
		}catch(RemoteException e){
			// A RemoteException from reading the mbo's fields is logged and not rethrown.
			getLogger().error(e.getMessage(),e);
		}
        finally {
            context.clear();
        }
	}
	 protected MXLogger getLogger() {
	        return MXLoggerFactory.getLogger("maximo.mbo.locations");
	    }

	@Override
	public void eventAction(EventMessage em) throws MXException {
		return;
	}

}
