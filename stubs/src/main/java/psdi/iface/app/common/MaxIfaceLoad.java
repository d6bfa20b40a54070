/*
 * Stand-in for the maintenance host's record of a data import or export request (a file of an
 * object structure's records). An import reads a flat file (FILETYPE FLAT: a header line of the
 * structure's primary object's attribute names, then a record a line; fields split by DELIMITER,
 * default ",", and quoted by TEXTQUALIFIER, default '"'): each line a record of the primary
 * object, added with those values (at most MAXCOUNT lines). A line whose values are refused is
 * invalid (its message a warning of the set). VALIDDOC, INVALIDDOC and TOTALDOC count them; a
 * preview (ISPREVIEW) saves nothing, else the valid records are saved.
 */
package psdi.iface.app.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class MaxIfaceLoad extends NonPersistentMbo implements MaxIfaceLoadRemote
{
	public MaxIfaceLoad(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	public void importData(InputStream data) throws MXException, RemoteException
	{
		if (!isNull("filetype") && !getString("filetype").equalsIgnoreCase("FLAT"))
			throw new MXApplicationException("iface", "unsupportedfiletype", new Object[] { getString("filetype") });
		MosInfo mos = ObjectStructureCache.getInstance().getMosInfo(getString("intobjectname").toUpperCase());
		if (mos == null)
			throw new MXApplicationException("iface", "invalidmos", new Object[] { getString("intobjectname") });
		char delimiter = isNull("delimiter") ? ',' : getString("delimiter").charAt(0);
		char qualifier = isNull("textqualifier") ? '"' : getString("textqualifier").charAt(0);
		int maxCount = isNull("maxcount") ? Integer.MAX_VALUE : getInt("maxcount");
		boolean preview = getBoolean("ispreview");
		List<List<String>> lines = new ArrayList<List<String>>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(data, StandardCharsets.UTF_8)))
		{
			for (String line = in.readLine(); line != null; line = in.readLine())
				if (!line.trim().isEmpty())
					lines.add(split(line, delimiter, qualifier));
		}
		catch (IOException e)
		{
			throw new MXSystemException("iface", "filereaderror", new Object[] { e.getMessage() }, e);
		}
		int valid = 0;
		int invalid = 0;
		int total = 0;
		if (!lines.isEmpty())
		{
			List<String> header = lines.get(0);
			MboSetRemote target = MXServer.getMXServer().getMboSet(mos.getPrimaryMosDetailInfo().getObjectName(), getUserInfo());
			for (List<String> fields : lines.subList(1, lines.size()))
			{
				if (total >= maxCount)
					break;
				total++;
				MboRemote record = target.add();
				try
				{
					for (int i = 0; i < header.size() && i < fields.size(); i++)
						if (!fields.get(i).isEmpty())
							record.setValue(header.get(i).trim(), fields.get(i));
					((psdi.mbo.Mbo) record).validate();
					valid++;
				}
				catch (MXException e)
				{
					invalid++;
					((MboSet) getThisMboSet()).addWarning(e);
					target.remove(record);
				}
			}
			if (preview)
				target.rollback();
			else
				target.save();
		}
		setValue("validdoc", valid, NOACCESSCHECK);
		setValue("invaliddoc", invalid, NOACCESSCHECK);
		setValue("totaldoc", total, NOACCESSCHECK);
	}

	private static List<String> split(String line, char delimiter, char qualifier)
	{
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++)
		{
			char c = line.charAt(i);
			if (c == qualifier)
			{
				if (quoted && i + 1 < line.length() && line.charAt(i + 1) == qualifier)
				{
					field.append(c);
					i++;
				}
				else
					quoted = !quoted;
			}
			else if (c == delimiter && !quoted)
			{
				fields.add(field.toString());
				field.setLength(0);
			}
			else
				field.append(c);
		}
		fields.add(field.toString());
		return fields;
	}
}
