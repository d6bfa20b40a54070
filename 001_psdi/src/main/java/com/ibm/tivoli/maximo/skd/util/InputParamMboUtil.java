/*
 * Lists the attributes of a record's object from MAXATTRIBUTE, each with a numeric type code that
 * ColUtils can map to a TreeGrid type. getMboUtil lazily creates one shared instance under
 * synchronization; getAttributes queries and walks the attribute set, and getMaxType turns each
 * type name into its code.
 */
package com.ibm.tivoli.maximo.skd.util;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class InputParamMboUtil
{
   private static InputParamMboUtil mboutil;
   
   public synchronized static InputParamMboUtil getMboUtil()
   {
      if (mboutil == null)
      {
         mboutil = new InputParamMboUtil();
      }
      
      return mboutil;
   }

   public HashMap<String,Integer> getAttributes(MboRemote aObject) throws MXException,
         RemoteException
   {
      HashMap<String,Integer> attrList = new HashMap<String,Integer>();
      MboSetRemote attrSet = MXServer.getMXServer().getMboSet("MAXATTRIBUTE", aObject.getUserInfo());                    //get the MboSet
      // Restricts the set to attributes of the record's own object; reset is called after the
      // filter and before rows are read.
      attrSet.setQbe("OBJECTNAME","=" + aObject.getName());
      attrSet.reset();

      MboRemote attrMbo = null;
      for (int i = 0; (attrMbo = attrSet.getMbo(i)) != null;i++)
      {
         String attrName = attrMbo.getString("attributename");
         int maxType = getMaxType(attrMbo.getString("maxtype"));
         // The object's unique id attribute and INPUTNAME, in any case, are left out; every other
         // attribute is kept by name.
         if (!attrName.equals(aObject.getUniqueIDName()) &&
               !attrName.equalsIgnoreCase("INPUTNAME"))
         {
            attrList.put(attrName, maxType);
         }
      }
      attrSet.close();
      return attrList;
   }

   /**
    * Maps a type name by exact, case-sensitive match; e.g. "DATETIME" gives 4, which ColUtils maps
    * to "Date", while "date" or an unlisted name falls to 999999, which has no TreeGrid type.
    */
   private int getMaxType(String str) throws MXException, RemoteException
   {
      int maxtype;
      if (str.equals("DATE"))
      {
         maxtype = 3;
      }
      else if (str.equals("TIME"))
      {
         maxtype = 5;
      }
      else if (str.equals("DATETIME"))
      {
         maxtype = 4;
      }
      else if (str.equals("DURATION"))
      {
         maxtype = 10;
      }
      else if (str.equals("AMOUNT"))
      {
         maxtype = 11;
      }
      else if (str.equals("FLOAT"))
      {
         maxtype = 8;
      }
      else if (str.equals("INTEGER"))
      {
         maxtype = 6;
      }
      else if (str.equals("SMALLINT"))
      {
         maxtype = 7;
      }
      else if (str.equals("BIGINT"))
      {
         maxtype = 19;
      }
      else if (str.equals("YORN"))
      {
         maxtype = 12;
      }
      else
         maxtype = 999999;
      return maxtype;
   }
}
