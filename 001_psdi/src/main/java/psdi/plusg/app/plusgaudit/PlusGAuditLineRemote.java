/*
 * Remote interface for audit lines. It exposes the record's characteristics object so callers can
 * read the attribute rules configured on the line.
 */
package psdi.plusg.app.plusgaudit;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

import java.rmi.RemoteException;

public interface PlusGAuditLineRemote extends PlusGBasicStatelessMboRemote {
    public PlusGBasicMboCharacteristics getCharacteristics() throws RemoteException;
}
