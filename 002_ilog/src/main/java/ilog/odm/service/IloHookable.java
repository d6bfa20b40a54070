/*
 * Marker type with no members but its notice, bounding which hooks register.
 */
package ilog.odm.service;

public interface IloHookable {

	static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
}
