/*
 * Maps persistent rows to SQL tables over JDBC and back, providing the shared insert, update,
 * delete, count and select logic that concrete subclasses complete with database-specific
 * statements. Each write method builds one prepared statement from the table's non-derived
 * columns, binds row values through setValue in column order, and executes it once per row. Reads
 * build a SELECT from a query filter, bind that filter's values in the same traversal order, and
 * convert result columns back into values with getValue. Statements are created through
 * createPreparedStatement, so they share the fetch size cached by initialize, which must run
 * before anything else. SQLExceptions are wrapped into IloDataException through the repository
 * manager, and a nested properties manager keeps name/value pairs in a separate table on the
 * session's autonomous connection.
 */
package ilog.odm.datasvc.persist.sql;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.internal.IloDataType;
import ilog.odm.datasvc.persist.IloObjectManager;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloPersistentRowFactory;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.util.IloLongCollection;
import ilog.odm.datasvc.persist.util.IloRowCollectionImpl;
import ilog.odm.datasvc.persist.util.IloSoftRowCollection;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Subclasses supply identifier generation, the database timestamp query and the properties
 * manager. Every statement built here uses OBJECT_ID as the row key column.
 */
public abstract class IloObjectManagerImpl implements IloObjectManager {
	
	
   public final static String COPYRIGHT_NOTICE =
	   "Copyright Example Vendor 2005,2012";
	
   /* 
    * Internal configuration properties for the DB object manager
    */
   
   public final static String DB_SOFT_LOADING = "DB_SOFT_LOADING";
   /**
    * Parsed with Boolean.parseBoolean, so any value other than "true" in any letter case turns
    * soft loading off.
    */
   public final static String DEFAULT_SOFT_LOADING = "true";
   public final static String DB_FETCH_SIZE = "DB_FETCH_SIZE";
   /**
    * Parsed with Integer.parseInt when the manager is initialized; a non-numeric value makes
    * initialize throw NumberFormatException.
    */
   public final static String DEFAULT_FETCH_SIZE = "500";   
   public final static String DB_EXECUTE_BATCH = "DB_EXECUTE_BATCH";
   public final static String DEFAULT_EXECUTE_BATCH = "100";   
   
   /**
    * A fresh Object equal only to itself, so it can serve as a key value that no caller-supplied
    * key matches under equals.
    */
   protected final static Object NO_PARTITION = new Object();
	   
   private IloRepositoryManager repositoryManager;
   private Properties properties;
   /**
    * Cached by initialize; getRows uses it to choose between IloSoftRowCollection and
    * IloRowCollectionImpl.
    */
   private boolean useSoftLoading;
   /**
    * Applied to every statement made by createPreparedStatement: 500 rows unless DB_FETCH_SIZE
    * says otherwise.
    */
   private int fetchSize;
   
   /**
    * Must be called before any statement is created, since fetchSize stays 0 and the repository
    * manager stays null until then. The properties must be non-null, or the first lookup throws
    * NullPointerException.
    */
   @Override
   public void initialize(IloRepositoryManager repository_manager, Properties properties) throws IloDataException {
	   
	   // Initialize the repository 
	   this.repositoryManager = repository_manager;
	   this.properties = properties;
	   
	   // Cache the soft loading and fetch size settings 
	   useSoftLoading = Boolean.parseBoolean(properties.getProperty(DB_SOFT_LOADING, DEFAULT_SOFT_LOADING));
	   // Reads through getProperties(), which only works because the field was assigned just
	   // above.
	   fetchSize = Integer.parseInt(getProperties().getProperty(DB_FETCH_SIZE, DEFAULT_FETCH_SIZE));
   }
   
   protected Properties getProperties() {
	   return properties;
   }
   
   protected IloRepositoryManager getRepositoryManager() {
	   return repositoryManager;
   }
   
   ////////////////////////////
   // JDBC Helper methods  //
   //////////////////////////   
   
   public PreparedStatement createPreparedStatement(Connection cxn, String statement) throws IloDataException {
	   
	   try {
		   // Every prepared statement in this class is created here, so all queries share the
		   // configured fetch size. A SQLException from preparing or sizing the statement is
		   // wrapped with the connection's context.
		   PreparedStatement pstmt = cxn.prepareStatement(statement);
		   pstmt.setFetchSize(fetchSize);
		   return pstmt;
	   }
	   catch (SQLException e) {
		   throw getDataException(cxn, e);
	   }
   }
   
   /**
    * Requires the repository manager to be an IloRepositoryManagerImpl; any other implementation
    * makes this cast throw ClassCastException.
    */
   protected IloDataException getDataException(Connection cxn, SQLException e) {
	   return (((IloRepositoryManagerImpl)getRepositoryManager()).getDataException(cxn, e));
   }   
   
   //////////////////////////
   //  Identifier helpers //
   ////////////////////////
   
   protected enum SelectMode {
	   /**
	    * OBJECT selects OBJECT_ID plus column values for rebuilding rows, COUNT selects only
	    * COUNT(*), and VALUE selects the distinct values of one column or distinct row ids.
	    */
	   OBJECT,
	   COUNT,
	   VALUE
   }
   
   public abstract void getPersistentId(IloTransactionalSession session, IloSchema schema, int count, IloLongCollection ids) throws IloDataException;
   
   ///////////////////////////////
   //  Date/Time Stamp helpers //
   /////////////////////////////
      
   protected abstract PreparedStatement getRDBMSTimeStampStatement(IloTransactionalSession session) throws IloDataException;
   
   /**
    * Returns the database's current time once per session. The first call runs the subclass query
    * and stores the result on the session; later calls return the stored value, so RDBMS_TIMESTAMP
    * substitutions through the same session get the same time while that cached value is kept. The
    * session must be an IloTransactionalSessionImpl.
    */
   public java.sql.Timestamp getRDBMSTimeStamp(IloTransactionalSession session) throws IloDataException {
	   
	   try {
		   java.sql.Timestamp atomic_time_stamp = ((IloTransactionalSessionImpl)session).getAtomicTimeStamp();
		   // A null cache means no timestamp query has run yet for this session.
		   if(atomic_time_stamp == null) {
			   PreparedStatement pstmt = getRDBMSTimeStampStatement(session);
			   try {
				   ResultSet rs = pstmt.executeQuery();
				   try {
					   rs.next();
					   // Reads column 1 of the first row and caches it on the session before the
					   // result set is closed.
					   atomic_time_stamp = rs.getTimestamp(1);
					   ((IloTransactionalSessionImpl)session).setAtomicTimeStamp(atomic_time_stamp);				   
				   }
				   finally {
					   rs.close();
				   }
			   }
			   finally {
				   // The finally blocks close the result set and statement even when reading
				   // fails; the SQLException is then wrapped by the outer catch.
				   pstmt.close();
			   }
			   return atomic_time_stamp;
		   }
		   else {
			   return atomic_time_stamp;
		   }
	   }
	   catch (SQLException e) {
		   throw getDataException(session.getConnection(), e);
	   }
   }
   
   
   //////////////////////////////////
   // Persistent object operations //
   //////////////////////////////////
   
