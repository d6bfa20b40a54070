package ilog.odm.studio.viewstatesvc.impl;

import ilog.odm.config.extensions.IloDashboardItemDefinition;

import java.util.List;

/**
 * Common interface for configuration definition base items.
 */
interface IloConfigurationNode {
  
  /**
   * The definition this node was built from.
   */
  IloDashboardItemDefinition getItemDefinition();
  
  /**
   * A null list means visible for every role.
   */
  List<String> getRoles();

}
