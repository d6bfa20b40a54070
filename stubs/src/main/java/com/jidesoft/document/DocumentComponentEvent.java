/*
 * Stand-in for the commercial JIDE components: an event of a document of a document pane.
 */
package com.jidesoft.document;

import java.awt.AWTEvent;

public class DocumentComponentEvent extends AWTEvent {
  public static final int DOCUMENT_COMPONENT_OPENED = 5099;
  public static final int DOCUMENT_COMPONENT_CLOSING = 5100;
  public static final int DOCUMENT_COMPONENT_CLOSED = 5101;
  public static final int DOCUMENT_COMPONENT_MOVING = 5102;
  public static final int DOCUMENT_COMPONENT_MOVED = 5103;
  public static final int DOCUMENT_COMPONENT_ACTIVATED = 5104;
  public static final int DOCUMENT_COMPONENT_DEACTIVATED = 5105;

  public DocumentComponentEvent(DocumentComponent source, int id) {
    super(source, id);
  }

  public DocumentComponent getDocumentComponent() {
    return (DocumentComponent) getSource();
  }
}
