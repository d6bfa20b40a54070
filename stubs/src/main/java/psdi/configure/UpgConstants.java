/*
 * Stand-in for the maintenance host's configuration constants (the data types' names), which the
 * field classes of the type lists implement (none of them is read here).
 */
package psdi.configure;

public interface UpgConstants
{
}
