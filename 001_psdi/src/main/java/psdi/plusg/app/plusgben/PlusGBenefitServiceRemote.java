/*
 * Remote interface for the benefit service, adding nothing beyond AppServiceRemote.
 */
package psdi.plusg.app.plusgben;

import psdi.server.AppServiceRemote;

public interface PlusGBenefitServiceRemote extends AppServiceRemote {
}
