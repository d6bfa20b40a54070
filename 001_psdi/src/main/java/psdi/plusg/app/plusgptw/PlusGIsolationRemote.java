/*
 * Remote interface for isolation permits, with nothing added to the permit-work interface.
 */
package psdi.plusg.app.plusgptw;

public interface PlusGIsolationRemote extends PlusGPermitWorkRemote{
    
}
