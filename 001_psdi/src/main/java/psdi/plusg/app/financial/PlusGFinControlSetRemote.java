/*
 * Remote interface for PlusGFinControlSet; it adds no methods beyond the base set interface.
 */
package psdi.plusg.app.financial;

import psdi.app.financial.FinControlSetRemote;

public interface PlusGFinControlSetRemote extends FinControlSetRemote
{

}
