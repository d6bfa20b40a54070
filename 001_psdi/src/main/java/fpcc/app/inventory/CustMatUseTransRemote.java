/*
 * Remote interface of CustMatUseTrans, declaring no methods beyond MatUseTransRemote.
 */
package fpcc.app.inventory;

import psdi.app.inventory.MatUseTransRemote;

public interface CustMatUseTransRemote extends MatUseTransRemote {
}
