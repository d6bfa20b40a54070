package ilog.odm.studio.rules.brl;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * An abstract implementation for a checker that only visits tokens.
 */
public abstract class IlrAbstractTokenModelChecker
		extends IlrDefaultTokenVisitor
		implements IlrTokenModelChecker, IlrTokenConstants {

	public static final String COPYRIGHT_NOTICE =
			"Copyright Acme Works 2005,2012";

	/**
	 * Creates a new token model checker.
	 * 
	 * @param model The token model to be checked.
	 */
	public IlrAbstractTokenModelChecker(IlrTokenModel model) {
		this.model = model;
	}

	/**
	 * Returns the token model.
	 * @return The token model.
	 */
	public IlrTokenModel getTokenModel() {
		return model;
	}

	/**
	 * Adds an error to the errors that have been encountered so far.
	 * 
	 * @param error The error to be recorded.
	 */
	public void addError(IlrTokenError error) {
		// errors is null until reset(), which checkToken calls before visiting.
		errors.add(error);
	}

	/**
	 * Adds several errors to the errors that have been encountered so far.
	 * 
	 * @param errors The array of errors to be recorded.
	 */
	public void addErrors(IlrTokenError[] errors) {
		if (errors != null) {
			int count = errors.length;
			for (int i = 0; i < count; i++) {
				addError(errors[i]);
			}
		}
	}

	/**
	 * Clears errors recorded.
	 */
	public void reset() {
		errors = new ArrayList();
	}

	/**
	 * Indicates whether or not the token can be checked.
	 * 
	 * @param token The token to check.
	 * @return <tt>true</tt> if the token can be checked; <tt>false</tt> otherwise
	 */
	protected boolean isCheckable(IlrToken.Token token) {
		// Null, invisible and meta tokens are not checked.
		return token != null && token.isVisible() && !token.isMetaToken();
	}

	/**
	 * A model without a root token returns null, just as a model with no errors does.
	 */
	public IlrTokenError[] checkTokenModel() {
		IlrTokenModel model = getTokenModel();
		if (model.hasRootToken()) {
			return checkToken(model.getRootToken());
		}
		return null;
	}

	/**
	 * Resets first, so errors from an earlier run are dropped. Visitor methods must call addError
	 * while acceptVisitor runs. Returns null rather than an empty array when nothing was found.
	 */
	public IlrTokenError[] checkToken(IlrToken.Token token) {
		reset();
		token.acceptVisitor(this);
		if (!errors.isEmpty()) {
			IlrTokenError[] array = new IlrTokenError[errors.size()];
			errors.toArray(array);
			return array;
		}
		return null;
	}

	public Map getCheckerOptions() {
		return checkerOptions;
	}

	private ArrayList errors;
	private IlrTokenModel model;
	private Hashtable checkerOptions = new Hashtable();
}
