/*
 * Holds the gap and status flags of an optimization result in plain fields, each setter storing
 * its argument for the matching getter to return. Nothing is checked or derived, so setting hasGap
 * to false leaves any stored gap value as it was.
 */
package ilog.odm.decision;

import ilog.odm.scenario.report.IloOptimResultStatus;

/**
 * Memory implementation of IloOptimResultStatus.
 * 
 */
public class InMemoryOptimResultStatus implements IloOptimResultStatus {

	public static final java.lang.String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	@Override
	public double getGap() {
		return _gap;
	}

	@Override
	public boolean hasGap() {
		return _hasGap;
	}

	@Override
	public boolean hasRelaxation() {
		return _hasRelaxation;
	}

	@Override
	public boolean hasSolution() {
		return _hasSolution;
	}

	@Override
	public boolean hasStatus() {
		return _hasStatus;
	}

	@Override
	public boolean isOptimal() {
		return _isOptimal;
	}

	@Override
	public void setGap(double gap) {
		this._gap = gap;
	}

	@Override
	public void setHasGap(boolean hasGap) {
		this._hasGap = hasGap;
	}

	@Override
	public void setIsOptimal(boolean isOptimal) {
		this._isOptimal = isOptimal;
	}

	@Override
	public void setHasRelaxation(boolean hasRelaxation) {
		this._hasRelaxation = hasRelaxation;
	}

	@Override
	public void setHasSolution(boolean hasSolution) {
		this._hasSolution = hasSolution;
	}

	private double _gap;

	private boolean _hasGap;

	private boolean _hasRelaxation;

	private boolean _hasSolution;

	/**
	 * Final and false, so hasStatus always returns false and no setter can change it.
	 */
	private final boolean _hasStatus = false;

	private boolean _isOptimal;
}
