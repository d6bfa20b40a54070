/*
 * Remote interface for PlusGFinControl; it adds no methods to the base financial control
 * interface.
 */
package psdi.plusg.app.financial;

import psdi.app.financial.FinControlRemote;

public interface PlusGFinControlRemote extends FinControlRemote
{

}
