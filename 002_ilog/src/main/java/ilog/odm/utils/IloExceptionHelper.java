package ilog.odm.utils;

/**
 * A tool class to work easily with nested exception.
 *
 */
public class IloExceptionHelper {

  /** The copyright notice of the IloExceptionHelper class. **/
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private IloExceptionHelper() {		
	}

  /**
   * @param t THe throwable that contents the exception
	 * @param c The class to find
	 * @param <T> The type of the class to find
	 * @return The instance of the class c or null if cannot find it
	 */
  public static <T> T getCause(Throwable t, Class<T> c) {
    // Walks the cause chain from t and returns the first throwable that is an instance of c, or
    // null when the chain ends.
    if (t == null)
      return null;
		if (c.isAssignableFrom(t.getClass()))
			return (T) t;
		return getCause(t.getCause(), c);
	}

  /**
   * @param t The throwable containing the sought after exception
	 * @param c The class of the type that is sought after
	 * @param <T> The type to find
	 * @return true if the exception is caused by the c class
	 */
	public static <T> boolean isCaused(Throwable t, Class<T> c) {
    T cause = getCause(t, c);
		if (cause != null)
			return true;
    // The parameter fallback looks only at t itself, not its causes, and compares c's fully
    // qualified name with each parameter's toString.
    Object[] parameters = null;
		if (t instanceof IloOdmException)
      parameters = ((IloOdmException) t).getParameters();
    else if (t instanceof IloOdmRuntimeException)
			parameters = ((IloOdmRuntimeException) t).getParameters();
		if (parameters != null)
			for (Object parameter : parameters)
				if (c.getName().equals(parameter.toString()))
					return true;
		return false;
	}

}
