package ilog.oplodm.mapping;

import ilog.concert.IloException;
import ilog.odm.utils.IloDevMode;
import ilog.odm.utils.IloLogger;
import ilog.opl.IloOplArrayDefinition;
import ilog.opl.IloOplElementDefinition;
import ilog.opl.IloOplElementDefinitionType;
import ilog.opl.IloOplElementType;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplRangeDefinition;
import ilog.opl.IloOplSetDefinition;
import ilog.opl.IloOplTupleDefinition;
import ilog.opl.IloOplTupleSchemaDefinition;

import java.util.logging.Level;

/**
 * Some functions that can be used to work with the MODL interface.
 * <p>
 * Note that these functions are not a lot related to ODM.
 */
public class IloOplUtils {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * Read and written only inside the static synchronized methods, so the class lock guards both
	 * flags.
	 */
	private static boolean _initDone = false;
	private static boolean _hasOptimizationEngine = false;

	/**
	 * Indicates whether or not there's an optimization engine.
	 * @return true if there's an optimization engine.
	 */
	public static synchronized boolean hasOptimizationEngine() {
		try {
			// A failed start is only logged at FINE here, so callers get false instead of an
			// exception. Because initOPL marks itself done before trying, a later call does not
			// retry and keeps returning false.
			initOPL();
		} catch (Exception e) {
			IloLogger.getProcessingServiceLogger().log(Level.FINE, e.getLocalizedMessage(), e);
		} catch (LinkageError e) {
			IloLogger.getProcessingServiceLogger().log(Level.FINE, e.getLocalizedMessage(), e);
		}
		return _hasOptimizationEngine;
	}

	/**
	 * Inits the optimization engine, once. Referencing the OPL factory loads
	 * and initializes the engine.
	 * <p>
	 * If the engine fails to initialize, the cause of the failure is
	 * rethrown as a <code>RuntimeException</code>.
	 */
	public static synchronized void initOPL() {
		if (!_initDone) {
			// This is set before the attempt, so the engine is started at most once. If the first
			// attempt fails, later calls return quietly without retrying or rethrowing.
			_initDone = true;
			try {
				// The first reference to IloOplFactory runs its static initializer, which loads
				// the engine. A failure there arrives as ExceptionInInitializerError. The engine
				// flag is set only if this call returns normally.
				IloOplFactory.setDebugMode(IloDevMode.isOptimDevMode());
				_hasOptimizationEngine = true;
			} catch (ExceptionInInitializerError ex) {
				// The wrapper is unwrapped. A RuntimeException cause is rethrown as it is, and any
				// other cause, such as a checked exception or an Error, is wrapped in a new
				// RuntimeException.
				if (ex.getCause() instanceof RuntimeException)
					throw ((RuntimeException) ex.getCause());
				else
					throw new RuntimeException(ex.getCause());
			}
		}
	}

	/**
	 * Asserts that an expression is true.
	 * @param cond the expression to be evaluated
	 * @exception RuntimeException if the expression is not true.
	 */
	public static void assertTrue(boolean cond) {
		if (!cond)
			throw new RuntimeException("internal error");
	}

	/**
	 * Represents an element type visitor. Used to walk along the leaves of
	 * the <code>IloOplElementDefinition</code> (see method
	 * {@link IloOplElementDefinition#getLeaf()}.
	 * <p>
	 * Note that null is not returned, we always have to give a type for the
	 * element (because we walk along the defintion leaves). So if the types
	 * are unknown, the tree can't be walked along completely.
	 * <p>
	 * You can use {@link IloOplUtils#accept} to use a visitor.
	 */
	public interface OplElementTypeVisitor {
		/**
		 * Applies the visitor to an integer map.
		 * @param elt the element definition (expected to be integer map)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitIntMap(IloOplElementDefinition elt, Object ctx) throws IloException;

		/**
		 * Applies the visitor to a number map.
		 * @param elt the element definition (expected to be number map)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitNumMap(IloOplElementDefinition elt, Object ctx) throws IloException;

		/**
		 * Applies the visitor to a string map.
		 * @param elt the element definition (expected to be string map)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitStringMap(IloOplElementDefinition elt, Object ctx) throws IloException;

		/**
		 * Applies the visitor to a tuple map.
		 * <p>
		 * The given element definition will be the map (not the set).
		 * @param elt the element definition (expected to be tuple map)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 * @see IloOplUtils#getTupleSchema(IloOplElementDefinition)
		 */
		void visitTupleMap(IloOplElementDefinition elt, Object ctx) throws IloException;

