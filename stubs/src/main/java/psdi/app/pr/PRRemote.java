/*
 * Stand-in for the maintenance host's remote interface of a purchase requisition record.
 */
package psdi.app.pr;

import psdi.mbo.StatefulMboRemote;

public interface PRRemote extends StatefulMboRemote
{
}
