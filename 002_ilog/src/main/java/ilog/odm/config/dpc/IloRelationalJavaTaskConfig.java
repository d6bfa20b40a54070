package ilog.odm.config.dpc;

/**
 * A custom task: a Java class run on the tables of a scenario.
 */
public interface IloRelationalJavaTaskConfig extends IloRelationalTaskConfig {

	String getImplementationClass();

	void setImplementationClass(String value);
}
