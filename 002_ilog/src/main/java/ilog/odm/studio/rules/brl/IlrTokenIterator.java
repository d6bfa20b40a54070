package ilog.odm.studio.rules.brl;

import java.util.Iterator;

/**
 * An iterator on tokens from an IlrTokenModel.
 *
 */
public class IlrTokenIterator implements Iterator {
	/**
	 * Walks the subtree under root in depth-first pre-order: a token, then its sub tokens left to
	 * right, then later siblings of it and its ancestors, never above root. Tokens failing the
	 * tester are skipped, but their descendants are still visited.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/** The root of the model */
	private final IlrToken.Token root;

	/** The current token */
	private IlrToken.Token current;

	/** The next token */
	private IlrToken.Token next;

	/** To know if next has been computed */
	private boolean nextComputed = false;

	/** The iteration tester */
	private IlrToken.TokenTester tester;

	/**
	 * Constructor.
	 * @param root the root the iterator starts from
	 */
	public IlrTokenIterator(IlrToken.Token root) {
		this.root = root;
	}

	/**
	 * Constructor.
	 * @param root the root the iterator starts from
	 * @param tester the tester used to filter iterated tokens
	 */
	public IlrTokenIterator(IlrToken.Token root, IlrToken.TokenTester tester) {
		this.root = root;
		this.tester = tester;
	}

	/**
	 * Constructor.
	 * @param tokenModel the source token model
	 */
	public IlrTokenIterator(IlrTokenModel	 tokenModel) {
		this.root = tokenModel.getRootToken();
	}

	/**
	 * Constructor.
	 * @param tokenModel the source token model
	 * @param tester the tester used to filter iterated tokens
	 */
	public IlrTokenIterator(IlrTokenModel	 tokenModel, IlrToken.TokenTester tester) {
		this.root = tokenModel.getRootToken();
		this.tester = tester;
	}
	
	/**
	 * Returns true if the iteration has a next Token.
	 * @return true if the iteration has more token.
	 */
	public boolean hasNextToken() {
		return hasNext();
	}

	/**
	 * Returns the next token in the iteration.
	 * @return the next token in the iteration.
	 */
	public IlrToken.Token nextToken() {
		return (IlrToken.Token)next();
	}

	/**
	 * Returns true if the iteration has more elements.
	 * @return true if the iteration has more elements.
	 */
	public boolean hasNext() {
		// The look-ahead is computed once and cached, so repeated hasNext calls do not advance the
		// iteration.
		if (!nextComputed) {
			computeNext();
			nextComputed = true;
		}
		return next != null;
	}

	/**
	 * Returns the next element in the iteration.
	 * @return the next element in the iteration.
	 */
	public Object next() {
		if (!nextComputed) {
			computeNext();
		}
		// The returned token becomes the base for the next search, and clearing the flag makes the
		// following call move past it. Once the walk is exhausted, next returns null.
		current = next;
		nextComputed = false;
		return next;
	}

	/**
	 * Not implemented method.
	 */
	public void remove() {
		throw new UnsupportedOperationException("Method remove() not implemented.");
	}

	/**
	 * private method to compute next element.
	 */
	private void computeNext() {
		// A null current means nothing has been returned yet, so the root itself is the first
		// candidate.
		if (current == null) {
			if (tester == null || tester.check(root)) {
				next = root;
				return;
			} else {
				// Root failed the test, so the search starts from its sub tokens without returning
				// root.
				current = root;
			}
		}
		next = findFirstChild(current);
		if (next == null) {
			next = findNextSibling(current);
		}
	}

	/**
	 * finds first child passing test.
	 * @param token the token to search first valid child.
	 * @return the first child passing test, or null.
	 */
	private IlrToken.Token findFirstChild(IlrToken.Token token) {
		return findNextChild(token,0);
	}

	/**
	 * finds next child passing test.
	 * @param token the enclosing token.
	 * @param index the index to start searching next child.
	 * @return the next child passing test, or null.
	 */
	private IlrToken.Token findNextChild(IlrToken.Token token, int index) {
		if (token instanceof IlrToken.ListToken) {
			IlrToken.ListToken list = (IlrToken.ListToken)token;
			int count = list.subTokensCount();
			for(int i=index; i<count; i++) {
				IlrToken.Token sub = list.getSubToken(i);
				if (tester == null || tester.check(sub)) {
					return sub;
				} else {
					// A rejected sub token is not returned, but its own subtree is searched before
					// the following siblings.
					IlrToken.Token found = findFirstChild(sub);
					if (found != null) return found;
				}
			}
		}
		return null;
	}

	/**
	 * finds next sibling token passing test.
	 * @param token the base token.
	 * @return the next sibling token passing test, or null.
	 */
	private IlrToken.Token findNextSibling(IlrToken.Token token) {
		// Stopping at root keeps the walk inside the subtree, even when root has a super token.
		if (token == root) {
			return null;
		} else {
			IlrToken.ListToken superToken = token.getSuperToken();
			if (superToken != null) {
				int index = superToken.indexOf(token);
				// Resumes after this token's position. When nothing remains at this level, it
				// climbs to the super token and tries that token's later siblings.
				IlrToken.Token found = findNextChild(superToken, index+1);
				if (found != null)
					return found;
				else
					return findNextSibling(superToken);
			} else {
				return null;
			}
		}
	}
}
