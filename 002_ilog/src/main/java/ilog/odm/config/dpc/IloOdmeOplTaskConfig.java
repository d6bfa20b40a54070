package ilog.odm.config.dpc;

/**
 * A task that runs an optimization model: its model, mapping and settings files.
 */
public interface IloOdmeOplTaskConfig extends IloRelationalTaskConfig {

	String getOptimizationModelFile();

	void setOptimizationModelFile(String value);

	String getMappingFile();

	void setMappingFile(String value);

	String getRuntimeMappingFile();

	void setRuntimeMappingFile(String value);

	String getOplProject();

	void setOplProject(String value);

	String getOplSettingsFile();

	void setOplSettingsFile(String value);

	String getOplMainModelFile();

	void setOplMainModelFile(String value);

	String getOplOdmModelFile();

	void setOplOdmModelFile(String value);
}