		/**
		 * Applies the visitor to an integer set map.
		 * @param elt the element definition (expected to be integer set map)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitIntSetMap(IloOplElementDefinition elt, Object ctx) throws IloException;

		/**
		 * Applies the visitor to a number set map.
		 * @param elt the element definition (expected to be number set map)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitNumSetMap(IloOplElementDefinition elt, Object ctx) throws IloException;

		/**
		 * Applies the visitor to a string set map.
		 * @param elt the element definition (expected to be string set map)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitStringSetMap(IloOplElementDefinition elt, Object ctx) throws IloException;

		/**
		 * Applies the visitor to a tuple set map.
		 * <p>
		 * The given element definition will be the map (not the set).
		 * @param elt the element definition (expected to be tuple map)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitTupleSetMap(IloOplElementDefinition elt, Object ctx) throws IloException;

		/**
		 * Applies the visitor to an integer set.
		 * @param elt the element definition (expected to be integer set)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitIntSet(IloOplElementDefinition elt, Object ctx) throws IloException;

		/**
		 * Applies the visitor to a number set.
		 * @param elt the element definition (expected to be number set)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitNumSet(IloOplElementDefinition elt, Object ctx) throws IloException;

		/**
		 * Applies the visitor to a string set.
		 * @param elt the element definition (expected to be string set)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitStringSet(IloOplElementDefinition elt, Object ctx) throws IloException;

		/**
		 * Applies the visitor to a tuple set.
		 * <p>
		 * The given element definition will be the set (not the leaf).
		 * @param elt the element definition (expected to be tuple set)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitTupleSet(IloOplElementDefinition elt, Object ctx) throws IloException;

		/**
		 * Applies the visitor to an integer.
		 * <p>
		 * The given element definition will be the integer item.
		 * @param elt the element definition (expected to be integer item)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitInt(IloOplElementDefinition elt, Object ctx) throws IloException;

		/**
		 * Applies the visitor to a number.
		 * <p>
		 * The given element definition will be the number item.
		 * @param elt the element definition (expected to be number item)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitNum(IloOplElementDefinition elt, Object ctx) throws IloException;

		/**
		 * Applies the visitor to a string.
		 * <p>
		 * The given element definition will be the string item.
		 * @param elt the element definition (expected to be string item)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitString(IloOplElementDefinition elt, Object ctx) throws IloException;

		/**
		 * Applies the visitor to a tuple.
		 * <p>
		 * The given element definition will be the tuple item.
		 * @param elt the element definition (expected to be tuple item)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitTuple(IloOplElementDefinition elt, Object ctx) throws IloException;

		/**
		 * Applies the visitor to an integer item that is within an integer range.
		 * @param elt the element definition (expected to be integer item in an integer range)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitIntRange(IloOplElementDefinition elt, Object ctx) throws IloException;
	}

	/**
	 * Represents an element type visitor. Used to visit the decision
	 * expression. Contrary to the {@link OplElementTypeVisitor}, we don't
	 * visit the leaf of the collections. This is due to the fact that only
	 * the <code>"dvar"</code> properties are visited.
	 * <p>
	 * You can use {@link IloOplUtils#accept} to use a visitor.
	 */
	public interface OplElementDefinitionTypeVisitor {

		/**
		 * Applies the visitor to an array.
		 * @param array the array definition
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitArray(IloOplArrayDefinition array, Object ctx) throws IloException;

		/**
		 * Applies the visitor to a set.
		 * @param set the set definition
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitSet(IloOplSetDefinition set, Object ctx) throws IloException;

		/**
		 * Applies the visitor to a range.
		 * @param range the range definition
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitRange(IloOplRangeDefinition range, Object ctx) throws IloException;

		/**
		 * Applies the visitor to a tuple.
		 * @param tuple the tuple definition
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitTuple(IloOplTupleDefinition tuple, Object ctx) throws IloException;

		/**
		 * Applies the visitor to an integer.
		 * @param elt the element definition (expected to be integer)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitInt(IloOplElementDefinition elt, Object ctx) throws IloException;

		/**
		 * Applies the visitor to an boolean.
		 * @param elt the element definition (expected to be boolean)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitBoolean(IloOplElementDefinition elt, Object ctx) throws IloException;

		/**
		 * Applies the visitor to an number.
		 * @param elt the element definition (expected to be number)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitNum(IloOplElementDefinition elt, Object ctx) throws IloException;

		/**
		 * Applies the visitor to a string.
		 * @param elt the element definition (expected to be string)
		 * @param ctx an object that gives contextual information
		 * @exception IloException
		 */
		void visitString(IloOplElementDefinition elt, Object ctx) throws IloException;
	}

