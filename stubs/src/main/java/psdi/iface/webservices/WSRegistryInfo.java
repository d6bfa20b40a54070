/*
 * Stand-in for the maintenance host's entry of a registered web service.
 */
package psdi.iface.webservices;

public interface WSRegistryInfo
{
	String getServiceName();

	String getServiceImplClassName();

	String getSOAPVersion();

	boolean isDeployed();

	boolean isSynchronous();

	String getExtSystem();

	String getSource();

	String getSourceName();
}
