package psdi.plusg.app.plusgsta;

import psdi.server.AppServiceRemote;

/**
 * Standard Action Service Remote definition.
 *
 */
public interface PlusGStdActServiceRemote extends AppServiceRemote
{

}
