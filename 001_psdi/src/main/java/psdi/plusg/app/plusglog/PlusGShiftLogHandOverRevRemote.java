/*
 * Remote marker interface for hand-over revisions; it declares nothing beyond the stateful base.
 */
package psdi.plusg.app.plusglog;

import psdi.mbo.StatefulMboRemote;

public interface PlusGShiftLogHandOverRevRemote extends StatefulMboRemote
{
	
}
