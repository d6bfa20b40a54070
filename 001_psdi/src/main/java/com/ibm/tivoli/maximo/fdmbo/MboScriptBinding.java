/*
 * Script variable bindings tied to one Mbo. Names prefixed with attr$ are answered from the Mbo's
 * current attribute values on every lookup. All other names behave as ordinary stored bindings,
 * with debug logging on get and put.
 */
package com.ibm.tivoli.maximo.fdmbo;

import javax.script.SimpleBindings;

import psdi.iface.mos.ConversionUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValueInfoStatic;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class MboScriptBinding extends SimpleBindings{

   MXLogger logger = MXLoggerFactory.getLogger("maximo.integration");
   private MboRemote mbo;
   public MboScriptBinding(MboRemote mbo)
   {
      this.mbo = mbo;
   }

   @Override
   public Object get(Object key) {
      if (logger.isDebugEnabled())
         logger.debug("getting " + key);
      // Strips the five-character prefix, so attr$STATUS reads attribute STATUS; a value put under
      // an attr$ name is never returned here.
      if (((String)key).startsWith("attr$")) {
         return getCurrentValue(((String)key).substring(5));
      } else {
         return super.get(key);
      }
   }

   private Object getCurrentValue(String key)
   {
      Object testValue = null;
      try
      {
         MboValueInfoStatic mboValInfo = mbo.getMboValueInfoStatic(key);
         // An unknown attribute or any conversion error yields null rather than an exception.
         if (mboValInfo == null)
            return null;

         int maxType = mboValInfo.getTypeAsInt();
         testValue = ConversionUtil.getMboValueAsObject(key, mbo, maxType);
      } catch (Exception e) {
         logger.error(e.getMessage(), e);
         return null;
      }
      return testValue;
   }
   @Override
   public Object put(String name, Object value) {
      if (logger.isDebugEnabled())
         logger.debug("putting " + name + " value " + value);
      return super.put(name, value);
   }

   @Override
   public boolean containsKey(Object key) {
      // Reports every attr$ name as present, even one the Mbo lacks; get then returns null for it.
      if (((String)key).startsWith("attr$")) {
         return true;
      } else {
         return super.containsKey(key);
      }
   }
   protected MXLogger getLogger() {
      return MXLoggerFactory.getLogger("maximo.integration");
   }
}
