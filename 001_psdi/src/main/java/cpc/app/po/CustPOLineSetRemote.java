/*
 * Remote interface for the custom line set, adding nothing to POLineSetRemote.
 */
package cpc.app.po;

import psdi.app.po.POLineSetRemote;

public interface CustPOLineSetRemote extends POLineSetRemote {

}
