package psdi.plusg.app.plusgpct;

import psdi.server.AppServiceRemote;

/**
 * Client A.P.I for {@link PlusGPerTypeService}
 */
public interface PlusGPerTypeServiceRemote extends AppServiceRemote {

}
