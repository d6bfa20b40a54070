/*
 * Stand-in for the views utilities (ilog.views.util.swing.layout): components in a row (or a
 * column), wrapping as a flow layout does.
 */
package ilog.views.util.swing.layout;

import java.awt.FlowLayout;

public class IlvGridFlowLayout extends FlowLayout {
  public IlvGridFlowLayout(int orientation, int hgap, int vgap) {
    super(FlowLayout.LEFT, hgap, vgap);
  }
}
