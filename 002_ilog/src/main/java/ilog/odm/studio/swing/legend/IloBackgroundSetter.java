/*
 * Marker interface: renderers implementing it keep their own cell background when wrapped by the
 * legend renderer.
 */
package ilog.odm.studio.swing.legend;

public interface IloBackgroundSetter {
  static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

}
