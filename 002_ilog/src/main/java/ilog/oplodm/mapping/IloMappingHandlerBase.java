/*
 * Builds and runs mappers that move OPL model elements to and from relational tables. addMappings
 * keeps internal date-mapping definitions aside, keyed by data type, and hands every other
 * accepted definition to the subclass's addMapping, which registers mappers through addMapper. A
 * subclass-made MapperBuilderVisitorBase visits an OPL element definition and picks a mapper kind
 * through the abstract create methods. It then builds child builders for set elements, map items,
 * indexers, tuple fields and parent indexers, and links each child mapper to its parent. writeAll
 * writes the registered mappers in order and checks the abort flag between them, while
 * InternalDateMapping resolves a reference time and an increment from single-row tables.
 */
package ilog.oplodm.mapping;

import ilog.concert.IloException;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloIssuesReport;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.utils.IloAbortedException;
import ilog.odm.utils.IloLogger;
import ilog.opl.IloOplArrayDefinition;
import ilog.opl.IloOplElement;
import ilog.opl.IloOplElementDefinition;
import ilog.opl.IloOplElementDefinitionType;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplModelDefinition;
import ilog.opl.IloOplTupleDefinition;
import ilog.opl.IloOplTupleSchemaDefinition;
import ilog.oplodm.util.IloReportHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Internal class.<br>
 */
public abstract class IloMappingHandlerBase {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	/**
	 * Used only by the builder constructor, to trace each new builder at fine level.
	 */
	private static Logger LOG = IloLogger.getDataServiceLogger();

	protected IloOplModelDefinition _oplModelDef;
	protected IloReportHandler _oplReportHandler;
	protected IloIssuesReport _odmIssuesReport;
	/**
	 * Set by addMappings and cleared by end; addTupleFieldMapper looks up collection-field
	 * mappings here, so builders that reach that path need addMappings to have run first.
	 */
	protected IloMappingDefinitionsList _mappingDefs;
	/**
	 * Registration order is the order writeAll writes in; getMapper searches this list linearly
	 * and returns the first mapper whose element name matches.
	 */
	protected List<IloMapper> _mappings = new ArrayList<IloMapper>();
	/**
	 * Emptied at the start of each addMappings call and refilled with the INTERNAL definitions of
	 * the new list.
	 */
	protected List<IloMappingDefinition> _internalMappingDefinitions = new ArrayList<IloMappingDefinition>();
	/**
	 * Not emptied by addMappings, so an entry from an earlier call stays until a later definition
	 * with the same data type replaces it.
	 */
	protected Map<IloDataType, InternalDateMapping> _internalMappingDefinitionEntries = new HashMap<IloDataType, InternalDateMapping>();

	/**
	 * Set by abort, reset to false when writeAll starts and tested after each mapper's write;
	 * write(elt) does not read it.
	 */
	protected boolean _isAborting = false;

	protected IloOplModel _oplModel;

	/**
	 * Default Constructor.
	 * @param oplModelDef 
	 * @param oplReportHandler 
	 * @param odmIssuesReport 
	 */
	public IloMappingHandlerBase(IloOplModelDefinition oplModelDef, IloReportHandler oplReportHandler,
			IloIssuesReport odmIssuesReport) {
		_oplModelDef = oplModelDef;
		_oplReportHandler = oplReportHandler;
		_odmIssuesReport = odmIssuesReport;
	}

	/**
	 * Replaces the issues report given to the constructor.
	 */
	@Deprecated
	public void setOdmIssuesReport(IloIssuesReport odmIssuesReport) {
		_odmIssuesReport = odmIssuesReport;
	}

	/**
	 * Only raises the flag; writeAll sees it after the current mapper's write returns and stops
	 * before the next mapper.
	 */
	public void abort() {
		_isAborting = true;
	}

	public void setOplModel(IloOplModel oplModel) {
		_oplModel = oplModel;
	}

	/**
	 * @return oplModel 
	 */
	public IloOplModel getOplModel() {
		return (_oplModel);
	}

	/**
	 * @return oplModelDef 
	 */
	public IloOplModelDefinition getOplModelDefinition() {
		return _oplModelDef;
	}

	/**
	 * @return mappingDs 
	 */
	public IloMappingDefinitionsList getMappingDefinitionsList() {
		return _mappingDefs;
	}

	protected List<IloMappingDefinition> getInternalMappingDefinitions() {
		return _internalMappingDefinitions;
	}

	/**
	 * @param dataType 
	 * @return mappingDef 
	 */
	protected InternalDateMapping getInternalDateMapping(IloDataType dataType) {
		// Gives null for any data type with no INTERNAL definition; callers must handle that case.
		if (_internalMappingDefinitionEntries.containsKey(dataType))
			return _internalMappingDefinitionEntries.get(dataType);
		else
			return null;
	}

	/**
	 * @param mappingDef 
	 * @return boolean 
	 */
	protected abstract boolean isGoodMappingType(IloMappingDefinition mappingDef);

	/**
	 * Add mapping definition.
	 * @param mappingDef 
	 * @return mapper 
	 * @exception IloException 
	 */
	protected abstract IloMapper addMapping(IloMappingDefinition mappingDef) throws IloException;

