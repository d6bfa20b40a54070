/*
 * Writes the values of OPL model elements into relational tables through a tree of mappers built
 * from mapping definitions, one mapper per element, tuple field, set member or map part. Each
 * mapper reads its value through an ElementGetter: the root reads the named OPL element, tuple
 * fields read from the parent's current tuple, and set members and map entries get a CastGetter or
 * MapIndexerValueGetter swapped in per item while iterating. Because these getters are reassigned
 * during a write, child mappers see whichever item their parent is currently visiting, so writes
 * run one after another over shared mutable mapper state. Rows made for nested collections are
 * stamped with the enclosing element's key columns and returned upward, so callers collect every
 * row the tree produced.
 */
package ilog.oplodm.mapping;

import ilog.concert.IloDiscreteDataCollection;
import ilog.concert.IloException;
import ilog.concert.IloIntMap;
import ilog.concert.IloIntRange;
import ilog.concert.IloIntSet;
import ilog.concert.IloIntSetMap;
import ilog.concert.IloMap;
import ilog.concert.IloNumMap;
import ilog.concert.IloNumSet;
import ilog.concert.IloNumSetMap;
import ilog.concert.IloSymbolMap;
import ilog.concert.IloSymbolSet;
import ilog.concert.IloSymbolSetMap;
import ilog.concert.IloTuple;
import ilog.concert.IloTupleMap;
import ilog.concert.IloTupleSet;
import ilog.concert.IloTupleSetMap;
import ilog.concert.cppimpl.IloDataCollection;
import ilog.concert.cppimpl.concert_wrapJNI;
import ilog.odm.dataproc.xml.datasources.IloHelper;
import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloIssuesReport;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.IloLinkedData;
import ilog.odm.utils.IloLogger;
import ilog.opl.IloOplElement;
import ilog.opl.IloOplElementDefinition;
import ilog.opl.IloOplModelDefinition;
import ilog.opl.IloOplTupleDefinition;
import ilog.opl.IloOplTupleSchemaDefinition;
import ilog.opl_core.cppimpl.IloOplObject;
import ilog.opl_core.cppimpl.MapValuesAndIndexersIterator;
import ilog.opl_core.cppimpl.SWIGTYPE_p_IloAbstractMapI;
import ilog.oplodm.util.IloReportHandler;

import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Knows how to map OPL elements to RM instances (writing only).
 * <p>
 * IloOplToRMMappingHandler is a class capable of mapping the values of OPL data elements onto RM tables in an IloTable
 * container. Note that an instance of this class connects the OPL elements and the table container together. In order
 * to ensure correct behavior, following any changes to OPL elements, the writeAll method must be called at a time when
 * the following three properties hold true:
 * <ol>
 * <li>The table container is accessible and is the same as the one passed to setTableContainer or setSchemaProvider.
 * <li>All elements to be written are present in the model passed to the constructor and have the expected type.
 * <li>No existing element with a different type is present with a given name.
 * </ol>
 * </p>
 */
public class IloOplToRMMappingHandler extends IloMappingHandlerBase {

    private static Logger LOG = IloLogger.getDataServiceLogger();

    /**
     * Table container the OPL elements are written to.
     */
    private IloTableContainer _tableContainer;

    /**
     * Provider of the schemas of the tables written to.
     */
    private IloSchemaCatalog _schemaProvider;


    /**
     * Maps an OPL tuple onto one row: each scalar or tuple field writes its own column of the row
     * handed in, while each set-valued field writes rows of its own table, which are returned to
     * the caller. Field getters are built to read through this mapper's getter, so pointing this
     * mapper's getter at a tuple is enough to redirect every field at once.
     */
    final class IloTupleMapper extends IloValueMapper implements TupleMapper {

        public IloTupleMapper() {
            super(IloOplToRMMappingHandler.this);
        }

        /**
         * Mappers for fields written into the tuple's own row, in the order they were registered.
         */
        private final List _valueFieldMappers = new ArrayList();

        /**
         * Mappers for set-valued fields; each writes rows of a separate table rather than columns
         * of the tuple's row.
         */
        private final List _setFieldMappers = new ArrayList();

        /**
         * Invalidation is passed on to every field mapper, so the whole subtree under the tuple is
         * invalidated together with this mapper.
         */
        @Override
        public void invalidate() {
            super.invalidate();
            Iterator iter = _valueFieldMappers.iterator();
            while (iter.hasNext()) {
                ((IloMapper) iter.next()).invalidate();
            }
            Iterator iter1 = _setFieldMappers.iterator();
            while (iter1.hasNext()) {
                ((IloMapper) iter1.next()).invalidate();
            }
        }

        @Override
        public void addValueFieldMapper(ValueMapper valueMapper) {
            _valueFieldMappers.add(valueMapper);
        }

        @Override
        public void addSetFieldMapper(CollectionMapper valueMapper) {
            _setFieldMappers.add(valueMapper);
        }

        /**
         * With keysOnly true, only fields the tuple schema marks as keys are written and set
         * fields are skipped; this is how a child or lookup row receives just the identifying
         * columns of the tuple. With false, every field is written and each set field emits its
         * own rows. The row passed in is filled in place; the returned collection holds rows
         * produced by nested mappers. Example: a tuple with key id, value cost and set field tags
         * writes only id when keysOnly is true, and id, cost plus one row per tag otherwise.
         */
        @Override
        public Collection writeValue(IloRow row, boolean keysOnly) throws IloException {
            Collection subRows = new ArrayList();
            IloOplTupleDefinition tupleDef = getElementDef().asTuple();
            IloOplTupleSchemaDefinition schemaDef = tupleDef.getTupleSchema();
            Iterator itF = _valueFieldMappers.iterator();
            while (itF.hasNext()) {
                IloValueMapper vm = (IloValueMapper) itF.next();
                if (keysOnly == true) {
                    if (!schemaDef.isKey(vm.getElementDef()))
                        continue;
                }
                subRows.addAll(vm.writeValue(row, keysOnly));
            }
            if (keysOnly == false) {
                Iterator itS = _setFieldMappers.iterator();
                while (itS.hasNext()) {
                    IloCollectionMapper sm = (IloCollectionMapper) itS.next();
                    subRows.addAll(sm.writeValues());
                }
            }
            return subRows;
        }
    }

    /**
     * Common base of map mappers: it keeps one indexer mapper per map dimension and leaves to
     * subclasses the typed map, its native implementation used for iteration, the conversion of an
     * entry value and the test for the map's default value.
     */
    abstract class IloMapMapper extends IloCollectionMapper implements MapMapper {

        /**
         * Indexer mappers by position; slot i supplies the key columns for dimension i of the map.
         */
        protected Vector<IloMapper> _indexers = new Vector<IloMapper>();

        public IloMapMapper(IloOplToRMMappingHandler mappingHandler) {
            super(mappingHandler);
        }

        @Override
        public void invalidate() {
            super.invalidate();
            for (IloMapper element : _indexers) {
                element.invalidate();
            }
        }

        @Override
        public void addIndexerMapper(int nIndex, SetMapper indexer) {
            // The vector grows to hold position nIndex, leaving null slots for indexers not yet
            // registered, so indexers may arrive in any order; registering the same position twice
            // replaces the earlier mapper. Example: adding index 2 to an empty vector makes its
            // size 3, with slots 0 and 1 null until filled.
            _indexers.setSize(Math.max(nIndex + 1, _indexers.size()));
            _indexers.setElementAt((IloMapper) indexer, nIndex);
        }

        abstract IloMap getMap() throws IloException;

        abstract SWIGTYPE_p_IloAbstractMapI getMapImpl() throws IloException;

        /**
         * Returns the live vector itself, which writeValues reads to pair up parent and parallel
         * indexers by position.
         */
        Vector<IloMapper> getIndexerMappers() {
            return _indexers;
        }

        abstract Object getMapValue(IloOplObject item) throws IloException;

        abstract boolean isMapDefaultValue(Object value) throws IloException;
    }

    /**
     * Mapper for a map whose values are sets: each entry whose set is not null becomes one row per
     * set member, each row also carrying the entry's index values as key columns.
     */
    abstract class IloMapOfSetMapper extends IloMapMapper implements MapOfSetMapper {

        /**
         * Mapper for the set held in each entry; its getter is replaced for every entry during
         * writeCurrentValues.
         */
        IloSetMapper _elementMapper;

        public IloMapOfSetMapper(IloOplToRMMappingHandler mappingHandler) {
            super(mappingHandler);
        }

        @Override
        public void invalidate() {
            super.invalidate();
            ((IloMapper) _elementMapper).invalidate();
        }

        @Override
        public void setElementMapper(SetMapper elementMapper) {
            _elementMapper = (IloSetMapper) elementMapper;
        }

        IloSetMapper getElementMapper() {
            return _elementMapper;
        }

