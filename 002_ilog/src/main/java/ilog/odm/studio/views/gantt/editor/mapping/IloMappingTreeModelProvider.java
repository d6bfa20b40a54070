/*
 * Caches one IloMappingTree.Model per view mapper, so that repeated requests share the same model
 * and its edits. Subclasses define how a view name maps to a mapper name, and the mapper is then
 * looked up in the mapping model.
 */
package ilog.odm.studio.views.gantt.editor.mapping;

import ilog.odm.studio.views.mapping.IloViewMapper;
import ilog.odm.studio.views.mapping.IloViewMappingModel;

import java.util.HashMap;
import java.util.Map;

public abstract class IloMappingTreeModelProvider {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private final IloViewMappingModel _mappingModel;
	private final Map<IloViewMapper, IloMappingTree.Model> _models = new HashMap<IloViewMapper, IloMappingTree.Model>();

	public IloMappingTreeModelProvider(IloViewMappingModel mappingModel) {
		_mappingModel = mappingModel;
	}

	public IloMappingTree.Model ensureMappingTreeModel(String viewType) {
		IloViewMapper viewMapper = _mappingModel
				.getViewMapperByName(
						getViewMapperNameFromViewName(viewType)
						);
		return ensureMappingTreeModel(viewMapper);
	}
	protected abstract String getViewMapperNameFromViewName(String viewType);
	
	public IloMappingTree.Model ensureMappingTreeModel(IloViewMapper viewMapper) {
		IloMappingTree.Model model;
		// Lookup and insertion share one lock, so concurrent callers cannot build two models for
		// the same mapper.
		synchronized(_models){
			IloMappingTree.Model cached = _models.get(viewMapper);
			if (cached == null) {
				cached = new IloMappingTree.Model(viewMapper);
				_models.put(viewMapper, cached);
			}
			model = cached;
		}
		return model;
	}

}
