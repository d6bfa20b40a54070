/*
 * Remote interface for the person group collection, adding no members.
 */
package psdi.plusg.app.persongroup;

import psdi.app.persongroup.PersonGroupSetRemote;

public abstract interface PlusGPersonGroupSetRemote extends PersonGroupSetRemote
{
}
