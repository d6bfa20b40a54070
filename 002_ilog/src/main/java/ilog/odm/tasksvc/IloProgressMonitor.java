/*
 * Lets a running task report its total work, progress steps, status message and completion.
 */
package ilog.odm.tasksvc;

public interface IloProgressMonitor {
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public void begin(int totalWork);

	public void worked(int work);

	public void done();

	public void setMessage(String name);
}
