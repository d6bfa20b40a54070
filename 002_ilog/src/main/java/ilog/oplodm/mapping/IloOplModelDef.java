/*
 * Reads an OPL model from a file or from in-memory text and answers questions about its declared
 * elements for the mapping layer: which names are input data, result data, decision expressions,
 * objectives, constraints, ranges and arrays, and how constrained or expanded elements are
 * indexed. Each query borrows a short-lived OPL factory, parses through
 * getOplModelDefinitionOrNull under the extension class loader, copies out names and strings, and
 * ends the factory in a finally block. fillBaseModelCache fills all the name sets in one pass, and
 * per-element index lookups are memoized in maps. resetModel, reloadModelText and reloadModelFile
 * clear these caches so the next query parses again, and the two reload methods also notify change
 * listeners.
 */
package ilog.oplodm.mapping;

import com.ibm.icu.text.MessageFormat;

import ilog.concert.IloException;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloLogger;
import ilog.opl.IloOplArrayDefinition;
import ilog.opl.IloOplConstraintDefinition;
import ilog.opl.IloOplDecisionExprDefinition;
import ilog.opl.IloOplElementDefinition;
import ilog.opl.IloOplElementDefinitionType;
import ilog.opl.IloOplErrorHandler;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModelDefinition;
import ilog.opl.IloOplModelSource;
import ilog.opl.IloOplRangeDefinition;
import ilog.opl.IloOplSettings;
import ilog.opl.IloOplTupleSchemaDefinition;
import ilog.oplodm.util.IloDefaultReportHandler;
import ilog.oplodm.util.IloModelElement;
import ilog.oplodm.util.IloParameterizedMessage;
import ilog.oplodm.util.IloReportHandler;
import ilog.oplodm.util.IloResourceProviderImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Class IloOplModelDef wraps the OPL model entity that is used for mapping
 */
public class IloOplModelDef implements IloModelElement {

	/**
	 * Constant containing copyright information
	 */
	public final static String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

	/**
	 * Shared logger; only fine-level messages for cache resets and cache fills are written here.
	 */
	private static Logger LOG = IloLogger.getDataServiceLogger();

	/**
	 * Describes one index of an indexed constraint or decision expression, filled by the
	 * getIndexNamesFor... methods.
	 */
	public class IndexNameView {
		public String name;
		public String type;
		/**
		 * Name of the collection the index ranges over, a rendered "lb..ub" text for range
		 * collections of decision expressions, or null when the index has no collection.
		 */
		public String collectionName;
	}

	/**
	 * May be null, as for EMPTY_MODEL_DEF, in which case "empty.mod" is used as the source name
	 * when parsing text.
	 */
	private final File _modelFile;
	/**
	 * Receives errors from the per-element lookups and supplies the OPL error handler used during
	 * parsing.
	 */
	private final IloReportHandler _reportHandler;

	/**
	 * Created lazily by getChangeListenersList, so it stays null until a listener is added or an
	 * event is fired.
	 */
	private List<ChangeListener> _changeListeners=null;
	/**
	 * The file is read only while this is null, which it is initially and after resetModel or
	 * reloadModelFile.
	 */
	private String _modelText = null;
	/**
	 * Set only by fillBaseModelCache when the model parses, so it stays null for a model with
	 * errors and getModelName then repeats the fill on every call.
	 */
	private String _modelName;
	/**
	 * Result of the last parse; false until a parse succeeds and consulted by
	 * getOplModelDefinitionOrNull to decide whether to parse again.
	 */
	private boolean _isValid;
	/**
	 * Set only when a parse fails, and cleared at the start of every parse; getErrorMessage does
	 * not itself trigger a parse.
	 */
	private IloParameterizedMessage _errorMessage=null;
	/**
	 * Null when the last parse produced no warnings, so callers of getWarningMessages must allow
	 * for null.
	 */
	private ArrayList<IloParameterizedMessage> _warningMessages = null;
	/**
	 * Meaningful only after a successful parse has copied the flag from the OPL model definition.
	 */
	private boolean _isUsingCP;



	/**
	 * True once a parse has been attempted since the last reset; together with _isValid it lets a
	 * failed model skip reparsing until a reset.
	 */
	private boolean _isUpToDate = false;

