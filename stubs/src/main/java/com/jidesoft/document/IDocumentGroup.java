/*
 * Stand-in for the commercial JIDE components: a group of documents of a document pane (a tabbed
 * pane).
 */
package com.jidesoft.document;

import java.util.List;

public interface IDocumentGroup {
  List<DocumentComponent> getDocuments();
}
