package ilog.odm.studio.rules.ui.util;

/**
 * A description that carries breakpoints: a set of the kinds assert (8), retract (4), modify (2)
 * and update (1).
 */
public class IlrBreakpointObject extends IlrDefaultDescription {

	private int breakpoints;

	public IlrBreakpointObject(String name, Object obj) {
		super(name, obj);
	}

	public int getBreakpoints() {
		return breakpoints;
	}

	public boolean hasBreakpoint(int kind) {
		return (breakpoints & kind) != 0;
	}

	public void setBreakpoint(int kind, boolean set) {
		breakpoints = set ? breakpoints | kind : breakpoints & ~kind;
	}

	public void removeBreakpoints() {
		breakpoints = 0;
	}

	/**
	 * The label of a breakpoint kind; -1 gives the separator between labels.
	 */
	public static String breakpointToString(int kind) {
		switch (kind) {
		case 8:
			return "A";
		case 4:
			return "R";
		case 2:
			return "M";
		case 1:
			return "U";
		default:
			return "|";
		}
	}

	/**
	 * The kinds of the breakpoints set, in words, such as "assert, update".
	 */
	public String breakpointToLongString() {
		StringBuffer buf = new StringBuffer();
		String[] names = { "assert", "retract", "modify", "update" };
		for (int i = 0, kind = 8; i < names.length; i++, kind >>= 1) {
			if (hasBreakpoint(kind)) {
				if (buf.length() > 0)
					buf.append(", ");
				buf.append(names[i]);
			}
		}
		return buf.toString();
	}
}