	/**
	 * Memoizes getIndexNamesForConstraint by element name, including empty lists for unknown names
	 * or failed lookups, until resetCache replaces the map.
	 */
	private HashMap<String/* constraintName */, List<IndexNameView>/* idxNames */> _indexNamesForConstraint = null;
	private HashMap<String/* constraintName */, List<IndexNameView>/* idxNames */> _indexNamesForDExpr = null;
	/**
	 * Memoizes getSubDExprsForDExpr; a name maps to an empty array when it is not a decision
	 * expression or the lookup failed.
	 */
	private HashMap<String/* DExprName */, String[] /* subDExprs */> _subDExprForDexpr = null;
	/**
	 * Null means "not yet computed"; every getter below checks its own set for null and calls
	 * fillBaseModelCache, which rebuilds all of them together.
	 */
	private Set<String/* names */> _constraintNames = null;
	private Set<String/* names */> _inputDataNames = null;
	/**
	 * External sets of tuples whose schema has no key or whose components are all keys.
	 */
	private Set<String/* names */> _inputDataNamesForRules = null;
	private Set<String/* names */> _integerInputDataNames = null;
	/**
	 * External scalars of float, string or tuple type, merged with the integer ones by
	 * getSimpleTypeInputDataNames.
	 */
	private Set<String/* names */> _floatOrStringOrTupleInputDataNames = null;
	private Set<String/* names */> _resultDataNames = null;
	private Set<String/* names */> _integerResultDataNames = null;
	private Set<String/* names */> _goalsNames = null;
	private Set<String/* names */> _dexprNames = null;
	private Set<String/* names */> _rangeNames = null;
	/**
	 * Result data whose type is integer, float, string or tuple, as opposed to arrays, sets and
	 * other composite results.
	 */
	private Set<String/* names */> _simpleResultDataNames;
	/**
	 * Arrays that are not decision variables, including external and internal data arrays and
	 * arrays of constraints.
	 */
	private Set<String/* names */> _regularArrayNames;
	private Set<String/* names */> _dvarArrayNames;

	/**
	 * This has no file and no text, so it always parses the placeholder model.
	 */
	public final static IloOplModelDef EMPTY_MODEL_DEF = new IloOplModelDef(new IloDefaultReportHandler(), (File) null); // Empty model

	/**
	 * The method clears the local model definition cache and backing file
	 * content
	 * 
	 */
	public void resetModel() {
		// Unlike reloadModelText and reloadModelFile, this does not notify change listeners.
		LOG.fine("Resetting model def");
		resetCache();
		_isUpToDate = false;
		_modelText = null;
	}

	/**
	 * Nulls every name set so the next getter rebuilds them, and replaces the memo maps with empty
	 * ones instead of nulling them, because the per-element lookups call get on those maps without
	 * a null check.
	 */
	private void resetCache() {
		LOG.fine("Resetting model cache");
		_indexNamesForConstraint = new HashMap<String, List<IndexNameView>>();
		_indexNamesForDExpr = new HashMap<String, List<IndexNameView>>();
		_subDExprForDexpr = new HashMap<String, String[]>();
		_constraintNames = null;
		_inputDataNames = null;
		_inputDataNamesForRules = null;
		_resultDataNames = null;
		_goalsNames = null;
		_dexprNames = null;
		_rangeNames = null;
		_integerInputDataNames = null;
		_floatOrStringOrTupleInputDataNames = null;
		_simpleResultDataNames = null;
		_integerResultDataNames = null;
		_regularArrayNames = null;
		_dvarArrayNames = null;
		// Forces the next getOplModelDefinitionOrNull call to parse again even if the previous
		// parse failed.
		_isUpToDate = false;
		_modelName = null;

	}

	/**
	 * Parsing happens only if the name sets are empty after a reset; otherwise the flag from the
	 * last parse is returned as is.
	 */
	public boolean isValid() {
		getInputDataNames(); // ensure validity is tested
		return _isValid;
	}

	/**
	 * Holds the message from the most recent failed parse; call isValid first if no parse has
	 * happened since the last reset.
	 */
	public IloParameterizedMessage getErrorMessage() {
		return _errorMessage;
	}

	public ArrayList<IloParameterizedMessage> getWarningMessages() {
		getInputDataNames(); // ensure messages are generated
		return _warningMessages;
	}

	public boolean isUsingCP() { //should be called after calling isValid() or some get ... Names method 
		return _isUsingCP;
	}

	/**
	 * Conformance for this element is simply whether the model parses without errors.
	 */
	@Override
	public boolean checkAndReportConform() {
		return isValid();
	}

	/**
	 * True for names found among external inputs or among decision variables and post-processing
	 * internal data.
	 */
	public boolean isData(String oplEltName) {
		return getInputDataNames().contains(oplEltName)
				|| getResultDataNames().contains(oplEltName);
	}

	public boolean isRange(String oplEltName) {
		return getRangeNames().contains(oplEltName);
	}

	public boolean isDExpr(String oplEltName) {
		return getDExprNames().contains(oplEltName);
	}

	public boolean isConstraint(String oplEltName) {
		return getConstraintNames().contains(oplEltName);
	}

	/**
	 * Tests only non-decision-variable arrays; decision variable arrays are answered by
	 * isDvarArray.
	 */
	public boolean isRegularArray(String oplEltName) {
		return getArrayNames().contains(oplEltName);
	}

	public boolean isDvarArray(String oplEltName) {
		return getDvarArrayNames().contains(oplEltName);
	}

	/**
	 * Creates a model definition for a file.
	 */
	public IloOplModelDef(IloReportHandler reportHandler, File modelFile) {
		// resetCache must run here so the memo maps exist before any lookup, and OPL is
		// initialised before the first factory is created.
		_reportHandler = reportHandler;
		_modelFile = modelFile;
		resetCache();
		IloOplUtils.initOPL();
	}

