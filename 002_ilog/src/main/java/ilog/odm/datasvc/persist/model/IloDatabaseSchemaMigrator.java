/*
 * Session command that moves a source catalog's table schemas onto a destination catalog's. Each
 * source schema is paired with the destination schema of the same id, or of the id schemaMapping
 * gives it, and migrated; destination schemas left unpaired are then created. Rollback is not
 * supported and always throws.
 */
package ilog.odm.datasvc.persist.model;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.util.IloDefaultSessionCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IloDatabaseSchemaMigrator extends IloDefaultSessionCommand {
    public static final String COPYRIGHT_NOTICE =
        "Copyright Example Vendor 2005,2012";

    private final List<IloSchema> sourceTableSchemas;
    private final List<IloSchema> destinationTableSchemas;
    /**
     * Source id to destination id; when null, ids are matched unchanged.
     */
    private final Map<String,String> schemaMapping;

	public IloDatabaseSchemaMigrator(IloSchemaCatalog source_catalog, IloSchemaCatalog destination_catalog, Map<String,String> schema_mapping) {
		this.sourceTableSchemas = new ArrayList<IloSchema>(source_catalog.getTableSchemas());
		this.destinationTableSchemas = new ArrayList<IloSchema>(destination_catalog.getTableSchemas());
		this.schemaMapping = schema_mapping;
	}
	
    @Override
    public void process(IloTransactionalSession session) throws IloDataException {
    	// Destination schemas sharing an id keep only the last one in this map.
    	Map<String,IloSchema> dest_schema_map = new HashMap<String,IloSchema>();
    	for (Iterator<IloSchema> i=destinationTableSchemas.iterator(); i.hasNext(); ) {
    		IloSchema dest_schema = i.next();
    		dest_schema_map.put(dest_schema.getId(), dest_schema);
    	}
		for (Iterator<IloSchema> i=sourceTableSchemas.iterator(); i.hasNext(); ) {
			IloSchema source_schema = i.next();
			String name = source_schema.getId();
			if (schemaMapping != null) {
				// With a mapping, a source id missing from it yields null, so no destination is
				// found for that schema.
				name = schemaMapping.get(name);
			}
			// Removing the match pairs each destination at most once and keeps it out of the
			// creation loop below; an unmatched source passes a null destination to migrateSchema.
			IloSchema dest_schema = dest_schema_map.remove(name);
			session.getRepositoryManager().getSchemaManager().migrateSchema(session, source_schema, dest_schema);
		}
		// destination schemas without a source counterpart are created
		for (Iterator<IloSchema> i=dest_schema_map.values().iterator(); i.hasNext(); ) {
			IloSchema dest_schema = i.next();
			session.getRepositoryManager().getSchemaManager().createSchema(session, dest_schema);
		}
	}

	@Override
	public void rollback(IloTransactionalSession session, boolean error) throws IloDataException {
		throw new UnsupportedOperationException();
	}
	
}
