/*
 * Remote interface for the custom material use transaction; it adds no methods.
 */
package cpc.app.inventory;

import psdi.app.inventory.MatUseTransRemote;

public interface CustMatUseTransRemote extends MatUseTransRemote {

}
