package psdi.app.bim.loader;

/**
 * Told of the progress of an import running on its own thread: its start, messages, errors, the
 * items processed out of the item count, and its end.
 */
public interface ProgressLogger<T>
{
	public void start(int logLevel);

	public void setLogLevel(long logLevel);

	public void setItemCount(int itemCount);

	public void itemProcessed();

	public void itemOfIntersetLoaded(T item);

	public void message(String key, String[] params);

	public void exception(Throwable t);

	public void exception(String itemType, String itemName, Exception e);

	public int getErrorCount();

	public void loadComplete();

	public void cleanup();
}
