package ilog.odm.scenario.data;

import java.io.Serializable;

/**
 * Object representing a single column constraint.
 * 
 */
public interface IloColumnConstraint {
    /**
     * Implicitly public, static and final, like every interface field.
     */
    static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    /**
     * Returns the id of this constraint.
     * 
     * @return id
     */
    public String getId();

    /**
     * Generates a new validator instance that enforces this constraint.
     * 
     * @return the validator
     */
    public Validator makeValidator(IloTableProvider tables);

    /**
     * A constraint to be checked against some value.
     */
    public interface Validator {
        /**
         * Checks whether the specified value satisfies the constraint.
         * 
         * @throws ValidatorException
         *             if the constraint is not satisfied.
         */
        public void checkConstraint(Serializable value)
                throws ValidatorException;
    }

    /**
     * An NoOp validator that does nothing.
     */
    final static class NoOpValidator implements Validator {
        /**
         * Used for columns without constraints; it accepts every value, including null.
         */
        @Override
        public final void checkConstraint(Serializable value) {
            /* NOOP */
        }
    }

    /**
     * A compound validator that checks two validators in sequence.
     * 
     */
    final static class CompoundValidator implements Validator {
        /**
         * A failure in the first validator throws before the second runs. IloColumnImpl nests
         * these to the left, so constraints are checked in the order they were added.
         */
        private final Validator _firstValidator;
        private final Validator _secondValidator;

        public CompoundValidator(Validator firstValidator,
                Validator secondValidator) {
            this._firstValidator = firstValidator;
            this._secondValidator = secondValidator;
        }

        @Override
        public final void checkConstraint(Serializable value)
                throws IllegalArgumentException {
            _firstValidator.checkConstraint(value);
            _secondValidator.checkConstraint(value);
        }
    }

    /**
     * An exception thrown by constraint validators.
     * 
     */
    final static class ValidatorException extends IllegalArgumentException {
        /**
         * Extending IllegalArgumentException lets callers that catch it also catch validation
         * failures. The error code is a resource key, and the params fill its placeholders.
         */
        private static final long serialVersionUID = 1L;

        private final String _errorCode;
        private final Object[] _params;

        /**
         * Instantiates a new validator exception.
         * 
         * @param errorCode
         *            error code which is used as a base for a resource string.
         */
        public ValidatorException(String errorCode) {
            // Params stay null for messages without placeholders.
            this(errorCode, null);
        }

        /**
         * Instantiates a new validator exception.
         * 
         * @param errorCode
         *            error code which is used as a base for a resource string
         * @param params
         *            parameters required to fill the placeholders in the resource string
         */
        public ValidatorException(String errorCode, Object[] params) {
            this._errorCode = errorCode;
            this._params = params;
        }

        /**
         * Returns an error string identifying this validator exception.
         * 
         * @return error code
         */
        public String getErrorCode() {
            return _errorCode;
        }

        /**
         * Returns parameters associated with the error code.
         * 
         * @return parameters
         */
        public Object[] getParams() {
            // Null when the exception was built from an error code alone.
            return _params;
        }
    }

}
