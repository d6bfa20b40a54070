/*
 * Remote interface for the custom request set, adding no methods to SRSetRemote.
 */
package fpcc.app.sr;

import psdi.app.ticket.SRSetRemote;

public interface CustSRSetRemote extends SRSetRemote {

	}
