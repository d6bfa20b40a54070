// Stand-in for a stream of the predictive-analytics server. Its file is the stand-in's own text:
// a line "node LABEL" (or "terminal LABEL") starts a source node, the next line holds its column
// names separated by tabs, and each line after it a row, up to a blank line. A column whose values
// are all integers holds Integers, all numbers Doubles, else Strings; an empty cell is null.
package com.spss.clementine.component;

import com.spss.psapi.transform.Processor;
import com.spss.psapi.transform.ProcessorFactory;
import com.spss.psapi.transform.ProcessorFilter;
import com.spss.psapi.transform.ProcessorStream;
import com.spss.psapi.transform.ProcessorType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Stream implements ProcessorStream {
  private final List<Node> nodes = new ArrayList<Node>();
  private boolean closed;

  /** Reads a stream file of the stand-in's text form. */
  public Stream(String text) {
    Node node = null;
    for (String line : text.split("\\r?\\n")) {
      String[] words = line.trim().split("\\s+", 2);
      if (line.trim().isEmpty()) {
        node = null;
      } else if (node == null && (words[0].equals("node") || words[0].equals("terminal")) && words.length == 2) {
        node = new Node(words[1], "source", words[0].equals("terminal"));
        nodes.add(node);
      } else if (node != null && node.columns.isEmpty()) {
        for (String c : line.split("\t")) node.columns.add(c.trim());
      } else if (node != null) {
        String[] cells = line.split("\t", -1);
        node.rows.add(java.util.Arrays.copyOf(cells, node.columns.size(), Object[].class));
      }
    }
    for (Node n : nodes) type(n);
  }

  private static void type(Node n) {
    for (int c = 0; c < n.columns.size(); c++) {
      boolean ints = true, nums = true;
      for (Object[] r : n.rows) {
        String v = r[c] == null ? "" : ((String) r[c]).trim();
        if (v.isEmpty()) continue;
        ints &= v.matches("-?\\d{1,9}");
        nums &= v.matches("-?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
      }
      Class<?> type = ints ? Integer.class : nums ? Double.class : String.class;
      n.types.add(type);
      for (Object[] r : n.rows) {
        String v = r[c] == null ? "" : ((String) r[c]).trim();
        r[c] = v.isEmpty() ? null : type == Integer.class ? (Object) Integer.valueOf(v) : type == Double.class ? (Object) Double.valueOf(v) : v;
      }
    }
  }

  public Collection<Processor> findAll(ProcessorFilter filter, boolean recursive) {
    List<Processor> found = new ArrayList<Processor>();
    for (Node n : nodes) if (filter.accept(n)) found.add(n);
    return found;
  }

  public ProcessorFactory getProcessorFactory() {
    return new ProcessorFactory() {
      public Processor createProcessor(ProcessorType type, String name) {
        Node n = new Node(name, "table", true);
        nodes.add(n);
        return n;
      }
    };
  }

  public void linkPath(List<Processor> path) {
    for (int i = 1; i < path.size(); i++) ((Node) path.get(i)).input = (Node) path.get(i - 1);
  }

  public void remove(Node node) {
    nodes.remove(node);
    for (Node n : nodes) if (n.input == node) n.input = null;
  }

  public boolean isClosed() {
    return closed;
  }

  public void close() {
    closed = true;
  }
}
