/*
 * Remote interface for the customised service receipt line, adding no methods.
 */
package cpc.app.labor;

import psdi.app.labor.ServRecTransRemote;

public interface CustServRecTransRemote extends ServRecTransRemote {
}
