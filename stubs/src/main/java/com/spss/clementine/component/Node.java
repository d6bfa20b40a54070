// Stand-in for a node of a stream of the predictive-analytics server: a source node holds the
// columns and rows that its stream file gives; a table node builds a table of the node linked to it.
package com.spss.clementine.component;

import com.spss.psapi.transform.Processor;

import java.util.ArrayList;
import java.util.List;

public class Node implements Processor {
  private final String label;
  private final String identifier;
  private final boolean terminal;
  final List<String> columns = new ArrayList<String>();
  final List<Class<?>> types = new ArrayList<Class<?>>();
  final List<Object[]> rows = new ArrayList<Object[]>();
  Node input;

  Node(String label, String identifier, boolean terminal) {
    this.label = label;
    this.identifier = identifier;
    this.terminal = terminal;
  }

  public String getLabel() {
    return label;
  }

  public String getBuiltInIdentifier() {
    return identifier;
  }

  public boolean isTerminalNode() {
    return terminal;
  }

  /** The node that feeds this one, or null. */
  public Node getInput() {
    return input;
  }

  public List<String> getColumns() {
    return columns;
  }

  public List<Class<?>> getColumnClasses() {
    return types;
  }

  public List<Object[]> getRows() {
    return rows;
  }
}