	/**
	 * Triggers the base cache fill when no name is cached; for a model that fails to parse the
	 * result stays null.
	 */
	public String getModelName() {
		if (_modelName == null)
			fillBaseModelCache();
		return _modelName;
	}

	/**
	 * Returns the name of the indexer at position index for an array-typed input or result
	 * element, or null for non-array data, unknown names or lookup errors; for example index 0 of
	 * an array declared over a set named by a range yields that indexer's name.
	 */
	public String getIndexNameForData(String eltName, int index) {
		String result = null;
		if (getInputDataNames().contains(eltName)
				|| getResultDataNames().contains(eltName)) {
			// A fresh factory is created per call and ended in the finally block, so only the
			// indexer name string outlives it.
			IloOplFactory oplF = new IloOplFactory();
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			try {
				// OPL classes are loaded through the extension class loader
				Thread.currentThread().setContextClassLoader(
						IloClassUtils.getExtensionClassLoader());
				IloOplModelDefinition modelDef = getOplModelDefinitionOrNull(oplF);

				if (modelDef != null) {
					try {
						IloOplElementDefinition elt = modelDef
								.getElementDefinition(eltName);
						// Non-array data such as scalars or sets leave result null without
						// reporting an error.
						if (elt.getElementDefinitionType() == IloOplElementDefinitionType.Type.ARRAY) {
							IloOplArrayDefinition def = elt.asArray();
							result = def.getIndexer(index).getName();
						}
					} catch (Exception ex) {
						// Failures, including an index beyond the array's dimensions, are reported
						// through the report handler rather than thrown.
						_reportHandler.error("error_in_data", new Object[] {
								eltName, ex.getMessage() });
					}
				}
			} finally {
				// Restoring the caller's class loader before ending the factory keeps the thread's
				// loader unchanged even when the lookup throws.
				Thread.currentThread().setContextClassLoader(cl);
				oplF.end();
			}
		}
		return result;
	}

	/**
	 * Memoized per name: the first call parses the model and stores the list, later calls return
	 * the same list object until resetCache.
	 */
	public List<IndexNameView> getIndexNamesForConstraint(String eltName) {
		List<IndexNameView/* idxNames */> result = _indexNamesForConstraint.get(eltName);
		if (result == null) {
			result = new ArrayList<IndexNameView>();
			if (getConstraintNames().contains(eltName)) {
				IloOplFactory oplF = new IloOplFactory();
				ClassLoader cl = Thread.currentThread().getContextClassLoader();
				try {
					// OPL classes are loaded through the extension class loader
					Thread.currentThread().setContextClassLoader(
							IloClassUtils.getExtensionClassLoader());
					IloOplModelDefinition modelDef = getOplModelDefinitionOrNull(oplF);

					if (modelDef != null) {
						try {
							IloOplElementDefinition elt = modelDef
									.getElementDefinition(eltName);
							result = getIndexNamesForConstraint(elt);
						} catch (Exception ex) {
							_reportHandler.error("error_in_constraint",
									new Object[] { eltName, ex.getMessage() });
						}
					}
				} finally {
					Thread.currentThread().setContextClassLoader(cl);
					oplF.end();
				}
			}
			// Also stores empty lists for names that are not constraints or whose lookup failed,
			// so those are not retried before a reset.
			_indexNamesForConstraint.put(eltName, result);
		}
		return result;
	}

	public Set<String/* names */> getConstraintNames() {
		if (_constraintNames == null)
			fillBaseModelCache();
		return _constraintNames;
	}

	public Set<String/* names */> getInputDataNames() {
		if (_inputDataNames == null) {
			fillBaseModelCache();
		}
		return _inputDataNames;
	}

	public Set<String/* names */> getInputDataNamesForRules() {
		if (_inputDataNamesForRules == null) {
			fillBaseModelCache();
		}
		return _inputDataNamesForRules;
	}

	public Set<String/* names */> getResultDataNames() {
		if (_resultDataNames == null) {
			fillBaseModelCache();
		}
		return _resultDataNames;
	}
	public Set<String/* names */> getSimpleTypeResultDataNames() {
		if (_simpleResultDataNames == null) {
			fillBaseModelCache();
		}
		return _simpleResultDataNames;
	}

	public Set<String/* names */> getIntegerInputDataNames() {
		if (_integerInputDataNames == null) {
			fillBaseModelCache();
		}
		return _integerInputDataNames;
	}

	public Set<String/* names */> getIntegerResultDataNames() {
		if (_integerResultDataNames == null) {
			fillBaseModelCache();
		}
		return _integerResultDataNames;
	}

