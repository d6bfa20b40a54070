/*
 * Stand-in for the maintenance host's remote interface of a record of an object that the host
 * serves without a class of its own.
 */
package psdi.mbo.custapp;

import psdi.mbo.MboRemote;

public interface CustomMboRemote extends MboRemote
{
}
