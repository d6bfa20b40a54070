/*
 * Lock modes that key IloCheckHandler's lock rules; WRITE is the only one.
 */
package ilog.odm.datasvc.impl.spi.local.check;

public enum IloCheckLockMode {
	WRITE
}