	/**
	 * Checks only the integer set for null; the float, string and tuple set is built in the same
	 * fill, so both are present together.
	 */
	public Set<String/* names */> getSimpleTypeInputDataNames() {
		if (_integerInputDataNames == null) {
			fillBaseModelCache();
		}
		// A new set is returned on each call, so callers may modify it without touching the cache.
		Set<String/* names */> result = new HashSet<String/* names */>();
		result.addAll(_integerInputDataNames);
		result.addAll(_floatOrStringOrTupleInputDataNames);
		return result;
	}

	public Set<String/* names */> getRangeNames() {
		if (_rangeNames == null) {
			fillBaseModelCache();
		}
		return _rangeNames;
	}

	public Set<String/* names */> getArrayNames() {
		if (_regularArrayNames == null) {
			fillBaseModelCache();
		}
		return _regularArrayNames;
	}

	public Set<String/* names */> getDvarArrayNames() {
		if (_dvarArrayNames == null) {
			fillBaseModelCache();
		}
		return _dvarArrayNames;
	}
	/**
	 * Bounds of a named range; each value is filled only when its matching flag is true and stays
	 * null otherwise.
	 */
	public class IloOplRangeDefinitionInfo {
		public boolean isSimpleUB = false;
		public String ubValue = null;
		public boolean isSimpleLB = false;
		public String lbValue = null;
		public boolean isSimpleUBElement = false;
		public String ubElementValue = null;
		public boolean isSimpleLBElement = false;
		public String lbElementValue = null;
	}

	/**
	 * Not cached: every call parses the model and scans all elements, and an unknown or non-range
	 * name returns an info object with all flags false and all values null.
	 */
	public IloOplRangeDefinitionInfo getRange(String rangeName) {
		IloOplRangeDefinitionInfo result = new IloOplRangeDefinitionInfo();
		IloOplRangeDefinition range = null;
		IloOplFactory oplF = new IloOplFactory();
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		// The context class loader is switched for the OPL calls and restored in finally, and the
		// factory is ended there as well.
		try {
			Thread.currentThread().setContextClassLoader(
					IloClassUtils.getExtensionClassLoader());
			IloOplModelDefinition modelDef = getOplModelDefinitionOrNull(oplF);
			if (modelDef != null) {
				Iterator<?/* IloOplElementDefinition */> itE = modelDef
						.getElementDefinitionIterator();
				while (itE.hasNext()) {
					IloOplElementDefinition elt = (IloOplElementDefinition) itE
							.next();
					// Both the name and the RANGE type must match, so another element with the
					// same name is skipped.
					if (elt.getName().equals(rangeName)
							&& elt.getElementDefinitionType() == IloOplElementDefinitionType.Type.RANGE) {
						range = elt.asRange();

						result.isSimpleLB = range.isSimpleLB();
						if (result.isSimpleLB)
							result.lbValue = range.getSimpleLB();

						result.isSimpleUB = range.isSimpleUB();
						if (result.isSimpleUB)
							result.ubValue = range.getSimpleUB();

						result.isSimpleLBElement = range.isSimpleLBElement();
						if (result.isSimpleLBElement)
							result.lbElementValue = range.getSimpleLBElement()
									.getName();

						result.isSimpleUBElement = range.isSimpleUBElement();
						if (result.isSimpleUBElement)
							result.ubElementValue = range.getSimpleUBElement()
									.getName();
					}
				}
			}
		} finally {
			// Only booleans and strings are copied into result, so nothing from the ended factory
			// is kept.
			Thread.currentThread().setContextClassLoader(cl);
			oplF.end();
		}
		return result;
	}

	/**
	 * Yields entries only for arrays whose leaf is a constraint; a plain constraint or any other
	 * element gives an empty list, for example a constraint array indexed by i in Tasks and j in
	 * 1..n gives two views with collectionName "Tasks" for i.
	 */
	public List<IndexNameView> getIndexNamesForConstraint(IloOplElementDefinition elt) {
		List<IndexNameView> result = new ArrayList<IndexNameView>();
		if (elt.getElementDefinitionType() == IloOplElementDefinitionType.Type.ARRAY
				&& elt.getLeaf().getElementDefinitionType() == IloOplElementDefinitionType.Type.CONSTRAINT) {
			IloOplArrayDefinition ctArrayDef = elt.asArray();
			IloOplConstraintDefinition ctDef = ctArrayDef.getItem()
					.asConstraint();
			// The index count is read from the array's item constraint, so each index view
			// describes one indexing variable of that constraint.
			for (int index = 0; index < ctDef.getIndexCount(); index++) {
				IndexNameView idxView = new IndexNameView();
				idxView.name = ctDef.getIndexName(index);
				// Indexes without a declared collection get a null collectionName, which
				// getConstraintNamesUsingOplInput never matches.
				if (ctDef.hasIndexCollection(index)) {
					IloOplElementDefinition colDef = ctDef
							.getIndexCollection(index);
					idxView.collectionName = colDef.getName();
				} else
					idxView.collectionName = null;
				idxView.type = ctDef.getIndexType(index).getName();
				result.add(idxView);
			}
		}
		return result;
	}

