/*
 * Stand-in for the maintenance host's remote application-service interface.
 */
package psdi.server;

public interface AppServiceRemote extends ServiceRemote
{
}
