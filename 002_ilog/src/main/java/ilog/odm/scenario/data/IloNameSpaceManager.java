/*
 * Holds two root namespace trees, one for instance data and one for static data, built from a
 * profile manager, together with the table container they share. The constructor sets every field
 * first and then checks the optimisation tables through a full view over this manager. A profile
 * that lacks one of those schemas therefore makes construction fail. Equality between managers
 * compares only the two root trees.
 */
package ilog.odm.scenario.data;

import ilog.odm.datasvc.persist.data.IloTableContainerImpl;
import ilog.odm.scenario.IloNamespaceView;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;

import java.io.Serializable;

public class IloNameSpaceManager implements IloComparable, Serializable {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private final IloRootNameSpace _rootInstanceNameSpace;

	private final IloRootNameSpace _rootStaticNameSpace;

	private final IloNameSpaceProfileManager _profile;

	private final ilog.odm.datasvc.IloTableContainer container;

	/**
	 * Each root tree is built from the matching root profile of the given profile manager, and the
	 * container is stored as given.
	 */
	public IloNameSpaceManager(IloNameSpaceProfileManager profile,
			ilog.odm.datasvc.IloTableContainer container) {
		_rootInstanceNameSpace = new IloRootNameSpace(
				profile.getRootInstanceProfile());
		_rootStaticNameSpace = new IloRootNameSpace(
				profile.getRootStaticProfile());
		_profile = profile;
		this.container = container;
		// This call must stay last because it builds a view over this object, and that view needs
		// the roots, profile and container already set.
		checkOptimTables(profile);
	}

	public IloNameSpaceManager(IloNameSpaceProfileManager profile) {
		// When no container is given, one is built over the profile's full schema catalog.
		this(profile, new IloTableContainerImpl(profile.getFullSchemaCatalog()));
	}

	public ilog.odm.datasvc.IloTableContainer getTableContainer() {
		return container;
	}

	private void checkOptimTables(IloNameSpaceProfileManager profile) {
		IloNamespaceView accessor = getFullView();
		checkTable(IloTableIds.GoalSettingsId(), accessor);
		checkTable(IloTableIds.ModifiedRequirementId(), accessor);
		checkTable(IloTableIds.GoalConstraintId(), accessor);
		checkTable(IloTableIds.RelaxedRequirementId(), accessor);
		checkTable(IloTableIds.GoalValuesId(), accessor);
		checkTable(IloTableIds.RequirementAssociation(), accessor);
		checkTable(IloTableIds.FindGoalBoundValueId(), accessor);
		checkTable(IloTableIds.FindGoalBoundSettingId(), accessor);
	}

	/**
	 * A missing schema is a setup error and throws IllegalStateException naming the table id. A
	 * missing table is only created and registered through the view, so a second call keeps the
	 * first table.
	 */
	private void checkTable(IloTableId tid, IloNamespaceView accessor) {
		IloSchema schema = accessor.getSchema(tid);
		if (schema == null) {
			throw new IllegalStateException("ODM schema " + tid
					+ " not initialized");
		}
		IloTable table = accessor.getTable(tid);
		if (table == null) {
			table = accessor.makeTable(tid);
			accessor.setTable(tid, table);
		}
	}

	/**
	 * @see IloComparable#isEqualWith(IloComparable)
	 */
	@Override
	public boolean isEqualWith(IloComparable other) {
		// The profile and the container are not compared, so two managers with equal root trees
		// are equal even if their containers differ. An argument of any other type gives false.
		if (other instanceof IloNameSpaceManager) {
			IloNameSpaceManager brother = (IloNameSpaceManager) other;
			if (!_rootInstanceNameSpace
					.isEqualWith(brother._rootInstanceNameSpace)) {
				return false;
			}
			if (!_rootStaticNameSpace.isEqualWith(brother._rootStaticNameSpace)) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns the root name space.
	 * 
	 * @return the root name space
	 */
	public IloRootNameSpace getInstanceRootNameSpace() {
		return _rootInstanceNameSpace;
	}

	public IloRootNameSpace getStaticRootNameSpace() {
		return _rootStaticNameSpace;
	}

	/**
	 * Gets a namespace view over this manager.
	 * 
	 * @return a view of the root namespace
	 */
	public IloNamespaceView getFullView() {
		// Each call returns a new view object.
		return new IloNamespaceView(this);
	}

	/**
	 * Returns the name space profile manager.
	 * 
	 * @return the name space profile manager
	 */
	public IloNameSpaceProfileManager getProfile() {
		return _profile;
	}

}
