/*
 * Remote interface for the custom line, adding nothing to POLineRemote.
 */
package cpc.app.po;

import psdi.app.po.POLineRemote;

public interface CustPOLineRemote extends POLineRemote {

}
