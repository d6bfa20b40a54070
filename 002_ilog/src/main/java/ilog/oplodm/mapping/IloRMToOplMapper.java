package ilog.oplodm.mapping;

import ilog.odm.dataproc.xml.datasources.IloHelper;
import ilog.odm.datasvc.IloTable;

/**
 * Allows to create OPL data items based on data from the rule execution set
 * context path to table.
 */
abstract class IloRMToOplMapper extends IloBaseMapper {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * Tables cache.
	 */
	private IloTable _table;
	private final IloRMToOplMappingHandler _mappingHandler;

	/**
	 * Construct a mapper for a mapping rule.
	 *
	 * @param mappingHandler
	 *            the ODM handler.
	 */
	public IloRMToOplMapper(IloRMToOplMappingHandler mappingHandler) {
		_mappingHandler = mappingHandler;
	}

	/**
	 * Get the table, attached to the mapping definition.
	 *
	 * @return the table, attached to the mapping definition.
	 * @throws IloDataMappingException
	 *             if the table cannot be found
	 */
	public IloTable getTable() throws IloDataMappingException {
		// The table is looked up on first use and cached until invalidate clears it.
		if (_table == null) {
			// The id is qualified with the provider's schema catalog before lookup. The error
			// message reports this qualified id.
			String tid = IloHelper.makeFullAppId(_mappingHandler.getTableProvider().getSchemaCatalog(),
					_mappingDef.getTableID());
			_table = _mappingHandler.getTableProvider().getTable(tid);
			if (_table == null)
				throw new IloDataMappingException("ilog.odm.datasvc.MappingCannotFindTable", new Object[] { tid });
		}
		return _table;
	}

	public IloRMToOplMappingHandler getMappingHandler() {
		return _mappingHandler;
	}

	@Override
	public void invalidate() {
		// The next getTable call looks the table up again from the provider.
		_table = null;
	}
}
