package psdi.plusg.app.route.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

/**
 * Defines the interface to the remote business object of this component.
 *
 */
public interface PlusGAsltAssetsSetRemote extends NonPersistentMboSetRemote
{

}