	/**
	 * The list must be non-null, since its mappings are read at once.
	 */
	public void addMappings(IloMappingDefinitionsList mappingDS) throws IloException {
		_mappingDefs = mappingDS;
		_internalMappingDefinitions.clear();

		for (IloMappingDefinition mappingDef : _mappingDefs.getMappings()) {
			// A definition reaches addMapping only if the subclass accepts it, it is not a
			// sub-mapping, and its type is neither SKIP nor INTERNAL.
			if (isGoodMappingType(mappingDef) && !mappingDef.isSubMapping()
					&& ((mappingDef.getMappingType() != IloMappingDefinition.MAPPING_TYPE_SKIP) && (mappingDef.getMappingType() != IloMappingDefinition.MAPPING_TYPE_INTERNAL)))
				addMapping(mappingDef);
			else if (mappingDef.getMappingType() == IloMappingDefinition.MAPPING_TYPE_INTERNAL) {
				_internalMappingDefinitions.add(mappingDef);
				InternalDateMapping dateMapping = new InternalDateMapping(mappingDef);
				// Keyed by the type that the InternalDateMapping constructor derives from the
				// element name, so two definitions with the same type leave only the later one.
				_internalMappingDefinitionEntries.put(dateMapping.getType(), dateMapping);
			}
		}

	}

	public void write(IloOplElement elt) throws IloException {
		// Passing true makes getMapper throw when no mapper exists, so def is non-null below.
		IloMapper def = getMapper(elt, true);
		try {
			// The write is bracketed by invalidate calls in the same way as in writeAll.
			def.invalidate();
			def.write();
			def.invalidate();
		} catch (Exception ex) {
			ex.printStackTrace();
			// Every failure, an abort included, becomes an IloException that names the element;
			// writeAll by contrast turns native aborts into IloAbortedException.
			throw new IloException("Error mapping element '" + elt.getName() + "': " + ex);
		}
	}

	public void writeAll() throws IloException {
		// Clears an abort left over from an earlier run so that it cannot stop this run before its
		// first mapper.
		_isAborting = false;
		for (IloMapper def : _mappings) {
			try {
				def.invalidate();
				def.write();
				def.invalidate();
			} catch (Exception ex) {
				// A native abort is rethrown as IloAbortedException; any other failure is wrapped
				// with the OPL element name taken from the mapper's mapping definition.
				if (IloAbortedException.isNativeAbortedException(ex))
					throw new IloAbortedException();
				else
					throw new IloException("Error mapping element '" + def.getMappingDef().getOplElementName() + "': " + ex);
			}
			// Checked after each mapper, so an abort requested during one mapper's write skips
			// every remaining mapper.
			if (_isAborting)
				throw new IloAbortedException();
		}
	}

	/**
	 * @param elt 
	 * @param throwIfNotFound 
	 * @return mapper 
	 * @exception IloException 
	 */
	public IloMapper getMapper(IloOplElement elt, boolean throwIfNotFound) throws IloException {
		String oplName = elt.getName();
		IloMapper def = null;
		for (IloMapper defI : _mappings) {
			// Compares against the element definition's name, which completeMapping sets on each
			// built mapper.
			if (defI.getElementDef().getName().equals(oplName)) {
				def = defI;
				break;
			}
		}
		// With throwIfNotFound false, a missing mapping returns null instead of throwing.
		if ((def == null) && throwIfNotFound)
			throw new IloException("There is no defined mapping from OPL element '" + oplName + "' " + "to the relational model. "
					+ "Please add the required ODMRead/Write statement " + "to the mapping data file.");
		// Checks that the found mapper's mapping definition names the same OPL element as its
		// element definition.
		IloOplUtils.assertTrue((def == null) || def.getMappingDef().getOplElementName().equals(oplName));
		return def;
	}

	protected void addMapper(IloMapper mapper) {
		_mappings.add(mapper);
	}

	protected void removeMapper(IloMapper mapper) {
		_mappings.remove(mapper);
	}

	/**
	 * Internal class.<br>
	 */
	abstract class MapperBuilderVisitorBase implements IloOplUtils.OplElementTypeVisitor {
		/**
		 * The OPL element definition this builder visits; completeMapping passes it to the visitor
		 * dispatch.
		 */
		protected IloOplElementDefinition _currentEltDef;
		protected MapperBuilderVisitorBase _parentMapperVisitor; // For a
		// value map or a set map mapping, it is the map or set mapper.
		// For a tuple field mapping, it is the tuple mapper.
		// For a tuple set field mapping, it is the set mapper.
		// For the indexers it is the mapper of the enclosing array.
		// For a suffix, it is the root collection parent mapper.
		protected String _currentPrefix;
		protected IloMappingDefinition _currentMapping;
		/**
		 * Starts as the mapper passed in by the creator and is replaced by the mapper that the
		 * visit method builds.
		 */
		protected IloMapper _currentMapper;

		public String toString() {
			// For an element "cost" with prefix "a" and no mapper or parent, this gives "[cost:"
			// plus the element type plus ",currentPrefix=a]"; parents are printed nested inside.
			return "[" + _currentEltDef.getName() + ":" + _currentEltDef.getElementDefinitionType()
					+ (_currentPrefix == null ? "" : (",currentPrefix=" + _currentPrefix))
					+ (_currentMapper == null ? "" : (",currentMapper=" + _currentMapper))
					+ (_parentMapperVisitor == null ? "" : (",parent=" + (_parentMapperVisitor.toString()))) + "]";
			
		}

		MapperBuilderVisitorBase(IloMappingDefinition currentMapping, IloMapper currentMapper, IloOplElementDefinition currentEltDef,
				MapperBuilderVisitorBase parentMapper, String currentPrefix) {
			_currentMapping = currentMapping;
			_currentMapper = currentMapper;
			_currentEltDef = currentEltDef;
			_parentMapperVisitor = parentMapper;
			_currentPrefix = currentPrefix;
			// The log line is indented by the depth of this builder in the parent chain.
			LOG.fine(getLogIndent() + "Creating new mapper:" + this.toString());
		}

		private String getLogIndent() {
			// Adds two dashes per ancestor builder, so a builder with two ancestors gets "----".
			String indent = "";
			MapperBuilderVisitorBase parent = _parentMapperVisitor;
			for (; parent != null; parent = parent._parentMapperVisitor) {
				indent += "--";
			}
			return indent;
		}

