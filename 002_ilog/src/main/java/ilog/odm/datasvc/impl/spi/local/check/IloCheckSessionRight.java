/*
 * Rights an IloCheckSession can require; NONE skips the right check.
 */
package ilog.odm.datasvc.impl.spi.local.check;

public enum IloCheckSessionRight {
	NONE, ADMIN
}