	/**
	 * Collects constraints indexed over the named input, for example every constraint array with
	 * an index whose collection is named "Tasks" when called with "Tasks".
	 */
	public Set<String/* names */> getConstraintNamesUsingOplInput(
			String oplInputDataName) {
		Set<String/* names */> result = new HashSet<String/* names */>();
		Iterator<String/* names */> itC = getConstraintNames().iterator();
		while (itC.hasNext()) {
			String ctName = itC.next();
			List<?/* idxNames */> ctIndexes = getIndexNamesForConstraint(ctName);
			Iterator<?/* IndexView */> itI = ctIndexes.iterator();
			while (itI.hasNext()) {
				IndexNameView idx = (IndexNameView) itI.next();
				// equals is called on the argument, so a null argument throws while null
				// collection names simply fail to match; a constraint matched by several indexes
				// is added once because result is a set.
				if (oplInputDataName.equals(idx.collectionName))
					result.add(ctName);
			}
		}
		return result;
	}

	/**
	 * A plain constraint or the item of a constraint array counts as labelled only if it has at
	 * least one index; other elements give false.
	 */
	public boolean isLabelledArrayConstraint(IloOplElementDefinition elt) {
		IloOplConstraintDefinition ctDef = getConstraintDefinition(elt);
		return ctDef != null ? ctDef.getIndexCount() != 0 : false;
	}

	/**
	 * Maps an array of constraints to its item definition and a plain constraint to itself,
	 * returning null for every other element so the three predicates below can default to false.
	 */
	private IloOplConstraintDefinition getConstraintDefinition(
			IloOplElementDefinition elt) {
		if (elt.getElementDefinitionType() == IloOplElementDefinitionType.Type.ARRAY
				&& elt.getLeaf().getElementDefinitionType() == IloOplElementDefinitionType.Type.CONSTRAINT) {
			IloOplArrayDefinition ctArrayDef = elt.asArray();
			IloOplConstraintDefinition ctDef = ctArrayDef.getItem()
					.asConstraint();

			return ctDef;
		} else if (elt.getElementDefinitionType() == IloOplElementDefinitionType.Type.CONSTRAINT) {
			return elt.asConstraint();
		} else {
			return null;
		}
	}

	public boolean constraintHasCenter(IloOplElementDefinition ctElt) {
		IloOplConstraintDefinition ctDef = getConstraintDefinition(ctElt);
		return ctDef != null ? ctDef.hasMid() : false;
	}

	public boolean constraintHasBounds(IloOplElementDefinition ctElt) {
		IloOplConstraintDefinition ctDef = getConstraintDefinition(ctElt);
		return ctDef != null ? ctDef.hasBounds() : false;
	}

	public boolean constraintIsLogical(IloOplElementDefinition ctElt) {
		IloOplConstraintDefinition ctDef = getConstraintDefinition(ctElt);
		return ctDef != null ? ctDef.isLogical() : false;
	}