		/**
		 * The visit method chosen by the element type creates the mapper and stores it in
		 * _currentMapper; after that the mapping definition, element definition and parent link
		 * are set on it.
		 */
		protected IloMapper completeMapping() throws IloException {
			// Traverse the OPL element definition tree to build the mapper.
			IloOplUtils.accept(_currentEltDef, null, this);
			_currentMapper.setMappingDef(_currentMapping);
			_currentMapper.setElementDef(_currentEltDef);
			// The parent link uses whatever the parent builder holds in _currentMapper when this
			// child finishes, and null for a builder created without a parent.
			_currentMapper.setParentMapper(_parentMapperVisitor == null ? null : _parentMapperVisitor._currentMapper);
			return _currentMapper;
		}

		private boolean isMappingAnIndex() {
			// A mapping is an index mapping if and only if its parent is an array.
			return (_parentMapperVisitor != null && _parentMapperVisitor._currentEltDef.getElementDefinitionType() == IloOplElementDefinitionType.Type.ARRAY);
		}

		protected void completeSetMapping(SetMapper setMapper) throws IloException {
			IloOplElementDefinition eltDef = _currentEltDef;
			// The set's element type is reached through getLeaf; the child keeps the same prefix
			// because its fields live at the same level of the mapping definition.
			IloOplElementDefinition newEltDef = eltDef.getLeaf();
			MapperBuilderVisitorBase mapperBuilder = createMapperBuilder(_currentMapping, setMapper, newEltDef, _currentPrefix, this);
			// The child builder must produce a ValueMapper, or the cast fails.
			ValueMapper elementMapper = (ValueMapper) mapperBuilder.completeMapping();
			setMapper.setElementMapper(elementMapper);
			_currentMapper = setMapper;
		}

		protected void addMapIndexerMapping(MapMapper mapMapper, String fieldName) throws IloException {
			// The index position comes from the field name itself and selects which indexer of the
			// array definition is built.
			int indexPos = IloMappingDefinition.getIndexNumber(fieldName);
			IloOplElementDefinition indexerDef = _currentEltDef.asArray().getIndexer(indexPos);
			// With prefix "p" and field name f the child prefix is "p.f"; with a null prefix it is
			// just f.
			String newPrefix = (_currentPrefix == null ? fieldName : (_currentPrefix + "." + fieldName));
			IloOplElementDefinition newEltDef = indexerDef;
			MapperBuilderVisitorBase mapperBuilder = createMapperBuilder(_currentMapping, mapMapper, newEltDef, newPrefix, this);
			// The indexer builder must produce a SetMapper, as indexers are sets.
			SetMapper indexerMapper = (SetMapper) mapperBuilder.completeMapping();
			mapMapper.addIndexerMapper(indexPos, indexerMapper);
		}

		/**
		 * Requires a parent builder, which is dereferenced at once.
		 */
		protected void setParentIndexerMapping(CollectionMapper collMapper, String prefix) throws IloException {
			IloOplElementDefinition parentIndexerDef;
			// When the grandparent visits a SET or an ARRAY, its definition is used as the parent
			// indexer; otherwise the parent's own definition is used.
			if (_parentMapperVisitor._parentMapperVisitor != null
					&& (IloOplElementDefinitionType.Type.SET == _parentMapperVisitor._parentMapperVisitor._currentEltDef.getElementDefinitionType() || IloOplElementDefinitionType.Type.ARRAY == _parentMapperVisitor._parentMapperVisitor._currentEltDef
							.getElementDefinitionType()))
				parentIndexerDef = _parentMapperVisitor._parentMapperVisitor._currentEltDef;
			else
				parentIndexerDef = _parentMapperVisitor._currentEltDef;

			String newPrefix = prefix;
			// Created with no parent visitor, so the parent indexer mapper is built as a
			// standalone tree with no parent link from completeMapping.
			MapperBuilderVisitorBase mapperBuilder = createMapperBuilder(_currentMapping, collMapper, parentIndexerDef, newPrefix, null);
			IloMapper parentIndexerMapper = mapperBuilder.completeMapping();
			collMapper.setParentIndexerMapper(parentIndexerMapper);

			// We now build the mapper for the parent of the parent indexer
			// if it is an indexer for a tuple
			if (IloMappingDefinition.isIndexParent(newPrefix) && (_parentMapperVisitor._currentMapper instanceof TupleMapper)) {
				MapperBuilderVisitorBase currentBuilder = _parentMapperVisitor._parentMapperVisitor;
				IloMapper currentMapper = parentIndexerMapper;
				while (currentBuilder != null) {
					// Each non-map level adds "_parent_" in front, so prefix P becomes
					// "_parent_.P" after one such level and "_parent_._parent_.P" after two; map
					// levels keep the prefix.
					if (!(currentBuilder._currentMapper instanceof MapMapper)) {
						newPrefix = oplNameToOplNameWithPrefix("_parent_", newPrefix);
					}
					MapperBuilderVisitorBase parent;
					// A map level is built on its parent builder's element definition, every other
					// level on its own.
					if (currentBuilder._currentMapper instanceof MapMapper)
						parent = createMapperBuilder(_currentMapping, currentBuilder._currentMapper,
								currentBuilder._parentMapperVisitor._currentEltDef, newPrefix, null);
					else
						parent = createMapperBuilder(_currentMapping, currentBuilder._currentMapper, currentBuilder._currentEltDef,
								newPrefix, null);
					currentMapper.setParentMapper(parent.completeMapping());
					currentMapper = currentMapper.getParentMapper();
					currentBuilder = currentBuilder._parentMapperVisitor;
				}
			}

		}

