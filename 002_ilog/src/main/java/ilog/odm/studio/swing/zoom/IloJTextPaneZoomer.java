/*
 * Zooms a JTextPane only when it is an IlrSyntacticEditorPane, by giving the token document's five
 * styles one point size and refreshing it; any other pane is only repainted.
 */
package ilog.odm.studio.swing.zoom;

import ilog.odm.studio.rules.ui.editor.IlrStyledTokenDocument;
import ilog.odm.studio.rules.ui.editor.IlrSyntacticEditorPane;

import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.StyleConstants;

/**
 * A zoomer capable of zooming a JTextPane provided it is a syntactic
 * editor pane.
 */
public class IloJTextPaneZoomer implements IloZoomer<JTextPane> {

  public static final String COPYRIGHT_NOTICE =
  "Copyright IBM Corporation 2005,2012";

  /**
   * {@inheritDoc}
   */
  @Override
  public void setZoom(JTextPane textPane, float oldZoom, float newZoom) {
    if (oldZoom == newZoom) {
      return;
    }
	UIManager.getFont("TextPane.font");
    if (textPane instanceof IlrSyntacticEditorPane) {
      processSyntacticEditorPane((IlrSyntacticEditorPane) textPane, oldZoom, newZoom);
	}
    textPane.repaint();
  }

  private void processSyntacticEditorPane(IlrSyntacticEditorPane textPane, float oldZoom, float newZoom) {
    IlrStyledTokenDocument tokenDocument = textPane.getTokenDocument();
	int defaultSize = StyleConstants.getFontSize(tokenDocument.getDefaultStyle());
	// The zoom is applied to a fixed 12pt base size, not the style's size.
    defaultSize = 12;
    // The size is truncated: base 12 at zoom 1.5 gives 18, and at 1.1 gives 13 rather than 13.2.
    int newSize = (int) (defaultSize * newZoom);
    // Every style gets the same size, so text in all five styles scales together.
    StyleConstants.setFontSize(tokenDocument.getDefaultStyle(), newSize);
    StyleConstants.setFontSize(tokenDocument.getEditableStyle(), newSize);
    StyleConstants.setFontSize(tokenDocument.getEditionStyle(), newSize);
    StyleConstants.setFontSize(tokenDocument.getEmptyStyle(), newSize);
    StyleConstants.setFontSize(tokenDocument.getFrozenStyle(), newSize);
    // Called after all five sizes are set, so the document is refreshed once with the final
    // styles.
    tokenDocument.refresh();
  }
}
