package ilog.odm.security.acl.util;

import java.util.ArrayList;
import java.util.List;

/**
 * An {@link IloValueMatcher} implementation which matches string with regular string expressions.
 * Such expressions are composed with constant strings and {@link #WILD_CARD_CHAR} characters.<br>
 * A string matches an expression if is looks like the expression for any possible {@link #WILD_CARD_CHAR} replacement.<br>
 * e.g. <tt>abc*Expression</tt> matches all strings looking like:<br>
 * <tt>abcmyCommonExpression</tt><br>
 * <tt>abcjustABitMoreExpression</tt><br>
 * <tt>abc2Expression</tt><br>
 * <tt>abc*Expression</tt><br>
 * <tt>abc**Expression</tt>
 */
public class IloStringExpMatcher implements IloValueMatcher<String> {
	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Software Ltd 2005,2012";
    
	private String _expression;
	private String[] _parsedExp;
	
	/** Character used in a string expression */
	public final static char WILD_CARD_CHAR = '*';

	// Marker for a wild card in the parsed expression, compared by identity
	private final static String WILD_CARD_COMPILED_STR = null;
	
	/**
	 * A null expression throws NullPointerException, since the expression is parsed right away.
	 */
	public IloStringExpMatcher(String expression) {
		setExpression(expression);
	}

	/**
	 * Returns <code>true</code> if <code>expression</code> is a {@link IloStringExpMatcher match expression}.
	 */
	public static boolean IsStringExp(String expression) {
		// A null expression throws NullPointerException.
		return expression.indexOf(WILD_CARD_CHAR) >= 0;
	}

	public boolean match(String value) {
		// Two constants are never adjacent after parsing, so a two-part array always holds at
		// least one wildcard. An empty array falls to the default case and matches only "".
		switch (_parsedExp.length) {
		case 1: // a single WILD_CARD or a single constant string
			// A lone wildcard matches any value, null included, without reading it.
			return (_parsedExp[0] == WILD_CARD_COMPILED_STR ) ||
				   value.equals(_parsedExp[0]);
		case 2:
			if (_parsedExp[0] == WILD_CARD_COMPILED_STR) {
				return (_parsedExp[1] == WILD_CARD_COMPILED_STR) ||
					   value.endsWith(_parsedExp[1]);
			} else {
				// The first part is a constant, so the second must be a wildcard, e.g. "abc*"
				// becomes a prefix test.
				return value.startsWith(_parsedExp[0]);
			}
		default:
			// Three or more parts need backtracking, because a constant after a wildcard may occur
			// more than once in the value.
			return match(value, 0, 0, false);
		}
	}

	/**
	 * Recursive part of {@link #match(String)}.<br>
	 * @param fullValue The whole string being matched.
	 * @param currIndex The first unchecked index in fullValue.
	 * @param parsedExpIndex The first unchecked index in _parsedExp.
	 * @param preceededWithWC <code>true</code> if the previous expression was {@link #WILD_CARD_CHAR}.
	 * @return <code>true</code> if fullValue matches _parsedExp[parsedExpIndex...].
	 */
	private boolean match(String fullValue, int currIndex, int parsedExpIndex, boolean preceededWithWC) {
		final int count = _parsedExp.length;
		for (;parsedExpIndex < count; ++parsedExpIndex) {
			final String exp = _parsedExp[parsedExpIndex];
			if (exp == WILD_CARD_COMPILED_STR) {
				// A trailing wildcard accepts whatever remains of the value.
				if (parsedExpIndex == count - 1)
					return true; // remark: preceededWithWC is true
				// Consecutive wildcards just keep the flag set, so "a**b" matches like "a*b".
				preceededWithWC = true;
			} else {
				if (preceededWithWC) {
					int expFoundAt;
					// Each occurrence of the constant is tried in turn. Advancing by one position
					// allows overlapping occurrences, e.g. "*aa" against "aaa" retries at index 1.
					while ((expFoundAt = fullValue.indexOf(exp, currIndex)) >= 0) {
						if (match(fullValue, expFoundAt + exp.length(), parsedExpIndex + 1, false))
							return true;
						currIndex = expFoundAt + 1;
					}
					return false;
				} else if (!fullValue.startsWith(exp, currIndex)) {
					return false;
				} else {
					currIndex += exp.length();
				}
			}
		}
		// Every part has been consumed, so the value must be consumed too, or trailing characters
		// are left unmatched.
		return currIndex == fullValue.length();
	}

	public String getExpression() {
		return _expression;
	}
	
	/**
	 * Set the string expression to be matched.
	 * @param expression a string expression which may contain some {@link #WILD_CARD_CHAR} characters.
	 */
	public void setExpression(final String expression) {
		_expression = expression;
		final List<String> expList = new ArrayList<String>();

		int start = 0;
		int index;
		// The expression is split into constants and wildcard markers, e.g. "ab*c*" gives ["ab",
		// *, "c", *]. Each '*' gives its own marker, so "**" gives two. An empty expression gives
		// an empty array.
		while ((index = expression.indexOf(WILD_CARD_CHAR, start)) >= 0) {
			if (index > start)
				expList.add(expression.substring(start, index));
			expList.add(WILD_CARD_COMPILED_STR);
			start = index + 1;
		}
		if (start < expression.length())
			expList.add(expression.substring(start));
		
		_parsedExp = new String[expList.size()];
		expList.toArray(_parsedExp);
	}
	
	@Override
	public String toString() {
		return IloStringExpMatcher.class.getSimpleName() + '[' + _expression + ']';
	}
}
