/*
 * Stand-in for the maintenance host's remote interface of a person record.
 */
package psdi.app.person;

import psdi.mbo.StatefulMboRemote;

public interface PersonRemote extends StatefulMboRemote
{
}
