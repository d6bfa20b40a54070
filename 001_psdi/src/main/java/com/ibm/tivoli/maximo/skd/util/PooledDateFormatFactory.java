/*
 * Factory for DateFormatPool that builds each SimpleDateFormat from the pattern given at
 * construction, so all objects from one factory format alike; activation, passivation and
 * validation do nothing.
 */
package com.ibm.tivoli.maximo.skd.util;

import java.text.SimpleDateFormat;

import org.apache.commons.pool.PoolableObjectFactory;

public class PooledDateFormatFactory implements PoolableObjectFactory
{
   private String pattern;

   public PooledDateFormatFactory(final String pattern)
   {
      this.pattern = pattern;
   }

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
      // The pattern is parsed here, so an invalid pattern fails when the pool first creates an
      // object, not when the factory is built.
      return new SimpleDateFormat(pattern);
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
