// Stand-in for the solver engine's conjunction of constraints: all must hold.
package ilog.cplex;

import ilog.concert.IloConstraint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class CpxAnd implements IloConstraint {
  private final List<IloConstraint> constraints;
  private String name;

  CpxAnd(IloConstraint[] constraints) {
    this.constraints = new ArrayList<IloConstraint>(Arrays.asList(constraints));
  }

  public Iterator<IloConstraint> iterator() {
    return constraints.iterator();
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
