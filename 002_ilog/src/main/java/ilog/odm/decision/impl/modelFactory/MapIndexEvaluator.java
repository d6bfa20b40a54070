package ilog.odm.decision.impl.modelFactory;

import ilog.concert.IloException;
import ilog.concert.IloNumVar;
import ilog.concert.cppimpl.IloExtractable;
import ilog.opl.IloOplDataSerializer;
import ilog.opl.IloOplFactory;
import ilog.opl_core.cppimpl.IloOplObject;
import ilog.opl_core.cppimpl.IloTuple;

import java.io.ByteArrayOutputStream;

/**
 * This class compute the tuple label according to the tuple.
 */
class MapIndexEvaluator {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
    private ByteArrayOutputStream _os;

    private IloOplDataSerializer _dataSerializer;

    private final IloOplArgumentDescEvaluatorContext _builder;

    public MapIndexEvaluator(IloOplArgumentDescEvaluatorContext builder) {
        _builder = builder;
        IloOplFactory factory = builder.getOplModelAccessor().getOplFactory();
        _os = new ByteArrayOutputStream();
        // The serializer writes into _os; reset discards anything written while creating it.
        _dataSerializer = factory.createOplDataSerializer(_os);
        _os.reset();
    }

    /**
     * Evaluate the tuple
     * 
     * @param tuple
     * @return
     */
    public String evaluateTuple(IloTuple tuple) {
        return _dataSerializer.printTupleKeyToString(tuple);
    }

    /**
     * Evaluate the object
     * 
     * @param value
     * @param isEvaluatingKey
     * @param canReturnTuple
     *            if evaluateKey is false and if value is a tuple, then the
     *            method might return the "raw" tuple if canReturnTuple is true.
     * @return
     * @throws IloException
     */
    public Object evaluate(IloOplObject value, boolean isEvaluatingKey,
            boolean canReturnTuple) throws IloException {
        // Order matters: a tuple becomes its key string only when evaluating a key, otherwise it
        // falls to the canReturnTuple check or to serialization.
        if (value.isTuple() && isEvaluatingKey) {
            return evaluateTuple(value.asTuple());
        }
        if (value.isString())
            return value.asString();
        if (value.isExtractable()) {
            IloExtractable extractable = value.asExtractable();
            // A numeric variable is returned as a Double read from the value accessor; any
            // other extractable is an error.
            if (extractable instanceof IloNumVar) {
                return new Double(_builder.getValueAccessor().getValue(
                        (IloNumVar) extractable));
            }
            throw new IloException("Can't convert " + extractable.getClass()
                    + " to string.");
        }
        if (canReturnTuple && value.isTuple()) {
            return value.asTuple();
        }
        if (value.isInt()) {
            return new Integer(value.asInt());
        } else if (value.isNum()) {
            return new Double(value.asNum());
        }
        // Anything not matched above, such as a tuple when canReturnTuple is false, is returned as
        // serialized text.
        return _dataSerializer.printObjectToString(value);
    }

    /**
     * Close this object.
     */
    public void end() {
        // After end, evaluate and evaluateTuple cannot be used because the serializer is null.
        _dataSerializer.end();
        _dataSerializer = null;
        _os = null;
    }

}