   @Override
   public void insert(IloTransactionalSession session, IloPersistentRow row, Object key) throws IloDataException {
	   
	   // Single-row operations go through the bulk path with a one-element set, so they share its
	   // statement building and timestamp handling.
	   Collection<IloPersistentRow> rows = new HashSet<IloPersistentRow>();
	   rows.add(row);
	   bulkInsert(session, row.getTableSchema(), rows, key);
   }
   
   /**
    * Returns the non-derived columns of the schema in schema order. Position i of this array
    * matches position i of getConcreteColumnsIndex, which records each column's index in the full
    * column list.
    */
   private synchronized IloColumnImpl[] getConcreteColumns(IloSystemSchema system_schema) {
	   
	   List<IloColumn> columns = new ArrayList<IloColumn>();
	   List<Integer> indexes = new ArrayList<Integer>();   
	   for (int i = 0; i < system_schema.getColumnsList().size(); ++i) { 		
		   IloColumn column = (IloColumn)system_schema.getColumnAtIndex(i);
		   if (!column.isDerived()) {
			   columns.add(column);
			   indexes.add(i);
		   }
	   }
	   // Example: columns A (derived), B and C give [B, C] here and [1, 2] from
	   // getConcreteColumnsIndex.
	   return columns.toArray(new IloColumnImpl[0]);
   }
      
   /**
    * Walks the columns the same way as getConcreteColumns so both arrays stay aligned; any change
    * to the derived-column test must be made in both methods.
    */
   private int[] getConcreteColumnsIndex(IloSystemSchema system_schema) {
	   
	   List<IloColumn> columns = new ArrayList<IloColumn>();
	   List<Integer> indexes = new ArrayList<Integer>();   
	   for (int i = 0; i < system_schema.getColumnsList().size(); ++i) { 		
      	   IloColumn column = (IloColumn)system_schema.getColumnAtIndex(i);
   	       if (!column.isDerived()) {
   	    	   columns.add(column);
   	    	   indexes.add(i);
   	       }
	   }

	   // Copies the boxed indexes into a primitive array for use with getValueInternal and
	   // setValueInternal.
	   int[] result = new int[indexes.size()];
	   for (int i = 0; i < result.length; ++i)
		   result[i] = indexes.get(i);
	   
	   return result;
   }
   
   @Override
   public void bulkInsert(IloTransactionalSession session, IloSchema schema, Collection<IloPersistentRow> rows, Object key) throws IloDataException {
	   
	   // Runs one INSERT per row on the session's connection. All rows must belong to schema, and
	   // for a partitioned schema the key picks the partition table.
	   Connection connection = session.getConnection();
	   try {
		   
		   // Date/Time Stamps 
		   java.util.Date rdbms_date = null;
		   
		   // Get the table schema 
		   IloSystemSchema system_schema = (IloSystemSchema)((IloSchemaImpl)schema).getSystemSchema();
		   // concrete_columns[i] is the column whose value sits at row index concrete_index[i].
		   IloColumnImpl[] concrete_columns = getConcreteColumns(system_schema);
		   int[] concrete_index = getConcreteColumnsIndex(system_schema);
		   
		   // Get the SQL statement 		   
		   PreparedStatement pstmt = createPreparedStatement(connection, getInsertStatement(session, system_schema, key));
		   try {
			   for(IloPersistentRow row : rows) {		   	
				   // Parameter 1 is OBJECT_ID, matching the first placeholder of
				   // getInsertStatement. Concrete columns follow from 2 in the same order, so with
				   // [B, C], B binds at 2 and C at 3.
				   int jdbc_index = 1;
				   // Add the Row Id 
				   pstmt.setLong(jdbc_index++, row.getRowId());
				   // Set the row value 
				   for (int i = 0; i < concrete_columns.length; ++i) {
					   IloColumnImpl column = concrete_columns[i];
					   // Deal with Date/Time 
					   java.io.Serializable value = row.getValueInternal(concrete_index[i]);
					   // A DATETIME value equal to IloPersistentRow.RDBMS_TIMESTAMP is replaced by
					   // the database's current time instead of being written as is.
					   if (column.getDataType() == IloDataType.DATETIME && IloPersistentRow.RDBMS_TIMESTAMP.equals(value)) {
						   // The time is fetched at most once per call and reused for every marked
						   // cell in every row; getRDBMSTimeStamp also caches it on the session.
						   value = rdbms_date == null ? rdbms_date = new java.util.Date(getRDBMSTimeStamp(session).getTime()) : rdbms_date;
						   // Writes the resolved time back into the row so the in-memory row
						   // matches what was stored.
						   row.setValueInternal(concrete_index[i], value);
					   }
					   // jdbc_index advances once per concrete column, keeping parameters aligned
					   // with the statement's column list.
					   setValue(session, connection, pstmt, jdbc_index++, column, value);
				   }
				   // Issue the update 
				   pstmt.executeUpdate();
			   }
		   }
		   finally {
			   pstmt.close();
		   }
	   }
	   catch (SQLException e) {
		   throw getDataException(connection, e);
	   }
   }
   
   @Override
   public void update(IloTransactionalSession session, IloPersistentRow row, Object key) throws IloDataException {
	   
	   // Uses the same one-element wrapping as insert and delegates to bulkUpdate.
	   Collection<IloPersistentRow> rows = new HashSet<IloPersistentRow>();
	   rows.add(row);
	   bulkUpdate(session, row.getTableSchema(), rows, key);   
   }
	   
