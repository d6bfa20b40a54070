/*
 * Stores an increasing sequence of non-negative longs as closed ranges and hands them back in
 * ascending order through pop. The open range lives in start and end and grows while values arrive
 * consecutively; a gap moves it into the ranges list. pop consumes from the head of ranges through
 * current, and moves the open range into the list once the list is empty. Custom serialization
 * writes only range bounds, folding the open range in first.
 */
package ilog.odm.datasvc.persist.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A class representing a set of non-negative long values. Values can be added
 * by increasing order to the set and works optimally when added values are
 * following one another (e.g. add(0), add(1), add(2), add(3))
 */
public class IloLongCollection implements Serializable {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Software 2005,2012";

  private static final long serialVersionUID = -5026032500386056774L;

  private class IloLongRange {

    /**
     * -1 in both bounds marks a range with nothing left to pop.
     */
    private long start = -1;

    private long end = -1;

    public IloLongRange(long start, long end) {
      super();
      if (start > end) {
        throw new IllegalArgumentException("start is more than start");
      }
      this.start = start;
      this.end = end;
    }

    /**
     * Returns start and advances it; after the last value both bounds become -1, so the next call
     * returns -1. Example: [4,5] gives 4, then 5, then -1.
     */
    public long pop() {
      long result = start;
      if (start == end) {
        end = start = -1;
      } else {
        start++;
      }
      return result;
    }

    public int size() {
      return (int)(start == -1 ? 0 : (end - start) + 1);
    }

    @Override
    public String toString() {
      return "[" + start + "," + end + "(" + size() + ")]";
    }
  }

  /**
   * start == -1 means no open range; the fields are transient because writeObject and readObject
   * carry the state themselves.
   */
  private transient long start = -1;

  private transient long end = -1;

  private transient List<IloLongRange> ranges = new ArrayList<IloLongRange>();

  private transient IloLongRange current = null;

  /**
   * Example: add(0), add(1), add(2), add(5) grows the open range to [0,2], then on 5 moves [0,2]
   * into ranges and opens [5,5]; a following add(3) throws because 3 <= 5.
   */
  public void add(long item) {
    if (item < 0) {
      throw new IllegalArgumentException("invalid negative item");
    }
    if (start != -1) {
      if (item == end + 1) {
        end = item;
      } else if (item <= end) {
        throw new IllegalArgumentException("Added item should be bigger"
            + " than previous added item");
      } else {
        ranges.add(new IloLongRange(start, end));
        // Clearing the open range lets the check below start a new one at item.
        end = start = -1;
      }
    }
    if (start == -1) {
      end = start = item;
    }
  }

  /**
   * Closes any open range and opens [start_item, end_item]; adjacent ranges are not merged, so
   * add(0) followed by add(1,4) stores [0,0] and then [1,4].
   */
  public void add(long start_item, long end_item) {
    if (start_item < 0) {
      throw new IllegalArgumentException("invalid negative start_item");
    }
    if (end_item < 0) {
      throw new IllegalArgumentException("invalid negative end_item");
    }
    if (start_item > end_item) {
      throw new IllegalArgumentException("Start is more than start");
    }
    if (start != -1) {
      if (start_item <= end) {
        throw new IllegalArgumentException("Added item should be bigger"
            + " than previous added item");
      } else {
        ranges.add(new IloLongRange(start, end));
      }
    }
    start = start_item;
    end = end_item;
  }

  /**
   * Returns the head range, first moving the open range into the empty list if needed; null means
   * no values remain.
   */
  private IloLongRange getLongRange() {
    if (current == null) {
      if (ranges.isEmpty()) {
        if (start == -1) {
          return null;
        } else {
          ranges.add(new IloLongRange(start, end));
          end = start = -1;
        }
      }
      current = ranges.get(0);
    }
    return current;
  }

  private void incLongRange() {
    if (!ranges.isEmpty()) {
      ranges.remove(0);
    }
    current = null;
  }

  /**
   * A range emptied by its last pop stays at the head until a later call gets -1 from it, drops it
   * through incLongRange and pops from the next range; -1 is returned once nothing is left.
   */
  public long pop() {
    IloLongRange range = getLongRange();
    if (range == null) {
      return -1;
    }
    long result = range.pop();
    if (result == -1) {
      incLongRange();
      range = getLongRange();
      if (range == null) {
        return -1;
      }
      result = range.pop();
    }
    return result;
  }

  public int ranges() {
    // Counts stored ranges plus the open one, including an emptied range still waiting at the
    // head.
    return ranges.size() + (start == -1 ? 0 : 1);
  }

  /**
   * Changes the live object by moving the open range into ranges, then writes the count followed
   * by each range's start and end.
   */
  private void writeObject(ObjectOutputStream os) throws IOException {
    if (start != -1) {
      ranges.add(new IloLongRange(start, end));
      end = start = -1;
    }
    os.writeInt(ranges.size());
    for (IloLongRange range : ranges) {
      os.writeLong(range.start);
      os.writeLong(range.end);
    }
  }

  private void readObject(ObjectInputStream ois) throws IOException,
      ClassNotFoundException {
    current = null;
    ranges = new ArrayList<IloLongRange>();
    int count = ois.readInt();
    // Reads count - 1 ranges into the list; Java evaluates the arguments left to right, so the
    // first long read is the start.
    for (int i = 0; i < count - 1; i++) {
      ranges.add(new IloLongRange(ois.readLong(), ois.readLong()));
    }
    // The last written range becomes the open range.
    if (count > 0) {
      start = ois.readLong();
      end = ois.readLong();
    } else {
      end = start = -1;
    }
  }

  public int size() {
    // Sums the open range and every stored range on each call, then narrows the total to int.
    int size = (int)(start == -1 ? 0 : (end - start) + 1);
    for (IloLongRange range : ranges) {
      size += range.size();
    }
    return size;
  }

  /**
   * Copies ranges as new objects so later pops on either collection leave the other alone; current
   * is cleared so the next pop starts at the copied head.
   */
  public void set(IloLongCollection collection) {
    current = null;
    ranges.clear();
    for (IloLongRange range : collection.ranges) {
      ranges.add(new IloLongRange(range.start, range.end));
    }
    this.start = collection.start;
    this.end = collection.end;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Start :" + start + "\n");
    sb.append("End :" + end + "\n");
    sb.append("Size :" + size() + "\n");
    sb.append("Ranges :" + ranges + "\n");
    return sb.toString();
  }
}