	/**
	 * Applies a visitor on an element definition.
	 * <p>
	 * The element definition is expected to be a 'concrete element definition'
	 * (see {@link IloOplElementDefinition}).
	 * @param elt the element definition
	 * @param ctx an object that gives contextual information
	 * @param visitor the visitor
	 * @exception IloException in case an error occurred
	 */
	public static void accept(IloOplElementDefinition elt, Object ctx, OplElementTypeVisitor visitor)
			throws IloException {
		// Shapes that getElementType cannot classify throw a RuntimeException before any dispatch.
		// RANGE_NUM is classified, but no visitor method takes it, so a float range ends in the
		// IloException at the bottom.
		IloOplElementType.Type type = getElementType(elt);
		if (type == IloOplElementType.Type.MAP_INT)
			visitor.visitIntMap(elt, ctx);
		else if (type == IloOplElementType.Type.MAP_NUM)
			visitor.visitNumMap(elt, ctx);
		else if (type == IloOplElementType.Type.MAP_SYMBOL)
			visitor.visitStringMap(elt, ctx);
		else if (type == IloOplElementType.Type.MAP_TUPLE)
			visitor.visitTupleMap(elt, ctx);
		else if (type == IloOplElementType.Type.MAP_SET_INT)
			visitor.visitIntSetMap(elt, ctx);
		else if (type == IloOplElementType.Type.MAP_SET_NUM)
			visitor.visitNumSetMap(elt, ctx);
		else if (type == IloOplElementType.Type.MAP_SET_SYMBOL)
			visitor.visitStringSetMap(elt, ctx);
		else if (type == IloOplElementType.Type.MAP_SET_TUPLE)
			visitor.visitTupleSetMap(elt, ctx);

		else if (type == IloOplElementType.Type.SET_INT)
			visitor.visitIntSet(elt, ctx);
		else if (type == IloOplElementType.Type.SET_NUM)
			visitor.visitNumSet(elt, ctx);
		else if (type == IloOplElementType.Type.SET_SYMBOL)
			visitor.visitStringSet(elt, ctx);
		else if (type == IloOplElementType.Type.SET_TUPLE)
			visitor.visitTupleSet(elt, ctx);

		else if (type == IloOplElementType.Type.INT)
			visitor.visitInt(elt, ctx);
		else if (type == IloOplElementType.Type.NUM)
			visitor.visitNum(elt, ctx);
		else if (type == IloOplElementType.Type.STRING)
			visitor.visitString(elt, ctx);
		else if (type == IloOplElementType.Type.TUPLE)
			visitor.visitTuple(elt, ctx);
		else if (type == IloOplElementType.Type.RANGE_INT)
			visitor.visitIntRange(elt, ctx);
		else
			throw new IloException("Don't know how to handle " + "the element '" + elt.getName()
					+ "'. Unsupported in this version.");
	}

	/**
	 * Applies a visitor on an element definition.
	 * <p>
	 * Only the 'dvar' elements are visited.
	 * @param elt the element definition
	 * @param ctx an object that gives contextual information
	 * @param visitor the visitor
	 * @exception IloException in case an error occurred
	 */
	public static void accept(IloOplElementDefinition elt, Object ctx, OplElementDefinitionTypeVisitor visitor)
			throws IloException {
		// Dispatch uses the definition kind directly and does not go through getElementType.
		// Arrays, sets, tuples and ranges are handed over as their typed views, and their items
		// are not walked into.
		IloOplElementDefinitionType.Type type = elt.getElementDefinitionType();

		if (type == IloOplElementDefinitionType.Type.ARRAY) {
			visitor.visitArray(elt.asArray(), ctx);
		} else if (type == IloOplElementDefinitionType.Type.SET) {
			visitor.visitSet(elt.asSet(), ctx);
		} else if (type == IloOplElementDefinitionType.Type.TUPLE) {
			visitor.visitTuple(elt.asTuple(), ctx);
		} else if (type == IloOplElementDefinitionType.Type.STRING) {
			visitor.visitString(elt, ctx);
		} else if (type == IloOplElementDefinitionType.Type.BOOLEAN) {
			visitor.visitBoolean(elt, ctx);
		} else if (type == IloOplElementDefinitionType.Type.INTEGER) {
			visitor.visitInt(elt, ctx);
		} else if (type == IloOplElementDefinitionType.Type.FLOAT) {
			visitor.visitNum(elt, ctx);
		} else if (type == IloOplElementDefinitionType.Type.RANGE) {
			visitor.visitRange(elt.asRange(), ctx);
		} else
			throw new IloException("Don't know how to handle " + "the element '" + elt.getName()
					+ "'. Unsupported in this version.");
	}

