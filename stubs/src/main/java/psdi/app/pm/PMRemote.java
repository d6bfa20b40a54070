/*
 * Stand-in for the maintenance host's remote interface of a preventive maintenance record.
 */
package psdi.app.pm;

import psdi.mbo.StatefulMboRemote;

public interface PMRemote extends StatefulMboRemote
{
}
