/*
 * Reports the attributes of the SKDWOMODIFYDETAIL object as a map from attribute name to a numeric
 * type code, read from MAXATTRIBUTE metadata; rows of the set itself are SKDWOModifyDetail
 * objects.
 */
package com.ibm.tivoli.maximo.skd.app.virtual;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SKDWOModifyDetailSet extends NonPersistentMboSet implements SKDWOModifyDetailSetRemote {

        public SKDWOModifyDetailSet(MboServerInterface ms) throws MXException, RemoteException {
                super(ms);
               
        }

        @Override
        protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
                return new SKDWOModifyDetail(ms);
        }
       
        @Override
        public HashMap<String,Integer> getAttributes() throws MXException, RemoteException
        {
                // A new map is built on every call, so a caller may change it without affecting
                // later results.
                HashMap<String,Integer> attrList = new HashMap<String,Integer>();
               
                // The MAXATTRIBUTE set is opened anew on each call and closed in the finally
                // block, so it is released even when the query or a lookup throws.
                MboSetRemote attrSet = MXServer.getMXServer().getMboSet("MAXATTRIBUTE", this.getUserInfo());
                try
                {
                attrSet.setQbe("OBJECTNAME", "SKDWOMODIFYDETAIL");
                attrSet.reset();
               
                MboRemote attrMbo = null;
                for(int i = 0; (attrMbo = attrSet.getMbo(i))!=null; i++)
                {
                        String attrName = attrMbo.getString("attributename");
                        int maxType = getMaxType(attrMbo.getString("maxtype"));
                       
                        // Attributes are dropped by the YORN suffix of their name, whatever their
                        // maxtype, so a YORN-typed attribute with another name still appears, with
                        // code 12.
                        if(!attrName.endsWith("YORN"))
                        {
                                attrList.put(attrName, maxType);
                        }
                       
                }
               
                return attrList;
                }
                finally
                {
                        attrSet.close();
                }
        }
        // maps a maxtype name to its numeric type code
        private int getMaxType(String maxTypeString) throws MXException, RemoteException {
                // Matches the name exactly and with case; for example DATETIME gives 4 and BIGINT
                // gives 19, while any name not listed, including a lowercase one, falls through to
                // 999999.
                int maxType ;
                if( maxTypeString.equals("DATE"))
                {
                        maxType = 3;
                }else  if( maxTypeString.equals("TIME"))
                {
                        maxType = 5;
                }else if( maxTypeString.equals("DATETIME"))
                {
                        maxType = 4;
                }else if( maxTypeString.equals("DURATION"))
                {
                        maxType = 10;
                }else if( maxTypeString.equals("AMOUNT"))
                {
                        maxType = 11;
                }else if( maxTypeString.equals("FLOAT"))
                {
                        maxType = 8;
                }else if( maxTypeString.equals("INTEGER"))
                {
                        maxType = 6;
                }else if( maxTypeString.equals("SMALLINT"))
                {
                        maxType = 7;
                }else if( maxTypeString.equals("BIGINT"))
                {
                        maxType = 19;
                }else if( maxTypeString.equals("YORN"))
                {
                        maxType = 12;
                }
                else
                {
                        maxType = 999999;
                }              

                return maxType;
        }

}
