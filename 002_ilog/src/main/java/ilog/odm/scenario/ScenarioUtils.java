/*
 * Static, null-tolerant equality checks for maps whose values are nested HashMaps or IloComparable
 * objects.
 */
package ilog.odm.scenario;

import ilog.odm.scenario.data.IloComparable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ScenarioUtils {
  static public final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  
  public static boolean equalsHashMapOfHashMapEqualityTest(HashMap map1, HashMap map2) {
    // Two null maps count as equal. One null and one non-null map count as unequal.
    if (map1 == null || map2 == null) {
      if (map1 == null && map2 == null)
        return true;
      else
        return false;
    }

    // Equal sizes together with every key of map2 being found in map1 imply the two maps have the
    // same key set.
    if (map1.size() != map2.size())
      return false;

    Iterator it2 = map2.keySet().iterator();
    while (it2.hasNext()) {
      Object key = it2.next();
      if (!map1.containsKey(key))
        return false;


      // Values must be HashMaps, otherwise the cast throws ClassCastException. A null value is
      // equal only to another null value.
      HashMap map1n = (HashMap)map1.get(key);
      HashMap map2n = (HashMap)map2.get(key);
      if (map1n == null || map2n == null) {
        if (map1n == null && map2n == null)
          continue;
        else
          return false;
      }

      if (map1n.size() != map2n.size())
        return false;

      Iterator it2n = map2n.keySet().iterator();
      while (it2n.hasNext()) {
        Object keyn = it2n.next();
        if (!map1n.containsKey(keyn))
          return false;

        if (!map1.get(key).equals(map2.get(key)))
          return false;
      }
    }
    return true;
  }

  public static boolean comparableHashMapEqualityTest(Map map1, Map map2) {
    if (map1 == null || map2 == null) {
      if (map1 == null && map2 == null)
        return true;
      else
        return false;
    }

    if (map1.size() != map2.size())
      return false;

    Iterator it2 = map2.keySet().iterator();
    while (it2.hasNext()) {
      Object key = it2.next();
      if (!map1.containsKey(key))
        return false;

      IloComparable comp1 = (IloComparable)map1.get(key);
      IloComparable comp2 = (IloComparable)map2.get(key);

      if (!compareTwoIloComparable(comp1, comp2))
        return false;
    }
    return true;
  }


  /**
   * Both null gives true and exactly one null gives false. Otherwise comp1's isEqualWith decides,
   * so argument order selects whose implementation is used.
   */
  public static boolean compareTwoIloComparable(IloComparable comp1, IloComparable comp2) {
    if (comp1 == null || comp2 == null) {
      return comp1 == comp2;
    }

    return comp1.isEqualWith(comp2);
  }



}
