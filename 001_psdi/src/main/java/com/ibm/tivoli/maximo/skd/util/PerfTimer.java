/*
 * Measures elapsed wall-clock time from construction or the last restart and logs it at level 1
 * under a fixed base message.
 */
package com.ibm.tivoli.maximo.skd.util;

public class PerfTimer
{
   private long start, end;
   private String baseMsg;
   private int tick = 0;

   public PerfTimer(final String baseMsg)
   {
      this.baseMsg = baseMsg;
      restart();
   }

   public void restart()
   {
      start = System.currentTimeMillis();
   }

   public void end()
   {
      end = System.currentTimeMillis();
   }

   /**
    * Each report measures from the same start, so repeated ticks show cumulative time; the counter
    * only numbers the lines, printed as three digits, e.g. [001].
    */
   public void tick()
   {
      end();
      Log.printf(1, "[PERFTIMER][%03d]: %s: %sms", new Object[]{tick++, baseMsg, end - start});
   }

   public void logDelta(final String msg)
   {
      end();
      Log.printf(1, "[PERFTIMER]: %s: %s: %sms", new Object[]{baseMsg, msg, end - start});
   }

   public void done()
   {
      end();
      Log.printf(1, "[PERFTIMER][DONE]: %s: %sms", new Object[]{baseMsg, end - start});
   }

   public static PerfTimer create(final String baseMsg)
   {
      return new PerfTimer(baseMsg);
   }
}
