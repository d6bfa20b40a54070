/*
 * Fetches zip archives of demo data from cloud object storage through COSApi and unpacks them into
 * maps keyed by a number or name taken from each entry's file name. getDataToLoad parses each
 * entry as JSON, tags it with an upper-cased object structure name and returns the documents in
 * ascending index order. getImageDataToLoad and getImageSeedDataToLoad keep each entry's raw bytes
 * instead. All three open a ZipInputStream over the downloaded bytes, call readBinaryData once per
 * entry to drain only that entry, and close the stream in a finally block.
 */
package psdi.iface.util;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.cos.COSApi;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import psdi.iface.mic.MicUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class LoadTenantDemoData
 
{
    /**
     * Read failures inside the archive are wrapped in an MXApplicationException with key
     * cosloaderror, but a failed download gives a null result rather than an exception.
     */
    public Map<Integer, JSONObject> getDataToLoad() throws MXException
    {
        ZipInputStream zis = null;
        try
        {
            COSApi cosAPI = null;
            byte[]  data = null;
            byte[]  imgData = null;
            String bucketName = MicUtil.getProperty("mxe.demodatabucketname");
            String imgbucketName = MicUtil.getProperty("mxe.demoimgbucketname");
            if (bucketName == null) 
            {
                bucketName = "maxload";
            }
            // Any Throwable from creating the client or downloading demo.zip is printed and the
            // method returns null, so callers must check for null before iterating the result.
            try 
            {
                cosAPI = new COSApi();
                data = cosAPI.getFile(bucketName,"demo.zip");
            } 
            catch (Throwable e) 
            { 
                e.printStackTrace(); 
                return null; 
            }
            
            zis = new ZipInputStream( new ByteArrayInputStream( data));
            JSONObject jo;            
            ZipEntry entry;
            // A TreeMap keeps the documents sorted by their numeric index, so iterating the result
            // visits them in ascending order; two entries with the same index leave only the later
            // one.
            Map<Integer, JSONObject>  dataMap   = new TreeMap<Integer, JSONObject>();
            // entry names are expected as <objectstructure>_<order>.<ext>
            while ((entry = zis.getNextEntry()) != null)
            {
                // For an entry named asset_3.json the name is cut at the first dot to asset_3 and
                // split to asset and 3, giving key 3 and osname ASSET. A name without a dot,
                // without an underscore or with a non-numeric second part throws a runtime
                // exception that is not caught here.
                String name = entry.getName();
                name = name.substring(0, name.indexOf('.')); 
                String[] nameToks = name.split("_");
                name = nameToks[0];
                int ind = Integer.parseInt(nameToks[1]);
                System.out.println("name==="+name);
                System.out.println("ind====" +ind);
                // Reads only the current entry, because the zip stream reports end of stream at
                // each entry boundary; the next getNextEntry call then moves on to the following
                // entry.
                byte[] entrydata = readBinaryData(zis);
                // The object structure name is stored inside the document itself, so each map
                // value carries it without needing the entry name.
                jo = OslcUtils.bytesToJSONObject(entrydata);
                jo.put("osname", name.toUpperCase());
                dataMap.put(ind, jo);
                System.out.println(new String(OslcUtils.jsonToBytes(jo),"utf-8"));
            }
            return dataMap;
        } 
        catch(IOException ioe)
        {
            throw new MXApplicationException("iface", "cosloaderror", ioe);
        }
        finally
        {
            // The close runs on every path, including the null return, where zis is still null and
            // is skipped; a close failure is only printed, so it cannot replace the method's
            // result or exception.
            if (zis != null)
            {
                try{zis.close();}
                catch(IOException ignore){ignore.printStackTrace();}
            }
        }
    }
    
    /**
     * Follows the same download-and-unpack flow as getDataToLoad, but reads demoimg.zip from
     * mxe.demoimgbucketname, defaulting to maxloadimg, and keeps each entry's raw bytes.
     */
    public Map<Integer, byte[]> getImageDataToLoad() throws MXException
    {
        ZipInputStream zis = null;
        try
        {
            COSApi cosAPI = null;
            byte[]  imgData = null;            
            String imgbucketName = MicUtil.getProperty("mxe.demoimgbucketname");                                           

            if (imgbucketName == null) 
            {
                imgbucketName = "maxloadimg";
            }                                    
            
            try 
            {
                cosAPI = new COSApi();
                imgData = cosAPI.getFile(imgbucketName,"demoimg.zip");
            } 
            catch (Throwable e) 
            { 
                e.printStackTrace(); 
                return null; 
            }
            
            zis = new ZipInputStream( new ByteArrayInputStream( imgData));
            ZipEntry entry;
            // Keys are the number after the underscore, so pump_7.png gives key 7; the part before
            // the underscore is only logged, and a HashMap gives no iteration order.
            Map<Integer, byte[]>  dataMap   = new HashMap<Integer, byte[]>();
            while ((entry = zis.getNextEntry()) != null)
            {
                String name = entry.getName();
                name = name.substring(0, name.indexOf('.')); 
                String[] nameToks = name.split("_");
                name = nameToks[0];
                int ind = Integer.parseInt(nameToks[1]);
                System.out.println("img name==="+name);
                System.out.println("img ind====" +ind);
                byte[] entrydata = readBinaryData(zis);
                dataMap.put(ind, entrydata);                
                System.out.println("got image data "+entrydata.length);
            }
            return dataMap;                        
        }      
        catch(IOException ioe)
        {
            throw new MXApplicationException("iface", "cosloaderror", ioe);
        }
        finally
        {
            if (zis != null)
            {
                try{zis.close();}
                catch(IOException ignore){ignore.printStackTrace();}
            }
        }
    }
    
    /**
     * Reads seedimg.zip from the image bucket and keys each entry by its name up to the first dot,
     * with no underscore split: pump.png and pump.jpg both map to pump, and the later entry
     * replaces the earlier one.
     */
    public Map<String, byte[]> getImageSeedDataToLoad() throws MXException
    {
        ZipInputStream zis = null;
        try
        {
            COSApi cosAPI = null;
            byte[]  imgData = null;            
            String imgbucketName = MicUtil.getProperty("mxe.demoimgbucketname");   
            if (imgbucketName == null) 
            {
                imgbucketName = "maxloadimg";
            }
            try 
            {
                cosAPI = new COSApi();
                imgData = cosAPI.getFile(imgbucketName,"seedimg.zip");
            } 
            catch (Throwable e) 
            { 
                e.printStackTrace(); 
                return null; 
            }
            
            zis = new ZipInputStream( new ByteArrayInputStream( imgData));
            ZipEntry entry;
            Map<String, byte[]>  dataMap   = new HashMap<String, byte[]>();
            while ((entry = zis.getNextEntry()) != null)
            {
                String name = entry.getName();
                name = name.substring(0, name.indexOf('.')); 
                System.out.println("seed img name==="+name);
                byte[] entrydata = readBinaryData(zis);
                dataMap.put(name, entrydata);                
                System.out.println("got image data "+entrydata.length);
            }
            return dataMap;                        
        }      
        catch(IOException ioe)
        {
            throw new MXApplicationException("iface", "cosloaderror", ioe);
        }
        finally
        {
            if (zis != null)
            {
                try{zis.close();}
                catch(IOException ignore){ignore.printStackTrace();}
            }
        }
    }
    
    /**
     * Copies everything from input into a new array in 2048-byte chunks until read returns -1; an
     * empty entry yields a zero-length array.
     */
    public static byte[] readBinaryData(InputStream input) throws IOException
    {
        BufferedInputStream inputStream = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
        byte buf[] = new byte[2048];
        // The buffered wrapper is not closed, since closing it would also close the underlying
        // stream and stop a caller that is still walking zip entries.
        inputStream = new BufferedInputStream(input);
        int len;
        while (((len = inputStream.read(buf, 0, buf.length)) != -1))
            baos.write(buf, 0, len);
        return baos.toByteArray();
    }
}