		protected void completeCollectionIndexersMapping(CollectionMapper collMapper) throws IloException {
			// Indexers of an array are built by the array's own builder, so an indexer builder
			// adds nothing here.
			if (isMappingAnIndex()) {
				// This is the case when _currentEltDef is declared as
				// ARRAY[1], for example. There is then nothing to do.
				return;
			}
			// First pass: field mappings defined directly at this prefix; second pass below: the
			// nested prefixes under it.
			Iterator<?> itF = _currentMapping.getFieldsMappingForPrefix(_currentPrefix).iterator();
			while (itF.hasNext()) {
				IloMappingDefinition.FieldMapping fm = (IloMappingDefinition.FieldMapping) itF.next();
				String fieldName = _currentMapping.getFieldName(fm.fieldID);
				// A null field name marks a mapping that names no field, so there is nothing to
				// add at this level.
				if (fieldName == null) {
					// Not a field: nothing to map here.
					continue;
				}
				if (IloMappingDefinition.isIndexNumber(fieldName)) {
					// Index fields are only built for map mappers; for other collections this pass
					// skips them without a report.
					if (collMapper instanceof MapMapper) {
						addMapIndexerMapping((MapMapper) collMapper, fieldName);
					}
				} else if (IloMappingDefinition.isIndexParent(fieldName)) {
					setParentIndexerMapping(collMapper, fieldName);
				}
			}

			Iterator<?> itP = _currentMapping.getPrefixes(_currentPrefix).iterator();
			while (itP.hasNext()) {
				String prefix = (String) itP.next();
				// Unlike the field pass above, an index prefix on a non-map collection is reported
				// as an error.
				if (IloMappingDefinition.isIndexNumber(prefix)) {
					if (collMapper instanceof MapMapper)
						addMapIndexerMapping((MapMapper) collMapper, prefix);
					else {
						// It is an error to define mappings
						// for indexes when the model element is not a map
						_oplReportHandler.error("mapping_error_notanarray", new Object[] { _currentMapping.getOplElementName(),
								prefix });
					}
				} else if (IloMappingDefinition.isIndexParent(prefix)) {
					setParentIndexerMapping(collMapper, prefix);
				}
			}
		}

		/**
		 * Builds the single value mapper for the map's item type at the same prefix and attaches
		 * it to the map mapper.
		 */
		protected void completeMapValueMapping(MapOfValueMapper mapMapper) throws IloException {
			IloOplArrayDefinition mapDef = _currentEltDef.asArray();
			IloOplElementDefinition newEltDef = mapDef.getItem();
			MapperBuilderVisitorBase mapperBuilder = createMapperBuilder(_currentMapping, mapMapper, newEltDef, _currentPrefix, this);
			ValueMapper elementMapper = (ValueMapper) mapperBuilder.completeMapping();
			mapMapper.setElementMapper(elementMapper);
			_currentMapper = mapMapper;
		}

		/**
		 * Same as completeMapValueMapping, except that the item is a set and must build into a
		 * SetMapper.
		 */
		protected void completeMapSetMapping(MapOfSetMapper mapMapper) throws IloException {
			IloOplArrayDefinition mapDef = _currentEltDef.asArray();
			IloOplElementDefinition newEltDef = mapDef.getItem();
			MapperBuilderVisitorBase mapperBuilder = createMapperBuilder(_currentMapping, mapMapper, newEltDef, _currentPrefix, this);
			SetMapper elementMapper = (SetMapper) mapperBuilder.completeMapping();
			mapMapper.setElementMapper(elementMapper);
			_currentMapper = mapMapper;
		}

		protected void completeSimpleValueMapping(SimpleValueMapper valueMapper) {
			Iterator<?> itF = _currentMapping.getFieldsMappingForPrefix(_currentPrefix).iterator();
			// Normally, if the prefix is a leaf (int, num or string), there must be only one or
			// zero field
			while (itF.hasNext()) {
				IloMappingDefinition.FieldMapping fm = (IloMappingDefinition.FieldMapping) itF.next();
				String fieldName = _currentMapping.getFieldName(fm.fieldID);
				// A field mapping with no field name, or whose field id equals the current prefix,
				// gives this value its column and default; if several match, the last one wins.
				if ((fieldName == null) || fm.fieldID.equals(_currentPrefix)) {
					String columnName = fm.columnOrTableID;
					valueMapper.setColumnID(columnName);
					valueMapper.setDefaultOplValue(fm.defaultOplValue);
				} else if (IloMappingDefinition.isIndexNumber(fieldName) || IloMappingDefinition.isIndexParent(fieldName)) {
					// Index fields are ignored here.
				} else // error
					_oplReportHandler.error("mapping_error_nofield", new Object[] {
							_currentMapping.getOplElementName(), fm.columnOrTableID, fieldName });
			}
			_currentMapper = valueMapper;
		}

