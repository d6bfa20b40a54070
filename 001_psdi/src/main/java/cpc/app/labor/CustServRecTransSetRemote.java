/*
 * Remote interface for the customised service receipt line set, adding no methods.
 */
package cpc.app.labor;

import psdi.app.labor.ServRecTransSetRemote;

public interface CustServRecTransSetRemote extends ServRecTransSetRemote{

}
