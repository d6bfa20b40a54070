/*
 * Remote interface for a location regulation row, with no members of its own.
 */
package psdi.plusg.app.location;

import psdi.mbo.MboRemote;

public abstract interface PlusGLocRegRemote extends MboRemote
{
 
}
