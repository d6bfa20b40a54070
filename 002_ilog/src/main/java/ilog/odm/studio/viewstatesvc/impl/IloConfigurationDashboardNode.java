/*
 * Represents a dashboard whose title, toolbar and menu flags, layout and roles come from a
 * configuration dashboard definition, and lets user changes be reverted to that definition. The
 * constructor copies the definition's identity, dates and flags, parses its comma-separated roles,
 * then builds the dashboard instance. read() adopts the definition's title when the definition's
 * title date is newer than the stored one. write() records the definition's modification date.
 * restore() returns an undoable edit that reverts changed properties, the layout, or both.
 */
package ilog.odm.studio.viewstatesvc.impl;

import ilog.odm.config.extensions.IloDashboardDefinition;
import ilog.odm.config.extensions.IloDashboardItemDefinition;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.viewstatesvc.IloAbstractDashboardService;
import ilog.odm.studio.viewstatesvc.IloDashboard;
import ilog.odm.studio.viewstatesvc.IloDashboardNode;
import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;
import ilog.odm.studio.viewstatesvc.IloDashboardUndoableEdit;
import ilog.odm.studio.viewstatesvc.edits.IloDashboardLayoutEdit;
import ilog.odm.studio.viewstatesvc.edits.IloDashboardNodePropertyEdit;
import ilog.odm.utils.IloClassUtils;

import java.util.List;

/**
 * Dashboard node extended to refer to the corresponding item definition.
 */
class IloConfigurationDashboardNode extends IloDashboardNode
                                    implements IloConfigurationNode{

  private IloDashboardServiceImpl _service;
  private IloDashboardDefinition _dashboardDefinition;
  /**
   * Parsed from the definition's comma-separated roles. It is null when the definition has no
   * roles, and the service's role filter then shows the node for every role.
   */
  private final List<String> _roles;
  
  IloConfigurationDashboardNode(IloDashboardServiceImpl service,
                                IloDashboardDefinition dashboardDefinition) {
    super(service, dashboardDefinition.getTitle(), null, dashboardDefinition.getUuid(),
        dashboardDefinition.getModifiedAt(), dashboardDefinition.getTitleModifiedAt());
    _service = service;
    _dashboardDefinition = dashboardDefinition;
    setInToolbar(dashboardDefinition.isInToolbar());
    setInMenu(dashboardDefinition.isInMenu());
    _roles = IloDashboardServiceImpl.getRoleList(dashboardDefinition.getRoles());
    // createDashboard reads _dashboardDefinition, so it must run after that field is assigned
    // above.
    setDashboard(createDashboard());
  }
  
  /**
   * Copy constructor used by copy(). It shares the source's definition and role list and does not
   * call createDashboard.
   */
  IloConfigurationDashboardNode(IloDashboardServiceImpl service, IloConfigurationDashboardNode src) {
    super(service, src);
    _service = service;
    _dashboardDefinition = src._dashboardDefinition;
    _roles = src._roles;
  }
  
  @Override
  public List<String> getRoles() {
    return _roles;
  }
  
  @Override
  protected IloDashboard createDashboard() {
    String classname = _dashboardDefinition.getDashboardClass();
    IloDashboard dashboard = null;
    if(classname != null) {
      try {
        // The definition's class is instantiated through its no-argument constructor. Any failure
        // is reported through the service as an extension initialization warning, and the plain
        // IloDashboard below is used instead.
        Class<? extends IloDashboard> impClass = IloClassUtils.forName(classname);
        dashboard = impClass.newInstance();
      } catch(Exception e) {
        _service.handleException(IloStudioMessageCodes.CIVOC0073W_EXTENSION_INITIALIZATION_ERROR,
            classname, e.getMessage(), e);
      }
    }
    if(dashboard == null) {
      dashboard = new IloDashboard();
    }
    // The definition's layout becomes the default layout whichever dashboard class was
    // instantiated.
    dashboard.setDefaultLayout(_dashboardDefinition.getLayout());
    return dashboard;
  }
  
  @Override
  public IloDashboardItemDefinition getItemDefinition() {
    return _dashboardDefinition;
  }

  @Override
  public void read(IloAbstractDashboardService.Stream stream) {
    super.read(stream);
    // The stored title is kept unless the definition's title date is newer. For example, a stored
    // date of 100 against a definition date of 200 adopts the definition's title and the date 200.
    if (getTitleModifiedAt() < _dashboardDefinition.getTitleModifiedAt()) {
      setTitle(_dashboardDefinition.getTitle());
      setTitleModifiedAt(_dashboardDefinition.getTitleModifiedAt());
    }
  }
  
  @Override
  public void write(IloAbstractDashboardService.Stream stream) {
    super.write(stream);
    // add reference configuration modification date.
    stream.setAttribute(IloDashboardServiceImpl.REFERENCE_CONFIG_DATE,
                         Long.toString(_dashboardDefinition.getModifiedAt()));
  }

  @Override
  public IloDashboardTreeNode copy() {
    return new IloConfigurationDashboardNode(_service, this);
  }

  @Override
  protected boolean canRestore() {
    // should be cheaper as restore does a copy of the layout.
    return ! IloDashboardServiceImpl.sameProperties(this, _dashboardDefinition) ||
        getDashboard().canRestore();
  }

  @Override
  public IloDashboardUndoableEdit restore() {
    // A property edit is built only when the title date or the flags differ from the definition.
    IloDashboardUndoableEdit edit = ! IloDashboardServiceImpl.sameProperties(this, _dashboardDefinition) ? 
        new IloDashboardNodePropertyEdit(this, 
            _dashboardDefinition.getModifiedAt(), 
            _dashboardDefinition.getTitleModifiedAt(),
            _dashboardDefinition.getTitle(),
            _dashboardDefinition.isInToolbar(),
            _dashboardDefinition.isInMenu())
        :null;
    IloDashboard dashboard = getDashboard();
    if(dashboard.canRestore()) {
      // The current layout is captured before it is replaced so the layout edit can undo back to
      // it. When both properties and layout change, the two edits are combined into one. The
      // result is null when nothing differs.
      String currentLayout = dashboard.writeToString();
      dashboard.setLayout(_dashboardDefinition.getLayout());
      if(edit != null) {
        edit.addEdit(new IloDashboardLayoutEdit(this, currentLayout));
      }else {
        edit = new IloDashboardLayoutEdit(this, currentLayout);
      }
    }
    return edit;
  }
}
