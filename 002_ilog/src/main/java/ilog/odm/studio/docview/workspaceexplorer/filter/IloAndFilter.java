package ilog.odm.studio.docview.workspaceexplorer.filter;

import java.util.Iterator;

/**
 * An IloAndFilter is a filter that asks all its children filters.
 */
public class IloAndFilter<T> extends IloMultipleFilter<T> {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Stops at the first child that rejects. With no children every object is accepted.
   */
  @Override
  protected boolean acceptByFilter(T o) {
    Iterator<IloFilter<T>> iterator = getFilterIterator();
    while( iterator.hasNext() ) {
      IloFilter<T> filter = iterator.next();
      if ( !filter.accept(o) ) return false;
    }
    return true;
  }
}
