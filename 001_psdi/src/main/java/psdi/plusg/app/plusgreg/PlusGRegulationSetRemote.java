/*
 * Remote set interface that also names the relationships for attached documents, work log and
 * communication log.
 */
package psdi.plusg.app.plusgreg;

import psdi.mbo.MboSetRemote;

public interface PlusGRegulationSetRemote
    extends MboSetRemote
{

    public static final String DOCLINKS = "DOCLINKS";
    public static final String WORKLOG = "WORKLOG";
    public static final String COMMLOG = "COMMLOG";

}