   @Override
   public void bulkUpdate(IloTransactionalSession session, IloSchema schema, Collection<IloPersistentRow> rows, Object key) throws IloDataException {

	   // Mirrors bulkInsert with one UPDATE per row and the same timestamp substitution. The
	   // statement sets every concrete column, not only the changed ones.
	   try {
		   
		   // Date/Time Stamps 
		   java.util.Date rdbms_date = null;
		   
		   // Get the table schema 
		   IloSystemSchema system_schema = (IloSystemSchema)((IloSchemaImpl)schema).getSystemSchema();		   
		   IloColumnImpl[] concrete_columns = getConcreteColumns(system_schema);
		   int[] concrete_index = getConcreteColumnsIndex(system_schema);
		   
		   // Get the SQL statement 		   
		   PreparedStatement pstmt = createPreparedStatement(session.getConnection(), getUpdateStatement(session, system_schema, key));
		   try {
			   for(IloPersistentRow row : rows) {
				   // The binding order differs from insert: concrete columns take parameters 1..n
				   // for the SET list, and the row id binds last at n+1 for the WHERE clause.
				   // Example: with [B, C], B is 1, C is 2 and OBJECT_ID is 3.
				   int jdbc_index = 1;
				   // Update the row value 
				   for (int i = 0; i < concrete_columns.length; ++i) {
					   IloColumnImpl column = concrete_columns[i];
					   // Deal with Date/Time 
					   java.io.Serializable value = row.getValueInternal(concrete_index[i]);					   
					   if (column.getDataType() == IloDataType.DATETIME && IloPersistentRow.RDBMS_TIMESTAMP.equals(value)) {					   
						   value = rdbms_date == null ? rdbms_date = new java.util.Date(getRDBMSTimeStamp(session).getTime()) : rdbms_date;
						   row.setValueInternal(concrete_index[i], value);
					   }
					   setValue(session, session.getConnection(), pstmt, jdbc_index++, column, value);
				   }
				   // Add the row Id 
				   pstmt.setLong(jdbc_index++, row.getRowId());
				   // Issue the update 
				   pstmt.executeUpdate();
			   }
		   }
		   finally {
			   pstmt.close();
		   }
	   }
	   catch (SQLException e) {
		   throw getDataException(session.getConnection(), e);
	   }
   }
   
   @Override
   public void delete(IloTransactionalSession session, IloPersistentRow row, Object key) throws IloDataException {
	   
	   // Uses the same one-element wrapping and delegates to bulkDelete.
	   Collection<IloPersistentRow> rows = new HashSet<IloPersistentRow>();
	   rows.add(row);
	   bulkDelete(session, row.getTableSchema(), rows, key);
   }
   
   @Override
   public void bulkDelete(IloTransactionalSession session, IloSchema schema, Collection<IloPersistentRow> rows, Object key) throws IloDataException {
	   
	   try {
		   // Get the table schema 
		   IloSystemSchema system_schema = (IloSystemSchema)((IloSchemaImpl)schema).getSystemSchema();		   
		   // Get the SQL statement 		   
		   PreparedStatement pstmt = createPreparedStatement(session.getConnection(), getDeleteStatement(session, (IloSystemSchema)((IloSchemaImpl)schema).getSystemSchema(), key));
		   try {
			   for(IloPersistentRow row : rows) {
				   pstmt.setLong(1, row.getRowId());
				   pstmt.executeUpdate();
			   }
		   }
		   finally {
			   pstmt.close();
		   }
	   }
	   catch (SQLException e) {
		   throw getDataException(session.getConnection(), e);
	   }
   }

   @Override
   public int countObjects(IloTransactionalSession session, IloSchema schema, IloSessionQueryFilter filter) throws IloDataException {

	   IloSystemSchema system_schema = (IloSystemSchema)((IloSchemaImpl)schema).getSystemSchema();
	   try {
		   // Builds SELECT COUNT(*) with no column list; when a filter is given, its key picks the
		   // partition.
		   PreparedStatement pstmt = createPreparedStatement(session.getConnection(), 
				   getSelectStatement(session, system_schema, null, filter, SelectMode.COUNT, false, filter == null ? null : filter.getKey()));
		   try {
			   int result = 0;
			   // Filter parameters start at index 1 because a COUNT select has no placeholders
			   // before the WHERE clause.
			   bindSelectStatement(session, session.getConnection(), pstmt, system_schema, 1, filter);
			   ResultSet rs = pstmt.executeQuery();
			   try {
				   // Keeps the value of the last row read, so the result is 0 when the query
				   // returns no row.
				   while(rs.next()) {
					   result = rs.getInt(1);
				   }
			   }
			   finally {
				   rs.close();
			   }
			   return result;
		   }
		   finally {
			   pstmt.close();
		   }
	   }
	   catch (SQLException e) {
		   throw getDataException(session.getConnection(), e);
	   }
   }
   
   @Override
   public List<IloPersistentRow> selectObjects(IloTransactionalSession session, IloSchema schema, IloSessionQueryFilter filter, boolean lock) throws IloDataException {

	   IloSystemSchema system_schema = (IloSystemSchema)((IloSchemaImpl)schema).getSystemSchema();
	   try {
		   // Selects OBJECT_ID and every non-derived column in schema order, adding FOR UPDATE
		   // when lock is true.
		   PreparedStatement pstmt = createPreparedStatement(session.getConnection(), 
				   getSelectStatement(session, system_schema, system_schema.getColumnsList(), filter, SelectMode.OBJECT, lock, filter == null ? null : filter.getKey()));
		   try {
			   bindSelectStatement(session, session.getConnection(), pstmt, system_schema, 1, filter);
			   ResultSet rs = pstmt.executeQuery();
			   try {
				   // All rows are consumed by getRows before the finally blocks close the result
				   // set and the statement.
				   return getRows(session, session.getConnection(), rs, schema, filter == null ? null : filter.getKey()).getRows();
			   }
			   finally {
				   rs.close();
			   }
		   }
		   finally {
			   pstmt.close();
		   }
	   }
	   catch (SQLException e) {
		   throw getDataException(session.getConnection(), e);
	   }
   }   
   
   @Override
   public List<Serializable> selectValues(IloTransactionalSession session, IloSchema schema, IloColumn column, IloSessionQueryFilter filter) throws IloDataException {

	   IloSystemSchema system_schema = (IloSystemSchema)((IloSchemaImpl)schema).getSystemSchema();
	   try {
		   // An empty list makes appendSelectionStatement select distinct OBJECT_ID values instead
		   // of a column.
		   Collection<IloColumn> columns = new ArrayList<IloColumn>();
		   if (column != null)
			   columns.add(column);
		   PreparedStatement pstmt = createPreparedStatement(session.getConnection(), 
				   getSelectStatement(session, system_schema, columns, filter, SelectMode.VALUE, false, filter == null ? null : filter.getKey()));
		   try {
			   bindSelectStatement(session, session.getConnection(), pstmt, system_schema, 1, filter);
			   ResultSet rs = pstmt.executeQuery();
			   try {
				   List result = new ArrayList<Serializable>();
				   if (column == null) {
					   // Row Id
					   while(rs.next()) {
						   result.add(rs.getLong(1));
					   }
				   }
				   else {
					   // Column Value 
					   while(rs.next()) {
						   // In column mode, each distinct value is converted by getValue
						   // according to the column's data type, so SQL NULL appears as a null
						   // entry.
						   result.add(getValue(session, session.getConnection(), rs, 1, (ilog.odm.datasvc.internal.IloColumn)column));
					   }
				   }
				   return result;
			   }
			   finally {
				   rs.close();
			   }
		   }
		   finally {
			   pstmt.close();
		   }
	   }
	   catch (SQLException e) {
		   throw getDataException(session.getConnection(), e);
	   }
   }
   