	/**
	 * Rebuilds all name sets in one parse; the sets are replaced before parsing, so a model that
	 * fails to parse leaves them empty rather than null and getters do not retry until a reset.
	 */
	private void fillBaseModelCache() {
		_inputDataNames = new HashSet<String/* names */>();
		_dexprNames = new HashSet<String/* names */>();
		_goalsNames = new HashSet<String/* names */>();
		_resultDataNames = new HashSet<String/* names */>();
		_simpleResultDataNames = new HashSet<String/* names */>();
		_inputDataNamesForRules = new HashSet<String/* names */>();
		_integerInputDataNames = new HashSet<String/* names */>();
		_floatOrStringOrTupleInputDataNames = new HashSet<String/* names */>();
		_constraintNames = new HashSet<String/* names */>();
		_rangeNames = new HashSet<String/* names */>();
		_integerResultDataNames = new HashSet<String/* names */>();
		_regularArrayNames = new HashSet<String/* names */>();
		_dvarArrayNames = new HashSet<String/* names */>();

		LOG.fine("creating model base cache");
		
		IloOplFactory oplF = new IloOplFactory();
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try {
			// OPL classes are loaded through the extension class loader
			Thread.currentThread().setContextClassLoader(
					IloClassUtils.getExtensionClassLoader());
			// A null definition means the model has errors or was already found invalid, and
			// leaves every set empty.
			IloOplModelDefinition modelDef = getOplModelDefinitionOrNull(oplF);
			if (modelDef != null) {
				_modelName = modelDef.getName();
				Iterator<?/* IloOplElementDefinition */> itE = modelDef
						.getElementDefinitionIterator();
				while (itE.hasNext()) {
					IloOplElementDefinition elt = (IloOplElementDefinition) itE
							.next();
					// The branches are exclusive in order: external data first, then decision
					// expressions, then decision variables and post-processing internal data, then
					// constraints, then ranges; elements matching none are only considered by the
					// array check below.
					if (elt.isExternalData()) {
						_inputDataNames.add(elt.getName());
						// Sets of tuples count for rules when their schema has no key or every
						// component is a key; for example a tuple with components a and b, only a
						// a key, is left out.
						if (elt.getElementDefinitionType() == IloOplElementDefinitionType.Type.SET
								&& elt.asSet().getItem()
										.getElementDefinitionType() == IloOplElementDefinitionType.Type.TUPLE) {
							IloOplTupleSchemaDefinition tupleSchema = elt
									.asSet().getItem().asTuple()
									.getTupleSchema();
							if (tupleSchema.hasKey()) {
								boolean hasOnlyKeys = true;
								int c = tupleSchema.getSize();
								// Stops at the first non-key component, since one is enough to
								// exclude the set.
								for (int i = 0; i < c; i++) {
									if (!tupleSchema
											.isKey(tupleSchema.getComponent(i))) {
										hasOnlyKeys = false;
										break;
									}
								}
								// External arrays and sets of scalars are recorded only as input
								// data and fall into none of the typed subsets.
								if (hasOnlyKeys)
									_inputDataNamesForRules.add(elt.getName());
							} else
								_inputDataNamesForRules.add(elt.getName());

						} else if (elt.getElementDefinitionType() == IloOplElementDefinitionType.Type.INTEGER)
							_integerInputDataNames.add(elt.getName());
						else if (elt.getElementDefinitionType() == IloOplElementDefinitionType.Type.FLOAT
								|| elt.getElementDefinitionType() == IloOplElementDefinitionType.Type.STRING
								|| elt.getElementDefinitionType() == IloOplElementDefinitionType.Type.TUPLE)
							_floatOrStringOrTupleInputDataNames.add(elt
									.getName());
					} else if (IloWorkarounds.isDecisionExpression(elt)) {
						// A decision expression used in the objective is listed both here and
						// among objective names.
						_dexprNames.add(elt.getName());
						if (elt.asDecisionExpression().isUsedInObjective()) {
							_goalsNames.add(elt.getName());
						}
					} else if (elt.isDecisionVariable()
							|| (elt.isPostProcessing() && elt.isInternalData())) {
						// Decision variables and internal data computed in post-processing are
						// both treated as results.
						_resultDataNames.add(elt.getName());
						// Scalar-like types also qualify as simple results; integers are
						// additionally tracked in their own set.
						if (elt.getElementDefinitionType() == IloOplElementDefinitionType.Type.INTEGER
								|| elt.getElementDefinitionType() == IloOplElementDefinitionType.Type.FLOAT
								|| elt.getElementDefinitionType() == IloOplElementDefinitionType.Type.STRING
								|| elt.getElementDefinitionType() == IloOplElementDefinitionType.Type.TUPLE) {
							_simpleResultDataNames.add(elt.getName());
						}
						if (elt.getElementDefinitionType() == IloOplElementDefinitionType.Type.INTEGER) {
							_integerResultDataNames.add(elt.getName());
						}
					} else if (elt.getElementDefinitionType() == IloOplElementDefinitionType.Type.CONSTRAINT
							|| (elt.getElementDefinitionType() == IloOplElementDefinitionType.Type.ARRAY && elt
									.getLeaf()
									.getElementDefinitionType() == IloOplElementDefinitionType.Type.CONSTRAINT)) {
						// Both a single constraint and an array of constraints are recorded under
						// their element name.
						_constraintNames.add(elt.getName());
					} else if (elt.getElementDefinitionType() == IloOplElementDefinitionType.Type.RANGE)
						_rangeNames.add(elt.getName());

					// Runs for every element regardless of the chain above, so an external array
					// or a constraint array is also a regular array.
					if (elt.getElementDefinitionType() == IloOplElementDefinitionType.Type.ARRAY) {
						if (elt.isDecisionVariable())
							_dvarArrayNames.add(elt.getName());
						else
							_regularArrayNames.add(elt.getName());
					}				}
			}
		} finally {
			Thread.currentThread().setContextClassLoader(cl);
			oplF.end();
		}
	}

	/**
	 * Names of decision expressions used in the objective, filled together with the other base
	 * sets.
	 */
	public Set<String/* names */> getObjectiveNames() {
		if (_goalsNames == null)
			fillBaseModelCache();
		return _goalsNames;
	}

	public Set<String/* names */> getDExprNames() {
		if (_dexprNames == null)
			fillBaseModelCache();
		return _dexprNames;
	}

