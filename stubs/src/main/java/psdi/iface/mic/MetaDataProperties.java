/*
 * Stand-in for the maintenance host's interface of a holder of integration properties by name.
 */
package psdi.iface.mic;

public interface MetaDataProperties
{
	Object getProperty(String name);

	void setProperty(String name, Object value);
}
