/*
 * Remote interface for the KPI set; it adds no members.
 */
package psdi.plusg.app.kpi;

import psdi.app.kpi.KPISetRemote;

public interface PlusGKPISetRemote extends KPISetRemote
{

}
