/*
 * Stand-in for the maintenance host's remote interface of a set of an object without a class of
 * its own.
 */
package psdi.mbo.custapp;

import psdi.mbo.MboSetRemote;

public interface CustomMboSetRemote extends MboSetRemote
{
}