	/**
	 * Memoized per name like getIndexNamesForConstraint; unknown names and failed lookups are
	 * cached as empty lists until resetCache.
	 */
	public List<IndexNameView> getIndexNamesForDExpr(String eltName) {
		List<IndexNameView/* idxNames */> result = _indexNamesForDExpr.get(eltName);
		if (result == null) {
			result = new ArrayList<IndexNameView>();
			if (getDExprNames().contains(eltName)) {
				IloOplFactory oplF = new IloOplFactory();
				ClassLoader cl = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(
							IloClassUtils.getExtensionClassLoader());

					IloOplModelDefinition modelDef = getOplModelDefinitionOrNull(oplF);
					if (modelDef != null) {
						try {
							IloOplElementDefinition elt = modelDef
									.getElementDefinition(eltName);
							result = getIndexNamesForDExpr(elt);
						} catch (Exception ex) {
							_reportHandler.error("error_in_expression",
									new Object[] { eltName, ex.getMessage() });
						}
					}
				} finally {
					Thread.currentThread().setContextClassLoader(cl);
					oplF.end();
				}
			}
			// The cached value is stored even after an error, so the error is reported once per
			// name and reset.
			_indexNamesForDExpr.put(eltName, result);
		}
		return result; // List<IndexNameView>
	}

	/**
	 * Returns the names of the decision expressions used inside the named one, in OPL's order, or
	 * an empty array for unknown names and lookup errors.
	 */
	public String[] getSubDExprsForDExpr(String eltName) {
		String[] result = _subDExprForDexpr.get(eltName);
		if (result == null) {
			// The empty array is also what gets cached when the name is not a decision expression.
			result = new String[] {};
			if (getDExprNames().contains(eltName)) {
				IloOplFactory oplF = new IloOplFactory();
				ClassLoader cl = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(
							IloClassUtils.getExtensionClassLoader());

					IloOplModelDefinition modelDef = getOplModelDefinitionOrNull(oplF);
					if (modelDef != null) {
						try {
							IloOplElementDefinition elt = modelDef
									.getElementDefinition(eltName);
							IloOplDecisionExprDefinition dexprDef = elt
									.asDecisionExpression();
							// Allocating by the reported count keeps the array the same length as
							// the used expressions, for example two used expressions give a
							// two-element array.
							int len = dexprDef.getUsedDecisionExprCount();
							result = new String[len];
							for (int i = 0; i < len; i++) {
								result[i] = dexprDef.getUsedDecisionExpr(i)
										.getName();
							}
						} catch (Exception ex) {
							_reportHandler.error("error_in_expression",
									new Object[] { eltName, ex.getMessage() });
						}
					}
				} finally {
					Thread.currentThread().setContextClassLoader(cl);
					oplF.end();
				}
			}
			// Cached even when empty, so a later call for the same name returns without parsing
			// again.
			_subDExprForDexpr.put(eltName, result); 
		}
		return result; 
	}

	/**
	 * Lists the expansion indexes of a decision expression, or an empty list for any other
	 * element.
	 */
	public List<IndexNameView> getIndexNamesForDExpr(IloOplElementDefinition elt) {
		List<IndexNameView/* idxNames */> result = new ArrayList<IndexNameView>();
		if (IloWorkarounds.isDecisionExpression(elt)) {
			IloOplDecisionExprDefinition dexprDef = elt.asDecisionExpression();
			int nExpandIndex = dexprDef.getExpandIndexCount();
			for (int index = 0; index < nExpandIndex; index++) {
				IndexNameView idxView = new IndexNameView();
				idxView.name = dexprDef.getExpandIndexName(index);
				if (dexprDef.hasExpandIndexCollection(index)) {
					IloOplElementDefinition colDef = dexprDef
							.getExpandIndexCollection(index);
					// Range collections are rendered as their bound text instead of a name, since
					// a range may be anonymous.
					if (colDef.getElementDefinitionType() == IloOplElementDefinitionType.Type.RANGE) {
						IloOplRangeDefinition range = colDef.asRange();
						// When neither bound is simple, only the localized complex_expression text
						// is used, without the ".." form.
						if (!range.isSimpleLB() && !range.isSimpleUB())
							idxView.collectionName = IloResourceProviderImpl
									.getResourceProvider().getFormattedString(
											"complex_expression", null);
						else {
							// A single complex bound is replaced by the same localized text, so a
							// range with simple lower bound 1 and a complex upper bound renders as
							// 1, "..", then that text.
							String complexExprStr = IloResourceProviderImpl
									.getResourceProvider().getFormattedString(
											"complex_expression", null);
							String lb = range.isSimpleLB() ? range.getSimpleLB()
									: complexExprStr;
							String ub = range.isSimpleUB() ? range.getSimpleUB()
									: complexExprStr;
							// With both bounds simple, for example 1 and n, the result is "1..n".
							idxView.collectionName = MessageFormat.format(
									"{0}..{1}", new Object[] { lb, ub });
						}
					} else
						idxView.collectionName = colDef.getName();
				} else
					idxView.collectionName = null;
				idxView.type = dexprDef.getExpandIndexType(index).getName();
				result.add(idxView);
			}
		}
		return result;
	}

	/**
	 * Text takes precedence over the file from now on: even blank text prevents the file from
	 * being read and parses the placeholder model instead.
	 */
	public void reloadModelText(String modelText) {
		resetCache();
		_modelText = modelText;
		fireChangedEvent();
	}

	/**
	 * Clearing the text makes the next parse read the file again, provided it exists and is not
	 * empty.
	 */
	public void reloadModelFile() {
		resetCache();
		_modelText = null;
		fireChangedEvent();
	}

	/**
	 * Same as getOplModelDefinitionOrNull but converts the null result for an invalid model into
	 * an IloException; details have already gone to the report handler's OPL error handler.
	 */
	public IloOplModelDefinition getOplModelDefinitionOrThrow(IloOplFactory oplF)
			throws IloException {

		IloOplModelDefinition oplModelDef = getOplModelDefinitionOrNull(oplF);
		if (oplModelDef == null)
			throw new IloException("The OPL model has errors, see above.");
		return oplModelDef;
	}
	
	/**
	 * The returned definition belongs to oplF, so callers use it only while that factory is alive.
	 */
	public IloOplModelDefinition getOplModelDefinitionOrNull(IloOplFactory oplF) {
		IloOplModelDefinition oplModelDef = null;
		// Parses when no parse has happened since the last reset or when the last parse succeeded;
		// after a failure it returns null without parsing until resetCache clears _isUpToDate, so
		// a valid model is reparsed on every call.
		if (!_isUpToDate || _isValid) {
			_isUpToDate = true;
			// Messages from the previous parse are dropped so they describe only this parse.
			_warningMessages = null;
			_errorMessage = null;
			IloOplModelSource ms = null;
			// The file is used only when no text is set and it is a non-empty regular file; an
			// empty or missing file with no text falls through to the placeholder model.
			if (_modelText == null && _modelFile != null && _modelFile.isFile() &&_modelFile.length() > 0){
				ms = oplF.createOplModelSource(_modelFile.getAbsolutePath());
			} else if (_modelText != null && _modelText.trim().length() > 0) {
				ms = oplF.createOplModelSourceFromString(_modelText, (_modelFile == null) ? "empty.mod"
						: _modelFile.getAbsolutePath());
			}

			// The placeholder is an empty constraint block, so a model with no source still parses
			// as valid.
			if (ms == null) {
				ms = oplF.createOplModelSourceFromString(
						"subject to { }", (_modelFile == null) ? "empty.mod"
								: _modelFile.getAbsolutePath());
			}

			// The report handler's OPL error handler collects parse diagnostics, and its ok()
			// decides validity below.
			IloOplErrorHandler oplErrHandler = _reportHandler.getOplErrorHandler(oplF);
			IloOplSettings oplSettings = oplF.createOplSettings(oplErrHandler);

			oplModelDef = oplF.createOplModelDefinition(ms, oplSettings);
			oplModelDef.read();
			// Only a clean parse stores validity and the CP flag; on failure the definition is
			// discarded and null returned.
			if (oplErrHandler.ok()) {
				// A non-simple objective still counts as valid but adds a warning naming the
				// model, or an anonymous-model warning when the name is null or empty.
				if (oplModelDef.hasObjective() && !oplModelDef.isSimpleObjective()) {
					String modelName=oplModelDef.getName();
					if (_warningMessages == null)
						_warningMessages = new ArrayList<IloParameterizedMessage>();
					_warningMessages.add( (modelName!=null && modelName.length()!=0)?
							new IloParameterizedMessage("objective_not_simple_in_model", new Object[] { modelName }) :
								new IloParameterizedMessage("objective_not_simple_in_anonymous_model"));
				}
				_isValid = true;
				_isUsingCP = oplModelDef.isUsingCP();
			} else {
				// The message names the model source, which is the file path or "empty.mod" when
				// no file is set.
				_errorMessage = new IloParameterizedMessage("model_definition_contains_errors",new Object[] { ms.getName() });
				_isValid = false;
				oplModelDef = null;
			}
		}
		return oplModelDef;
	}

	/**
	 * Creating the list on demand lets fireChangedEvent iterate safely when no listener was ever
	 * added.
	 */
	private List<ChangeListener> getChangeListenersList() {
		if (_changeListeners==null)
			_changeListeners=new ArrayList<ChangeListener>();
		return _changeListeners;
	}
	@Override
	public void addChangeListener(ChangeListener listener) {
		getChangeListenersList().add(listener);
	}

	/**
	 * The listener must have been added before; removing an unknown listener makes the assertion
	 * fail.
	 */
	@Override
	public void removeChangeListener(ChangeListener listener) {
		boolean ok = getChangeListenersList().remove(listener);
		IloOplUtils.assertTrue(ok);
	}

	@Override
	public IloModelElement getParentElement() {return null;}

	/**
	 * Fires a default modification event with code 0 to every listener.
	 */
	@Override
	public void fireChangedEvent() {
		fireChangedEvent(new IloModelElement.ModelModificationEvent(0)); 
	}
	
	/**
	 * Listeners are notified in registration order, then the event would go to the parent element.
	 */
	@Override
	public void fireChangedEvent(IloModelElement.ModelModificationEvent event) {
		Iterator<ChangeListener> it = getChangeListenersList().iterator();
		while (it.hasNext()) {
			(it.next()).eventChanged(this, event);
		}
		// getParentElement always returns null here, so the event is never propagated further.
		IloModelElement parent = getParentElement();
		if (parent!=null)
			parent.fireChangedEvent(event);
	}
}
