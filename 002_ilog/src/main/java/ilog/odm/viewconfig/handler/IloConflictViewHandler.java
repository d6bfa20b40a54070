/*
 * Builds an IloConflictViewDescription from a conflictView element and its customConflictDisplayer
 * children. The conflictView start tag creates the description from the view id, annotation and
 * schema catalog. It also sets the studio implementation class and the differences flag when those
 * attributes are present. Later displayer tags add classes to that same description, and the
 * matching end tag returns control to the previous handler.
 */
package ilog.odm.viewconfig.handler;

import ilog.odm.viewconfig.IloConflictViewDescription;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.IloViewDescriptionHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * IloConflictViewHandler is used to parse view information
 */
public class IloConflictViewHandler extends IloViewDescriptionHandler {

  /**
   * Constructor for IloConflictViewHandler.
   * @param previous the previous handler
   */
  public IloConflictViewHandler(final IloViewDescriptionHandler previous) {
    super(previous);
  }

  public void startElement(final String namespaceURI, final String localName, final String qName,
      final Attributes attrs) throws SAXException {
    if (qName.equals(CV_TAG)) {
      // Stored even when null; the description only receives it when it is non-null.
      setImplementationClassName(attrs.getValue("implementationClassName"));
      _desc =
          new IloConflictViewDescription(getViewId(), getRMAnnotation(), getSchemaCatalog());
      if (getImplementationClassName() != null) {
        _desc.setStudioImplementationClassName(getImplementationClassName());
      }
      final String displayDiffAtt = attrs.getValue(DISPLAY_DIFF_ATTR);
      if (displayDiffAtt != null) {
        // parseBoolean gives true only for "true" in any letter case, so a value such as "yes"
        // turns the flag off.
        final boolean displayDiff = Boolean.parseBoolean(displayDiffAtt);
        _desc.setDisplayingDifferences(displayDiff);
      }
    }
    if (qName.equals(CUSTOM_DISPLAYER_TAG)) {
      // Relies on _desc having been created by an earlier conflictView start tag in this handler.
      _desc.addCustomDisplayerClass(attrs.getValue(CUSTOM_DISPLAYER_CLASS_ATTR));
    }
  }

  public IloViewDescription getViewDescription() {
    return _desc;
  }

  /**
   * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String,
   *      java.lang.String)
   */
  public void endElement(final String namespaceURI, final String localName, final String qName)
      throws SAXException {
    if (qName.equals(CV_TAG)) {
      backToPreviousHandler();
    }
  }

  public final String CV_TAG = "conflictView";

  public final String CUSTOM_DISPLAYER_TAG = "customConflictDisplayer";

  public final String CUSTOM_DISPLAYER_CLASS_ATTR = "implementationClassName";

  public final String DISPLAY_DIFF_ATTR = "displayDifferences";

  private IloConflictViewDescription _desc;
}
