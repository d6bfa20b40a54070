/*
 * Session command that creates every table schema of a catalog in the repository and, on rollback,
 * removes them again in reverse order. The schema list is copied once in the constructor, so both
 * passes see the same schemas in the same order even if the catalog changes later.
 */
package ilog.odm.datasvc.persist.model;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.util.IloDefaultSessionCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class IloDatabaseSchemaInitializer extends IloDefaultSessionCommand {
    public static final String COPYRIGHT_NOTICE =
        "Copyright Example Vendor 2005,2012";

    private final List<IloSchema> tableSchemas;

	public IloDatabaseSchemaInitializer(IloSchemaCatalog catalog) {
		this.tableSchemas = new ArrayList<IloSchema>(catalog.getTableSchemas());
	}
	
    @Override
    public void process(IloTransactionalSession session) throws IloDataException {
		for (Iterator<IloSchema> i=tableSchemas.iterator(); i.hasNext(); ) {
			IloSchema schema = i.next();
			session.getRepositoryManager().getSchemaManager().createSchema(session, schema);
		}
	}

	@Override
	public void rollback(IloTransactionalSession session, boolean error) throws IloDataException {
		// remove the schemas in reverse order of creation
		for (ListIterator<IloSchema> i=tableSchemas.listIterator(tableSchemas.size()); i.hasPrevious(); ) {
			// The iterator starts past the last element, so previous() walks from the last created
			// schema back to the first.
			IloSchema schema = i.previous();
			session.getRepositoryManager().getSchemaManager().removeSchema(session, schema);
		}
	}
	
}
