/*
 * Remote interface for the KPI object; it declares no members.
 */
package psdi.plusg.app.kpi;

import psdi.app.kpi.KPIRemote;

public interface PlusGKPIRemote extends KPIRemote
{

}
