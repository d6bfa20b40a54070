package ilog.odm.studio.swing.legend;

/**
 * Maps a table row to an index into the per-row renderer array.
 */
public interface IloRowMapper {
  static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  int getRealRow(int row);
}
