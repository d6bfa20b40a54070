// Stand-in for the modelling API's discrete collection (a set or range of values).
package ilog.concert;

import java.util.Iterator;

public interface IloDiscreteDataCollection {
  Iterator iterator();

  int getSize();
}
