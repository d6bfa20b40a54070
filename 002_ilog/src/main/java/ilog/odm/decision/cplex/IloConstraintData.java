/*
 * Tracks, for each solver constraint, the requirement it came from, the weighted priority that
 * requirement resolves to and optional per-bound relaxation preferences. The nested Map keeps how
 * many constraints sit under each weighted priority. Each data object is built with the Map so the
 * counts move with it: the preference-only constructor first counts it under the medium priority,
 * and a later setRequirement moves that count to the requirement's own priority. The Map then
 * groups the entries by priority index into arrays sized from those counts, rebuilding them only
 * after a put or a count change.
 */
package ilog.odm.decision.cplex;

import ilog.concert.IloConstraint;
import ilog.odm.decision.IloDecisionModel;
import ilog.odm.decision.IloDecisionRuntimeException;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.impl.IloWeightedPriority;
import ilog.odm.decision.util.IloTabulatedStream;

import java.util.Arrays;
import java.util.LinkedHashMap;

class IloConstraintData implements Comparable<IloConstraintData> {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

	IloConstraint _range;
	IloCplexRequirement _req;
	/**
	 * Null while a requirement is attached means mandatory; IGNORED means the constraint is
	 * dropped; any other value's index selects a slot in the Map's counts.
	 */
	IloWeightedPriority _wp;

	/**
	 * A negative value means unset, so the getters fall back to the requirement's relaxation
	 * preference or to the caller's default.
	 */
	double _lbPref = -1.0;

	double _ubPref = -1.0;

	static final String WLBPREF_MSG = "lbPref.";//$NON-NLS-1$
	static final String WUBPREF_MSG = "ubPref.";//$NON-NLS-1$

	IloConstraintData(IloConstraint range, IloCplexRequirement req,
			IloConstraintData.Map map) {
		_range = range;
		// isNew is true because this constructor never added a medium count, so none must be taken
		// back.
		setRequirement(req, map, true);
	}

	IloConstraintData(IloConstraint range, double ubPref, double lbPref,
			IloConstraintData.Map map) {
		_range = range;
		_ubPref = ubPref;
		_lbPref = lbPref;
		// counted under the medium priority until a requirement is attached
		map.incrWPCount(map.getMediumWP());
	}

	IloConstraint getConstraint() {
		return _range;
	}

	IloCplexRequirement getRequirement() {
		return _req;
	}

	int getPriorityIndex() {
		// Mandatory and ignored both give -1, which makes the Map's sort skip the entry.
		if (_wp == null || _wp == IloWeightedPriority.IGNORED)
			return -1;
		return _wp.getIndex();
	}

	void setRequirement(IloCplexRequirement req,
			IloConstraintData.Map map) {
		setRequirement(req, map, false);
	}

	void setRequirement(IloCplexRequirement req,
			IloConstraintData.Map map,
			boolean isNew) {


		IloDecisionModel model = req.getModel();

		if (_req == null) {
			// An object created without a requirement was counted under the medium priority, so
			// that count is released before the real one is added.
			if (!isNew){
				map.decrWPCount(map.getMediumWP());
			}
			if (model == null) {
				throw IloDecisionRuntimeException.internalError();
			}
			IloCplexReqPropsDef propDefs = (IloCplexReqPropsDef) model
					.getReqPropertiesDef();
			_req = req;
			// Property 0 holds the priority; when it is unset the default priority from the
			// property definitions is used, and a null weighted priority then counts the
			// constraint as mandatory.
			IloPriority prio = (IloPriority) req.getProperty(0,
					true);
			if (prio == null) {
				prio = propDefs.getDefaultPriority();
			}
			_wp = propDefs.getWeightedPriority(prio);

			map.incrWPCount(_wp);
		} else
			throw IloDecisionRuntimeException.internalError();
	}

	void setWeightedPriority(IloWeightedPriority wp,
			IloConstraintData.Map map) {
		// The old count is released first so the object is never counted under two priorities.
		if (_wp != null)
			map.decrWPCount(_wp);
		_wp = wp;
		map.incrWPCount(_wp);
	}

	public boolean isIgnored() {
		return _wp == IloWeightedPriority.IGNORED;
	}

	boolean isMandatory() {
		return _wp == null && _req != null;
	}

	double getLbPref(boolean checkReq, double deftValue) {
		if (_lbPref >= 0.0) {
			return _lbPref;
		}
		if (checkReq)
			return _req.getRelaxationPref(deftValue);
		return deftValue;
	}

	void setLbPref(double v) {
		_lbPref = v;
	}

	double getUbPref(boolean checkReq, double deftValue) {
		if (_ubPref >= 0) {
			return _ubPref;
		}
		if (checkReq)
			return _req.getRelaxationPref(deftValue);
		return deftValue;
	}

	void setUbPref(double v) {
		_ubPref = v;
	}

	double getWeightedLbPref(boolean useReqPref, double deftValue) {
		// Mandatory gives -1 and ignored gives 0 before any preference is read; otherwise the raw
		// preference is divided by the priority weight, so 2.0 under weight 4.0 becomes 0.5.
		if (isMandatory())
			return -1;
		if (isIgnored())
			return 0;
		double rawPreference = getLbPref(useReqPref, deftValue);
		return null == _wp ? rawPreference : rawPreference
				/ _wp.getWeight();
	}