   /////////////////////////////////////////
   //  Query Statement Helper Functions  //
   ///////////////////////////////////////
   
   protected String getInsertStatement(IloTransactionalSession session, IloSystemSchema system_schema, Object key) throws IloDataException {
	   
	   // Starts both lists with OBJECT_ID and its placeholder, then adds one name and one "?" per
	   // non-derived column. Example: columns A (derived), B and C give "INSERT INTO
	   // <table>(OBJECT_ID,<B>,<C>) VALUES (?,?,?)".
	   StringBuffer param_sql_buffer = new StringBuffer("OBJECT_ID");
	   StringBuffer values_sql_buffer = new StringBuffer("?");
	   Iterator<IloColumn> i = system_schema.getColumnsList().iterator();
	   while (i.hasNext()) { 
		   IloColumn column = i.next();
		   if (column.isDerived()) {
			   continue;
		   }
		   // Physical column names come from the schema manager, which must be an
		   // IloSchemaManagerImpl for this cast to succeed.
		   param_sql_buffer.append(","+((IloSchemaManagerImpl)getRepositoryManager().getSchemaManager()).getColumnPhysicalName(session, system_schema, column));
		   values_sql_buffer.append(",?");
	   }	
	   // For a partitioned schema the key chooses the partition's physical table; otherwise the
	   // key is ignored and the schema's own table is used. The update, delete and select builders
	   // repeat the same choice.
	   String stmt = "INSERT INTO " + (!system_schema.isPartitioned() ? ((IloSchemaManagerImpl)getRepositoryManager().getSchemaManager()).getSchemaPhysicalName(session, system_schema) : ((IloSchemaManagerImpl)getRepositoryManager().getSchemaManager()).getSchemaPartitionPhysicalName(session, system_schema, key))
	   		+ "("+param_sql_buffer.toString()+") VALUES ("+values_sql_buffer.toString()+")";
	   	return stmt;	   
   }

   protected String getUpdateStatement(IloTransactionalSession session, IloSystemSchema system_schema, Object key) throws IloDataException {

	   // A comma is added only once the buffer holds a first assignment, giving "<B>=?,<C>=?" for
	   // columns B and C.
	   StringBuffer param_sql_buffer = new StringBuffer();
	   Iterator<IloColumn> i = system_schema.getColumnsList().iterator();
	   while (i.hasNext()) { 
		   IloColumn column = i.next();
		   if (column.isDerived()) {
			   continue;
		   }
		   if (param_sql_buffer.length() != 0) {
			   param_sql_buffer.append(",");
		   }		   
		   param_sql_buffer.append(((IloSchemaManagerImpl)getRepositoryManager().getSchemaManager()).getColumnPhysicalName(session, system_schema, column)+"=?");
	   }
	   // Produces "UPDATE <table> SET <B>=?,<C>=? WHERE OBJECT_ID=?", whose parameter order
	   // bulkUpdate follows.
	   String stmt = 	"UPDATE "+(!system_schema.isPartitioned() ? ((IloSchemaManagerImpl)getRepositoryManager().getSchemaManager()).getSchemaPhysicalName(session, system_schema) : ((IloSchemaManagerImpl)getRepositoryManager().getSchemaManager()).getSchemaPartitionPhysicalName(session, system_schema, key))
	   	+" SET "+param_sql_buffer.toString()+" WHERE "+"OBJECT_ID"+"=?";
	   return stmt;
   }
   
   protected String getDeleteStatement(IloTransactionalSession session, IloSystemSchema system_schema, Object key) throws IloDataException {

	   // Produces "DELETE FROM <table> WHERE OBJECT_ID=?"; bulkDelete binds the single parameter
	   // for each row.
	   String stmt = 	"DELETE FROM "+(!system_schema.isPartitioned() ? ((IloSchemaManagerImpl)getRepositoryManager().getSchemaManager()).getSchemaPhysicalName(session, system_schema) : ((IloSchemaManagerImpl)getRepositoryManager().getSchemaManager()).getSchemaPartitionPhysicalName(session, system_schema, key))
	   	+" WHERE "+"OBJECT_ID"+"=?";
	   return stmt;
   }

   /**
    * Writes only the SELECT list and the FROM clause; getSelectStatement adds WHERE, ORDER BY and
    * the lock clause afterwards.
    */
   protected void appendSelectionStatement(StringBuffer sql_buffer, IloTransactionalSession session, IloSystemSchema system_schema, 
   		Collection<IloColumn> columns, IloSessionQueryFilter filter, SelectMode select_mode, boolean lock, Object key) throws IloDataException {
	   
	   sql_buffer.append("SELECT");
	   StringBuffer param_sql_buffer = new StringBuffer();
	   // Each mode starts its fragment with a space so it follows "SELECT" directly.
	   if (select_mode == SelectMode.COUNT) {
		   param_sql_buffer.append(" COUNT(*)");
	   }
	   else if (select_mode == SelectMode.OBJECT) {
		   // Derived columns are skipped here, matching getRowsIterator, which reads only
		   // non-derived columns after OBJECT_ID.
		   param_sql_buffer.append(" "+"OBJECT_ID");
		   Iterator<IloColumn> i = columns.iterator();
		   while (i.hasNext()) { 		
			   IloColumn column = i.next();
			   if (column.isDerived()) { 			
				   continue;
			   }
			   param_sql_buffer.append(", "+((IloSchemaManagerImpl)getRepositoryManager().getSchemaManager()).getColumnPhysicalName(session,system_schema, column));
		   }
	   }
	   else if (select_mode == SelectMode.VALUE) {
		   // With no column given, VALUE mode returns distinct row ids.
		   if (columns.isEmpty()) {
			   param_sql_buffer.append(" DISTINCT "+"OBJECT_ID");
		   }
		   else {		   
			   Iterator<IloColumn> i = columns.iterator();	   
			   while (i.hasNext()) {
				   IloColumn column = i.next();
				   // In VALUE mode a derived column is rejected rather than skipped, because the
				   // insert and update statements never write derived columns to the table.
				   if(column.isDerived()) { 
					   throw new IllegalArgumentException("Invalid selected column "+ column.getId());
				   }
				   // DISTINCT is written before the first column only; later columns are separated
				   // by commas.
				   param_sql_buffer.append(param_sql_buffer.length() == 0 ? " DISTINCT " : ",");				   
				   param_sql_buffer.append(((IloSchemaManagerImpl)getRepositoryManager().getSchemaManager()).getColumnPhysicalName(session, system_schema, column));
			   }
		   }
	   }
	   else {
		   throw new IllegalArgumentException("Unsupported selection mode");
	   }	   
	   sql_buffer.append(param_sql_buffer);
	   sql_buffer.append(" FROM "+(!system_schema.isPartitioned() ? ((IloSchemaManagerImpl)getRepositoryManager().getSchemaManager()).getSchemaPhysicalName(session, system_schema) : ((IloSchemaManagerImpl)getRepositoryManager().getSchemaManager()).getSchemaPartitionPhysicalName(session, system_schema, key)));
   }
   