	/**
	 * Gets the element type of a 'concrete element definition' (see
	 * {@link IloOplElementDefinition}).
	 * @param elt the element definition
	 * @return the type of the element definition
	 */
	public static IloOplElementType.Type getElementType(IloOplElementDefinition elt) {
		// BOOLEAN is folded into the integer types at every level. For example, an array of sets
		// of booleans gives MAP_SET_INT. Only one level of nesting is recognised, so arrays of
		// arrays, sets of sets and arrays of ranges all reach the throw at the end.
		IloOplElementDefinitionType.Type defT = elt.getElementDefinitionType();
		if (defT == IloOplElementDefinitionType.Type.ARRAY) {
			// For an array, the item type alone decides the MAP_* kind; the index type plays no
			// part.
			IloOplElementDefinition targetDef = elt.asArray().getItem();
			IloOplElementDefinitionType.Type targetDefT = targetDef.getElementDefinitionType();
			if (targetDefT == IloOplElementDefinitionType.Type.INTEGER ||
					targetDefT == IloOplElementDefinitionType.Type.BOOLEAN)
				return IloOplElementType.Type.MAP_INT;
			else if (targetDefT == IloOplElementDefinitionType.Type.FLOAT)
				return IloOplElementType.Type.MAP_NUM;
			else if (targetDefT == IloOplElementDefinitionType.Type.STRING)
				return IloOplElementType.Type.MAP_SYMBOL;
			else if (targetDefT == IloOplElementDefinitionType.Type.TUPLE)
				return IloOplElementType.Type.MAP_TUPLE;
			else if (targetDefT == IloOplElementDefinitionType.Type.SET) {
				// For an array of sets, the item type of the inner set decides the MAP_SET_* kind.
				IloOplElementDefinition setDef = targetDef.asSet().getItem();
				IloOplElementDefinitionType.Type setDefT = setDef.getElementDefinitionType();
				if (setDefT == IloOplElementDefinitionType.Type.INTEGER ||
						setDefT == IloOplElementDefinitionType.Type.BOOLEAN)
					return IloOplElementType.Type.MAP_SET_INT;
				else if (setDefT == IloOplElementDefinitionType.Type.FLOAT)
					return IloOplElementType.Type.MAP_SET_NUM;
				else if (setDefT == IloOplElementDefinitionType.Type.STRING)
					return IloOplElementType.Type.MAP_SET_SYMBOL;
				else if (setDefT == IloOplElementDefinitionType.Type.TUPLE)
					return IloOplElementType.Type.MAP_SET_TUPLE;
			}
		} else if (defT == IloOplElementDefinitionType.Type.SET) {
			IloOplElementDefinition setDef = elt.asSet().getItem();
			IloOplElementDefinitionType.Type setDefT = setDef.getElementDefinitionType();
			if (setDefT == IloOplElementDefinitionType.Type.INTEGER ||
					setDefT == IloOplElementDefinitionType.Type.BOOLEAN)
				return IloOplElementType.Type.SET_INT;
			else if (setDefT == IloOplElementDefinitionType.Type.FLOAT)
				return IloOplElementType.Type.SET_NUM;
			else if (setDefT == IloOplElementDefinitionType.Type.STRING)
				return IloOplElementType.Type.SET_SYMBOL;
			else if (setDefT == IloOplElementDefinitionType.Type.TUPLE)
				return IloOplElementType.Type.SET_TUPLE;
		} else {
			// Everything that is not an array or a set is treated as a scalar or a range.
			if (defT == IloOplElementDefinitionType.Type.INTEGER ||
					defT == IloOplElementDefinitionType.Type.BOOLEAN)
				return IloOplElementType.Type.INT;
			else if (defT == IloOplElementDefinitionType.Type.FLOAT)
				return IloOplElementType.Type.NUM;
			else if (defT == IloOplElementDefinitionType.Type.STRING)
				return IloOplElementType.Type.STRING;
			else if (defT == IloOplElementDefinitionType.Type.TUPLE)
				return IloOplElementType.Type.TUPLE;
			else if (defT == IloOplElementDefinitionType.Type.RANGE) {
				// A range is classified by its leaf, not by an item. An integer or boolean leaf
				// gives RANGE_INT, and a float leaf gives RANGE_NUM.
				IloOplElementDefinition elemDef = elt.getLeaf();
				IloOplElementDefinitionType.Type elemDefT = elemDef.getElementDefinitionType();
				if (elemDefT == IloOplElementDefinitionType.Type.INTEGER ||
						elemDefT == IloOplElementDefinitionType.Type.BOOLEAN)
					return IloOplElementType.Type.RANGE_INT;
				else if (elemDefT == IloOplElementDefinitionType.Type.FLOAT)
					return IloOplElementType.Type.RANGE_NUM;
			}
		}
		// This is reached for any combination not returned above. It is unchecked, unlike the
		// IloException thrown from accept.
		throw new RuntimeException("The element '" + elt.getName() + "' has an unknown type");
	}