	IloTabulatedStream print(IloTabulatedStream stm) {
		if (!isIgnored() && !isMandatory()) {
			stm.print(WLBPREF_MSG + " = " + getWeightedLbPref(true, 1.0) + ", ");
		}

		return stm;
	}

	IloPriority getPriority() {
		// Outside the mandatory case this reads _wp, so a weighted priority must be set.
		return isMandatory() ? IloPriority.MANDATORY : _wp.getPriority();
	}

	static class Map {
		int[] _rangePerWpCounts;
		int _ignoredCount = 0;
		int _mandatoryCount = 0;
		boolean _updateSort = true;

		LinkedHashMap<IloConstraint, IloConstraintData> _map;
		IloConstraintData[][] _sortedByWps;
		IloWeightedPriority _mediumWP;

		Map(IloCplexReqPropsDef propDefs) {
			_map = new LinkedHashMap<IloConstraint, IloConstraintData>();
			IloWeightedPriority[] wps = propDefs.getWeightedPriorities();
			if (wps == null) {
				// Without weighted priorities a single slot is used for every constraint.
				wps = new IloWeightedPriority[] { IloWeightedPriority.MEDIUM_WEIGHTED_PRIORITIES };
			}

			_rangePerWpCounts = new int[wps.length];
			Arrays.fill(_rangePerWpCounts, 0);
			_sortedByWps = new IloConstraintData[wps.length][];
			_mediumWP = propDefs.getWeightedPriority(IloPriority.MEDIUM);
			if (_mediumWP == null) {
				// Falls back to the middle entry, for example index 2 of five.
				_mediumWP = wps[wps.length / 2];
			}
		}

		boolean isEmpty() {
			return _map.isEmpty();
		}

		void reset() {
			_map.clear();
			for (int i = _sortedByWps.length - 1; i >= 0; i--) {
				_sortedByWps[i] = null;
			}
			_ignoredCount = 0;
			_mandatoryCount = 0;
			Arrays.fill(_rangePerWpCounts, 0);
		}

	    IloWeightedPriority getMediumWP(){
			return _mediumWP;
		}

		void put(IloConstraintData rd) {
			_map.put(rd.getConstraint(), rd);
			_updateSort = true;
		}

		IloConstraintData get(IloConstraint r) {
			return _map.get(r);
		}

		IloConstraintData remove(IloConstraint r) {
			return _map.remove(r);
		}

		/**
		 * Mandatory and ignored entries are tallied separately and never mark the sort dirty,
		 * since the sorted arrays leave them out.
		 */
		void incrWPCount(IloWeightedPriority p) {
			if (p == null) {
				_mandatoryCount++;
			} else if (p == IloWeightedPriority.IGNORED) {
				_ignoredCount++;
			} else {
				_rangePerWpCounts[p.getIndex()]++;
				_updateSort = true;
			}
		}

		void decrWPCount(IloWeightedPriority p) {
			if (p == null) {
				_mandatoryCount--;
			} else if (p == IloWeightedPriority.IGNORED) {
				_ignoredCount--;
			} else {
				_rangePerWpCounts[p.getIndex()]--;
				_updateSort = true;
			}
		}

		IloConstraintData[][] sortByWeightedProperties() {
			return sortByWeightedProperties(true);
		}

		/**
		 * Sums only the per-priority counts, so mandatory and ignored constraints are not
		 * included.
		 */
		int getTotalNumberOfConstraints(){
			int len = 0;
			for (int i = 0; i < _rangePerWpCounts.length; i++) {
				len+=_rangePerWpCounts[i];
			}
			return len;
		}
		
		private IloConstraintData[][] sortByWeightedProperties(
				boolean hierarchicalFeasopt) {
			if(_updateSort){				
				int[] wpsCurtIndexes = new int[_rangePerWpCounts.length];
				Arrays.fill(wpsCurtIndexes, 0);
	
				// Each array is sized from its count, so the counts must match the map's entries
				// under each index; priorities with no entries get null.
				for (int i = _rangePerWpCounts.length - 1; i >= 0; i--) {
					int count = _rangePerWpCounts[i];
					if (count > 0)
						_sortedByWps[i] = new IloConstraintData[count];
					else
						_sortedByWps[i] = null;
				}
				// Insertion order of the LinkedHashMap is kept within each priority, and an entry
				// with neither priority nor requirement lands in the medium slot, matching how its
				// constructor counted it.
				for (IloConstraintData cdata : _map.values()) {
					int index = (cdata._wp == null && cdata._req == null) ? _mediumWP
							.getIndex() : cdata.getPriorityIndex();
					if (index >= 0) {
						_sortedByWps[index][wpsCurtIndexes[index]] = cdata;
						wpsCurtIndexes[index]++;
					}
				}
				_updateSort = false;
			}
			return _sortedByWps;
		}

		int size() {
			return _map.size();
		}

	}

	/**
	 * Orders by requirement identifier text, so both objects must have a requirement.
	 */
	@Override
	public int compareTo(IloConstraintData o) {
		return _req.getIdentifier().toString().compareTo(o._req.getIdentifier().toString());
	}
}