   /**
    * Appends one condition for the filter item numbered item, prefixing the column with
    * table_namespace. The operator and the number of values decide the SQL form, and
    * bindSelectStatement must bind exactly as many values as this method writes placeholders.
    */
   protected void appendFilterItemStatement(String table_namespace, StringBuffer sql_buffer, int item, IloTransactionalSession session, IloSystemSchema system_schema, IloSessionQueryFilter filter) throws IloDataException {

	   String column_name = filter.getColumnName(item);
	   Integer operator = filter.getOperator(item);
	   Collection<?> values = filter.getValues(item);
	   // OBJECT_ID is the key column and is not looked up in the schema.
	   if (column_name.equals("OBJECT_ID")) {
		   sql_buffer.append(" "+table_namespace+"OBJECT_ID");
	   }
	   else {
		   IloColumn column = system_schema.getColumn(column_name);
		   if (column == null) {
			   throw new IllegalArgumentException("Undefined filter column : " + column_name);
		   }
		   if (column.isDerived()) {
			   throw new IllegalArgumentException("Filter not supported on derived column : " + column_name);
		   }
		   else if(column.getDataType() == ilog.odm.datasvc.IloDataType.STRING) {
			   // A STRING column with precision -1 cannot be filtered. The cast requires every
			   // STRING column to implement IloPrecisionSpecifiedColumn.
			   if (((IloPrecisionSpecifiedColumn)column).getColumnPrecision() == -1) {
				   throw new IllegalArgumentException("Filter not supported on unlimited string : " + column_name);			   
			   }
		   }
		   sql_buffer.append(" "+table_namespace+((IloSchemaManagerImpl)getRepositoryManager().getSchemaManager()).getColumnPhysicalName(session, system_schema, column));
	   }	
	   // A null value list writes IS NULL or IS NOT NULL with no placeholder, and
	   // bindSelectStatement binds nothing for it.
	   if (values == null) {
		   if (operator == IloSessionQueryFilter.EQUALS_OPERATOR) {
			   sql_buffer.append(" IS NULL");
		   }
		   else if (operator == IloSessionQueryFilter.NOT_EQUALS_OPERATOR) {
			   sql_buffer.append(" IS NOT NULL");
		   }
		   else {
			   throw new IllegalArgumentException("Unsupported operator on null value on column : " + column_name);
		   }
	   }
	   else if (values.size() > 1) {
		   // Several values become an IN or NOT IN list, and only the two equality operators are
		   // accepted here.
		   if (operator == IloSessionQueryFilter.EQUALS_OPERATOR) {
			   sql_buffer.append(" IN ( ?");
		   }
		   else if (operator == IloSessionQueryFilter.NOT_EQUALS_OPERATOR) {
			   sql_buffer.append(" NOT IN ( ?");		   
		   }
		   else {
			   throw new IllegalArgumentException("Unsupported operator on value list on column : " + column_name);
		   }
		   // One "?" is already written, so this loop adds the rest. Example: three values give "
		   // IN ( ?,?,?)".
		   for (int j = 1; j < values.size(); ++j) {
			   sql_buffer.append(",?");
		   }
		   sql_buffer.append(")");
	   }
	   else {
		   // A single value supports six comparison operators; any other operator is rejected with
		   // IllegalArgumentException.
		   if (operator == IloSessionQueryFilter.EQUALS_OPERATOR) {
			   sql_buffer.append("=?");
		   }
		   else if (operator == IloSessionQueryFilter.NOT_EQUALS_OPERATOR) {
			   sql_buffer.append("<>?");
		   }
		   else if (operator == IloSessionQueryFilter.LESS_THAN_OPERATOR) {
			   sql_buffer.append("<?");			
		   }
		   else if (operator == IloSessionQueryFilter.LESS_THAN_OR_EQUALS_OPERATOR) {
			   sql_buffer.append("<=?");
		   }
		   else if (operator == IloSessionQueryFilter.GREATER_THAN_OPERATOR) {
			   sql_buffer.append(">?");
		   }
		   else if (operator == IloSessionQueryFilter.GREATER_THAN_OR_EQUALS_OPERATOR) {
			   sql_buffer.append(">=?");
		   }
		   else {
			   throw new IllegalArgumentException("Unsupported operator on single value on column : " + column_name);
		   }
	   }
   }
   
   /**
    * Writes the filter's items joined by AND or OR, as set by isAndFilter at each level, and
    * recurses into nested filters inside parentheses. A null filter writes nothing.
    */
   public void appendFilterStatement(String table_namespace, StringBuffer sql_buffer, IloTransactionalSession session, IloSystemSchema system_schema, IloSessionQueryFilter filter) throws IloDataException {
	   
	   if (filter != null) {
		   for (int i = 0; i < filter.getFilterCount(); ++i) {
			   // No connective is written before the first item. Example: an AND filter holding
			   // X=1 and a nested OR filter with two items on Y gives " <X>=? AND ( <Y>=? OR
			   // <Y>=?)".
			   sql_buffer.append(i == 0 ? "" : filter.isAndFilter() ? " AND" : " OR");
			   if (IloSessionQueryFilter.NESTED_FILTER_OPERATOR.equals(filter.getOperator(i))) {
				   sql_buffer.append(" (");
				   appendFilterStatement(table_namespace, sql_buffer, session, system_schema, filter.getFilter(i));
				   sql_buffer.append(")");
			   }
			   else {
				   appendFilterItemStatement(table_namespace, sql_buffer, i, session, system_schema, filter);
			   }
		   }
	   }
   }
   
