/*
 * Reads a Gantt view mapping configuration into the generic view mapping model held by a Gantt
 * mapping model, by overriding the protected hooks of the base configuration reader. read hands
 * the inner view mapping model to the base reader. The overrides supply the config-to-model mapper
 * class pairs and unwrap Gantt view collectors to their inner collector. They also turn on a
 * default root for resource and activity trees that lack a single group at the top, and set Gantt
 * attribute expressions or constants for each kind of entity node.
 */
package ilog.odm.studio.views.gantt.model;

import ilog.odm.config.views.IloGanttActivityMapper;
import ilog.odm.config.views.IloGanttConstraintMapper;
import ilog.odm.config.views.IloGanttConstraintType;
import ilog.odm.config.views.IloGanttEntityActivityNode;
import ilog.odm.config.views.IloGanttEntityConstraintNode;
import ilog.odm.config.views.IloGanttEntityReservationNode;
import ilog.odm.config.views.IloGanttEntityResourceNode;
import ilog.odm.config.views.IloGanttReservationMapper;
import ilog.odm.config.views.IloGanttResourceMapper;
import ilog.odm.config.views.IloViewMapperEntityNode;
import ilog.odm.config.views.IloViewMapperGroupNode;
import ilog.odm.config.views.IloViewMapperNode;
import ilog.odm.config.views.IloViewMappingModel;
import ilog.odm.studio.views.mapping.IloViewMapper;
import ilog.odm.studio.views.mapping.IloViewMappingConfigReader;

/**
 * {@link IloGanttMappingModelConfigReader} is responsible for reading a Gantt
 * Mapping model configuration into a {@link IloGanttMappingModel}.
 *
 * A single entry point is accessible : {@link #read(IloGanttMappingModel, IloViewMappingModel)}
 *
 */
public class IloGanttMappingModelConfigReader extends IloViewMappingConfigReader {
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   /**
    * Read the view model configuration for the specified Gantt Model.
    *
    * @param model the specified Gantt model
    * @param configModel the configuration model to be read
    * @throws Exception when the configuration model is invalid
    */
   public void read(IloGanttMappingModel model,
         IloViewMappingModel configModel) throws Exception {
      // The base reader works on the view mapping model inside the Gantt model, not on the Gantt
      // model itself; any exception it throws for an invalid configuration passes through
      // unchanged.
      super.read(model.getViewMappingModel(), configModel);
   }

   @Override
   protected Class<?>[][] getViewMapperConfigToModelClasses() {
      // Each inner array pairs a configuration mapper class, first, with the model mapper class
      // built for it, second: resource, activity, constraint and reservation, four pairs in all.
      return new Class<?>[][] {
            {
               IloGanttResourceMapper.class, IloResourceMapper.class
            }, {
               IloGanttActivityMapper.class, IloActivityMapper.class
            }, {
               IloGanttConstraintMapper.class, IloConstraintMapper.class
            }, {
               IloGanttReservationMapper.class, IloReservationMapper.class
            }
      };
   }

   @Override
   protected Object addViewCollector(IloViewMapper viewMapper,
         Object mapperParentNode, Object viewCollector) throws Exception {
      // The cast fails with a ClassCastException for any collector that is not an
      // IloGanttViewCollector; the view mapper receives the wrapped IloViewCollector, not the
      // Gantt wrapper.
      return viewMapper.addViewCollector(mapperParentNode,
            ((IloGanttViewCollector<?, ?>)viewCollector).getViewCollector());
   }

   @Override
   protected void readViewMapper(IloViewMapper viewMapper,
         ilog.odm.config.views.IloViewMapper configMapper) throws Exception {
      // Only resource and activity mappers get the root check; constraint and reservation mappers
      // go straight to the base reading.
      if (configMapper instanceof IloGanttResourceMapper ||
          configMapper instanceof IloGanttActivityMapper) {
         // Since Gantt uses a unique root, we need to know if we need to create a new root
         // for adding the elements from the config model.
         boolean needCreateRoot = false;
         // Trace: children [group, group] give 0 == 1 false on the first and 1 == 1 true on the
         // second, so a root is needed; a lone group or no children leave needCreateRoot false,
         // and any non-group child sets it at once.
         int groupCount = 0;
         for (IloViewMapperNode childNode : configMapper.getRootNode().getChildNodes()) {
            if (!(childNode instanceof IloViewMapperGroupNode)) {
               // Non-group node, need to create rootNode
               needCreateRoot = true;
               break;
            }
            if (groupCount++ == 1) {
               // More than one group => need to create root
               needCreateRoot = true;
               break;
            }
         }
         if (needCreateRoot) {
            // The flag is only ever set to true here, never cleared, and it is set before the base
            // reading below runs.
            viewMapper.setCreateDefaultRoot(true);
         }
      }
      super.readViewMapper(viewMapper, configMapper);
   }

