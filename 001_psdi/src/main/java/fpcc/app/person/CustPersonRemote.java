/*
 * Remote interface for the customised person record.
 */
package fpcc.app.person;

import psdi.app.person.PersonRemote;

public interface CustPersonRemote extends PersonRemote {

}
