package com.ibm.tivoli.maximo.skd.util;

import java.sql.Connection;

import psdi.server.ConRef;
import psdi.server.DBManager;

public class ConnUtil
{
   /**
    * Returns the database session id of the connection, as given by whichever source applies.
    */
   public static String getSPID(final Connection connection)
   {
      // Use the SPID of a ConRef directly, otherwise let DBManager resolve it
      String spid = null;

      if (connection instanceof ConRef)
      {
         spid = ((ConRef)connection).getSPID();
      }
      else
      {
         spid = DBManager.getSPID(connection);
      }

      return spid;
   }
}
