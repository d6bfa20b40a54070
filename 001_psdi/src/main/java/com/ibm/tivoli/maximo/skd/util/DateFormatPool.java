/*
 * Pool of SimpleDateFormat objects for one pattern, keeping up to 5 idle and growing instead of
 * blocking when exhausted.
 */
package com.ibm.tivoli.maximo.skd.util;

import org.apache.commons.pool.impl.GenericObjectPool;

public class DateFormatPool extends GenericObjectPool
{
   public DateFormatPool(final String pattern)
   {
      super(new PooledDateFormatFactory(pattern), 5, GenericObjectPool.WHEN_EXHAUSTED_GROW, -1, 5);
   }
}
