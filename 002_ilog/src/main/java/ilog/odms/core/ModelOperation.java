package ilog.odms.core;

/**
 * Abstract base class modelling an operation that can be synchronously or 
 * asynchronously performed.
 */
public abstract class ModelOperation {

    /**
     * Factory to be used by a ModelOperation for creating custom Interactor objects.
     * @see ModelOperation.Interactor
     */
    public interface InteractorFactory {
        /**
         * Returns an instance of the requested class, so callers get the concrete interactor type
         * without a cast.
         */
        public <InteractorType extends Interactor<? extends ModelOperation> > InteractorType newInteractor
          (Class<InteractorType> interactorClass);
    }

    /**
     * An Interactor is the base class used by ModelOperations to create delegates
     * that can be used not only to sync. params with ModelOperation and set 
     * results on them, but also for any kind of feedback (e.g. logging).
     */
    abstract public static class Interactor<OperationType extends ModelOperation> {
        /**
         * Sets the ModelOperation to interact with.
         * @param operation the operation to interact with
         */
        public void setOperation(OperationType operation) {
            // No null check; getOperation returns null until this has been called.
            this._operation = operation;
        }
        
        protected OperationType _operation;

        protected OperationType getOperation() {return _operation;}
    }
}