   @Override
   protected void readViewProperties(IloViewMapper viewMapper, Object entityColl, IloViewMapperEntityNode entityNode) {
      // Base properties are read first; the Gantt node kinds are then tested in order and only the
      // first match adds its accessor expressions, so an entity node of none of these kinds gets
      // the base properties alone.
      super.readViewProperties(viewMapper, entityColl, entityNode);
      if (entityNode instanceof IloGanttEntityResourceNode) {
         IloGanttEntityResourceNode resNode = (IloGanttEntityResourceNode)entityNode;
         setAttributeExp(viewMapper, entityColl, IloResourceMapper.ID_PROPERTY, resNode.getIdAccessor());
         setAttributeExp(viewMapper, entityColl, IloResourceMapper.NAME_PROPERTY, resNode.getNameAccessor());
         setAttributeExp(viewMapper, entityColl, IloResourceMapper.CAPACITY_PROPERTY, resNode.getCapacityAccessor());
      } else if (entityNode instanceof IloGanttEntityActivityNode) {
         IloGanttEntityActivityNode activityNode = (IloGanttEntityActivityNode)entityNode;
         setAttributeExp(viewMapper, entityColl, IloActivityMapper.ID_PROPERTY, activityNode.getIdAccessor());
         setAttributeExp(viewMapper, entityColl, IloActivityMapper.NAME_PROPERTY, activityNode.getNameAccessor());
         setAttributeExp(viewMapper, entityColl, IloActivityMapper.START_DATE_PROPERTY, activityNode.getStartAccessor());
         setAttributeExp(viewMapper, entityColl, IloActivityMapper.END_DATE_PROPERTY, activityNode.getEndAccessor());
      } else if (entityNode instanceof IloGanttEntityReservationNode) {
         IloGanttEntityReservationNode reservationNode = (IloGanttEntityReservationNode)entityNode;
         setAttributeExp(viewMapper, entityColl, IloReservationMapper.ACTIVITY_PROPERTY, reservationNode.getActivityAccessor());
         setAttributeExp(viewMapper, entityColl, IloReservationMapper.RESOURCE_PROPERTY, reservationNode.getResourceAccessor());
      } else if (entityNode instanceof IloGanttEntityConstraintNode) {
         IloGanttEntityConstraintNode constraintNode = (IloGanttEntityConstraintNode)entityNode;
         setAttributeExp(viewMapper, entityColl, IloConstraintMapper.FROM_ACTIVITY_PROPERTY, constraintNode.getFromActivityAccessor());
         setAttributeExp(viewMapper, entityColl, IloConstraintMapper.TO_ACTIVITY_PROPERTY, constraintNode.getToActivityAccessor());
         IloGanttConstraintType type = constraintNode.getConstraintType();
         // UNDEFINED leaves the constraint type attribute unset; the default branch maps
         // START_START and any other unlisted constant to the start-start value.
         if (type != IloGanttConstraintType.UNDEFINED) {
            Object value;
            switch (type) {
               case END_END: value = IloGanttMappingModel.CONSTRAINT_END_END; break;
               case START_END: value = IloGanttMappingModel.CONSTRAINT_START_END; break;
               case END_START: value = IloGanttMappingModel.CONSTRAINT_END_START; break;
               default: value = IloGanttMappingModel.CONSTRAINT_START_START;
            }
            // The type is fixed by the configuration, so it is stored as a constant value rather
            // than an accessor expression.
            viewMapper.setAttributeConstantValue(entityColl, IloConstraintMapper.ACTIVITY_CONSTRAINT_PROPERTY, value);
         }
      }
   }
}
