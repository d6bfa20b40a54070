/*
 * Remote interface for the customised person set.
 */
package fpcc.app.person;

import psdi.app.person.PersonSetRemote;

public interface CustPersonSetRemote extends PersonSetRemote {

}
