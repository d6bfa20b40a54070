/*
 * Remote interface for PlusGRFW, adding nothing to the stateful-record contract.
 */
package psdi.plusg.app.plusgrfw;

import psdi.mbo.StatefulMboRemote;

public interface PlusGRFWRemote extends StatefulMboRemote {

}
