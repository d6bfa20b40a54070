/*
 * Holds a catalog's table schemas by id and sorts each added schema into a global or a scenario
 * group by its id. addSchema links the schema back to this catalog, always stores it in the full
 * map, then files it in at most one of the two group maps. The getters only read these maps.
 */
package ilog.odm.datasvc.persist.model;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.internal.IloSchemaCatalog;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class IloCatalog implements IloSchemaCatalog {
	
    public static final String COPYRIGHT_NOTICE =
        "Copyright Example Vendor 2005,2012";

    /**
     * A literal dot then at least one character; since matches() needs the whole id to fit,
     * "global.rates" matches GLOBAL but "global" or "globalx" do not.
     */
    private static final String PATTERN_SUFFIX = "\\..+";
	private static Pattern COMMON = Pattern.compile("common" + PATTERN_SUFFIX);
	private static Pattern OPTIM = Pattern.compile("optim" + PATTERN_SUFFIX);
	private static Pattern SYSTEM = Pattern.compile("system" + PATTERN_SUFFIX);
	private static Pattern GLOBAL = Pattern.compile("global" + PATTERN_SUFFIX);

    private final String id;
	private final Map<String,IloSchema> schemaMap=new HashMap<String,IloSchema>();
	private final Map<String,IloSchema> globalSchemaMap=new HashMap<String,IloSchema>();
	private final Map<String,IloSchema> scenarionSchemaMap=new HashMap<String,IloSchema>();
	
	public IloCatalog(String id) {
		this.id = id;
	}
	
	public void addSchema(IloSchemaImpl schema) {
		schema.setSchemaCatalog(this);
		schemaMap.put(schema.getId(), schema);
		
		// The global test runs first, so an id fitting both groups lands only in the global map;
		// ids fitting neither stay only in schemaMap.
		if (GLOBAL.matcher(schema.getId()).matches()) {
			globalSchemaMap.put(schema.getId(), schema);
		} else if (IloNameSpaceProfileManager.isAppTable(schema.getId())
				|| OPTIM.matcher(schema.getId()).matches()
				|| SYSTEM.matcher(schema.getId()).matches()
				|| COMMON.matcher(schema.getId()).matches()) {
			scenarionSchemaMap.put(schema.getId(), schema);
		}
	}
	
	@Override
	public String getId() {
		return id;
	}

	@Override
	public ilog.odm.datasvc.internal.IloSchema getTableSchema(String id) {
		return (ilog.odm.datasvc.internal.IloSchema)schemaMap.get(id);
	}

	@Override
	public Collection<IloSchema> getTableSchemas() {
		// Returns the map's own values view, not wrapped as unmodifiable like the two group
		// getters.
		return schemaMap.values();
	}

	@Override
	public Collection<IloSchema> getGlobalTableSchemas() {
		return Collections.unmodifiableCollection(globalSchemaMap.values());
	}

	@Override
	public Collection<IloSchema> getScenarioTableSchemas() {
		return Collections.unmodifiableCollection(scenarionSchemaMap.values());
	}

}
