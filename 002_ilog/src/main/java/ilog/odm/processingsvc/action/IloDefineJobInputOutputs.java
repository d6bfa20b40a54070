/*
 * Sorts mapping definitions into application input and output table ids. Each non-internal
 * mapping's table ID is turned into a full application id through the data service's schema
 * catalog. That id is then added to the input or output set the caller supplied, chosen by the
 * mapping's direction. invoke returns nothing and fills those sets in place, so the caller reads
 * the result from them afterwards.
 */
package ilog.odm.processingsvc.action;

import ilog.odm.dataproc.xml.datasources.IloHelper;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.service.IloHookable;
import ilog.odm.service.IloHookableAction;
import ilog.oplodm.mapping.IloMappingDefinition;
import ilog.oplodm.mapping.IloMappingDefinitionsList;

import java.util.Collection;
import java.util.Set;

public class IloDefineJobInputOutputs extends IloHookableAction implements IloHookable
{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public static class Parameters
	{
		private final IloMappingDefinitionsList _mappingDefs;
		private final Set<String> _appInputTableIds;
		private final Set<String> _appOutputTableIds;
		
		/**
		 * Both sets are stored by reference and filled by invoke, so they must accept add. A table
		 * id produced twice is kept once by the set.
		 */
		public Parameters(IloMappingDefinitionsList mappingDefs,
		                  Set<String> inputTableIds,
		                  Set<String> outputTableIds)
		{
			_mappingDefs = mappingDefs;
			_appInputTableIds = inputTableIds;
			_appOutputTableIds = outputTableIds;
		}


		private IloMappingDefinitionsList getMappingDefs() {
			return _mappingDefs;
		}


		public Set<String> getAppInputTableId() {
			return _appInputTableIds;
		}

		
		public Set<String> getAppOutputTableId() {
			return _appOutputTableIds;
		}
		
	}

	public void invoke(Parameters parameters)
	{
		Collection<IloMappingDefinition> mappings = parameters.getMappingDefs().getMappings();
		// Fetched once before the loop and reused for every mapping.
		IloSchemaCatalog schemaCatalog = getService(IloDataService.class).getSchemaCatalog();
		for (IloMappingDefinition mappingDef : mappings) {
			// Skip mapping definitions of type 3
			if (mappingDef.getMappingType() == IloMappingDefinition.MAPPING_TYPE_INTERNAL) continue;
			String tableId = IloHelper.makeFullAppId(schemaCatalog, mappingDef.getTableID());
			
			switch (mappingDef.getDirection())
			{
				case IloMappingDefinition.DIRECTION_OPL_TO_RM: // output direction
					parameters.getAppOutputTableId().add(tableId);
					break;
					
				case IloMappingDefinition.DIRECTION_RM_TO_OPL: // input direction
					parameters.getAppInputTableId().add(tableId);
					break;
					
				// A mapping with any other direction adds nothing to either set.
				default:
					// Nothing, skip mapping
			}
		}
	}


}
