package ilog.odm.datasvc.impl.persist.derby;

import ilog.odm.datasvc.impl.persist.IloLoadScenarioTableQuery;
import ilog.odm.datasvc.impl.persist.IloOidTcnKey;
import ilog.odm.datasvc.persist.IloCache;

import java.io.Serializable;

/**
 * Both cache getters return null, so Derby loads run without row or table caching. OID table and
 * column names are unavailable, and any path that asks for them throws.
 */
public class IloDerbyLoadScenarioTableQuery extends
		IloLoadScenarioTableQuery {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * The method name getRowCache() is inherited from the parent class
	 * @return null (no row cache for Derby)
	 */
	@Override
	protected IloCache<IloOidTcnKey, Serializable[]> getRowCache() {
		return null; // no row cache for Derby
	}

	/**
	 * The method name getTableCache() is inherited from the parent class
	 * @return null (no table cache for Derby)
	 */
	@Override
	protected IloLoadScenarioTableQuery.IloLoadedTableCollector getTableCache() {
		return null; // no table cache for Derby
	}

	// not supported for Derby
	@Override
	protected String getOIDTableName() {
		throw new UnsupportedOperationException();
	}
	@Override
	protected String getOIDColumnName() {
		throw new UnsupportedOperationException();
	}
}
