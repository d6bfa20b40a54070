/*
 * Remote interface for the procedure service, declaring nothing beyond ServiceRemote.
 */
package psdi.plusg.app.plusgproc;

import psdi.server.ServiceRemote;

public interface PlusGProcedureServiceRemote extends ServiceRemote {

	// No actions neccessary

}
