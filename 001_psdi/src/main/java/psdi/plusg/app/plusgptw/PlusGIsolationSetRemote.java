/*
 * Remote interface for isolation permit sets, with no members of its own.
 */
package psdi.plusg.app.plusgptw;

public interface PlusGIsolationSetRemote extends PlusGPermitWorkSetRemote{
    
}
