// Stand-in for the modelling engine's data serializer: a data handler that writes the data it is
// given in the syntax of the modelling language's data files.
package ilog.opl;

import ilog.concert.cppimpl.IloDataCollection;
import ilog.opl_core.cppimpl.IloOplObject;
import ilog.opl_core.cppimpl.IloTuple;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IloOplDataSerializer extends IloOplDataHandler {
  IloOplDataSerializer(OutputStream out) {
    super(new Builder(null, new PrintStream(out, true)));
  }

  /** The data-file text of a value. */
  static String print(Object v) {
    StringBuilder b = new StringBuilder();
    if (v instanceof String) {
      b.append('"').append(((String) v).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
    } else if (v instanceof IloTuple || v instanceof Object[] || v instanceof List) {
      Object[] values = v instanceof IloTuple ? ((IloTuple) v).values() : v instanceof List ? ((List<?>) v).toArray() : (Object[]) v;
      b.append('<');
      for (int i = 0; i < values.length; i++) b.append(i > 0 ? ", " : "").append(print(values[i]));
      b.append('>');
    } else if (v instanceof IloDataCollection) {
      b.append('{');
      for (Iterator<Object> i = ((IloDataCollection) v).values().iterator(); i.hasNext(); ) {
        b.append(print(i.next())).append(i.hasNext() ? ", " : "");
      }
      b.append('}');
    } else if (v instanceof Map) {
      b.append("#[");
      for (Iterator<? extends Map.Entry<?, ?>> i = ((Map<?, ?>) v).entrySet().iterator(); i.hasNext(); ) {
        Map.Entry<?, ?> e = i.next();
        b.append(print(e.getKey())).append(": ").append(print(e.getValue())).append(i.hasNext() ? ", " : "");
      }
      b.append("]#");
    } else {
      b.append(v);
    }
    return b.toString();
  }

  public String printObjectToString(IloOplObject o) {
    return print(o.getValue());
  }

  public String printTupleKeyToString(IloTuple t) {
    return print(t.keyValues());
  }

  public void end() {
  }
}