        /**
         * For each entry, the set mapper's getter is pointed at the entry's set and every
         * indexer's element getter at the entry's index value before the set rows are written; the
         * index columns are then written onto every produced row. Entries the subclass reports as
         * default are skipped and leave no row. Example: a two-index map with entry [a][3] holding
         * {x, y} yields two rows, (a, 3, x) and (a, 3, y).
         */
        @Override
        public Collection writeCurrentValues() throws IloException {
            List rows = new ArrayList();
            MapValuesAndIndexersIterator it = new MapValuesAndIndexersIterator(getMapImpl());
            while (it.ok()) {
                Object mapValue = getMapValue(it.getMapValue());
                if (isMapDefaultValue(mapValue) == false) {
                    _elementMapper.setGetter(new CastGetter(mapValue));
                    for (int i = 0; i < _indexers.size(); i++) {
                        IloSetMapper indexer = (IloSetMapper) _indexers.get(i);
                        indexer.getElementMapper().setGetter(new MapIndexerValueGetter(it.getIndexValue(i)));
                    }
                    Collection valueRows = _elementMapper.writeValues();
                    Iterator itV = valueRows.iterator();
                    while (itV.hasNext()) {
                        IloRow row = (IloRow) itV.next();
                        for (int i = 0; i < _indexers.size(); i++) {
                            IloSetMapper indexer = (IloSetMapper) _indexers.get(i);
                            indexer.getElementMapper().writeValue(row, true);
                        }
                    }
                    rows.addAll(valueRows);
                }
                it.next();
            }
            return rows;
        }
    }

    /**
     * Mapper for a map whose values are scalars or tuples: each written entry becomes one row of
     * the mapped table holding the index values and the value columns, plus any rows the value
     * mapper produces for nested sets.
     */
    abstract class IloMapOfValueMapper extends IloMapMapper implements MapOfValueMapper {

        IloValueMapper _elementMapper;

        public IloMapOfValueMapper(IloOplToRMMappingHandler mappingHandler) {
            super(mappingHandler);
        }

        @Override
        public void invalidate() {
            super.invalidate();
            _elementMapper.invalidate();
        }

        @Override
        public void setElementMapper(ValueMapper elementMapper) {
            _elementMapper = (IloValueMapper) elementMapper;
        }

        IloValueMapper getElementMapper() {
            return _elementMapper;
        }

        @Override
        public Collection writeCurrentValues() throws IloException {
            List rows = new ArrayList();
            IloTable table = getTable();
            boolean isMappingToTuple = getElementMapper() instanceof IloTupleMapper;
            // Default values are written out only when the element mapper is not a tuple mapper,
            // the map has at most one index, and the mapping is not flagged to skip them;
            // otherwise entries equal to the map's default are dropped. Example: an int map over
            // one index with {a:0, b:5} writes two rows, whereas a two-index map with {[a][x]:0,
            // [b][y]:5} writes only the row for 5.
            boolean writeDefaultValues = (!isMappingToTuple && _indexers.size() <= 1 && getMappingDef().getMappingType() != IloMappingDefinition.MAPPING_TYPE_SKIP_DEFAULT_MAP_VALUES);
            MapValuesAndIndexersIterator it = new MapValuesAndIndexersIterator(getMapImpl());
            while (it.ok()) {
                Object mapValue = getMapValue(it.getMapValue());
                if (writeDefaultValues || isMapDefaultValue(mapValue) == false) {
                    // The row is made first and added to the table only after its index and value
                    // columns are filled; it is appended to the result after any sub-rows returned
                    // by the element mapper.
                    IloRow row = table.makeNewRow();
                    // Each indexer's element mapper receives the entry's index value at position i
                    // and writes it as a key column, so every slot of the indexer vector must be
                    // filled by write time.
                    for (int i = 0; i < _indexers.size(); i++) {
                        IloSetMapper indexer = (IloSetMapper) _indexers.get(i);
                        indexer.getElementMapper().setGetter(new MapIndexerValueGetter(it.getIndexValue(i)));
                        indexer.getElementMapper().writeValue(row, true);
                    }
                    getElementMapper().setGetter(new CastGetter(mapValue));
                    rows.addAll(getElementMapper().writeValue(row, false));
                    table.addRow(row);
                    rows.add(row);
                }
                it.next();
            }
            return rows;
        }
    }

    /**
     * Int map: entry values are read as Integer, and an entry equal to 0 counts as the map's
     * default value.
     */
    final class IloIntMapMapper extends IloMapOfValueMapper {

        public IloIntMapMapper() {
            super(IloOplToRMMappingHandler.this);
        }

        @Override
        IloMap getMap() throws IloException {
            return getGetter().getIntMap();
        }

        @Override
        SWIGTYPE_p_IloAbstractMapI getMapImpl() throws IloException {
            return ((ilog.opl_core.cppimpl.IloIntMap) getMap()).getMapImpl();
        }

        @Override
        boolean isMapDefaultValue(Object value) throws IloException {
            return (((Integer) value).intValue() == 0);
        }

        @Override
        Object getMapValue(IloOplObject item) throws IloException {
            return item.asInt();
        }
    }

    /**
     * Num map: entry values are read as Double, and an entry equal to 0.0 counts as default; since
     * the test uses ==, -0.0 is default as well.
     */
    final class IloNumMapMapper extends IloMapOfValueMapper {

        public IloNumMapMapper() {
            super(IloOplToRMMappingHandler.this);
        }

        @Override
        IloMap getMap() throws IloException {
            return getGetter().getNumMap();
        }

        @Override
        SWIGTYPE_p_IloAbstractMapI getMapImpl() throws IloException {
            return ((ilog.opl_core.cppimpl.IloNumMap) getMap()).getMapImpl();
        }

        @Override
        boolean isMapDefaultValue(Object value) throws IloException {
            return (((Double) value).doubleValue() == 0.0);
        }

        @Override
        Object getMapValue(IloOplObject item) throws IloException {
            return item.asNum();
        }
    }

    /**
     * Symbol map: entry values are read as String, and a string of length zero counts as the
     * default value.
     */
    final class IloStringMapMapper extends IloMapOfValueMapper {

        public IloStringMapMapper() {
            super(IloOplToRMMappingHandler.this);
        }

        @Override
        IloMap getMap() throws IloException {
            return getGetter().getSymbolMap();
        }

        @Override
        SWIGTYPE_p_IloAbstractMapI getMapImpl() throws IloException {
            return ((ilog.opl_core.cppimpl.IloSymbolMap) getMap()).getMapImpl();
        }

        @Override
        boolean isMapDefaultValue(Object value) throws IloException {
            return (value.toString().length() == 0);
        }

        @Override
        Object getMapValue(IloOplObject item) throws IloException {
            return item.asString();
        }
    }

    /**
     * Tuple map: entry values are read as tuples, and the default test is delegated to the native
     * tuple map's isDefaultValue.
     */
    final class IloTupleMapMapper extends IloMapOfValueMapper {

        public IloTupleMapMapper() {
            super(IloOplToRMMappingHandler.this);
        }

        @Override
        IloMap getMap() throws IloException {
            return getGetter().getTupleMap();
        }

        @Override
        SWIGTYPE_p_IloAbstractMapI getMapImpl() throws IloException {
            return ((ilog.opl_core.cppimpl.IloTupleMap) getMap()).getMapImpl();
        }

        @Override
        boolean isMapDefaultValue(Object value) throws IloException {
            ilog.opl_core.cppimpl.IloTuple t = (ilog.opl_core.cppimpl.IloTuple) value;
            ilog.opl_core.cppimpl.IloTupleMap map = (ilog.opl_core.cppimpl.IloTupleMap) (Object) getGetter().getTupleMap();
            return (map.isDefaultValue(t));
        }

        @Override
        Object getMapValue(IloOplObject item) throws IloException {
            IloTuple tuple = item.asTuple();
            return tuple;
        }
    }

    /**
     * Int set map: entry values are native int sets; a null native set counts as default, so its
     * entry produces no rows, while an empty non-null set is visited but yields no member rows.
     */
    final class IloIntSetMapMapper extends IloMapOfSetMapper {

        public IloIntSetMapMapper() {
            super(IloOplToRMMappingHandler.this);
        }

        @Override
        IloMap getMap() throws IloException {
            return getGetter().getIntSetMap();
        }

        @Override
        SWIGTYPE_p_IloAbstractMapI getMapImpl() throws IloException {
            return ((ilog.opl_core.cppimpl.IloIntSetMap) getMap()).getMapImpl();
        }

        @Override
        boolean isMapDefaultValue(Object value) {
            IloDataCollection c = (IloDataCollection) value;
            return c.isNull();
        }

        @Override
        Object getMapValue(IloOplObject item) throws IloException {
            return item.asIntSet();
        }
    }

    /**
     * Num set map: same default rule as the int set map, a null native set being skipped.
     */
    final class IloNumSetMapMapper extends IloMapOfSetMapper {

        public IloNumSetMapMapper() {
            super(IloOplToRMMappingHandler.this);
        }

        @Override
        IloMap getMap() throws IloException {
            return getGetter().getNumSetMap();
        }

        @Override
        SWIGTYPE_p_IloAbstractMapI getMapImpl() throws IloException {
            return ((ilog.opl_core.cppimpl.IloNumSetMap) getMap()).getMapImpl();
        }

        @Override
        boolean isMapDefaultValue(Object value) {
            IloDataCollection c = (IloDataCollection) value;
            return c.isNull();
        }

        @Override
        Object getMapValue(IloOplObject item) throws IloException {
            return item.asNumSet();
        }
    }

    /**
     * Symbol set map: entry values are symbol sets, skipped when the native set is null.
     */
    final class IloStringSetMapMapper extends IloMapOfSetMapper {

