/*
 * Remote interface for the custom service request, adding no methods to SRRemote.
 */
package fpcc.app.sr;

import psdi.app.ticket.SRRemote;

public interface CustSRRemote extends SRRemote {

	 
}
