/*
 * Remote interface for the ticket template; adds no methods.
 */
package psdi.plusg.app.ticket;

import psdi.app.ticket.TKTemplateRemote;

public interface PlusGTKTemplateRemote extends TKTemplateRemote {

}