		protected void addTupleFieldMapper(TupleMapper tupleMapper, String fieldName, String newPrefix) throws IloException {
			// The field is looked up by name in the tuple schema of the element being visited.
			IloOplTupleDefinition tupleDef = _currentEltDef.asTuple();
			IloOplTupleSchemaDefinition schemaDef = tupleDef.getTupleSchema();
			IloOplElementDefinition fieldDef = IloOplUtils.getTupleFieldDefinition(schemaDef, fieldName);

			IloOplElementDefinitionType.Type fieldType = fieldDef.getElementDefinitionType();
			if ((fieldType == IloOplElementDefinitionType.Type.ARRAY) || (fieldType == IloOplElementDefinitionType.Type.SET)) {
				// If the type of the field is set or map, we have to find the specific mapping that applies.
				IloMappingDefinition fieldMappingDef = _mappingDefs.getAnyMappingFor(_currentMapping.getOplElementName()
						+ (_currentPrefix != null ? "." + _currentPrefix : "") + "." + fieldDef.getName());
				IloOplElementDefinition newEltDef = fieldDef;
				// The child starts from that mapping's top (null prefix) and no mapper, and must
				// build into a CollectionMapper.
				MapperBuilderVisitorBase mapperBuilder = createMapperBuilder(fieldMappingDef, null, newEltDef, null, this);
				CollectionMapper fieldMapper = (CollectionMapper) mapperBuilder.completeMapping();
				if (_currentEltDef.getName() != null) {
					// Don't connect the field mapper if the parent mapper
					// is an anonymous set or map;
					fieldMapper.setParentMapper(tupleMapper);
				}
				tupleMapper.addSetFieldMapper(fieldMapper);
			} else {
				IloOplElementDefinition newEltDef = fieldDef;
				// Scalar and tuple fields stay in this mapping definition, with the given prefix
				// selecting their entries.
				MapperBuilderVisitorBase mapperBuilder = createMapperBuilder(_currentMapping, tupleMapper, newEltDef, newPrefix, this);
				ValueMapper fieldMapper = (ValueMapper) mapperBuilder.completeMapping();
				fieldMapper.setParentMapper(tupleMapper);
				tupleMapper.addValueFieldMapper(fieldMapper);
			}
		}

		protected void completeTupleMapping(TupleMapper tupleMapper) throws IloException {
			// Only at the top of a definition with no field mappings: one mapping per schema field
			// is added, each using the field name as the column name.
			if (_currentPrefix == null && _currentMapping.getFieldsMapping().isEmpty()) {
				// A mapping written without columns ("Product/REGULAR") maps each field to the column of its name.
				IloOplTupleSchemaDefinition schemaDef = _currentEltDef.asTuple().getTupleSchema();
				for (int i = 0; i < schemaDef.getSize(); i++)
					_currentMapping.addFieldMapping(schemaDef.getComponent(i).getName(), null, schemaDef.getComponent(i).getName(), null);
			}
			Iterator<?> itF = _currentMapping.getFieldsMappingForPrefix(_currentPrefix).iterator();
			while (itF.hasNext()) {
				IloMappingDefinition.FieldMapping fm = (IloMappingDefinition.FieldMapping) itF.next();
				String fieldName = _currentMapping.getFieldName(fm.fieldID);
				// A null field name means the mapped name matched no tuple field; it is reported
				// and the loop goes on.
				if (fieldName == null) {
					// The field described in the mapping definition has not been found in the tuple.
					// This may be the exact field name or a suffix
					_oplReportHandler.error("mapping_error_nofieldintuple", new Object[] {
							_currentMapping.getOplElementName(), fm.columnOrTableID });
				} else if (IloMappingDefinition.isIndexNumber(fieldName) || IloMappingDefinition.isIndexParent(fieldName)) {
					// Index fields are not mapped as tuple fields.
				} else if (IloMappingDefinition.isSpecialField(fieldName)) {
					// It is a special field, not to be mapped with the tuple fields
					// that is, with the regular attributes.
					SimpleValueMapper m = createSpecialMapper(fieldName, fm.columnOrTableID);
					m.setMappingDef(_currentMapping);
					tupleMapper.addValueFieldMapper(m);
				} else {
					// The field id becomes the child prefix, so entries nested under that field
					// are found by the child builder.
					addTupleFieldMapper(tupleMapper, fieldName, fm.fieldID);
				}
			}
			// Nested prefixes that are not index prefixes become field mappers too; with current
			// prefix "a" and prefix "b" the child prefix is "a.b".
			Iterator<?> itP = _currentMapping.getPrefixes(_currentPrefix).iterator();
			while (itP.hasNext()) {
				String prefix = (String) itP.next();
				// Warning : there may be identifier names in the parent name
				// like A.1.B. We have to find exactly the next prefix
				if (!IloMappingDefinition.isIndexNumber(prefix) && !IloMappingDefinition.isIndexParent(prefix))
					addTupleFieldMapper(tupleMapper, prefix, oplNameToOplNameWithPrefix(_currentPrefix, prefix));
			}
			_currentMapper = tupleMapper;
		}

		//
		// The visit methods enable to handle the different types of elements.
		//
		/**
		 * {@inheritDoc}.
		 */
		public void visitInt(IloOplElementDefinition elt, Object ctx) throws IloException {
			// Scalar types need no indexers, so only the column and default are filled in.
			SimpleValueMapper valueMapper = createIntMapper();
			completeSimpleValueMapping(valueMapper);
		}

		/**
		 * {@inheritDoc}.
		 */
		public void visitIntMap(IloOplElementDefinition elt, Object ctx) throws IloException {
			MapOfValueMapper mapMapper = createIntMapMapper();
			// For every map kind, indexers are built before the item mapper, and the item mapper
			// step sets _currentMapper to the map mapper.
			completeCollectionIndexersMapping(mapMapper);
			completeMapValueMapping(mapMapper);
		}

		/**
		 * {@inheritDoc}.
		 */
		public void visitIntSet(IloOplElementDefinition elt, Object ctx) throws IloException {
			SetMapper setMapper = createIntSetMapper();
			// Sets take indexer and parent-indexer mappings first, then their element mapper.
			completeCollectionIndexersMapping(setMapper);
			completeSetMapping(setMapper);
		}

		/**
		 * {@inheritDoc}.
		 */
		public void visitIntSetMap(IloOplElementDefinition elt, Object ctx) throws IloException {
			MapOfSetMapper mapMapper = createIntSetMapMapper();
			completeCollectionIndexersMapping(mapMapper);
			completeMapSetMapping(mapMapper);
		}

