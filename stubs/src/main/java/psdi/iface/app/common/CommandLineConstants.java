/*
 * Stand-in for the maintenance host's constants of its command-line handlers (none are read).
 */
package psdi.iface.app.common;

public interface CommandLineConstants
{
}
