package ilog.odm.datasvc.impl.spi.remote;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.impl.spi.IloDataManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Object input stream implementation to update information after decoding
 * Coming from server
 */
public class IloRowObjectInputStream extends ObjectInputStream {

    /**
     * Copyright statement
     */
	public static final String		COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
	
	private final IloDataManager	manager;

	/**
	 * Creates a new row input stream
	 *
	 * @param in Input stream
	 * @param manager Related data manager
	 * @throws IOException
	 */
	public IloRowObjectInputStream(InputStream in, IloDataManager manager) throws IOException {
		super(in);
		this.manager = manager;
	}

	/**
	 * Resolves a schema by its identifier
	 *
	 * @param id String
	 * @return IloSchema
	 */
	public IloSchema resolveSchema(String id) {
		IloSchema schema = null;
    	if (manager.getApplicationSchemaCatalog() != null) {
    		schema = manager.getApplicationSchemaCatalog().getTableSchema(id);
    	}
    	if (schema == null && manager.getSystemSchemaCatalog() != null) {
    		schema = manager.getSystemSchemaCatalog().getTableSchema(id);
    	}
    	if (schema == null) {
    		throw new IllegalArgumentException("Undefined schema id " + id);
    	}
    	
    	return schema;
	}
}
