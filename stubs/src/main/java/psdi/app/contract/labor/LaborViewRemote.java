/*
 * Stand-in for the maintenance host's remote interface of a labor contract (LABORVIEW).
 */
package psdi.app.contract.labor;

import psdi.mbo.StatefulMboRemote;

public interface LaborViewRemote extends StatefulMboRemote
{
}
