/*
 * Remote interface for the custom material use transaction set; it adds no methods.
 */
package cpc.app.inventory;

import psdi.app.inventory.MatUseTransSetRemote;

public interface CustMatUseTransSetRemote extends MatUseTransSetRemote {

}
