/*
 * Declares an interface with no members; only the type name is defined here.
 */
package ilog.odms.optimserver.deployment;

public interface IloDeploymentArchivePackager {

}
