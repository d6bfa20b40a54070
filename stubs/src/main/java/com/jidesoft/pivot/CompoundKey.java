/*
 * Stand-in for the commercial JIDE pivot grid (com.jidesoft.pivot): the values of the row or column fields that make one header line.
 */
package com.jidesoft.pivot;

import java.util.Arrays;

public class CompoundKey {
  private final Object[] keys;

  public CompoundKey(Object[] keys) {
    this.keys = keys.clone();
  }

  public int getKeyCount() {
    return keys.length;
  }

  public Object getKeyAt(int index) {
    return keys[index];
  }

  /** The key of the first values. */
  public CompoundKey getCompoundKeyPrefix(int count) {
    return new CompoundKey(Arrays.copyOf(keys, Math.min(count, keys.length)));
  }

  /** Whether the key starts with the other key's values. */
  public boolean startsWith(CompoundKey prefix) {
    if (prefix.keys.length > keys.length)
      return false;
    for (int i = 0; i < prefix.keys.length; i++)
      if (keys[i] == null ? prefix.keys[i] != null : !keys[i].equals(prefix.keys[i]))
        return false;
    return true;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof CompoundKey && Arrays.equals(keys, ((CompoundKey) o).keys);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(keys);
  }

  @Override
  public String toString() {
    return Arrays.toString(keys);
  }
}
