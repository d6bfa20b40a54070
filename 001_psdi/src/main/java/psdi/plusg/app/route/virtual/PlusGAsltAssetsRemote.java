package psdi.plusg.app.route.virtual;

import psdi.mbo.NonPersistentMboRemote;

/**
 * Defines the interface to the remote business object of this component.
 *
 */
public interface PlusGAsltAssetsRemote extends NonPersistentMboRemote
{

}
