/*
 * Pairs a foreign row with a local row, either of which may be null, and derives the kind of
 * difference from which one is missing.
 */
package ilog.odm.datasvc.impl.util;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowDifference;

public class IloRowDifferenceImpl implements IloRowDifference {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final IloRow foreignRow;
	private final IloRow localRow;

	public IloRowDifferenceImpl(IloRow foreign_row, IloRow local_row) {
		super();
		this.foreignRow = foreign_row;
		this.localRow = local_row;
	}

	public IloRow getForeignRow() {
		return this.foreignRow;
	}

	public IloRow getLocalRow() {
		return this.localRow;
	}

	public IloRowDifference.Type getType() {
		// The local row is tested first, so a difference with both rows null reports
		// LOCAL_MISSING_ROW.
		if (this.localRow == null)
			return IloRowDifference.Type.LOCAL_MISSING_ROW;
		if (this.foreignRow == null)
			return IloRowDifference.Type.FOREIGN_MISSING_ROW;
		return IloRowDifference.Type.DIFFERENT_ROW;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();

		// The local row is printed before the foreign one; with both null the result is empty.
		if (this.localRow != null)
			sb.append("LocalRow :\n" + this.localRow + "\n");
		if (this.foreignRow != null)
			sb.append("ForeignRow :\n" + this.foreignRow + "\n");

		return sb.toString();
	}
}
