/*
 * A checked exception that carries a RuntimeException thrown by a listener. It gives Exception no
 * message or cause, so the carried exception is reachable only through the getter.
 */
package ilog.odm.scenario;

public class IloJobListenerException extends Exception {

	private static final long serialVersionUID = 1L;

	private final RuntimeException _runtimeThrownByListener;

	public IloJobListenerException(RuntimeException e) {
		super();
		this._runtimeThrownByListener = e;
	}

	public RuntimeException getRuntimeExceptionThrownByListener() {
		return _runtimeThrownByListener;
	}
	

}