		/**
		 * {@inheritDoc}.
		 */
		public void visitNum(IloOplElementDefinition elt, Object ctx) throws IloException {
			SimpleValueMapper valueMapper = createNumMapper();
			completeSimpleValueMapping(valueMapper);
		}

		/**
		 * {@inheritDoc}.
		 */
		public void visitNumMap(IloOplElementDefinition elt, Object ctx) throws IloException {
			MapOfValueMapper mapMapper = createNumMapMapper();
			completeCollectionIndexersMapping(mapMapper);
			completeMapValueMapping(mapMapper);
		}

		/**
		 * {@inheritDoc}.
		 */
		public void visitNumSet(IloOplElementDefinition elt, Object ctx) throws IloException {
			SetMapper setMapper = createNumSetMapper();
			completeCollectionIndexersMapping(setMapper);
			completeSetMapping(setMapper);
		}

		/**
		 * {@inheritDoc}.
		 */
		public void visitNumSetMap(IloOplElementDefinition elt, Object ctx) throws IloException {
			MapOfSetMapper mapMapper = createNumSetMapMapper();
			completeCollectionIndexersMapping(mapMapper);
			completeMapSetMapping(mapMapper);
		}

		/**
		 * {@inheritDoc}.
		 */
		public void visitString(IloOplElementDefinition elt, Object ctx) throws IloException {
			SimpleValueMapper valueMapper = createStringMapper();
			completeSimpleValueMapping(valueMapper);
		}

		/**
		 * {@inheritDoc}.
		 */
		public void visitStringMap(IloOplElementDefinition elt, Object ctx) throws IloException {
			MapOfValueMapper mapMapper = createStringMapMapper();
			completeCollectionIndexersMapping(mapMapper);
			completeMapValueMapping(mapMapper);
		}

		/**
		 * {@inheritDoc}.
		 */
		public void visitStringSet(IloOplElementDefinition elt, Object ctx) throws IloException {
			SetMapper setMapper = createStringSetMapper();
			completeCollectionIndexersMapping(setMapper);
			completeSetMapping(setMapper);
		}

		/**
		 * {@inheritDoc}.
		 */
		public void visitStringSetMap(IloOplElementDefinition elt, Object ctx) throws IloException {
			MapOfSetMapper mapMapper = createStringSetMapMapper();
			completeCollectionIndexersMapping(mapMapper);
			completeMapSetMapping(mapMapper);
		}

		/**
		 * {@inheritDoc}.
		 */
		public void visitTuple(IloOplElementDefinition elt, Object ctx) throws IloException {
			TupleMapper tupleMapper = createTupleMapper();
			// Tuples attach one mapper per mapped field and per special field.
			completeTupleMapping(tupleMapper);
		}

		/**
		 * {@inheritDoc}.
		 */
		public void visitTupleMap(IloOplElementDefinition elt, Object ctx) throws IloException {
			MapOfValueMapper mapMapper = createTupleMapMapper();
			completeCollectionIndexersMapping(mapMapper);
			completeMapValueMapping(mapMapper);
		}

		/**
		 * {@inheritDoc}.
		 */
		public void visitTupleSet(IloOplElementDefinition elt, Object ctx) throws IloException {
			SetMapper setMapper = createTupleSetMapper();
			completeCollectionIndexersMapping(setMapper);
			completeSetMapping(setMapper);
		}

		/**
		 * {@inheritDoc}.
		 */
		public void visitTupleSetMap(IloOplElementDefinition elt, Object ctx) throws IloException {
			MapOfSetMapper mapMapper = createTupleSetMapMapper();
			completeCollectionIndexersMapping(mapMapper);
			completeMapSetMapping(mapMapper);
		}

		/**
		 * {@inheritDoc}.
		 */
		public void visitIntRange(IloOplElementDefinition elt, Object ctx) throws IloException {
			// An integer range is built like any other set, through a SetMapper.
			SetMapper setMapper = createIntRangeMapper();
			completeCollectionIndexersMapping(setMapper);
			completeSetMapping(setMapper);
		}

	}

	/**
	 * Internal class.<br>
	 */
	class InternalDateMapping {
		/**
		 * Compared with the mapping definition's OPL element name to choose the DATE, TIME or
		 * TIMESTAMP type.
		 */
		public static final String DATE_MAPPING_NAME = "DATE_MAPPING_INTERNAL";
		public static final String TIME_MAPPING_NAME = "TIME_MAPPING_INTERNAL";
		public static final String TIMESTAMP_MAPPING_NAME = "TIMESTAMP_MAPPING_INTERNAL";

		/**
		 * Keys compared with each field mapping's column-or-table id; the matching entry's field
		 * id holds the table, column or unit name.
		 */
		public static final String REFERENCE_TIME_TABLE = "REFERENCE_TIME_TABLE";
		public static final String REFERENCE_TIME_COLUMN = "REFERENCE_TIME_COLUMN";
		public static final String INCREMENT_TABLE = "INCREMENT_TABLE";
		public static final String INCREMENT_COLUMN = "INCREMENT_COLUMN";
		public static final String INCREMENT_UNITS = "INCREMENT_UNITS";

		/**
		 * When the increment column name equals this value, the increment comes from the literal
		 * default instead of a table column.
		 */
		public static final String INCREMENT_LITERAL = "LITERAL";

		public IloDataType _type;

		public String _referenceTimeTableName; //Reference time table name
		public String _referenceTimeColumnName; //Reference time column name
		public String _incrementTableName; //Increment table name
		/**
		 * _incrementColumnName = "LITERAL" for a literal value.
		 */
		public String _incrementColumnName; //Increment column name
		/**
		 * Stays -1 unless the INCREMENT_COLUMN entry has a default value.
		 */
		public int _incrementLiteralValue = -1;
		public String _incrementUnitName;

