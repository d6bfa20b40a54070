/*
 * Factory for CalendarPool: each new object comes from Calendar.getInstance(), and activation,
 * passivation and validation leave pooled calendars unchanged.
 */
package com.ibm.tivoli.maximo.skd.util;

import java.util.Calendar;

import org.apache.commons.pool.PoolableObjectFactory;

public class PooledCalendarFactory implements PoolableObjectFactory
{
   @Override
   public void activateObject(final Object object) throws Exception
   {
      // Nothing to do here

   }

   @Override
   public void destroyObject(Object object) throws Exception
   {
      object = null;
   }

   @Override
   public Object makeObject() throws Exception
   {
      return Calendar.getInstance();
   }

   @Override
   public void passivateObject(final Object object) throws Exception
   {
      // Nothing to do here..
   }

   @Override
   public boolean validateObject(final Object object)
   {
      return true;
   }
}
