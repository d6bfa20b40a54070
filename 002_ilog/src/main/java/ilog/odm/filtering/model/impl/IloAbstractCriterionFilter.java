/*
 * Filters elements by one property read from the model: the value is turned into a T and passed to
 * the acceptor chosen by the current operator. Subclasses register operator and acceptor pairs in
 * registerAcceptors during construction. setOperator then picks the acceptor and resizes the
 * parameter lists, and setParameter fills them. Each parameter is stored twice, as a converted
 * value in _parameters and as text in _texts, and both lists are always resized together, so they
 * keep the same length. Filtering runs through accept in the base class, then _accept,
 * convertValue and the acceptor.
 */
package ilog.odm.filtering.model.impl;

import ilog.odm.filtering.IloFilterableModel;
import ilog.odm.filtering.model.IloCriterionFilter;
import ilog.odm.filtering.model.IloFilterOperator;
import ilog.odm.studio.swing.util.table.IloTableFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Basic implementation of an {@link IloCriterionFilter}.
 * 
 * The corresponding criterion ValueClass must be provided here.
 */
public abstract class IloAbstractCriterionFilter<T> extends IloAbstractFilter implements IloCriterionFilter<T> {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
    /**
     * Decides whether one converted element value is accepted, reading any parameters from the
     * filter passed in.
     */
    public static interface Acceptor<T> {
        boolean accept(IloCriterionFilter<T> filter, T value);
    }

    /**
     * Fallback that accepts everything; it is used before any operator is set and for an operator
     * registered with a null acceptor.
     */
    private final Acceptor<T> _ACCEPTOR = new Acceptor<T>() {
        @Override
        public boolean accept(IloCriterionFilter<T> filter, T value) {
            return true;
        }
    };

    private final String _criterion;
    private final List<IloFilterOperator> _operators;
    /**
     * Keyed by operator in insertion order; addOperator and removeOperator update it together with
     * _operators.
     */
    private final Map<IloFilterOperator, Acceptor<T>> _acceptors;
    private IloFilterOperator _operator;
    private Acceptor<T> _acceptor;
    private final List<T> _parameters;
    private final List<String> _texts;

    /**
     * The {@link IloCriterionFilter} constructor.
     * @param criterion the filtering element criterion
     */
    public IloAbstractCriterionFilter(String criterion) {
        _criterion = criterion;
        _operators = new ArrayList<IloFilterOperator>();
        _acceptors = new LinkedHashMap<IloFilterOperator, Acceptor<T>>();
        _acceptor = _ACCEPTOR;
        _parameters = new ArrayList<T>(0);
        _texts = new ArrayList<String>(0);
        // Runs last, after the collections exist, because subclasses call addOperator from it;
        // fields that a subclass sets in its own constructor are not yet assigned at this point.
        registerAcceptors();
    }
    
    /**
     * Converts a filtered object to the corresponding T value.
     * 
     * @param object the filtered object
     * @return T the corresponding converted value
     */
    protected abstract T convertValue(Object object);
    
    /**
     * Converts an object to the corresponding T parameter value
     * for the corresponding index.
     * @param index the parameter index
     * @param param the filtered object
     * @return T the corresponding converted parameter value
     */
    protected T convertParameter(int index,Object param) { return convertValue(param); }
    
    /**
     * Converts a T value to the corresponding render text.
     * 
     * @param value the value to render
     * @return the corresponding converted text
     */
    protected String convertAsString(T value) {
        return (value == null) ? null : IloTableFormat.formatValue(value);
    }
     
    /**
     * Registers (adds) the different {@link Acceptor} into this filter.
     */
    protected abstract void registerAcceptors();

    @Override
    protected boolean _accept(IloFilterableModel model, Object element) {
        if (_acceptor == null) return true;
        Object modelValue = (model == null) ? null : model.getValue(element, getCriterion());
        T value = convertValue(modelValue);
        return _acceptor.accept(this, value);
    }

    protected Acceptor<T> getAcceptor(IloFilterOperator operator) {
        Acceptor<T> acceptor = _acceptors.get(operator);
        return (acceptor == null) ? _ACCEPTOR : acceptor;
    }

    @Override
    public String getCriterion() {
        return _criterion;
    }

    @Override
    public List<IloFilterOperator> getOperators() {
        return _operators;
    }
    
   /**
    * Adding the same operator twice lists it twice in getOperators, but the map keeps only the
    * latest acceptor.
    */
   public void addOperator(IloFilterOperator operator, Acceptor<T> acceptor) {
        _operators.add(operator);
        _acceptors.put(operator, acceptor);
    }
    
    public void removeOperator(IloFilterOperator operator) {
        _operators.remove(operator);
        _acceptors.remove(operator);
    }
    
