/*
 * Ties a Gantt constraint mapper model class to its EMF metadata through eStaticClass; every
 * feature and behavior comes from IloViewMapperImpl, with no state of its own.
 */
package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloGanttConstraintMapper;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * An implementation of the model object '<em><b>Gantt Constraint Mapper</b></em>'.
 */
public class IloGanttConstraintMapperImpl extends IloViewMapperImpl
    implements IloGanttConstraintMapper {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

  protected IloGanttConstraintMapperImpl() {
    super();
  }

  @Override
  protected EClass eStaticClass() {
    return IloViewPackage.Literals.ILO_GANTT_CONSTRAINT_MAPPER;
  }

} //IloGanttConstraintMapperImpl
