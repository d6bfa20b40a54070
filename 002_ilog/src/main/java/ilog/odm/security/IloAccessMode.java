package ilog.odm.security;

/**
 * How a user may reach an action: enabled, shown but disabled, or denied.
 */
public enum IloAccessMode {
	ENABLED, DISABLED, DENIED
}