        public IloStringSetMapMapper() {
            super(IloOplToRMMappingHandler.this);
        }

        @Override
        IloMap getMap() throws IloException {
            return getGetter().getSymbolSetMap();
        }

        @Override
        SWIGTYPE_p_IloAbstractMapI getMapImpl() throws IloException {
            return ((ilog.opl_core.cppimpl.IloSymbolSetMap) getMap()).getMapImpl();
        }

        @Override
        boolean isMapDefaultValue(Object value) {
            IloDataCollection c = (IloDataCollection) value;
            return c.isNull();
        }

        @Override
        Object getMapValue(IloOplObject item) throws IloException {
            return item.asSymbolSet();
        }
    }

    /**
     * Tuple set map: entry values are tuple sets, skipped when null; each member tuple is written
     * through the element set mapper's tuple mapper.
     */
    final class IloTupleSetMapMapper extends IloMapOfSetMapper {

        public IloTupleSetMapMapper() {
            super(IloOplToRMMappingHandler.this);
        }

        @Override
        IloMap getMap() throws IloException {
            return getGetter().getTupleSetMap();
        }

        @Override
        SWIGTYPE_p_IloAbstractMapI getMapImpl() throws IloException {
            return ((ilog.opl_core.cppimpl.IloTupleSetMap) getMap()).getMapImpl();
        }

        @Override
        boolean isMapDefaultValue(Object value) {
            IloDataCollection c = (IloDataCollection) value;
            return c.isNull();
        }

        @Override
        Object getMapValue(IloOplObject item) throws IloException {
            return item.asTupleSet();
        }
    }

    /**
     * Base of mappers that write one value into an existing row; writeValue fills the row and
     * returns rows produced elsewhere.
     */
    abstract class IloValueMapper extends IloOplToRMMapper implements ValueMapper {

        public IloValueMapper(IloOplToRMMappingHandler mappingHandler) {
            super(mappingHandler);
        }

        /**
         * A single OPL value lives in the first row of its ordered table: an existing first row is
         * reused and overwritten, so repeated writes do not add a second row to this table, and an
         * empty table gets one new row first. The assertion requires this mapper to be the root of
         * a mapping, reading a named OPL element rather than a nested field or item.
         */
        @Override
        public void write() throws IloException {
            IloOplUtils.assertTrue(getGetter() instanceof IloOplElementGetter);
            IloOrderedTable table = (IloOrderedTable) getTable();
            IloRow row;
            if (table.getOrderedRows().size() > 0) {
                row = table.getOrderedRows().get(0);
            } else {
                row = table.makeNewRow();
                table.addRow(row);
            }
            writeValue(row, false);
        }

        abstract Collection<IloRow> writeValue(IloRow row, boolean keysOnly) throws IloException;
    }

    /**
     * Base for mappers writing one scalar into one column named by its column ID; the numeric
     * column index is resolved lazily from the schema.
     */
    abstract class IloSimpleValueMapper extends IloValueMapper implements SimpleValueMapper {

        private String _columnID;

        /**
         * Cached column index; -1 means not resolved yet.
         */
        private int _columnIndex = -1;

        public IloSimpleValueMapper(IloOplToRMMappingHandler mappingHandler) {
            super(mappingHandler);
        }

        @Override
        public void setColumnID(String columnID) {
            _columnID = columnID;
        }

        @Override
        public abstract void setDefaultOplValue(String value);

        public String getColumnID() {
            return _columnID;
        }

        /**
         * The index is looked up on first use and cached. Since -1 marks both "not looked up yet"
         * and "not found", a missing column is searched again on every call and raises an
         * exception naming the column, table and element each time.
         */
        public int getColumnIndex() throws IloException {
            if (_columnIndex == -1) {
                IloSchema tableSchema = getSchema();
                _columnIndex = tableSchema.getColumnIndex(getColumnID());

            }
            if (_columnIndex == -1) {
                throw new IloException("Can't find column '" + getColumnID() + "' in table '" + getMappingDef().getTableID() + "' while mapping element '" + this.getElementDef().getName() + "'");
            }
            return _columnIndex;
        }
    }

    /**
     * Writes an OPL int into a column whose data type decides the encoding: boolean, date, time,
     * timestamp or plain int.
     */
    final class IloIntMapper extends IloSimpleValueMapper {

        public IloIntMapper() {
            super(IloOplToRMMappingHandler.this);

        }

        private boolean _isMappingToBool = false;

        private boolean _isMappingToBoolChecked = false;

        /**
         * True when the column's Java class is Boolean or a supertype of it; the answer, true or
         * false, is computed once and cached.
         */
        boolean isMappingToBool() throws IloException {
            if (!_isMappingToBoolChecked) {
                IloColumn column = getSchema().getColumnAtIndex(getColumnIndex());
                _isMappingToBool = column.getDataType().getJavaClass().isAssignableFrom(Boolean.class);
                _isMappingToBoolChecked = true;
            }
            return _isMappingToBool;
        }

        private boolean _isMappingToDate = false;

        private boolean _isMappingToDateChecked = false;

        /**
         * Detects a DATE column. Only a positive answer sets the checked flag, so a false result
         * is recomputed from the schema on each call.
         */
        boolean isMappingToDate() throws IloException {
            if (!_isMappingToDateChecked) {
                IloColumn column = getSchema().getColumnAtIndex(getColumnIndex());
                if (column != null && IloDataType.DATE.equals(column.getDataType())) {
                    _isMappingToDate = true;
                    _isMappingToDateChecked = true;
                }
            }
            return _isMappingToDate;
        }

        private boolean _isMappingToTime = false;

        private boolean _isMappingToTimeChecked = false;

        /**
         * Same pattern as isMappingToDate, for TIME columns.
         */
        boolean isMappingToTime() throws IloException {
            if (!_isMappingToTimeChecked) {
                IloColumn column = getSchema().getColumnAtIndex(getColumnIndex());
                if (column != null && IloDataType.TIME.equals(column.getDataType())) {
                    _isMappingToTime = true;
                    _isMappingToTimeChecked = true;
                }
            }
            return _isMappingToTime;
        }

        private boolean _isMappingToTimestamp = false;

        private boolean _isMappingToTimestampChecked = false;

        /**
         * Same pattern as isMappingToDate, for TIMESTAMP columns.
         */
        boolean isMappingToTimestamp() throws IloException {
            if (!_isMappingToTimestampChecked) {
                IloColumn column = getSchema().getColumnAtIndex(getColumnIndex());
                if (column != null && IloDataType.TIMESTAMP.equals(column.getDataType())) {
                    _isMappingToTimestamp = true;
                    _isMappingToTimestampChecked = true;
                }
            }
            return _isMappingToTimestamp;
        }

        private boolean _hasExplicitDefaultOplValue = false;

        private int _defaultOplValue;

        /**
         * A non-null string marks an explicit OPL default; ints equal to it are later written as
         * null cells. A non-integer string throws NumberFormatException. Example: "-1" turns every
         * -1 into an empty cell.
         */
        @Override
        public void setDefaultOplValue(String value) {
            if (value != null) {
                _hasExplicitDefaultOplValue = true;
                _defaultOplValue = Integer.parseInt(value);
            }
        }

