/*
 * Passes an event on to the parent filter's checks only when the event's object matches, ignoring
 * case, the primary object of the object structure named by pubInfo; for any other object, such as
 * a child record, it returns true directly.
 */
package psdi.iface.app.common;

import java.rmi.RemoteException;

import psdi.iface.mic.MaximoEventFilter;
import psdi.iface.mic.PublishInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class ExatctMatchEventFilter extends MaximoEventFilter
{
    public ExatctMatchEventFilter(PublishInfo pubInfo) throws MXException {
        super(pubInfo);
    }

    public boolean filterEvent(MboRemote mbo) throws MXException, RemoteException {
        String objName = ObjectStructureCache.getInstance().getMosInfo(pubInfo.getMosName()).getPrimaryMosDetailInfo().getObjectName();
        if(!mbo.getName().equalsIgnoreCase(objName))
            return true;
        else
            return super.filterEvent(mbo);
    }
}
