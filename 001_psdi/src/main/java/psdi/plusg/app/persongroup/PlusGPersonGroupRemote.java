/*
 * Remote interface for the person group record, adding no members of its own.
 */
package psdi.plusg.app.persongroup;

import psdi.app.persongroup.PersonGroupRemote;

public abstract interface PlusGPersonGroupRemote extends PersonGroupRemote
{
}