        /**
         * The branches are tried in a fixed order, and the explicit default wins over every column
         * type, so a default of 0 on a boolean column yields null rather than false. Date, time
         * and timestamp columns treat the int as a count of increments from a reference instant
         * held by the internal date mapping for that type; a missing mapping raises an exception.
         * The empty result reflects that a scalar produces no rows in other tables.
         */
        @Override
        public Collection<IloRow> writeValue(IloRow row, boolean keysOnly) throws IloException {
            int value = getGetter().getInt();
            if (_hasExplicitDefaultOplValue && value == _defaultOplValue) {
                row.setValue(getColumnIndex(), null);
            } else if (this.isMappingToBool()) {
                row.setBooleanValue(getColumnIndex(), value != 0);
            } else if (this.isMappingToDate()) {
                // For dates, only DAY and WEEK increments contribute; any other unit leaves the
                // increment at 0, so every value maps to the reference instant. If the mapping
                // cannot be resolved, the millisecond value stays 0, the epoch. Example: reference
                // R, increment 2 of a unit reporting 86,400,000 ms, and value 3 give R + 3 ×
                // 172,800,000 = R + 518,400,000 ms.
                InternalDateMapping dateMapping = getInternalDateMapping(IloDataType.DATE);
                long longValue = 0;
                if (null == dateMapping) {
                    throw new IloException("The date type value in column " + getColumnID() + " in table " + getMappingDef().getTableID() + " cannot be mapped due to missing date mapping information. " + "Please define reference point and increment values for this value type.");
                } else {
                    if (!dateMapping.isResolved()) {
                        dateMapping.resolve(getTableContainer());
                    }
                    if (dateMapping.isResolved()) {
                        long referenceMillis = dateMapping.getReferenceTime().getTime();
                        int incrementMillis = 0;
                        if (dateMapping.getIncrementUnit().equals(IloOdmTimeUnit.DAY) || dateMapping.getIncrementUnit().equals(IloOdmTimeUnit.WEEK)) {
                            incrementMillis = dateMapping.getIncrement() * dateMapping.getIncrementUnit().getMilliseconds();
                        }
                        // The int is widened to long before multiplying, so the product of value
                        // and increment is computed in 64 bits.
                        longValue = (long) value * incrementMillis + referenceMillis;
                    }
                    Date dateValue = new Date(longValue);
                    row.setDateValue(getColumnIndex(), dateValue);
                }
            } else if (this.isMappingToTime()) {
                // Time values follow the date logic but accept SECOND, MINUTE and HOUR increments
                // instead; other units again collapse every value to the reference instant.
                InternalDateMapping dateMapping = getInternalDateMapping(IloDataType.TIME);
                long longValue = 0;
                if (null == dateMapping) {
                    throw new IloException("The time type value in column " + getColumnID() + " in table " + getMappingDef().getTableID() + " cannot be mapped due to missing date mapping information. " + "Please define reference point and increment values for this value type.");
                } else {
                    if (!dateMapping.isResolved()) {
                        dateMapping.resolve(getTableContainer());
                    }
                    if (dateMapping.isResolved()) {
                        long referenceMillis = dateMapping.getReferenceTime().getTime();
                        int incrementMillis = 0;
                        if (dateMapping.getIncrementUnit().equals(IloOdmTimeUnit.SECOND) || dateMapping.getIncrementUnit().equals(IloOdmTimeUnit.MINUTE) || dateMapping.getIncrementUnit().equals(IloOdmTimeUnit.HOUR)) {
                            incrementMillis = dateMapping.getIncrement() * dateMapping.getIncrementUnit().getMilliseconds();
                        }
                        longValue = (long) value * incrementMillis + referenceMillis;
                    }
                    Time dateValue = new Time(longValue);
                    row.setTimeValue(getColumnIndex(), dateValue);
                }
            } else if (this.isMappingToTimestamp()) {
                // Timestamps keep sub-millisecond precision: NANOSECOND and MICROSECOND increments
                // are computed in BigInteger nanoseconds from the reference, while other units
                // with a known millisecond length are computed in long milliseconds. An unresolved
                // mapping leaves the cell untouched.
                InternalDateMapping dateMapping = getInternalDateMapping(IloDataType.TIMESTAMP);
                if (null == dateMapping) {
                    throw new IloException("The timestamp type value in column " + getColumnID() + " in table " + getMappingDef().getTableID() + " cannot be mapped due to missing date mapping information. " + "Please define reference point and increment values for this value type.");
                } else {
                    if (!dateMapping.isResolved()) {
                        dateMapping.resolve(getTableContainer());
                    }
                    if (dateMapping.isResolved()) {
                        IloColumn currentColumn = row.getTableSchema().getColumnAtIndex(getColumnIndex());
                        if (dateMapping.getIncrementUnit().equals(IloOdmTimeUnit.NANOSECOND) || dateMapping.getIncrementUnit().equals(IloOdmTimeUnit.MICROSECOND)) {
                            // Example: reference N nanoseconds, increment 5 MICROSECOND and value
                            // 4 give N + 4 × 5 × NANOS_IN_MICRO nanoseconds; BigInteger holds
                            // these products without overflow.
                            BigInteger referenceNanos = getNanos(dateMapping.getReferenceTime());
                            BigInteger incrementNanos = BigInteger.valueOf(dateMapping.getIncrement());
                            if (dateMapping.getIncrementUnit().equals(IloOdmTimeUnit.MICROSECOND)) {
                                incrementNanos = incrementNanos.multiply(NANOS_IN_MICRO);
                            }
                            BigInteger valueNanos = incrementNanos.multiply(BigInteger.valueOf(value));
                            valueNanos = valueNanos.add(referenceNanos);
                            row.setTimestampValue(getColumnIndex(), createTimestamp(currentColumn, valueNanos));
                        } else {
                            long referenceMillis = dateMapping.getReferenceTime().getTime();
                            int incrementMillis = 0;
                            // A unit reporting -1 milliseconds has no fixed length here, so the
                            // increment stays 0 and the reference instant is written.
                            if (dateMapping.getIncrementUnit().getMilliseconds() != -1) {
                                incrementMillis = dateMapping.getIncrement() * dateMapping.getIncrementUnit().getMilliseconds();
                            }
                            long longValue = (long) value * incrementMillis + referenceMillis;
                            row.setTimestampValue(getColumnIndex(), createTimestamp(currentColumn, longValue));
                        }
                    }
                }
            } else {
                row.setIntValue(getColumnIndex(), value);
            }
            return Collections.<IloRow>emptyList();
        }

        /**
         * Splits the nanosecond count into whole seconds and remaining nanoseconds; the seconds
         * become the millisecond argument, and setNanos then supplies the whole fraction of the
         * second. Example, with NANOS_IN_SECOND equal to 1,000,000,000: 1,500,000,123 gives 1 s
         * and 500,000,123 ns, that is Timestamp(1000) with nanos 500000123.
         */
        private Timestamp getTimestampFromNanos(BigInteger nanos) {
            BigInteger[] divResult = nanos.divideAndRemainder(NANOS_IN_SECOND);
            // Mind that the nanos should not be used in the constructor, but in the setNanos method!
            Timestamp result = new Timestamp(divResult[0].longValue() * 1000L);
            result.setNanos(divResult[1].intValue());
            return result;
        }

        /**
         * Columns with precision above 3 digits get a java.sql.Timestamp that keeps the
         * nanoseconds; others get a plain Date truncated to whole milliseconds by integer
         * division. The cast requires the column to be an IloPrecisionSpecifiedColumn.
         */
        private java.util.Date createTimestamp(IloColumn column, BigInteger nanoValue) {
            java.util.Date currentDate;
            if (((IloPrecisionSpecifiedColumn) column).getColumnPrecision() > 3) {
                currentDate = getTimestampFromNanos(nanoValue);
            } else {
                BigInteger milliValue = nanoValue.divide(NANOS_IN_MILLI);
                currentDate = new java.util.Date(milliValue.longValue());
            }
            return currentDate;
        }

        /**
         * Same choice for a millisecond value: a Timestamp for precision above 3, a plain Date
         * otherwise; in both cases no sub-millisecond part exists.
         */
        private java.util.Date createTimestamp(IloColumn column, long milliValue) {
            java.util.Date currentDate;
            if (((IloPrecisionSpecifiedColumn) column).getColumnPrecision() > 3) {
                currentDate = new Timestamp(milliValue);
            } else {
                currentDate = new java.util.Date(milliValue);
            }
            return currentDate;
        }
    }

    /**
     * Writes an OPL float into a double column, or a null cell when it equals the explicit
     * default; the comparison is exact, so a default of 0.1 matches only the identical double and
     * NaN never matches.
     */
    final class IloNumMapper extends IloSimpleValueMapper {

        public IloNumMapper() {
            super(IloOplToRMMappingHandler.this);
        }

        private boolean _hasExplicitDefaultOplValue = false;

        private double _defaultOplValue;

        @Override
        public Collection<IloRow> writeValue(IloRow row, boolean keysOnly) throws IloException {
            double value = getGetter().getNum();
            if (_hasExplicitDefaultOplValue && value == _defaultOplValue) {
                row.setValue(getColumnIndex(), null);
            } else {
                row.setDoubleValue(getColumnIndex(), value);
            }
            return Collections.<IloRow>emptyList();
        }

        /**
         * A non-null string fixes the default through Double.parseDouble, which throws
         * NumberFormatException on unparsable text.
         */
        @Override
        public void setDefaultOplValue(String value) {
            if (value != null) {
                _hasExplicitDefaultOplValue = true;
                _defaultOplValue = Double.parseDouble(value);
            }
        }
    }

    /**
     * Writes an OPL string; with an explicit default, strings equal to it become null cells.
     * Equality is tested on the default, so a null value from the getter does not match and is
     * passed to setStringValue.
     */
    final class IloStringMapper extends IloSimpleValueMapper {

        public IloStringMapper() {
            super(IloOplToRMMappingHandler.this);
        }

        private boolean _hasExplicitDefaultOplValue = false;

        private String _defaultOplValue;

        @Override
        public Collection<IloRow> writeValue(IloRow row, boolean keysOnly) throws IloException {
            String value = getGetter().getString();
            if (_hasExplicitDefaultOplValue && _defaultOplValue.equals(value)) {
                row.setValue(getColumnIndex(), null);
            } else {
                row.setStringValue(getColumnIndex(), value);
            }
            return Collections.<IloRow>emptyList();
        }

        @Override
        public void setDefaultOplValue(String value) {
            if (value != null) {
                _hasExplicitDefaultOplValue = true;
                _defaultOplValue = value;
            }
        }
    }

    /**
     * Counter shared by every auto-fill mapper of this handler; nothing in this class resets it,
     * so generated IDs keep rising across writes.
     */
    private int _idGen = 0;

    /**
     * Fills a column with generated string IDs instead of an OPL value. Example: the first three
     * rows written get "id0", "id1" and "id2", and another auto-fill mapper of the same handler
     * continues with "id3". Explicit defaults have no effect here.
     */
    final class IloStringAutoFillMapper extends IloSimpleValueMapper {

        public IloStringAutoFillMapper() {
            super(IloOplToRMMappingHandler.this);
        }

        @Override
        public Collection<IloRow> writeValue(IloRow row, boolean keysOnly) throws IloException {
            String value = "id" + _idGen++;
            row.setStringValue(getColumnIndex(), value);
            return Collections.<IloRow>emptyList();
        }