   /**
    * Appends ORDER BY from the filter's order columns in list order. Each entry may be OBJECT_ID
    * or a non-derived schema column; anything else throws IllegalArgumentException.
    */
   public void appendOrderStatement(String table_namespace, StringBuffer sql_buffer, IloTransactionalSession session, IloSystemSchema system_schema, IloSessionQueryFilter filter) throws IloDataException {

	   if (filter != null && !filter.getOrderByColumnNames().isEmpty()) {
		   sql_buffer.append(" ORDER BY ");
		   for (int i = 0; i < filter.getOrderByColumnNames().size(); ++i) {
			   String column_name = filter.getOrderByColumnNames().get(i);
			   IloColumn column = system_schema.getColumn(column_name);
			   if (column == null && !"OBJECT_ID".equals(column_name)) {
				   throw new IllegalArgumentException("Invalid order by parameter : " + column_name);
			   }
			   if (column != null && column.isDerived()) {
				   throw new IllegalArgumentException("Order by not supported on derived column : " + column_name);
			   }
			   // Each term ends with " ASC " or " DESC ", so two columns read "<A> ASC , <B> DESC
			   // ".
			   sql_buffer.append((i == 0 ? "" : ", ")+table_namespace
					   +("OBJECT_ID".equals(column_name) ? "OBJECT_ID" : ((IloSchemaManagerImpl)getRepositoryManager().getSchemaManager()).getColumnPhysicalName(session, system_schema, column))
					   +(filter.getOrderByAscending(column_name).booleanValue() ? " ASC " : " DESC "));
		   }
	   }
   }

   /**
    * Protected and non-final, so a subclass can replace the FOR UPDATE suffix with its own locking
    * syntax.
    */
   protected void appendLockStatement(StringBuffer sql_buffer, IloTransactionalSession session, IloSystemSchema system_schema, boolean lock) throws IloDataException {
	   
	   if(lock) {
		   sql_buffer.append(" FOR UPDATE");
	   }
   }
   
   /**
    * Assembles the full query in a fixed order: select list and FROM, WHERE with filters, ORDER
    * BY, then the lock clause. Callers then bind the query with bindSelectStatement, starting at
    * the first placeholder.
    */
   protected String getSelectStatement(IloTransactionalSession session, IloSystemSchema system_schema, 
    		Collection<IloColumn> columns, IloSessionQueryFilter filter, SelectMode select_mode, boolean lock, Object key) throws IloDataException {
	   
	   StringBuffer sql_buffer = new StringBuffer();
	   appendSelectionStatement(sql_buffer, session, system_schema, columns, filter, select_mode, lock, key);
	   // WHERE is added only when the top-level filter has items, since appendFilterStatement
	   // writes nothing for a null filter or an empty one.
	   if(filter != null && filter.getFilterCount() != 0) {
		   sql_buffer.append(" WHERE");
	   }
	   appendFilterStatement("",sql_buffer, session, system_schema, filter);
	   appendOrderStatement("",sql_buffer, session, system_schema, filter);
	   appendLockStatement(sql_buffer, session, system_schema, lock);
	   return sql_buffer.toString();
   }
   
   /**
    * Binds filter values in the same order appendFilterStatement wrote their placeholders,
    * recursing into nested filters. It returns the next free parameter index so the caller or an
    * outer recursion level can continue from there.
    */
   public int bindSelectStatement(IloTransactionalSession session, Connection cxn, PreparedStatement pstmt,
		   IloSystemSchema system_schema, int jdbc_start_index, IloSessionQueryFilter filter) throws IloDataException {

	   try {
		   int jdbc_index = jdbc_start_index;
		   if(filter != null) {
			   for (int i = 0; i < filter.getFilterCount(); ++i) { 
				   // The recursive call returns the advanced index, which replaces the local one
				   // so that sibling items continue numbering after the nested ones.
				   if (IloSessionQueryFilter.NESTED_FILTER_OPERATOR.equals(filter.getOperator(i))) {
					   jdbc_index = bindSelectStatement(session,cxn,pstmt,system_schema, jdbc_index, filter.getFilter(i));
				   }
				   else {
					   String column_name = filter.getColumnName(i);
					   Collection<?> values = filter.getValues(i);
					   // Items with a null value list produced IS NULL or IS NOT NULL and have no
					   // placeholder to bind.
					   if (values != null) {
						   if (column_name.equals("OBJECT_ID")) {
							   // Row Identifier case. 
							   Iterator<?> j = values.iterator();
							   while (j.hasNext()) {
								   // Row ids are bound with setObject as NUMERIC rather than
								   // through a column data type.
								   pstmt.setObject(jdbc_index++, j.next(), java.sql.Types.NUMERIC);
							   }
						   }
						   else {
							   // Column case 
							   ilog.odm.datasvc.internal.IloColumn column = (ilog.odm.datasvc.internal.IloColumn)system_schema.getColumn(column_name);
							   // Unknown column names are rejected. setValue then converts each
							   // value according to the column's data type.
							   if (column == null) {
								   throw new IllegalArgumentException("Invalid query parameter");
							   }
							   Iterator<?> j = values.iterator();
							   while (j.hasNext()) {
								   setValue(session, cxn, pstmt, jdbc_index++, column, j.next());
							   }
						   }
					   }
				   }
			   }
		   }
		   // Example: a filter X=1 AND Y IN (2,3), started at index 1, binds indexes 1, 2 and 3
		   // and returns 4.
		   return jdbc_index;
	   }
	   catch (SQLException e) {
		   throw getDataException(cxn, e);
	   }
   }

   /**
    * Reads every row from the result set through getRowsIterator into a soft or regular
    * collection, chosen by the cached soft loading setting.
    */
   protected IloRowCollection getRows(IloTransactionalSession session, Connection cxn, ResultSet rs, IloSchema schema, Object key) throws IloDataException {

	   try {		   
		   IloRowCollection row_collection =  useSoftLoading ? new IloSoftRowCollection() : new IloRowCollectionImpl();
		   IloRowIterator i = getRowsIterator(session, cxn, rs, schema, key);
		   while (i.hasNext()) {
			   row_collection.addRow(i.next());
		   }
		   return row_collection;
	   }
	   catch (IloDataException e) {
		   throw e;
	   } 
   }
   
   
   /**
    * The iterator reads the live result set, so it must be consumed before rs is closed. hasNext
    * advances the cursor, so each call to next must follow exactly one call to hasNext.
    */
   protected IloRowIterator getRowsIterator(final IloTransactionalSession session, final Connection cxn, final ResultSet rs, final IloSchema schema, Object key) throws IloDataException {
	   
	   final IloSystemSchema system_schema = (IloSystemSchema)((IloSchemaImpl)schema).getSystemSchema();
	   final List<IloColumn> column_list = system_schema.getColumnsList();
	   final IloPersistentRowFactory factory = getRepositoryManager().getPersistentRowFactory();
	   
	   return new IloRowIterator() {
		   
		   @Override
		   public boolean hasNext() throws IloDataException {
			   try {
				   return rs.next();
			   }
			   catch (SQLException e) {
				   throw getDataException(cxn, e);
			   }
		   }
		   
		   @Override
		   public IloPersistentRow next() throws IloDataException {
			   try {
				   int jdbc_index = 1;
				   // Column 1 holds OBJECT_ID, which becomes the new row's id; the row factory
				   // comes from the repository manager.
				   IloPersistentRow row = factory.createPersistentRow(schema, rs.getLong(jdbc_index++));
				   for (int j = 0; j < column_list.size(); ++j) {
					   IloColumn row_column = column_list.get(j);
					   // Result columns are read in schema order, skipping derived ones, which
					   // matches the select list built in OBJECT mode. Derived cells are left as
					   // the factory created them.
					   if (!row_column.isDerived()) {
						   row.setValueInternal(j, getValue(session, cxn, rs, jdbc_index++, (ilog.odm.datasvc.internal.IloColumn)row_column));
					   }
				   }
				   return row;
			   }
			   catch (SQLException e) {
				   throw getDataException(cxn, e);
			   }
		   }
	   };
   }

