// Stand-in for a message of the modelling engine: its id and arguments. The engine's message
// catalogue is not in the stand-in, so the localized text is the id followed by the arguments.
package ilog.opl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IloOplMessage {
  private final String id;
  private final List<String> args = new ArrayList<String>();

  IloOplMessage(String id, String... args) {
    this.id = id.startsWith("-") ? id.substring(1) : id;
    for (String a : args) if (a != null) this.args.add(a);
  }

  public String getId() {
    return id;
  }

  public String getLocalized() {
    return args.isEmpty() ? id : id + ": " + String.join(", ", args);
  }

  public String toString() {
    return getLocalized();
  }
}
