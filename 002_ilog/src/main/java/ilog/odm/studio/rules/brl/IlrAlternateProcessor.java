package ilog.odm.studio.rules.brl;

/**
 * Processor for verbalization alternates
 */
public class IlrAlternateProcessor extends IlrFormatProcessor
		implements IlrTokenConstants, IlrErrorConstants {

	public static final String COPYRIGHT_NOTICE =
			"Copyright Acme Works 2005,2012";

	private int argNb;
	private String errorMsg;

	/**
	 * Create a new alternate processor.
	 */
	public IlrAlternateProcessor() {
		// Arguments are enclosed in braces, e.g. "{0} of {this}".
		super('{', '}');
	}

	/**
	 * Process an alternate string.
	 * 
	 * @param alternate The alternate to be processed.
	 */
	public void processAlternate(String alternate) {
		// The counter and error are reset on every call, so one processor can be reused for
		// several alternates.
		argNb = 0;
		errorMsg = null;
		processFormat(alternate);
	}

	/**
	 * Gets the error message of the error that was encountered while processing
	 * an alternate.
	 * 
	 * @return The error message.
	 */
	public String getErrorMessage() {
		return errorMsg;
	}

	/**
	 * Called when an argument other than {@code this } is encountered in the
	 * alternate.
	 * 
	 * Subclasses can implement this callback.
	 * 
	 * @param index The index given for the argument, or the position of the
	 *          argument when no index is given.
	 * @param text The argument text.
	 */
	public void processArgument(int index, String text) {}

	/**
	 * Called when a string is encountered in the alternate.
	 * 
	 * Subclasses can implement this callback.
	 * 
	 * @param text The string encountered in the alternate.
	 */
	public void processText(String text) {}

	/**
	 * Called when {@code this } is encountered in the alternate. <p>
	 * Subclasses can implement this callback.
	 */
	public void processThis() {}

	/**
	 * Called by the format processor with index -1 when the argument has no explicit index. "this"
	 * must not carry an index. argNb counts every argument other than "this", indexed ones
	 * included. In "{2} {x}", x therefore gets position 1.
	 */
	public void processArgument(String text, int index) {
		if ("this".equals(text)) {
			if (index != -1) {
				error("ilog.odm.studio.rules.brl.NoIndexForAlternateThis");
			} else {
				processThis();
			}
		} else {
			processArgument(index == -1 ? argNb : index, text);
			argNb++;
		}
	}

	/**
	 * The exception raised by the base error does not leave this method. Only the last message is
	 * kept in errorMsg.
	 */
	public void error(String message) {
		try {
			super.error(message);
		} catch (RuntimeException ex) {
			errorMsg = ex.getMessage();
		}
	}

	private static class AlternateContainsThis
			extends IlrAlternateProcessor {
		@Override
		public void processAlternate(String alternate) {
			result = false;
			super.processAlternate(alternate);
		}

		@Override
		public void processThis() {
			result = true;
			stopProcessing();
		}

		public boolean result;
	}

	/**
	 * A single shared instance whose result is read right after processing.
	 */
	private static AlternateContainsThis alternateContainsThis =
			new AlternateContainsThis();

	public static boolean alternateContainsThis(String alternate) {
		alternateContainsThis.processAlternate(alternate);
		return alternateContainsThis.result;
	}

	/**
	 * result stays true when no "this" occurs, so "" gives true.
	 */
	private static class AlternateLeadingThis
			extends IlrAlternateProcessor {

		@Override
		public void processAlternate(String alternate) {
			result = true;
			first = true;
			super.processAlternate(alternate);
		}

		@Override
		public void processThis() {
			// first is cleared by any text or argument callback before "this". "{this} of {0}"
			// gives true, while "the {this}" gives false.
			result = first;
			stopProcessing();
		}

		@Override
		public void processArgument(int index, String text) {
			first = false;
		}

		@Override
		public void processText(String text) {
			first = false;
		}

		public boolean result;
		public boolean first;
	}

	private static AlternateLeadingThis alternateLeadingThis =
			new AlternateLeadingThis();

	public static boolean alternateLeadingThis(String alternate) {
		alternateLeadingThis.processAlternate(alternate);
		return alternateLeadingThis.result;
	}
}