		/**
		 * Set by calling resolve().
		 */
		public Date _referenceTime = null;
		/**
		 * -1 means not yet resolved; isResolved tests for it.
		 */
		public int _increment = -1;
		public IloOdmTimeUnit _incrementUnit = IloOdmTimeUnit.UNDEFINED;

		/**
		 * Constructor.
		 * @param mappingDefinition 
		 */
		public InternalDateMapping(IloMappingDefinition mappingDefinition) {
			// If the name matches none of the three constants, _type stays null.
			if (mappingDefinition.getOplElementName().equals(DATE_MAPPING_NAME))
				_type = IloDataType.DATE;
			else if (mappingDefinition.getOplElementName().equals(TIME_MAPPING_NAME))
				_type = IloDataType.TIME;
			else if (mappingDefinition.getOplElementName().equals(TIMESTAMP_MAPPING_NAME))
				_type = IloDataType.TIMESTAMP;

			// If a key appears more than once, the last entry overwrites the earlier ones.
			for (IloMappingDefinition.FieldMapping fieldMapping : mappingDefinition.getFieldsMapping()) {
				if (fieldMapping.columnOrTableID.equals(REFERENCE_TIME_TABLE))
					_referenceTimeTableName = fieldMapping.fieldID;
				else if (fieldMapping.columnOrTableID.equals(REFERENCE_TIME_COLUMN))
					_referenceTimeColumnName = fieldMapping.fieldID;
				else if (fieldMapping.columnOrTableID.equals(INCREMENT_TABLE))
					_incrementTableName = fieldMapping.fieldID;
				else if (fieldMapping.columnOrTableID.equals(INCREMENT_COLUMN)) {
					_incrementColumnName = fieldMapping.fieldID;
					// The default value must be an integer string, or Integer.parseInt throws
					// NumberFormatException.
					if (fieldMapping.defaultOplValue != null)
						_incrementLiteralValue = Integer.parseInt(fieldMapping.defaultOplValue);
				} else if (fieldMapping.columnOrTableID.equals(INCREMENT_UNITS)) {
					_incrementUnitName = fieldMapping.fieldID;
					// The unit is set only here and by reset; neither resolve method changes it.
					_incrementUnit = IloOdmTimeUnit.get(_incrementUnitName);
				}
			}
		}

		/**
		 * @return type 
		 */
		public IloDataType getType() {
			return (_type);
		}

		/**
		 * @return boolean 
		 */
		public boolean isResolved() {
			// All three of reference time, increment and unit must be set.
			if ((_referenceTime != null) && ((_increment != -1) && (_incrementUnit != IloOdmTimeUnit.UNDEFINED)))
				return true;
			else
				return false;
		}

		/**
		 * Meant to be called once per table; the reference time is read only when this table is
		 * the reference table, and the increment is read from a column only when it is the
		 * increment table and the column is not LITERAL.
		 */
		public void resolve(IloTable table) throws IloException {
			// The table must hold exactly one row; zero rows and several rows are both rejected.
			if (table.getRows().size() != 1)
				throw new IloException("Unable to resolve table " + table.getId()
						+ " for date mapping information. The table is not a single row table.");

			IloRow row = table.getRows().iterator().next();

			if (table.getTableSchema().getId().equals(_referenceTimeTableName)) {
				if (_type.equals(IloDataType.DATE))
					_referenceTime = row.getDateValue(_referenceTimeColumnName);
				else if (_type.equals(IloDataType.TIME))
					_referenceTime = row.getTimeValue(_referenceTimeColumnName);
				else if (_type.equals(IloDataType.TIMESTAMP))
					_referenceTime = row.getTimestampValue(_referenceTimeColumnName);
			}
			// On any other table the increment is set to the literal value, which is -1 when no
			// literal was given.
			if (table.getTableSchema().getId().equals(_incrementTableName) && !INCREMENT_LITERAL.equals(_incrementColumnName))
				_increment = row.getIntValue(_incrementColumnName);
			else
				_increment = _incrementLiteralValue;
		}

		/**
		 * Looks up both tables by name in the container and reads the first row of each, throwing
		 * when a table or row is missing.
		 */
		public void resolve(IloTableContainer tableContainer) throws IloException {
			IloTable referenceTable = tableContainer.getTable(_referenceTimeTableName);
			if (referenceTable == null)
				throw new IloException("Unable to find the date mapping reference table " + _referenceTimeTableName + ".");

			IloRow referenceRow = referenceTable.getRows().size() > 0 ? referenceTable.getRows().iterator().next() : null;
			if (referenceRow == null)
				throw new IloException("Unable to find a row in the date mapping reference table " + _referenceTimeTableName + ".");

			if (_type.equals(IloDataType.DATE))
				_referenceTime = referenceRow.getDateValue(_referenceTimeColumnName);
			else if (_type.equals(IloDataType.TIME))
				_referenceTime = referenceRow.getTimeValue(_referenceTimeColumnName);
			else if (_type.equals(IloDataType.TIMESTAMP))
				_referenceTime = referenceRow.getTimestampValue(_referenceTimeColumnName);

			IloTable incrementTable = referenceTable;
			// When both names are equal, the same table and row serve for the reference time and
			// the increment.
			if (!_referenceTimeTableName.equals(_incrementTableName))
				incrementTable = tableContainer.getTable(_incrementTableName);

			if (incrementTable == null)
				throw new IloException("Unable to find the date mapping increment table " + _incrementTableName + ".");

			IloRow incrementRow = referenceRow;
			if (!_referenceTimeTableName.equals(_incrementTableName)) {
				incrementRow = incrementTable.getRows().size() > 0 ? incrementTable.getRows().iterator().next() : null;
				if (incrementRow == null)
					throw new IloException("Unable to find a row in the date mapping increment table " + _incrementTableName + ".");
			}

			// A LITERAL column takes the literal value; otherwise the integer is read from the
			// increment row's column.
			if (!INCREMENT_LITERAL.equals(_incrementColumnName))
				_increment = incrementRow.getIntValue(_incrementColumnName);
			else
				_increment = _incrementLiteralValue;
		}

