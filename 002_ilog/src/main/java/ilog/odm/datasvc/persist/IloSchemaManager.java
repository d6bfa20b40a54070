package ilog.odm.datasvc.persist;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;

import java.util.Properties;

/**
 * Interface to implemented by objects that know how to create, destroy,
 * evolve and migrate database schemas and partitions to be managed
 * by repository managers.
 * 
 */
public interface IloSchemaManager {
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Result codes of schemaCreated and schemaPartitionCreated. The three values are distinct, and
	 * callers compare results against these constants. SCHEMA_NOT_CREATED means nothing exists
	 * yet, so createSchema or createSchemaPartition is the next step.
	 */
	public static final int SCHEMA_NOT_CREATED = 0;

	/**
	 * The schema or partition exists and matches the current definition, so neither creation nor
	 * migration is needed.
	 */
	public static final int CURRENT_SCHEMA_CREATED = 1;

	/**
	 * The schema or partition exists but is out of date. It needs migration through migrateSchema
	 * or migrateSchemaPartition to reach the target schema.
	 */
	public static final int OLD_SCHEMA_CREATED = 2;

	/**
	 * Initializes this schema manager.
	 * 
	 * @param manager
	 *            The repository manager which manager it is.
	 * @param properties
	 *            Additional options provided with repository manager factory
	 *            through a call to
	 *            {@link IloRepositoryManagerFactory#setProperty(String,String)}.
	 */
	public void initialize(IloRepositoryManager manager, Properties properties) throws IloDataException;

	/**
	 * Creates an "environment" on behalf of the specified administrator.
	 * <p>
	 * An environment initialization creates the entities required to perform
	 * subsequent schema management operations.
	 * </p>
	 * 
	 * @param session
	 *            A session of an initialized version of this repository manager
	 *            that is open.
	 * @param environmentName
	 *            The name of the environment that should be initialized.
	 * @param adminName
	 *            The name of the user as whom the initialization should be
	 *            performed.
	 * @param adminPassword
	 *            The password to be used when initializing the environment.
	 * @exception IloDataException
	 *                The environment cannot be created.
	 */
	public void createEnvironment(IloTransactionalSession session, String environmentName, String adminName,
			String adminPassword) throws IloDataException;

	/**
	 * Removes the specified environment as the specified administrator.
	 * 
	 * @param session
	 *            A session of an initialized version of this repository manager
	 *            that is open.
	 * @param environmentName
	 *            The name of the environment that should be removed.
	 * @param adminName
	 *            The name of the database administrator as whom the removal
	 *            should be performed.
	 * @exception IloDataException
	 *                The environment cannot be removed.
	 */
	public void removeEnvironment(IloTransactionalSession session, String environmentName, String adminName)
			throws IloDataException;

	/**
	 * Tests whether the schema partition that is part of the schema and that is
	 * identified by the specified partition already exists.
	 * 
	 * @param session
	 *            The transactional session object.
	 * @param schema
	 *            The schema to look for.
	 * @param partition
	 *            The partition within the schema to look for. Some repository
	 *            managers may ignore the value of this parameter.
	 * @return SCHEMA_NOT_CREATED if it the schema does not exist
	 *         CURRENT_SCHEMA_CREATED if the schema exists and is up to date OLD_SCHEMA_CREATED if the
	 *         schema exist and is not up to date and needs migration.
	 */
	public int schemaPartitionCreated(IloTransactionalSession session, IloSchema schema, Object partition)
			throws IloDataException;

	/**
	 * Tests whether the specified schema already exist.
	 * 
	 * @param session
	 *            The transactional session object.
	 * @param schema
	 *            The schema to look for.
	 * @return SCHEMA_NOT_CREATED if it the schema does not exist
	 *         CURRENT_SCHEMA_CREATED if the schema exists and is up to date OLD_SCHEMA_CREATED if the
	 *         schema exist and is not up to date and needs migration.
	 */
	public int schemaCreated(IloTransactionalSession session, IloSchema schema) throws IloDataException;

	/**
	 * Creates the specified repository schema.
	 * 
	 * @param session
	 *            The transactional session object.
	 * @param schema
	 *            The schema to create.
	 * 
	 * @exception IloDataException
	 *                The schema creation failed.
	 */
	public void createSchema(IloTransactionalSession session, IloSchema schema) throws IloDataException;

	/**
	 * Removes the specified repository schema.
	 * 
	 * @param session
	 *            The transactional session object.
	 * @param schema
	 *            The schema to remove.
	 * 
	 * @exception IloDataException
	 *                The schema removal failed.
	 */
	public void removeSchema(IloTransactionalSession session, IloSchema schema) throws IloDataException;

	/**
	 * Creates the specified schema partition that is part of the specified
	 * schema.
	 * 
	 * @param session
	 *            The transactional session object.
	 * @param schema
	 *            The schema to which the schema partition to create belongs.
	 * @param partition
	 *            The partition within the schema to create. Some repository
	 *            managers may ignore the value of this parameter.
	 * 
	 * @exception IloDataException
	 *                The schema partition creation failed.
	 */
	public void createSchemaPartition(IloTransactionalSession session, IloSchema schema, Object partition)
			throws IloDataException;

	/**
	 * Removes the schema partition that belongs to the specified schema.
	 * 
	 * @param session
	 *            The transactional session object.
	 * @param schema
	 *            The schema to which the schema partition to remove belongs.
	 * @param partition
	 *            The partition within the schema to remove. Some repository
	 *            managers may ignore the value of this parameter.
	 * 
	 * @exception IloDataException
	 *                The schema partition removal failed.
	 */
	public void removeSchemaPartition(IloTransactionalSession session, IloSchema schema, Object partition)
			throws IloDataException;

	/**
	 * Migrate the schema partition that belongs to the specified schema to the
	 * target schema partition in the target schema.
	 * 
	 * @param session
	 *            The transactional session object.
	 * @param schema
	 *            The schema to migrate.
	 * @param partition
	 *            The partition within the schema that should be migrated. Some
	 *            repository managers may ignore the value of this parameter.
	 * @param targetSchema
	 *            The target schema.
	 * @param targetPartition
	 *            The target schema partition.
	 * @exception IloDataException
	 *                The schema partition migration failed.
	 */
	public void migrateSchemaPartition(IloTransactionalSession session, IloSchema schema, Object partition,
			IloSchema targetSchema, Object targetPartition) throws IloDataException;

	/**
	 * Migrate the schema.
	 * 
	 * @param session
	 *            The transactional session object.
	 * @param schema
	 *            The schema to migrate.
	 * @param targetSchema
	 *            The target schema.
	 * @exception IloDataException
	 *                The migration of the schema failed.
	 */
	public void migrateSchema(IloTransactionalSession session, IloSchema schema, IloSchema targetSchema)
			throws IloDataException;

}
