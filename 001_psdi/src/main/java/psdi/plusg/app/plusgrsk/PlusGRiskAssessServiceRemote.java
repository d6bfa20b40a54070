/*
 * Remote interface for the risk assessment service, adding no methods.
 */
package psdi.plusg.app.plusgrsk;

import psdi.server.ServiceRemote;

public interface PlusGRiskAssessServiceRemote extends ServiceRemote 
{
	
}