		/**
		 * @return date 
		 */
		public Date getReferenceTime() {
			return (_referenceTime);
		}

		/**
		 * @return increment 
		 */
		public int getIncrement() {
			return (_increment);
		}

		/**
		 * @return incrementUnit 
		 */
		public IloOdmTimeUnit getIncrementUnit() {
			return (_incrementUnit);
		}

		/**
		 * Sets the unit back to UNDEFINED as well, and the resolve methods do not restore it.
		 */
		public void reset() {
			_referenceTime = null;
			_increment = -1;
			_incrementUnit = IloOdmTimeUnit.UNDEFINED;
		}
	}

	/**
	 * If prefix is null it returns oplNm, else
	 * if oplNm is null it returns prefix, else
	 * it returns prefix.oplNm
	 * @param prefix 
	 * @param oplNm 
	 * @return return the name with the prefix
	 */
	private String oplNameToOplNameWithPrefix(String prefix, String oplNm) {
		if (prefix == null) {
			return oplNm;
		} else if (oplNm == null) {
			return prefix;
		} else {
			// For example, prefix "a" and name "b" give "a.b".
			return prefix + "." + oplNm;
		}
	}

	/**
	 * Only the definition list is released; the registered mappers and internal date mappings stay
	 * in place.
	 */
	public void end() {
		_mappingDefs = null;

	}

	/**
	 * Internal class.<br>
	 */
	interface MapOfSetMapper extends MapMapper {
		/**
		 * Map mappers whose item is itself a set.
		 */
		void setElementMapper(SetMapper elementMapper);
	}

	/**
	 * Internal class.<br>
	 */
	interface MapOfValueMapper extends MapMapper {
		/**
		 * Map mappers whose item is a single value.
		 */
		void setElementMapper(ValueMapper elementMapper);
	}

	/**
	 * Internal class.<br>
	 */
	interface MapMapper extends CollectionMapper {
		/**
		 * Records the indexer mapper for the given index position.
		 */
		void addIndexerMapper(int indexPos, SetMapper indexerMapper);
	}

	/**
	 * Internal class.<br>
	 */
	interface SetMapper extends CollectionMapper {
		/**
		 * Holds the mapper that builds the set's elements.
		 */
		void setElementMapper(ValueMapper elementMapper);
	}

	/**
	 * Internal class.<br>
	 */
	interface CollectionMapper extends IloMapper {
		/** Set a parent indexer.
		 * @param parentIndexerMapper a parent indexer mapper
		 */
		void setParentIndexerMapper(IloMapper parentIndexerMapper);
	}

	/**
	 * Internal class.<br>
	 */
	interface SimpleValueMapper extends ValueMapper {
		/**
		 * Given the column picked in completeSimpleValueMapping.
		 */
		void setColumnID(String columnID);

		/**
		 * Given the default value from the same field mapping as the column.
		 */
		void setDefaultOplValue(String defaultValue);
	}

	/**
	 * Internal class.<br>
	 */
	interface TupleMapper extends ValueMapper {
		/**
		 * Used for scalar fields, tuple fields and special fields.
		 */
		void addValueFieldMapper(ValueMapper fieldMapper);

		/**
		 * Used for fields that are sets or maps, which come from their own mapping definition.
		 */
		void addSetFieldMapper(CollectionMapper fieldMapper);
	}

	/**
	 * Common type for mappers that produce a single value; set elements, map items and tuple
	 * fields are cast to it.
	 */
	interface ValueMapper extends IloMapper {
	}

	/**
	 * Factory methods called by the visit methods, each giving the mapper kind for one OPL element
	 * type.
	 */
	protected abstract SimpleValueMapper createIntMapper();

	protected abstract SetMapper createIntSetMapper();

	protected abstract SetMapper createIntRangeMapper();

	protected abstract MapOfValueMapper createIntMapMapper();

	protected abstract MapOfSetMapper createIntSetMapMapper();

	protected abstract SimpleValueMapper createNumMapper();

	protected abstract SetMapper createNumSetMapper();

	protected abstract MapOfValueMapper createNumMapMapper();

	protected abstract MapOfSetMapper createNumSetMapMapper();

	protected abstract SimpleValueMapper createStringMapper();

	protected abstract SetMapper createStringSetMapper();

	protected abstract MapOfValueMapper createStringMapMapper();

	protected abstract MapOfSetMapper createStringSetMapMapper();

	protected abstract TupleMapper createTupleMapper();

	protected abstract SetMapper createTupleSetMapper();

	protected abstract MapOfValueMapper createTupleMapMapper();

	protected abstract MapOfSetMapper createTupleSetMapMapper();

	/**
	 * Called for special tuple fields with the field name and its mapped column.
	 */
	protected abstract SimpleValueMapper createSpecialMapper(String fieldName, String columnName) throws IloException;

	/**
	 * Every child builder comes from here; a null parent visitor makes the new builder the root of
	 * its own chain.
	 */
	protected abstract MapperBuilderVisitorBase createMapperBuilder(IloMappingDefinition currentMapping, IloMapper currentMapper,
			IloOplElementDefinition currentEltDef, String currentPrefix, MapperBuilderVisitorBase parentMapperVisitor);
}
