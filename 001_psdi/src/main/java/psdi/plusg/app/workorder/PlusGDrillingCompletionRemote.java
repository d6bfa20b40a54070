/*
 * Remote interface for the drilling completion record; it adds no methods.
 */
package psdi.plusg.app.workorder;

public interface PlusGDrillingCompletionRemote extends PlusGWORemote
{

}