        @Override
        public void setDefaultOplValue(String value) {
        }
    }

    /**
     * Writes the same boolean constant into its column for every row; created for the "_true_" and
     * "_false_" special fields.
     */
    final class IloConstantBoolMapper extends IloSimpleValueMapper {

        private final boolean _value;

        IloConstantBoolMapper(boolean value) {
            super(IloOplToRMMappingHandler.this);
            _value = value;
        }

        @Override
        public Collection<IloRow> writeValue(IloRow row, boolean keysOnly) throws IloException {
            row.setBooleanValue(getColumnIndex(), _value);
            return Collections.<IloRow>emptyList();
        }

        @Override
        public void setDefaultOplValue(String value) {
        }
    }

    /**
     * Base for set and map mappers, which write many rows. When the collection sits inside another
     * element, _parentIndexerMapper holds a parallel mapper for the enclosing element's keys, used
     * to copy those keys into every row written here.
     */
    abstract class IloCollectionMapper extends IloOplToRMMapper implements CollectionMapper {

        IloOplToRMMapper _parentIndexerMapper;

        public IloCollectionMapper(IloOplToRMMappingHandler mappingHandler) {
            super(mappingHandler);
        }

        abstract Collection writeCurrentValues() throws IloException;

        /**
         * Without a parent indexer mapper, the collection's rows are the result. Otherwise, after
         * the rows are written, the parallel mapper's getters are pointed at the live getters of
         * the matching parent mappers, so they read the tuple or map entry the parent is currently
         * visiting, and each row is stamped with those key columns. Rows returned by these key
         * writes are appended after the collection's own rows. A parent indexer of any other kind
         * raises an exception.
         */
        Collection<IloRow> writeValues() throws IloException {
            Collection<IloRow> rows = new ArrayList<IloRow>();
            Collection<IloRow> subRows = new ArrayList<IloRow>();
            if (_parentIndexerMapper != null) {
                rows = writeCurrentValues();
                // Tuple-map parent: the value tuple and each index value of the current entry are
                // copied as keys. The loop runs over the parallel mapper's indexers and reads the
                // parent's indexers at the same position, so the parent needs at least as many.
                if (_parentIndexerMapper instanceof IloTupleMapMapper) {
                    IloTupleMapMapper parentMapper = (IloTupleMapMapper) _parentMapper;
                    IloTupleMapMapper parentIndexerMapper = (IloTupleMapMapper) _parentIndexerMapper;
                    parentIndexerMapper.getElementMapper().setGetter(parentMapper.getElementMapper().getGetter());
                    Vector<IloMapper> parentIndexers = parentMapper.getIndexerMappers();
                    Vector<IloMapper> parentIndexerIndexers = parentIndexerMapper.getIndexerMappers();
                    for (int i = 0; i < parentIndexerIndexers.size(); i++) {
                        IloSetMapper parentIndexerI = (IloSetMapper) parentIndexers.get(i);
                        IloSetMapper parentIndexerIndexerI = (IloSetMapper) parentIndexerIndexers.get(i);
                        parentIndexerIndexerI.getElementMapper().setGetter(parentIndexerI.getElementMapper().getGetter());
                    }
                    Iterator itV = rows.iterator();
                    while (itV.hasNext()) {
                        IloRow row = (IloRow) itV.next();
                        subRows.addAll(parentIndexerMapper.getElementMapper().writeValue(row, true));
                        for (int i = 0; i < parentIndexerIndexers.size(); i++) {
                            IloSetMapper parentIndexerIndexerI = (IloSetMapper) parentIndexerIndexers.get(i);
                            subRows.addAll(parentIndexerIndexerI.getElementMapper().writeValue(row, true));
                        }
                    }

                } else if (_parentIndexerMapper instanceof IloTupleSetMapMapper) {
                    IloTupleSetMapMapper parentMapper = (IloTupleSetMapMapper) _parentMapper;
                    IloTupleSetMapMapper parentIndexerMapper = (IloTupleSetMapMapper) _parentIndexerMapper;
                    parentIndexerMapper.getElementMapper().getElementMapper().setGetter(parentMapper.getElementMapper().getElementMapper().getGetter());
                    Vector<IloMapper> parentIndexers = parentMapper.getIndexerMappers();
                    Vector<IloMapper> parentIndexerIndexers = parentIndexerMapper.getIndexerMappers();
                    for (int i = 0; i < parentIndexerIndexers.size(); i++) {
                        IloSetMapper parentIndexerI = (IloSetMapper) parentIndexers.get(i);
                        IloSetMapper parentIndexerIndexerI = (IloSetMapper) parentIndexerIndexers.get(i);
                        parentIndexerIndexerI.getElementMapper().setGetter(parentIndexerI.getElementMapper().getGetter());
                    }
                    Iterator itV = rows.iterator();
                    while (itV.hasNext()) {
                        IloRow row = (IloRow) itV.next();
                        subRows.addAll(parentIndexerMapper.getElementMapper().getElementMapper().writeValue(row, true));
                        for (int i = 0; i < parentIndexerIndexers.size(); i++) {
                            IloSetMapper parentIndexerIndexerI = (IloSetMapper) parentIndexerIndexers.get(i);
                            subRows.addAll(parentIndexerIndexerI.getElementMapper().writeValue(row, true));
                        }
                    }

                } else if (_parentIndexerMapper instanceof IloTupleSetMapper) {
                    IloTupleSetMapper parentIndexerMapper = (IloTupleSetMapper) _parentIndexerMapper;
                    if (_parentMapper instanceof IloTupleMapper) {
                        parentIndexerMapper.getElementMapper().setGetter(((IloTupleMapper) _parentMapper).getGetter());
                    } else {
                        parentIndexerMapper.getElementMapper().setGetter(((IloTupleSetMapper) _parentMapper).getElementMapper().getGetter());
                    }
                    Iterator itV = rows.iterator();
                    while (itV.hasNext()) {
                        IloRow row = (IloRow) itV.next();
                        subRows.addAll(parentIndexerMapper.getElementMapper().writeValue(row, true));
                    }
                } else if (_parentIndexerMapper instanceof IloTupleMapper) {
                    Iterator itV = rows.iterator();
                    while (itV.hasNext()) {
                        IloRow row = (IloRow) itV.next();
                        IloOplToRMMapper parentMapper = (IloOplToRMMapper) _parentMapper;
                        IloOplToRMMapper parentIndexerMapper = _parentIndexerMapper;
                        parentIndexerMapper.setGetter(parentMapper.getGetter());
                        while (parentIndexerMapper != null) {
                            if (parentIndexerMapper instanceof IloTupleMapper) {
                                IloTupleMapper parentIndexer = (IloTupleMapper) parentIndexerMapper;
                                subRows.addAll(parentIndexer.writeValue(row, true));
                            } else if (parentIndexerMapper instanceof IloTupleSetMapMapper) {
                                IloTupleSetMapMapper parent = (IloTupleSetMapMapper) parentMapper;
                                IloTupleSetMapMapper parentIndexer = (IloTupleSetMapMapper) parentIndexerMapper;
                                Vector<IloMapper> parentIndexers = parent.getIndexerMappers();
                                Vector<IloMapper> parentIndexerIndexers = parentIndexer.getIndexerMappers();
                                for (int i = 0; i < parentIndexerIndexers.size(); i++) {
                                    IloSetMapper parentIndexerI = (IloSetMapper) parentIndexers.get(i);
                                    IloSetMapper parentIndexerIndexerI = (IloSetMapper) parentIndexerIndexers.get(i);
                                    parentIndexerIndexerI.getElementMapper().setGetter(parentIndexerI.getElementMapper().getGetter());
                                    subRows.addAll(parentIndexerIndexerI.getElementMapper().writeValue(row, true));
                                }
                            }
                            // Climbing stops at the first parent that is neither a tuple nor a
                            // tuple-set-map mapper; both chains move up in step, so they must have
                            // the same shape.
                            if ((parentMapper.getParentMapper() instanceof IloTupleMapper) || (parentMapper.getParentMapper() instanceof IloTupleSetMapMapper)) {
                                parentMapper = (IloOplToRMMapper) parentMapper.getParentMapper();
                                parentIndexerMapper = (IloOplToRMMapper) parentIndexerMapper.getParentMapper();
                                parentIndexerMapper.setGetter(parentMapper.getGetter());
                            } else
                                break;
                        }
                    }
                } else
                    throw new IloException("mapping of collections in this kind of elements not supported in this version");
            } else {
                rows = writeCurrentValues();
            }
            rows.addAll(subRows);
            return rows;
        }

        /**
         * Entry point when the collection is the root of a mapping; the assertion requires the
         * getter to read a named OPL element.
         */
        @Override
        public void write() throws IloException {
            IloOplUtils.assertTrue(getGetter() instanceof IloOplElementGetter);
            writeValues();
        }

        @Override
        public void setParentIndexerMapper(IloMapper parentIndexer) {
            _parentIndexerMapper = (IloOplToRMMapper) parentIndexer;
        }

    }

    /**
     * Set mapper: one row per member, each member written by the element mapper through a
     * CastGetter.
     */
    abstract class IloSetMapper extends IloCollectionMapper implements SetMapper {

