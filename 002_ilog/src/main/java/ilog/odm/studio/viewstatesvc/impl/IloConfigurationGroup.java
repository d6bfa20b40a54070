/*
 * A dashboard group tied to a configuration group definition, carrying that definition's roles and
 * able to revert its title and toolbar and menu flags to it. write() records the definition's
 * modification date. canRestore() reports divergence by modification date, properties or child
 * count. restore() only returns a property edit, while the service's restoreGroup merges the
 * children back into definition order.
 */
package ilog.odm.studio.viewstatesvc.impl;

import ilog.odm.config.extensions.IloDashboardGroupDefinition;
import ilog.odm.config.extensions.IloDashboardItemDefinition;
import ilog.odm.studio.viewstatesvc.IloAbstractDashboardService;
import ilog.odm.studio.viewstatesvc.IloDashboardGroup;
import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;
import ilog.odm.studio.viewstatesvc.IloDashboardUndoableEdit;
import ilog.odm.studio.viewstatesvc.edits.IloDashboardNodePropertyEdit;

import java.util.List;

class IloConfigurationGroup extends IloDashboardGroup implements IloConfigurationNode{
  
  private IloDashboardGroupDefinition _groupDefinition;
  private final List<String> _roles;
  
  /**
   * This constructor leaves _groupDefinition null, so setGroupDefinition must be called before
   * write, restore, canRestore or getGroupDefinition-based processing.
   */
  IloConfigurationGroup(String title, String uuid, long modifiedAt) {
    super(title, uuid, modifiedAt);
    // Null roles let the service's role filter show this group for every role.
    _roles = null;
  }
  
  IloConfigurationGroup(IloDashboardGroupDefinition groupDefinition) {
    super(groupDefinition.getTitle(), groupDefinition.getUuid(), groupDefinition.getModifiedAt(), 
        groupDefinition.getTitleModifiedAt());
    _groupDefinition = groupDefinition;
    _roles = IloDashboardServiceImpl.getRoleList(groupDefinition.getRoles());
  }
  
  /**
   * Copy constructor used by copy(). It shares the source's definition and role list.
   */
  IloConfigurationGroup(IloConfigurationGroup src) {
    super(src);
    _groupDefinition = src._groupDefinition;
    _roles = src._roles;
  }
  
  @Override
  public List<String> getRoles() {
    return _roles;
  }
  
  public IloDashboardGroupDefinition getGroupDefinition() {
    return _groupDefinition;
  }

  @Override
  public IloDashboardItemDefinition getItemDefinition() {
    return _groupDefinition;
  }
  
  public void setGroupDefinition(IloDashboardGroupDefinition groupDefinition) {
    _groupDefinition = groupDefinition;
  }

  @Override
  public void write(IloAbstractDashboardService.Stream stream) {
    super.write(stream);
    // add reference configuration modification date.
    stream.setAttribute(IloDashboardServiceImpl.REFERENCE_CONFIG_DATE,
                         Long.toString(_groupDefinition.getModifiedAt()));
  }

  @Override
  public IloDashboardUndoableEdit restore() {
    // Returns null when nothing differs. The edit carries the definition's modification date,
    // title date, title and flags, and leaves the children untouched.
    return canRestore() ? 
        new IloDashboardNodePropertyEdit(this, 
            _groupDefinition.getModifiedAt(), 
            _groupDefinition.getTitleModifiedAt(),
            _groupDefinition.getTitle(),
            _groupDefinition.isInToolbar(),
            _groupDefinition.isInMenu()) : null;
  }

  @Override
  public IloDashboardTreeNode copy() {
    return new IloConfigurationGroup(this);
  }

  @Override
  protected boolean canRestore() {
    // For example, a group holding 3 children whose definition lists 4 items is restorable even
    // when its dates and properties match.
    return getModifiedAt() != _groupDefinition.getModifiedAt() ||
        ! IloDashboardServiceImpl.sameProperties(this, _groupDefinition)
    		/* For groups, whenever the definition is not sync with the items, we
    		 * apply the restore which consists of merging back the current
    		 * group with the definition group. When items are swapped from 
    		 * other group, then they will stay in their current set and a new
    		 * group item will be added.  
    		 */
    		|| getNodes().size() != _groupDefinition.getDashboardItems().size();
  }
  
  @Override
  public List<IloDashboardTreeNode> getNodes() {
    return super.getNodes();
  }
}
