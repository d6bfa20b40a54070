/*
 * Stand-in for the maintenance host's remote interface of a purchase order record.
 */
package psdi.app.po;

import psdi.mbo.StatefulMboRemote;

public interface PORemote extends StatefulMboRemote
{
}