   /**
    * Converts one result column to the row model's value type, using wasNull so that SQL NULL
    * becomes null for every type. DATE, TIME, DATETIME and TIMESTAMP columns are read in the
    * session's calendar.
    */
   protected Serializable getValue(IloTransactionalSession session, Connection cxn, ResultSet rs, int index, 
		   ilog.odm.datasvc.internal.IloColumn column) throws IloDataException {

	   try {
		   IloDataType row_data_type = column.getDataType();
		   if (row_data_type == ilog.odm.datasvc.IloDataType.BOOLEAN) {
			   int value = rs.getInt(index);
			   // Booleans are stored as numbers: 1 reads as TRUE, and any other non-null number
			   // reads as FALSE.
			   return rs.wasNull() ? null : value == 1 ? Boolean.TRUE : Boolean.FALSE;
		   }
		   else if (row_data_type == IloDataType.DATETIME) {
			   Timestamp value = rs.getTimestamp(index, session.getCalendar());
			   // DATETIME values come back as java.util.Date, which drops any sub-millisecond part
			   // of the Timestamp.
			   return (rs.wasNull() || value == null) ? null : new Date(value.getTime());
		   }
		   else if (row_data_type == ilog.odm.datasvc.IloDataType.DOUBLE) {
			   double value = rs.getDouble(index);
			   return rs.wasNull() ? null : value;
		   }
		   else if (row_data_type == ilog.odm.datasvc.IloDataType.INTEGER) {
			   int value = rs.getInt(index);
			   return rs.wasNull() ? null : value;
		   }
		   else if (row_data_type == ilog.odm.datasvc.IloDataType.LONG) {
			   long value = rs.getLong(index);
			   return rs.wasNull() ? null : value;
		   }
		   else if (row_data_type == ilog.odm.datasvc.IloDataType.STRING) {
			   String value = rs.getString(index);
			   return rs.wasNull() ? null : value;
		   }
		   else if (row_data_type == ilog.odm.datasvc.IloDataType.DATE) {
			   java.sql.Date value = rs.getDate(index, session.getCalendar());
			   return rs.wasNull() ? null : value;
		   }
		   else if (row_data_type == ilog.odm.datasvc.IloDataType.TIME) {
			   java.sql.Time value = rs.getTime(index, session.getCalendar());
			   return rs.wasNull() ? null : value;
		   }
		   else if (row_data_type == ilog.odm.datasvc.IloDataType.TIMESTAMP) {
			   // A precision above milliseconds keeps the Timestamp, otherwise a plain Date is returned
			   Timestamp value = rs.getTimestamp(index, session.getCalendar());
			   // Example: precision 6 keeps the Timestamp with its microseconds, while precision 3
			   // or less returns a java.util.Date in milliseconds.
			   return (rs.wasNull() || value == null) ? null : ((IloPrecisionSpecifiedColumn)column).getColumnPrecision() > 3 ? (Serializable)value : (Serializable)new Date(value.getTime());
		   }
		   else {
			   // An unknown data type reads as null, whereas setValue rejects it.
			   return null;
		   }
	   } catch (SQLException e) {
		   throw getDataException(cxn, e);
	   }
   }
   
   /**
    * Binds the value at index, converted according to the column's data type, and uses setNull
    * with a matching SQL type for null values. The value must be of the Java type that data type
    * expects, or the cast throws ClassCastException.
    */
   protected void setValue(IloTransactionalSession session, Connection cxn, PreparedStatement pstmt, int index, 
		   ilog.odm.datasvc.internal.IloColumn column, Object value) throws IloDataException {

	   try {
		   IloDataType row_data_type = column.getDataType();
		   if (row_data_type == ilog.odm.datasvc.IloDataType.BOOLEAN) {
			   Boolean typed_value = (Boolean)value;
			   if (typed_value == null) {
				   // A null Boolean is sent as NUMERIC, matching the 1/0 number written for TRUE
				   // and FALSE.
				   pstmt.setNull(index, java.sql.Types.NUMERIC);
			   }
			   else {
				   pstmt.setInt(index, typed_value.booleanValue() ? 1 : 0);
			   }
		   }
		   else if (row_data_type == IloDataType.DATETIME) {
			   Date typed_value = (Date)value;
			   if (typed_value == null) {
				   pstmt.setNull(index, java.sql.Types.TIMESTAMP);
			   }
			   else {
				   // DATETIME is written as a Timestamp in the session calendar, the same calendar
				   // getValue uses to read it back.
				   pstmt.setTimestamp(index, new Timestamp(typed_value.getTime()), session.getCalendar());
			   }
		   }
		   else if (row_data_type == ilog.odm.datasvc.IloDataType.DOUBLE) {
			   Double typed_value = (Double)value;
			   if (typed_value == null) {
				   pstmt.setNull(index, java.sql.Types.DOUBLE);
			   }
			   else {
				   pstmt.setDouble(index, typed_value.doubleValue());
			   }							   
		   }
		   else if (row_data_type == ilog.odm.datasvc.IloDataType.INTEGER) {
			   Integer typed_value = (Integer)value;
			   if (typed_value == null) {
				   pstmt.setNull(index, java.sql.Types.INTEGER);
			   }
			   else {
				   pstmt.setInt(index, typed_value.intValue());
			   }
		   }
		   else if (row_data_type == ilog.odm.datasvc.IloDataType.LONG) {
			   Long typed_value = (Long)value;
			   if (typed_value == null) {
				   pstmt.setNull(index, java.sql.Types.NUMERIC);
			   }
			   else {
				   pstmt.setLong(index, typed_value.longValue());
			   }
		   }
		   else if (row_data_type == ilog.odm.datasvc.IloDataType.STRING) {
			   String typed_value = (String)value;
			   if (typed_value == null) {
				   pstmt.setNull(index, java.sql.Types.VARCHAR);
			   }
			   else {
				   pstmt.setString(index, typed_value);
			   }
		   }
		   else if (row_data_type == ilog.odm.datasvc.IloDataType.DATE) {
			   java.sql.Date typed_value = (java.sql.Date)value;
			   if (typed_value == null) {
				   pstmt.setNull(index, java.sql.Types.DATE);				   
			   }
			   else {
				   pstmt.setDate(index, typed_value, session.getCalendar());
			   }
		   }
		   else if (row_data_type == ilog.odm.datasvc.IloDataType.TIME) {
			   Time typed_value = (Time)value;
			   if (typed_value == null) {
				   pstmt.setNull(index, java.sql.Types.TIME);
			   }
			   else {
				   pstmt.setTime(index, typed_value, session.getCalendar());
			   }
		   }
		   else if (row_data_type == ilog.odm.datasvc.IloDataType.TIMESTAMP) {
			   Date typed_value = (Date)value;
			   if (typed_value == null) {
				   pstmt.setNull(index, java.sql.Types.TIMESTAMP);
			   }
			   else {
				   // A Timestamp is passed through unchanged to keep its nanoseconds; a plain Date
				   // is converted and so carries only millisecond precision.
				   pstmt.setTimestamp(index, typed_value instanceof Timestamp ?  (Timestamp)typed_value : new Timestamp(typed_value.getTime()), session.getCalendar());
			   }
		   }
	   	else {
	   			// Unlike getValue, this method treats an unknown data type as an error.
	   			throw new IllegalArgumentException("Invalid data type");
	   	}
   }
	   catch (SQLException e) {
		   throw getDataException(cxn, e);
	   }   
   }
   
   
   ///////////////////////////
   //  Properties manager  //
   /////////////////////////
   
