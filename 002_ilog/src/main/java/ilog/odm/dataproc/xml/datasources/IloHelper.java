/*
 * Resolves a possibly short table id to a full application table id, either against a schema
 * catalog or against a plain set of ids.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;

import java.util.Set;

public class IloHelper {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

	public static String makeFullAppId(IloSchemaCatalog schemaCatalog,
			String id) {
		if (schemaCatalog.getTableSchema(id) != null) {
			return id;
		} else {
			// Prefixing the dot means table1 matches pi.table1 but not pi.mytable1; the first
			// application table found in iteration order wins, and null is returned if none
			// matches.
			id = "." + id;
			for (IloSchema schema : schemaCatalog.getTableSchemas()) {
				String schemaId = schema.getId();
				if (schemaId.endsWith(id) // pi.table1
						&& IloNameSpaceProfileManager.isAppTable(schemaId)) {
					return schemaId;
				}
			}
			return null;
		}
	}

	public static String makeFullAppId(Set<String> tableIds, String id) {
		if (tableIds.contains(id)) {
			return id;
		} else {
			// Same suffix rule as the catalog version above.
			id = "." + id;
			for (String tableId : tableIds) {
				if (tableId.endsWith(id) // pi.table1
						&& IloNameSpaceProfileManager.isAppTable(tableId)) {
					return tableId;
				}
			}
			return null;
		}
	}
}
