/*
 * Remote interface for the person collection, defining one shared name constant.
 */
package psdi.plusg.app.person;

import psdi.app.person.PersonSetRemote;

public abstract interface PlusGPersonSetRemote extends PersonSetRemote
{
  public static final String PLUSGPERSONCERT = "PLUSGPERSONCERT";
}
