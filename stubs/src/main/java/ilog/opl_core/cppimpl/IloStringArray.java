// Stand-in for the modelling engine's native array of strings.
package ilog.opl_core.cppimpl;

import ilog.concert.cppimpl.IloEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IloStringArray implements ilog.concert.IloStringArray {
  private final List<String> items;

  public IloStringArray(IloEnv env) {
    this(env, 0);
  }

  public IloStringArray(IloEnv env, int size) {
    items = new ArrayList<String>(Arrays.asList(new String[size]));
  }

  public void add(String s) {
    items.add(s);
  }

  public void set(int i, String s) {
    items.set(i, s);
  }

  public String get(int i) {
    return items.get(i);
  }

  public String get_string(int i) {
    return items.get(i);
  }

  public int getSize() {
    return items.size();
  }

  public void end() {
    items.clear();
  }
}