    @Override
    public IloFilterOperator getOperator() {
        return _operator;
    }

    @Override
    public void setOperator(IloFilterOperator operator) {
        // An operator that was never registered is rejected, and so is null unless null was added
        // with addOperator.
        if (!getOperators().contains(operator))
            throw new IllegalArgumentException("Unsupported operator " + operator);
        _operator = operator;
        _acceptor = getAcceptor(operator);
        // Resize parameters values to the correct parameter count
        while (_parameters.size() < getParameterCount()) {
            _parameters.add(null);
            _texts.add(null);
        }
        while (getParameterCount() < _parameters.size()) {
            int index = _parameters.size() - 1;
            _parameters.remove(index);
            _texts.remove(index);
        }
    }
    
    @Override
    public int getParameterCount() {
        return (_operator == null) ? 0 : _operator.getParameterCount();
    }

    @Override
    public T getParameter(int index) {
        return _parameters.get(index);
    }
    
    @Override
    public String getParameterAsString(int index) {
        return _texts.get(index);
    }

    @Override
    public void setParameter(int index, Object parameter) {
        try {
            // A null parameter skips conversion and stores null, and any exception from conversion
            // also stores null. String input is kept verbatim as the text even when rejected;
            // other input is rendered from the converted value. An index out of range still
            // throws, from the set in the catch block.
            _parameters.set(index,
                    (parameter == null) ?
                    null : convertParameter(index, parameter));
        } 
        catch (Exception e) {
            _parameters.set(index, null);
        }
        // Set the text anyway
        if (parameter instanceof String)
            _texts.set(index, parameter.toString());
        else 
            _texts.set(index, convertAsString(_parameters.get(index)));
    }
    
    @Override
    public boolean isValidParameter(int index) {
        // Returns false only for a rejected value. When both the value and the text are null, the
        // result is true.
        return !((_parameters.get(index) == null) && (_texts.get(index) != null));
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getSimpleName());
        buffer.append('@').append(Integer.toHexString(hashCode()));
        buffer.append('[');
        buffer.append("enabled=").append(isEnabled());
        buffer.append(", criterion=").append(getCriterion());
        buffer.append(", operator=").append(getOperator()).append('(');
        for (int i = 0; i < getParameterCount(); i++) {
            if (i != 0)
                buffer.append(", ");
            buffer.append(getParameterAsString(i));
        }
        buffer.append(')');
        buffer.append(']');
        return buffer.toString();
    }
    
    protected IloAbstractCriterionFilter<T> clone(IloAbstractCriterionFilter<T> clone) {
        // The copy must share the criterion; its operators and acceptors are then replaced
        // wholesale, dropping what its own registerAcceptors added.
        if (! clone.getCriterion().equals(getCriterion()))
            throw new IllegalArgumentException("Different criterion");
        clone._operators.clear();
        clone._operators.addAll(_operators);
        clone._acceptors.clear();
        clone._acceptors.putAll(_acceptors);
        clone.setEnabled(isEnabled());
        // setOperator(null) throws unless null is registered, so a null operator is copied only in
        // that case; otherwise the copy keeps no operator and no parameters.
        if (getOperator() != null || getOperators().contains(null))
            clone.setOperator(getOperator());
        for (int iParameter = 0; iParameter < getParameterCount(); iParameter++) {
            // Copies converted values, not texts, so unless T is String the copy's texts are
            // re-rendered by convertAsString and a rejected entry's original text is not kept.
            clone.setParameter(iParameter, getParameter(iParameter));
        }
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        // Compares converted parameter values, not texts, after the base class has matched the
        // enabled flag.
        if (super.equals(o) && (o instanceof IloCriterionFilter)) {
            IloCriterionFilter<?> cf = (IloCriterionFilter<?>) o;
            if (! _equals(this.getCriterion(), cf.getCriterion())) return false;
            if (! _equals(this.getOperator(), cf.getOperator())) return false;
            if (! _equals(this.getParameterCount(), cf.getParameterCount())) return false;
            for (int iParameter = 0; iParameter < this.getParameterCount(); iParameter++) {
                if (! _equals(this.getParameter(iParameter), cf.getParameter(iParameter))) return false;
            }
            return true;
        }
        return false;
    }
    
    protected static final boolean _equals(Object a, Object b) {
        return ((a == null) && (b == null)) ||
        ((a != null) && (b != null) && a.equals(b));
    }

    /**
     * Compares two Boolean values, a null value being handled as false.
     */
    protected static final boolean _bequals(Boolean a, Boolean b) {
        if (a == null) a = Boolean.FALSE;
        if (b == null) b = Boolean.FALSE;
        return a.equals(b);
    }

}