   protected abstract IloPropertiesManager getPropertiesManager();
   
   /**
    * Stores string properties in a two-column table on the session's autonomous connection.
    * Subclasses supply createPropertiesTable and propertyAlreadySet, which the lookup and write
    * paths call when SQL fails.
    */
   protected abstract class IloPropertiesManager {
	   
	   public final static String PROPERTIES_TABLE                    = "PROPERTIES"; 
	   public final static String PROPERTY_NAME_COLUMN                = "PROPERTY_NAME"; 
	   public final static String PROPERTY_VALUE_COLUMN               = "PROPERTY_VALUE"; 
	   
	   /**
	    * Table and column names come from overridable methods, so a subclass can change them while
	    * the SQL below stays the same.
	    */
	   protected String getPropertyTableName() {
		   return PROPERTIES_TABLE;
	   }
	   
	   protected String getPropertyNameColumnName() {
		   return PROPERTY_NAME_COLUMN;
	   }
	   
	   protected String getPropertyValueColumnName() {
		   return PROPERTY_VALUE_COLUMN;
	   }
	   
	   /**
	    * Returns the stored value for name, or null when no row matches. On a SQLException it
	    * calls createPropertiesTable and also returns null.
	    */
	   public String getProperty(IloTransactionalSession session, String name) throws IloDataException {

		   try {
			   PreparedStatement pstmt = 
				   session.getAutonomousConnection().prepareStatement("SELECT "+getPropertyValueColumnName()+" FROM "+getPropertyTableName()+" WHERE "+getPropertyNameColumnName()+"=?");
			   try {
				   pstmt.setString(1, name);
				   ResultSet rs = pstmt.executeQuery();
				   try {
					   // Only the first matching row is read.
					   if (rs.next()) {
						   return rs.getString(1);
					   }
				   }
				   finally {
					   rs.close();
				   }
			   }
			   finally {
				   pstmt.close();
			   }
			   return null;
		   }
		   catch (SQLException e) {
			   // Try to create the table.
			   createPropertiesTable(session.getAutonomousConnection(), e);
		   }
		   return null;
	   }   
	   
	   /**
	    * Inserts the property when it is absent, updates it when the value differs, and writes
	    * nothing when the value is equal. A SQLException on the first try calls propertyAlreadySet
	    * and retries once with retried set to true; a failure on the retry is wrapped and thrown.
	    */
	   public void setProperty(IloTransactionalSession session, String name, String value, boolean retried) throws IloDataException {
	
		   try {					
			   // Null or empty values are rejected before any database access, and this
			   // IllegalArgumentException is not caught by the retry logic.
			   if (value == null || value.length() == 0) {
				   throw new IllegalArgumentException("Invalid property value");
			   }
			   String refreshed_property = getProperty(session, name);
			   PreparedStatement pstmt = null;
			   // The INSERT lists the value column before the name column, so both statements bind
			   // the value at 1 and the name at 2.
			   if (refreshed_property == null) {
				   pstmt = session.getAutonomousConnection().prepareStatement("INSERT INTO "+getPropertyTableName()+"("+getPropertyValueColumnName()+", "+getPropertyNameColumnName()+""+") VALUES(?,?)");
			   }
			   else if (!refreshed_property.equals(value)) { 
				   pstmt = session.getAutonomousConnection().prepareStatement("UPDATE "+getPropertyTableName()+" SET "+getPropertyValueColumnName()+"=? WHERE "+getPropertyNameColumnName()+"=?");
			   }
			   if (pstmt != null) {
				   try {
					   pstmt.setString(1, value);
					   pstmt.setString(2, name);
					   pstmt.executeUpdate();
				   }
				   finally {
					   pstmt.close();
				   }
			   }
		   }
		   catch (SQLException e) {
			   if(retried) {
				   throw getDataException(session.getAutonomousConnection(), e);
			   }
			   else {
				   // The subclass hook runs with the original exception before the single retry.
				   propertyAlreadySet(session.getAutonomousConnection(), e);
				   setProperty(session, name, value, true);
			   }
		   }
	   }
	
	   protected abstract void createPropertiesTable(Connection cxn, SQLException e) throws IloDataException;
	   
	   protected abstract void propertyAlreadySet(Connection cxn, SQLException e) throws IloDataException;
   }
   
   /**
    * Delegates to the subclass's properties manager; this method and setProperty below are the
    * public entry points for property access.
    */
   public String getProperty(IloTransactionalSession session, String name) throws IloDataException {
   	return getPropertiesManager().getProperty(session, name);
   }
   /**
    * Starts with retried set to false, so one retry is allowed after a SQLException.
    */
   public void setProperty(IloTransactionalSession session, String name, String value) throws IloDataException {
	   getPropertiesManager().setProperty(session, name, value, false);
   }
}
