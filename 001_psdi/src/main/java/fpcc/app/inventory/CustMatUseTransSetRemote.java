/*
 * Remote interface of CustMatUseTransSet, declaring no methods beyond MatUseTransSetRemote.
 */
package fpcc.app.inventory;

import psdi.app.inventory.MatUseTransSetRemote;

public interface CustMatUseTransSetRemote extends MatUseTransSetRemote {
}
