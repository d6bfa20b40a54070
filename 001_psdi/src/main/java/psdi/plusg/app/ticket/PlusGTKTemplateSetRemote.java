/*
 * Remote interface for the template set; adds no methods.
 */
package psdi.plusg.app.ticket;

import psdi.app.ticket.TKTemplateSetRemote;

public interface PlusGTKTemplateSetRemote extends TKTemplateSetRemote {

}
