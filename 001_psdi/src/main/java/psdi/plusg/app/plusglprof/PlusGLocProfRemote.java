/*
 * Remote interface of the location profile, holding the three status codes its status handler
 * moves between.
 */
package psdi.plusg.app.plusglprof;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatefulMboRemote;

public interface PlusGLocProfRemote extends PlusGBasicStatefulMboRemote {
	public final String STATUS_DRAFT = "DRAFT";
	public final String STATUS_ACTIVE = "ACTIVE";
	public final String STATUS_INACTIVE = "INACTIVE";
}