        IloValueMapper _elementMapper;

        public IloSetMapper(IloOplToRMMappingHandler mappingHandler) {
            super(mappingHandler);
        }

        @Override
        public void invalidate() {
            super.invalidate();
            ((IloMapper) _elementMapper).invalidate();
        }

        @Override
        public void setElementMapper(ValueMapper elementMapper) {
            _elementMapper = (IloValueMapper) elementMapper;
        }

        IloValueMapper getElementMapper() {
            return _elementMapper;
        }

        abstract IloDiscreteDataCollection getCollection() throws IloException;

        /**
         * Each member gets a fresh row; the element mapper's getter is replaced by a CastGetter
         * around the member before writing, so the element mapper sees one member at a time. The
         * row is added to the table once filled and appended to the result after any nested rows.
         * An empty set yields no rows.
         */
        @Override
        public Collection writeCurrentValues() throws IloException {
            List rows = new ArrayList();
            IloDiscreteDataCollection col = getCollection();
            Iterator it = col.iterator();
            while (it.hasNext()) {
                IloRow row = getTable().makeNewRow();
                Object item = it.next();
                getElementMapper().setGetter(new CastGetter(item));
                rows.addAll(getElementMapper().writeValue(row, false));
                getTable().addRow(row);
                rows.add(row);
            }
            return rows;
        }
    }

    /**
     * Tuple set: members are tuples, handed to a tuple element mapper.
     */
    final class IloTupleSetMapper extends IloSetMapper {

        public IloTupleSetMapper() {
            super(IloOplToRMMappingHandler.this);
        }

        @Override
        IloDiscreteDataCollection getCollection() throws IloException {
            return getGetter().getTupleSet();
        }
    }

    final class IloIntSetMapper extends IloSetMapper {

        public IloIntSetMapper() {
            super(IloOplToRMMappingHandler.this);
        }

        @Override
        IloDiscreteDataCollection getCollection() throws IloException {
            return getGetter().getIntSet();
        }
    }

    /**
     * Int range: iterated through the discrete collection interface in the same way as a set.
     */
    final class IloIntRangeMapper extends IloSetMapper {

        public IloIntRangeMapper() {
            super(IloOplToRMMappingHandler.this);
        }

        @Override
        IloDiscreteDataCollection getCollection() throws IloException {
            return getGetter().getIntRange();
        }
    }

    final class IloNumSetMapper extends IloSetMapper {

        public IloNumSetMapper() {
            super(IloOplToRMMappingHandler.this);
        }

        @Override
        IloDiscreteDataCollection getCollection() throws IloException {
            return getGetter().getNumSet();
        }
    }

    final class IloStringSetMapper extends IloSetMapper {

        public IloStringSetMapper() {
            super(IloOplToRMMappingHandler.this);
        }

        @Override
        IloDiscreteDataCollection getCollection() throws IloException {
            return getGetter().getSymbolSet();
        }
    }

    /**
     * Uniform read access to an OPL value of any type, so mappers need not know whether their
     * value comes from a model element, a tuple field, a map index or a collection member.
     */
    interface ElementGetter {

        int getInt() throws IloException;

        IloIntSet getIntSet() throws IloException;

        IloIntRange getIntRange() throws IloException;

        IloIntMap getIntMap() throws IloException;

        IloIntSetMap getIntSetMap() throws IloException;

        double getNum() throws IloException;

        IloNumSet getNumSet() throws IloException;

        IloNumMap getNumMap() throws IloException;

        IloNumSetMap getNumSetMap() throws IloException;

        String getString() throws IloException;

        IloSymbolSet getSymbolSet() throws IloException;

        IloSymbolMap getSymbolMap() throws IloException;

        IloSymbolSetMap getSymbolSetMap() throws IloException;

        IloTuple getTuple() throws IloException;

        IloTupleSet getTupleSet() throws IloException;

        IloTupleMap getTupleMap() throws IloException;

        IloTupleSetMap getTupleSetMap() throws IloException;
    }

    /**
     * Getter whose accessors all throw an IloException naming the missing value type; subclasses
     * override only the accessors their source can answer, so a type mismatch in a mapping
     * surfaces as this error.
     */
    class ElementGetterBase implements ElementGetter {

        @Override
        public int getInt() throws IloException {
            throw new IloException("mapping error: the element does not contain a int value");
        }

        @Override
        public IloIntMap getIntMap() throws IloException {
            throw new IloException("mapping error: the element does not contain an int map value");
        }

        @Override
        public IloIntSet getIntSet() throws IloException {
            throw new IloException("mapping error: the element does not contain an int set value");
        }

        @Override
        public IloIntRange getIntRange() throws IloException {
            throw new IloException("mapping error: the element does not contain an int range value");
        }

        @Override
        public IloIntSetMap getIntSetMap() throws IloException {
            throw new IloException("mapping error: the element does not contain an int set map value");
        }

        @Override
        public double getNum() throws IloException {
            throw new IloException("mapping error: the element does not contain a num value");
        }

        @Override
        public IloNumMap getNumMap() throws IloException {
            throw new IloException("mapping error: the element does not contain a num map value");
        }

        @Override
        public IloNumSet getNumSet() throws IloException {
            throw new IloException("mapping error: the element does not contain a num set value");
        }

        @Override
        public IloNumSetMap getNumSetMap() throws IloException {
            throw new IloException("mapping error: the element does not contain a num set map value");
        }

        @Override
        public String getString() throws IloException {
            throw new IloException("mapping error: the element does not contain a string value");
        }

        @Override
        public IloSymbolMap getSymbolMap() throws IloException {
            throw new IloException("mapping error: the element does not contain a string map value");
        }

        @Override
        public IloSymbolSet getSymbolSet() throws IloException {
            throw new IloException("mapping error: the element does not contain a string set value");
        }

        @Override
        public IloSymbolSetMap getSymbolSetMap() throws IloException {
            throw new IloException("mapping error: the element does not contain a string set map value");
        }

        @Override
        public IloTuple getTuple() throws IloException {
            throw new IloException("mapping error: the element does not contain a tuple value");
        }

        @Override
        public IloTupleMap getTupleMap() throws IloException {
            throw new IloException("mapping error: the element does not contain a tuple map value");
        }

        @Override
        public IloTupleSet getTupleSet() throws IloException {
            throw new IloException("mapping error: the element does not contain a tuple set value");
        }

        @Override
        public IloTupleSetMap getTupleSetMap() throws IloException {
            throw new IloException("mapping error: the element does not contain a tuple set map value");
        }
    }

    /**
     * Wraps one index value of the map entry being iterated; only the int, num, string and tuple
     * accessors work. The tuple is converted on first request and then reused, and a new wrapper
     * is made for each entry.
     */
    class MapIndexerValueGetter extends ElementGetterBase {

        private final IloOplObject _value;

        private IloTuple _valueAsTuple;

        MapIndexerValueGetter(IloOplObject value) {
            super();
            _value = value;
        }

        @Override
        public int getInt() throws IloException {
            return _value.asInt();
        }

        @Override
        public double getNum() throws IloException {
            return _value.asNum();
        }

        @Override
        public String getString() throws IloException {
            return _value.asString();
        }

        @Override
        public IloTuple getTuple() throws IloException {
            if (_valueAsTuple == null)
                _valueAsTuple = _value.asTuple();
            return _valueAsTuple;
        }
    }

    /**
     * Wraps a value already obtained and casts it to whatever type is requested; a mismatch
     * appears as a ClassCastException rather than an IloException. The int and num accessors unbox
     * Integer and Double.
     */
    class CastGetter implements ElementGetter {

        private final Object _value;

        CastGetter(Object value) {
            _value = value;
        }

        @Override
        public int getInt() throws IloException {
            return ((Integer) _value).intValue();
        }

        @Override
        public IloIntMap getIntMap() throws IloException {
            return (IloIntMap) _value;
        }

        @Override
        public IloIntSet getIntSet() throws IloException {
            return (IloIntSet) _value;
        }

        @Override
        public IloIntRange getIntRange() throws IloException {
            return (IloIntRange) _value;
        }

        @Override
        public IloIntSetMap getIntSetMap() throws IloException {
            return (IloIntSetMap) _value;
        }

        @Override
        public double getNum() throws IloException {
            return ((Double) _value).doubleValue();
        }

        @Override
        public IloNumMap getNumMap() throws IloException {
            return (IloNumMap) _value;
        }

        @Override
        public IloNumSet getNumSet() throws IloException {
            return (IloNumSet) _value;
        }

        @Override
        public IloNumSetMap getNumSetMap() throws IloException {
            return (IloNumSetMap) _value;
        }

        @Override
        public String getString() throws IloException {
            return (String) _value;
        }

        @Override
        public IloSymbolMap getSymbolMap() throws IloException {
            return (IloSymbolMap) _value;
        }

        @Override
        public IloSymbolSet getSymbolSet() throws IloException {
            return (IloSymbolSet) _value;
        }

        @Override
        public IloSymbolSetMap getSymbolSetMap() throws IloException {
            return (IloSymbolSetMap) _value;
        }

        @Override
        public IloTuple getTuple() throws IloException {
            return (IloTuple) _value;
        }

        @Override
        public IloTupleMap getTupleMap() throws IloException {
            return (IloTupleMap) _value;
        }

