/*
 * Pool of Calendar objects, up to 50 idle, that creates more instead of blocking when exhausted.
 */
package com.ibm.tivoli.maximo.skd.util;

import org.apache.commons.pool.impl.GenericObjectPool;

public class CalendarPool extends GenericObjectPool
{
   public CalendarPool()
   {
      super(new PooledCalendarFactory(), 50, GenericObjectPool.WHEN_EXHAUSTED_GROW, -1, 50);
   }
}