	/**
	 * Gets the schema of a tuple definition.
	 * <p>
	 * Returns a tuple schema definition with the definition of the tuple type
	 * that composes the given element definition. It
	 * should be a 'tuple' definition but it can also be defined through an
	 * array or a set of tuple definitions.
	 * @param elt the element definition
	 * @throws IllegalArgumentException if the given element definition is of
	 * unknown type and doesn't give the information to extract the schema
	 * definition.
	 * @return the tuple schema
	 */
	public static IloOplTupleSchemaDefinition getTupleSchema(IloOplElementDefinition elt) throws IllegalArgumentException {
		// The search recurses until it reaches a tuple. An array jumps straight to its innermost
		// leaf, and a set goes one level down to its item. For example, a set of arrays of tuples
		// resolves through set item, then array leaf, then tuple.
		IloOplElementDefinitionType.Type type = elt.getElementDefinitionType();
		if (type == IloOplElementDefinitionType.Type.ARRAY)
			return getTupleSchema(elt.asArray().getLeaf());
		if (type == IloOplElementDefinitionType.Type.SET)
			return getTupleSchema(elt.asSet().getItem());
		if (type == IloOplElementDefinitionType.Type.TUPLE)
			return elt.asTuple().getTupleSchema();
		throw new IllegalArgumentException("The element '" + elt.getName() + "' has not a tuple type");
	}

	/**
	 * Gets a field definition from a tuple schema definition or throws an
	 * exception if it doesn't find it.
	 * @param schemaDef the schema definition
	 * @param fieldName the name of the field to search
	 * @throws IloException if the field was not found
	 * @return the definition for the field
	 */
	public static IloOplElementDefinition getTupleFieldDefinition(IloOplTupleSchemaDefinition schemaDef, String fieldName)
			throws IloException {
		// This is a linear scan with an exact, case-sensitive name match in component order. If
		// names repeat, the first one wins.
		int nbI = schemaDef.getSize();
		for (int i = 0; i < nbI; i++) {
			IloOplElementDefinition fieldDef = schemaDef.getComponent(i);
			if (fieldDef.getName().equals(fieldName))
				return fieldDef;
		}
		throw new IloException("Can't find field '" + fieldName + "' in tuple of type '" + schemaDef.getName() + "'");
	}

	/**
	 * Returns the zero-based position of the field in component order, using the same search as
	 * getTupleFieldDefinition. The result can be passed straight to getComponent. An unknown name
	 * throws rather than returning -1.
	 */
	public static int getTupleFieldIndex(IloOplTupleSchemaDefinition schemaDef, String fieldName)
			throws IloException {
		int nbI = schemaDef.getSize();
		for (int i = 0; i < nbI; i++) {
			IloOplElementDefinition fieldDef = schemaDef.getComponent(i);
			if (fieldDef.getName().equals(fieldName))
				return i;
		}
		throw new IloException("Can't find field '" + fieldName + "' in tuple of type '" + schemaDef.getName() + "'");
	}
}