        @Override
        public IloTupleSet getTupleSet() throws IloException {
            return (IloTupleSet) _value;
        }

        @Override
        public IloTupleSetMap getTupleSetMap() throws IloException {
            return (IloTupleSetMap) _value;
        }
    }

    /**
     * Reads a top-level OPL element by name; the element is looked up through getOplModel on every
     * call rather than held.
     */
    class IloOplElementGetter implements ElementGetter {

        private final String _oplEltName;

        IloOplElementGetter(String oplEltName) {
            _oplEltName = oplEltName;
        }

        public IloOplElement getOplElement() {
            return getOplModel().getElement(_oplEltName);
        }

        @Override
        public int getInt() {
            return getOplElement().asInt();
        }

        @Override
        public IloIntSet getIntSet() {
            return getOplElement().asIntSet();
        }

        @Override
        public IloIntRange getIntRange() {
            return getOplElement().asIntRange();
        }

        @Override
        public IloIntMap getIntMap() {
            return getOplElement().asIntMap();
        }

        @Override
        public IloIntSetMap getIntSetMap() {
            return getOplElement().asIntSetMap();
        }

        @Override
        public double getNum() {
            return getOplElement().asNum();
        }

        @Override
        public IloNumSet getNumSet() {
            return getOplElement().asNumSet();
        }

        @Override
        public IloNumMap getNumMap() {
            return getOplElement().asNumMap();
        }

        @Override
        public IloNumSetMap getNumSetMap() {
            return getOplElement().asNumSetMap();
        }

        @Override
        public String getString() {
            return getOplElement().asString();
        }

        @Override
        public IloSymbolSet getSymbolSet() {
            return getOplElement().asSymbolSet();
        }

        @Override
        public IloSymbolMap getSymbolMap() {
            return getOplElement().asSymbolMap();
        }

        @Override
        public IloSymbolSetMap getSymbolSetMap() {
            return getOplElement().asSymbolSetMap();
        }

        @Override
        public IloTuple getTuple() {
            return getOplElement().asTuple();
        }

        @Override
        public IloTupleSet getTupleSet() {
            return getOplElement().asTupleSet();
        }

        @Override
        public IloTupleMap getTupleMap() {
            return getOplElement().asTupleMap();
        }

        @Override
        public IloTupleSetMap getTupleSetMap() {
            return getOplElement().asTupleSetMap();
        }
    }

    /**
     * Reads one field of the tuple its parent mapper currently points at. Because the parent's
     * getter is read again on every call, swapping the parent's getter redirects this field
     * without rebuilding it. The set accessors cast to the native tuple class; symbol maps raise
     * an exception.
     */
    class TupleFieldGetter extends ElementGetterBase {

        /**
         * Position of the field in the tuple schema, computed from the field name when the mapper
         * is built.
         */
        private final int _fieldIndex;

        private final IloOplToRMMapper _parent;

        TupleFieldGetter(IloOplToRMMapper parent, int realFieldIndex) {
            super();
            _parent = parent;
            _fieldIndex = realFieldIndex;
        }

        private IloTuple getElt() throws IloException {
            return _parent.getGetter().getTuple();
        }

        @Override
        public int getInt() throws IloException {
            return getElt().getIntValue(_fieldIndex);
        }

        @Override
        public IloIntSet getIntSet() throws IloException {
            return ((ilog.opl_core.cppimpl.IloTuple) getElt()).getIntSetValue(_fieldIndex);
        }

        @Override
        public IloIntMap getIntMap() throws IloException {
            return getElt().getIntMapValue(_fieldIndex);
        }

        @Override
        public double getNum() throws IloException {
            return getElt().getNumValue(_fieldIndex);
        }

        @Override
        public IloNumSet getNumSet() throws IloException {
            return ((ilog.opl_core.cppimpl.IloTuple) getElt()).getNumSetValue(_fieldIndex);
        }

        @Override
        public IloNumMap getNumMap() throws IloException {
            return getElt().getNumMapValue(_fieldIndex);
        }

        @Override
        public String getString() throws IloException {
            return getElt().getStringValue(_fieldIndex);
        }

        @Override
        public IloSymbolSet getSymbolSet() throws IloException {
            return ((ilog.opl_core.cppimpl.IloTuple) getElt()).getSymbolSetValue(_fieldIndex);
        }

        @Override
        public IloSymbolMap getSymbolMap() throws IloException {
            throw new IloException("symbol maps not supported in tuples in this version");
        }

        @Override
        public IloTuple getTuple() throws IloException {
            return getElt().makeTupleValue(_fieldIndex);
        }
    }

    /**
     * Reads index set number _nIndex of the parent mapper's OPL map; the indexer list is rebuilt
     * through makeMapIndexer on each call. Only set accessors are supported, each casting the
     * indexer to the requested set type.
     */
    class MapIndexerGetter extends ElementGetterBase {

        private final IloMapMapper _parent;

        private final int _nIndex;

        MapIndexerGetter(IloMapMapper parent, int nIndex) {
            super();
            _parent = parent;
            _nIndex = nIndex;
        }

        /**
         * OPL map of the parent mapper whose indexer is read.
         */
        IloMap getElt() throws IloException {
            return _parent.getMap();
        }

        IloDiscreteDataCollection getIndexer() throws IloException {
            return getElt().makeMapIndexer().get(_nIndex);
        }

        @Override
        public IloIntSet getIntSet() throws IloException {
            return (IloIntSet) getIndexer();
        }

        @Override
        public IloNumSet getNumSet() throws IloException {
            return (IloNumSet) getIndexer();
        }

        @Override
        public IloSymbolSet getSymbolSet() throws IloException {
            return (IloSymbolSet) getIndexer();
        }

        @Override
        public IloTupleSet getTupleSet() throws IloException {
            return (IloTupleSet) getIndexer();
        }
    }

    /**
     * Constructs an IloOplToRMMappingHandler instance from an existing IloOplModelDefinition, IloReportHandler and
     * IloIssuesReport.
     * 
     * @param oplModelDef An input IloOplModelDefinition instance.
     * @param oplReportHandler An input IloReportHandler instance.
     * @param odmIssuesReport An output IloIssuesReport instance.
     */
    public IloOplToRMMappingHandler(IloOplModelDefinition oplModelDef, IloReportHandler oplReportHandler, IloIssuesReport odmIssuesReport) {
        super(oplModelDef, oplReportHandler, odmIssuesReport);
    }

    /**
     * Writes all mapped elements with the native string cache enabled during the write.
     */
    @Override
    public void writeAll() throws IloException {
        // The native string cache is switched on for the whole write and switched off in finally,
        // so it is disabled again even when a mapper throws.
        concert_wrapJNI.enableStringCache();
        try {
            super.writeAll();
        } finally {
            concert_wrapJNI.disableStringCache();
        }
    }

    /**
     * Sets the table container used by this OPL to RM mapping handler. See the class description for other
     * requirements related to interfacing with the table container.
     * 
     * @param tableContainer An input IloTableContainer instance.
     */
    public void setTableContainer(IloTableContainer tableContainer) {
        // The schema catalog is taken from the container, keeping both fields consistent; a null
        // container fails here with a NullPointerException.
        _tableContainer = tableContainer;
        _schemaProvider = tableContainer.getSchemaCatalog();
    }

    /**
     * Returns the currently used table container.
     * 
     * @return The table container instance.
     */
    public IloTableContainer getTableContainer() {
        return _tableContainer;
    }

    /**
     * Sets the schema provider used by this OPL to RM mapping handler instead of setting a table container.
     * 
     * @param schemaProvider An input IloSchemaCatalog instance.
     */
    public void setSchemaProvider(IloSchemaCatalog schemaProvider) {
        // With the container cleared, getTableContainer returns null, including for date mappings
        // resolved through it during int writes.
        _tableContainer = null;
        _schemaProvider = schemaProvider;
    }
    /**
     * Returns the currently used schema provider. If a table container was used, the returned object is the instance of 
     * {@link ilog.odm.datasvc.IloSchemaCatalog} returned by {@link ilog.odm.datasvc.IloTableContainer#getSchemaCatalog()}.
     * @return The {@link ilog.odm.datasvc.IloSchemaCatalog} instance.
     */
    public IloSchemaCatalog getSchemaProvider() {
        return _schemaProvider;
    }

