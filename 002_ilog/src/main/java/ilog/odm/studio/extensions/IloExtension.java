package ilog.odm.studio.extensions;

/**
 * An extension of the studio, registered at the extension point of its class.
 */
public interface IloExtension {
}
