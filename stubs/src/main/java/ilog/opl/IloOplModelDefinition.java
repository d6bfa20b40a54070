// Stand-in for the modelling engine's compiled model definition. The stand-in compiles no model:
// it reads the declarations of the model's source (tuple types, data, ranges, dvars and dexprs,
// whether it has an objective, a main block, "using CP") and nothing of its expressions,
// constraints or scripts.
package ilog.opl;

import ilog.opl.IloOplElementDefinitionType.Type;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IloOplModelDefinition {
  private static final Pattern TUPLE = Pattern.compile("\\btuple\\s+(\\w+)\\s*\\{([^}]*)\\}");
  private static final Pattern BLOCK = Pattern.compile("\\b(execute(\\s+\\w+)?|main|subject\\s+to|constraints)\\s*\\{");
  private static final Pattern DECL = Pattern.compile(
      "(?s)\\s*(dvar\\s+|dexpr\\s+)?(\\{\\s*\\w+\\s*\\}|\\w+\\+?)\\s+(\\w+)\\s*((?:\\[[^\\]]*\\]\\s*)*)(=\\s*(.*))?");
  private static final Pattern INDEX = Pattern.compile("\\[\\s*(?:(\\w+)\\s+in\\s+)?([^\\]]*?)\\s*\\]");
  private static final Pattern OBJECTIVE = Pattern.compile("\\b(minimize|maximize)\\b([^;]*)");

  private final IloOplModelSource source;
  private final IloOplSettings settings;
  private final Map<String, IloOplTupleSchemaDefinition> tuples = new LinkedHashMap<String, IloOplTupleSchemaDefinition>();
  private final Map<String, IloOplElementDefinition> elements = new LinkedHashMap<String, IloOplElementDefinition>();
  private boolean read, main, usingCP;
  private String objective;

  IloOplModelDefinition(IloOplModelSource source, IloOplSettings settings) {
    this.source = source;
    this.settings = settings;
  }

  IloOplSettings getSettings() {
    return settings;
  }

  public String getName() {
    return source.getName();
  }

  /** Reads the declarations of the source, once. */
  public synchronized void read() {
    if (read) return;
    read = true;
    String text = source.getText().replaceAll("(?s)/\\*.*?\\*/", " ").replaceAll("//[^\\n]*", " ");
    usingCP = Pattern.compile("\\busing\\s+CP\\s*;").matcher(text).find();
    Matcher m = TUPLE.matcher(text);
    while (m.find()) {
      IloOplTupleSchemaDefinition s = new IloOplTupleSchemaDefinition(m.group(1));
      tuples.put(s.getName(), s);
      for (String c : m.group(2).split(";")) {
        String[] w = c.trim().split("\\s+");
        if (w.length < 2) continue;
        boolean key = w[0].equals("key");
        if (key) s.keys.add(s.components.size());
        s.components.add(define(w[w.length - 1], w[w.length - 2]));
      }
    }
    text = m.replaceAll(" ");
    for (Matcher b = BLOCK.matcher(text); b.find(); b = BLOCK.matcher(text)) {
      main |= b.group(1).equals("main");
      int end = b.end(), depth = 1;
      while (depth > 0 && end < text.length()) {
        char c = text.charAt(end++);
        depth += c == '{' ? 1 : c == '}' ? -1 : 0;
      }
      text = text.substring(0, b.start()) + ";" + text.substring(end);
    }
    Matcher o = OBJECTIVE.matcher(text);
    if (o.find()) objective = o.group(2);
    for (String statement : text.split(";")) {
      Matcher d = DECL.matcher(statement);
      if (d.matches() && !d.group(2).matches("using|minimize|maximize|include|assert")) declare(d);
    }
    for (IloOplElementDefinition e : elements.values()) {
      if (e instanceof IloOplDecisionExprDefinition) {
        IloOplDecisionExprDefinition x = (IloOplDecisionExprDefinition) e;
        x.inObjective = objective != null && mentions(objective, x.name);
        for (IloOplElementDefinition u : elements.values()) {
          if (u != x && u.dexpr && x.expression != null && mentions(x.expression, u.name)) x.used.add(u);
        }
      }
    }
  }

  private static boolean mentions(String text, String name) {
    return Pattern.compile("\\b" + Pattern.quote(name) + "\\b").matcher(text).find();
  }

  private void declare(Matcher d) {
    String kind = d.group(1) == null ? "" : d.group(1).trim();
    String name = d.group(3), type = d.group(2), value = d.group(6);
    IloOplElementDefinition e;
    if (type.equals("range") && value != null && value.contains("..")) {
      String[] bounds = value.split("\\.\\.");
      e = new IloOplRangeDefinition(name, bounds[0].trim(), bounds[1].trim(), this);
    } else if (kind.equals("dexpr")) {
      IloOplDecisionExprDefinition x = new IloOplDecisionExprDefinition(name, define(name, type).type);
      x.expression = value;
      for (Matcher i = INDEX.matcher(d.group(4)); i.find(); ) {
        x.indexNames.add(i.group(1));
        x.indexCollections.add(find(i.group(2)));
      }
      e = x;
    } else {
      e = define(name, type);
      if (!d.group(4).isEmpty()) {
        IloOplArrayDefinition a = new IloOplArrayDefinition(name, e);
        for (Matcher i = INDEX.matcher(d.group(4)); i.find(); ) {
          IloOplElementDefinition c = find(i.group(2));
          a.indexers.add(c != null ? c : new IloOplElementDefinition(i.group(2), Type.RANGE));
        }
        e = a;
      }
    }
    e.dvar = kind.equals("dvar");
    e.external = value != null && value.trim().equals("...");
    e.internal = value != null && !e.external && !e.dexpr;
    elements.put(name, e);
  }

  /** The definition of an element or component of the given declared type. */
  private IloOplElementDefinition define(String name, String type) {
    if (type.startsWith("{")) {
      return new IloOplSetDefinition(name, define(name, type.substring(1, type.length() - 1).trim()));
    }
    if (tuples.containsKey(type)) return new IloOplTupleDefinition(name, tuples.get(type));
    String t = type.replace("+", "");
    return new IloOplElementDefinition(name, t.equals("int") ? Type.INTEGER : t.equals("float") ? Type.FLOAT
        : t.equals("boolean") ? Type.BOOLEAN : t.equals("range") ? Type.RANGE : Type.STRING);
  }

  /** The element that a name declares, or null. */
  IloOplElementDefinition find(String name) {
    return elements.get(name);
  }

  public IloOplElementDefinition getElementDefinition(String name) {
    read();
    IloOplElementDefinition e = elements.get(name);
    if (e == null) throw new IllegalArgumentException("element " + name + " is not declared in model " + getName());
    return e;
  }

  public Iterator<IloOplElementDefinition> getElementDefinitionIterator() {
    read();
    return elements.values().iterator();
  }

  public boolean hasMain() {
    read();
    return main;
  }

  public boolean hasObjective() {
    read();
    return objective != null;
  }

  /** Whether the objective is one plain decision expression; the stand-in does not analyse it. */
  public boolean isSimpleObjective() {
    return false;
  }

  public boolean isUsingCP() {
    read();
    return usingCP;
  }

  public boolean isUsingCplex() {
    return !isUsingCP();
  }
}
