/*
 * Remote interface for run log records; it adds nothing to the shift log remote interface.
 */
package psdi.plusg.app.plusglog;

public interface PlusGRunLogRemote extends PlusGShiftLogRemote
{

}
