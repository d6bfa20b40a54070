/*
 * Stores a zone's line and column span and, when a table of line start offsets is supplied, its
 * character offsets. Without the table both offsets stay at -1.
 */
package ilog.odm.studio.rules.data;

public final class IlrSourceZone {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	int beginLine;
	int beginColumn;
	int endLine;
	int endColumn;
	int beginPosition = -1;
	int endPosition = -1;

	public IlrSourceZone(int bline, int bcol, int eline, int ecol, int[] ptable) {
		beginLine = bline;
		beginColumn = bcol;
		endLine = eline;
		endColumn = ecol;

		if (ptable == null)
			return;

		beginPosition = ptable[beginLine - 1] + beginColumn - 1;
		endPosition = ptable[endLine - 1] + endColumn;
	}

	public int getBeginLine() {
		return beginLine;
	}

	public int getBeginColumn() {
		return beginColumn;
	}

	public int getEndLine() {
		return endLine;
	}

	public int getEndColumn() {
		return endColumn;
	}

	public int getBeginPosition() {
		return beginPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public String toString() {
		return "[BL=" + beginLine + " BC=" + beginColumn + " EL=" + endLine
				+ " EC=" + endColumn + " BP=" + beginPosition + " EP="
				+ endPosition + "]";
	}
}
