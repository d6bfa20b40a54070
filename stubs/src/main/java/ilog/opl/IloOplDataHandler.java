// Stand-in for the modelling engine's data handler: the calls that a data source makes to give
// the model its data (elements, sets, tuples, arrays), built here into plain values (see
// IloOplModel.getData). A handler on handle 0 has no state (subclasses override every call).
package ilog.opl;

import ilog.concert.cppimpl.IloIntSet;
import ilog.concert.cppimpl.IloNumSet;
import ilog.concert.cppimpl.IloSymbolSet;
import ilog.concert.cppimpl.NativeHeap;
import ilog.opl.IloOplElementDefinitionType.Type;
import ilog.opl_core.cppimpl.IloTuple;
import ilog.opl_core.cppimpl.IloTupleSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IloOplDataHandler {
  private final long swigCPtr;

  public IloOplDataHandler(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  IloOplDataHandler(Builder builder) {
    this(NativeHeap.put(builder), true);
  }

  Builder builder() {
    return NativeHeap.get(swigCPtr);
  }

  /** A set, tuple or array being built, with the definition of its items. */
  static final class Frame {
    final Type kind;
    final IloOplElementDefinition def;
    final List<Object> items = new ArrayList<Object>();
    final Map<Object, Object> indexed = new LinkedHashMap<Object, Object>();
    Object key;
    String name;

    Frame(Type kind, IloOplElementDefinition def) {
      this.kind = kind;
      this.def = def;
    }

    /** The definition of the next item. */
    IloOplElementDefinition next() {
      if (def == null) return null;
      if (kind != Type.TUPLE) return def.item;
      IloOplTupleSchemaDefinition s = def.schema;
      if (name != null) {
        for (IloOplElementDefinition c : s.components) if (c.getName().equals(name)) return c;
      }
      return items.size() < s.getSize() ? s.getComponent(items.size()) : null;
    }
  }

  /** Builds the values; they go to the model, or to a data-file text when out is set. */
  static final class Builder {
    final IloOplModel model;
    final java.io.PrintStream out;
    final Deque<Frame> stack = new ArrayDeque<Frame>();
    String element;
    Object value;

    Builder(IloOplModel model, java.io.PrintStream out) {
      this.model = model;
      this.out = out;
    }

    IloOplElementDefinition current() {
      if (!stack.isEmpty()) return stack.peek().next();
      return element == null || model == null ? null : model.getModelDefinition().find(element);
    }

    void push(Type kind) {
      stack.push(new Frame(kind, current()));
    }

    void deliver(Object v) {
      if (stack.isEmpty()) {
        value = v;
        return;
      }
      Frame f = stack.peek();
      if (f.kind == Type.ARRAY && f.key != null) {
        f.indexed.put(f.key, v);
        f.key = null;
      } else if (f.name != null && f.def != null && f.def.schema != null) {
        while (f.items.size() < f.def.schema.getSize()) f.items.add(null);
        f.items.set(f.def.schema.components.indexOf(f.next()), v);
        f.name = null;
      } else {
        f.items.add(v);
      }
    }

    void endSet() {
      Frame f = stack.pop();
      IloOplElementDefinition item = f.def == null ? null : f.def.item;
      Type t = item == null ? Type.STRING : item.type;
      ilog.concert.cppimpl.IloDiscreteDataCollection s = t == Type.TUPLE ? new IloTupleSet(item.schema.toSchema())
          : t == Type.INTEGER || t == Type.BOOLEAN ? new IloIntSet() : t == Type.FLOAT ? new IloNumSet() : new IloSymbolSet();
      for (Object o : f.items) s.add(o);
      deliver(s);
    }

    void endTuple() {
      Frame f = stack.pop();
      Object[] values = f.items.toArray();
      deliver(f.def != null && f.def.schema != null ? new IloTuple(f.def.schema.toSchema(), values) : values);
    }

    void endArray() {
      Frame f = stack.pop();
      if (f.indexed.isEmpty()) {
        for (int i = 0; i < f.items.size(); i++) f.indexed.put(i, f.items.get(i));
      }
      deliver(f.indexed);
    }

    void endItemTupleIndex() {
      Frame f = stack.pop();
      stack.peek().key = java.util.Arrays.asList(f.items.toArray());
    }

    void endElement() {
      if (out != null) {
        out.println(element + " = " + IloOplDataSerializer.print(value) + ";");
      } else if (element != null && value != null) {
        model.setData(element, value);
      }
      element = null;
      value = null;
    }
  }

  public void startElement(String name) {
    builder().element = name;
  }

  public void endElement() {
    builder().endElement();
  }

  public IloOplElement getElement(String name) {
    return builder().model.getElement(name);
  }

  public void setElement(IloOplElement element) {
    builder().value = element.value();
  }

  public void startSet() {
    builder().push(Type.SET);
  }

  public void endSet() {
    builder().endSet();
  }

  public void startTuple() {
    builder().push(Type.TUPLE);
  }

  public void endTuple() {
    builder().endTuple();
  }

  public void startNamedTuple() {
    builder().push(Type.TUPLE);
  }

  public void endNamedTuple() {
    builder().endTuple();
  }

  public void setItemName(String name) {
    builder().stack.peek().name = name;
  }

  public void startArray() {
    builder().push(Type.ARRAY);
  }

  public void endArray() {
    builder().endArray();
  }

  public void startIndexedArray() {
    builder().push(Type.ARRAY);
  }

  public void endIndexedArray() {
    builder().endArray();
  }

  public void setItemIntIndex(int index) {
    builder().stack.peek().key = index;
  }

  public void setItemNumIndex(double index) {
    builder().stack.peek().key = index;
  }

  public void setItemStringIndex(String index) {
    builder().stack.peek().key = index;
  }

  public void startItemTupleIndex() {
    builder().push(Type.TUPLE);
  }

  public void endItemTupleIndex() {
    builder().endItemTupleIndex();
  }

  public void addIntItem(int value) {
    builder().deliver(value);
  }

  public void addNumItem(double value) {
    builder().deliver(value);
  }

  public void addStringItem(String value) {
    builder().deliver(value);
  }

  /** Scripts of the modelling language don't run in this stand-in. */
  public void invoke(String name, String function) {
    throw new UnsupportedOperationException("the stand-in engine runs no script: " + name + "." + function);
  }

  public void executePrepare(String script) {
    throw new UnsupportedOperationException("the stand-in engine runs no script");
  }
}
