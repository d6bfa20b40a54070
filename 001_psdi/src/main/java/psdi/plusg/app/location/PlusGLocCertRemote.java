/*
 * Remote interface for location certificate records, with no added methods.
 */
package psdi.plusg.app.location;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGLocCertRemote extends PlusGBasicStatelessMboRemote {

}
