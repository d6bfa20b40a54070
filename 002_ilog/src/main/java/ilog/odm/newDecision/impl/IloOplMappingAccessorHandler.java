/*
 * Gives access to the IloOplMappingAccessor owned by the implementing object.
 */
package ilog.odm.newDecision.impl;

public interface IloOplMappingAccessorHandler {
	String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	IloOplMappingAccessor getMappingAccessor();
}