    /**
     * Finds the row of the table mapped to a tuple set that matches a given tuple, and returns it
     * as linked data. If no mapper exists for the set, a temporary one is built from a copy of the
     * set's RM-to-OPL mapping definition with any "_active_" field removed; it is unregistered in
     * finally whether or not the lookup succeeds.
     */
    public IloLinkedData getRMReference(IloOplElement dataCollection, IloTuple tuple, IloTableContainer tableProvider) throws IloException {
        IloTupleSetMapper setMapper = (IloTupleSetMapper) this.getMapper(dataCollection, false);
        IloMapper createdMapper = null;
        if (setMapper == null) {
            IloMappingDefinition setMappingDefO = _mappingDefs.getRMToOplMappingFor(dataCollection.getName());
            IloMappingDefinition setMappingDef;
            try {
                setMappingDef = (IloMappingDefinition) setMappingDefO.clone();
                Iterator it = setMappingDef._fieldsMapping.iterator();
                while (it.hasNext()) {
                    IloMappingDefinition.FieldMapping fm = (IloMappingDefinition.FieldMapping) it.next();
                    if (fm.fieldID.equals("_active_")) {
                        it.remove();
                    }
                }
                setMapper = (IloTupleSetMapper) addMapping(setMappingDef);
                createdMapper = setMapper;
            } catch (CloneNotSupportedException e) {
            }
        }
        try {
            // The set's element mapper must be a tuple mapper; its getter is pointed at the given
            // tuple below.
            IloTupleMapper tupleMapper = (IloTupleMapper) setMapper.getElementMapper();
            String tableId = IloHelper.makeFullAppId(tableProvider.getSchemaCatalog(), setMapper.getMappingDef().getTableID());
            IloTable table = tableProvider.getTable(tableId);
            // Only the key fields of the tuple are written into a new row that is not added to the
            // table here, so the row serves as a search pattern for the matching existing row.
            IloRow tupleRow = table.makeNewRow();
            tupleMapper.setGetter(new CastGetter(tuple));
            tupleMapper.writeValue(tupleRow, true);
            IloRow tableRow = IloWorkarounds.getMatchingRowFromTable(table, tupleRow, null);
            IloLinkedData result = new IloLinkedData(tableId.toString(), table, tableRow);
            return result;
        } finally {
            if (createdMapper != null) {
                removeMapper(createdMapper);
            }
        }
    }

    @Override
    protected boolean isGoodMappingType(IloMappingDefinition mappingDef) {
        // Only definitions marked as OPL-to-RM are accepted by this handler.
        return mappingDef.isOplToRM();
    }

    @Override
    protected IloMapper addMapping(IloMappingDefinition mappingDef) throws IloException {
        // Builds and registers the mapper tree for one definition; the root gets a getter that
        // reads the named OPL element, and nested levels get their getters from the builder
        // visitor.
        IloOplElementDefinition currentEltDef = _oplModelDef.getElementDefinition(mappingDef.getOplElementName());
        ElementGetter currentEltGetter = new IloOplElementGetter(mappingDef.getOplElementName());

        MapperBuilderVisitor mapperBuilder = new MapperBuilderVisitor(mappingDef, null, currentEltDef, null, currentEltGetter, null);
        IloMapper mapper = mapperBuilder.completeMapping();
        addMapper(mapper);
        return mapper;
    }

    /**
     * Builder that walks a mapping definition and, besides building mappers, passes down how each
     * child reads its value: before each nested step it stores the child's getter in
     * _nextEltGetter, which createMapperBuilder hands to the child builder.
     */
    class MapperBuilderVisitor extends MapperBuilderVisitorBase {

        MapperBuilderVisitor(IloMappingDefinition currentMapping, IloMapper currentMapper, IloOplElementDefinition currentEltDef, MapperBuilderVisitor parentMapper, ElementGetter currentEltGetter, String currentPrefix) {
            super(currentMapping, currentMapper, currentEltDef, parentMapper, currentPrefix);
            _currentEltGetter = currentEltGetter;
        }

        @Override
        protected IloMapper completeMapping() throws IloException {
            // The getter is attached after the base class has built the mapper; a null getter
            // means the value is supplied later, at write time, through a CastGetter or
            // MapIndexerValueGetter.
            IloMapper mapper = super.completeMapping();
            ((IloOplToRMMapper) _currentMapper).setGetter(_currentEltGetter);
            return mapper;
        }

        @Override
        protected void addMapIndexerMapping(MapMapper mapMapper, String fieldName) throws IloException {
            // An indexer mapper reads index set number n of this map, n being parsed from the
            // field name.
            _nextEltGetter = new MapIndexerGetter((IloMapMapper) mapMapper, IloMappingDefinition.getIndexNumber(fieldName));
            super.addMapIndexerMapping(mapMapper, fieldName);
        }

        @Override
        protected void setParentIndexerMapping(CollectionMapper collMapper, String fieldName) throws IloException {
            // No getter is handed down here, because key values are copied at write time from the
            // live parent mappers in writeValues.
            _nextEltGetter = null;
            super.setParentIndexerMapping(collMapper, fieldName);
        }

        @Override
        protected void completeMapValueMapping(MapOfValueMapper mapMapper) throws IloException {
            // Map values receive their getter per entry during writeCurrentValues as a CastGetter,
            // so nothing is handed down at build time.
            _nextEltGetter = null;
            super.completeMapValueMapping(mapMapper);
        }

        @Override
        protected void completeMapSetMapping(MapOfSetMapper mapMapper) throws IloException {
            // As for map values: each entry's set is installed as a CastGetter during
            // writeCurrentValues.
            _nextEltGetter = null;
            super.completeMapSetMapping(mapMapper);
        }

        @Override
        protected void addTupleFieldMapper(TupleMapper tupleMapper, String fieldName, String newPrefix) throws IloException {
            // A tuple field reads from the tuple mapper's current tuple at the field's position in
            // the tuple schema, found by name once at build time.
            _nextEltGetter = new TupleFieldGetter((IloTupleMapper) tupleMapper, IloOplUtils.getTupleFieldIndex(this._currentEltDef.asTuple().getTupleSchema(), fieldName));
            super.addTupleFieldMapper(tupleMapper, fieldName, newPrefix);
        }

        /**
         * Getter of the OPL element at the current mapping level, set on the mapper in completeMapping.
         */
        private final ElementGetter _currentEltGetter;

        /**
         * Getter handed over to the builders created for nested mappings; null when there is none.
         */
        private ElementGetter _nextEltGetter;
    }

    @Override
    protected MapperBuilderVisitorBase createMapperBuilder(IloMappingDefinition currentMapping, IloMapper currentMapper, IloOplElementDefinition currentEltDef, String currentPrefix, MapperBuilderVisitorBase parentBuilder) {
        // A root builder has no parent and therefore no getter; a child builder inherits the
        // getter its parent stored last in _nextEltGetter.
        MapperBuilderVisitor parent = ((MapperBuilderVisitor) parentBuilder);
        ElementGetter currentEltGetter = (parent != null ? parent._nextEltGetter : null);
        MapperBuilderVisitor mapperBuilder = new MapperBuilderVisitor(currentMapping, currentMapper, currentEltDef, parent, currentEltGetter, currentPrefix);
        return mapperBuilder;
    }

    /**
     * Factory methods used while building: each returns the OPL-to-RM mapper for one OPL element
     * type.
     */
    @Override
    protected SimpleValueMapper createIntMapper() {
        return new IloIntMapper();
    }

    @Override
    protected SetMapper createIntSetMapper() {
        return new IloIntSetMapper();
    }

    @Override
    protected SetMapper createIntRangeMapper() {
        return new IloIntRangeMapper();
    }

    @Override
    protected MapOfValueMapper createIntMapMapper() {
        return new IloIntMapMapper();
    }

    @Override
    protected MapOfSetMapper createIntSetMapMapper() {
        return new IloIntSetMapMapper();
    }

    @Override
    protected SimpleValueMapper createNumMapper() {
        return new IloNumMapper();
    }

    @Override
    protected SetMapper createNumSetMapper() {
        return new IloNumSetMapper();
    }

    @Override
    protected MapOfValueMapper createNumMapMapper() {
        return new IloNumMapMapper();
    }

    @Override
    protected MapOfSetMapper createNumSetMapMapper() {
        return new IloNumSetMapMapper();
    }

    @Override
    protected SimpleValueMapper createStringMapper() {
        return new IloStringMapper();
    }

    @Override
    protected SetMapper createStringSetMapper() {
        return new IloStringSetMapper();
    }

    @Override
    protected MapOfValueMapper createStringMapMapper() {
        return new IloStringMapMapper();
    }

    @Override
    protected MapOfSetMapper createStringSetMapMapper() {
        return new IloStringSetMapMapper();
    }

    @Override
    protected TupleMapper createTupleMapper() {
        return new IloTupleMapper();
    }

    @Override
    protected SetMapper createTupleSetMapper() {
        return new IloTupleSetMapper();
    }

    @Override
    protected MapOfValueMapper createTupleMapMapper() {
        return new IloTupleMapMapper();
    }

    @Override
    protected MapOfSetMapper createTupleSetMapMapper() {
        return new IloTupleSetMapMapper();
    }

    /**
     * Special fields write values not taken from OPL: "_auto_" generates string IDs, "_true_" and
     * "_false_" write boolean constants, and any other tag raises an exception naming the column.
     * The tag comparison is case-sensitive.
     */
    @Override
    protected SimpleValueMapper createSpecialMapper(String specialTag, String columnID) throws IloException {
        String name = specialTag;
        if (name.equals("_auto_")) {
            IloStringAutoFillMapper m = new IloStringAutoFillMapper();
            m.setColumnID(columnID);
            return m;
        } else if (name.equals("_true_")) {
            IloConstantBoolMapper m = new IloConstantBoolMapper(true);
            m.setColumnID(columnID);
            return m;
        } else if (name.equals("_false_")) {
            IloConstantBoolMapper m = new IloConstantBoolMapper(false);
            m.setColumnID(columnID);
            return m;
        } else {
            throw new IloException("Error mapping column '" + columnID + "': the special field " + name + " is not supported in mapping from OPL to relational model");
        }
    }

    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
}
