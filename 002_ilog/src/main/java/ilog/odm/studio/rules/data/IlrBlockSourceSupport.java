/*
 * Records, for one parsed block of rule source, the zone of each action together with an
 * IlrActionKey carrying the block's identifier, the action's slot number and the current nesting
 * level. The keys and zones lists grow in step, so the key at slot i describes the zone at slot i.
 * Lookups go from a key to its zone by slot, or from a character offset to the first containing
 * zone or its key.
 */
package ilog.odm.studio.rules.data;

import java.util.ArrayList;
import java.util.Vector;

public class IlrBlockSourceSupport extends IlrSourceSupport {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	private final IlrSourceZone actionKeyword;
	/**
	 * Copied into each key when it is created, so callers must adjust it through incrementLevel
	 * and decrementLevel before adding the actions it should describe.
	 */
	protected int level = 0;
	protected ArrayList keys = new ArrayList(10);
	protected ArrayList zones = new ArrayList(10);

	String sourceIdentifier, sourceName;
	
	public IlrBlockSourceSupport(
			String keyword, IlrSourceZone keywordZone,
			String sourceIdentifier, String sourceName,
			IlrSourceZone actionKeyword) {
		super(keyword, keywordZone);
		this.actionKeyword = actionKeyword;
		this.sourceIdentifier = sourceIdentifier;
		this.sourceName = sourceName;
	}

	public IlrSourceZone getActionKeyword() {
		return actionKeyword;
	}

	public void incrementLevel() {
		level++;
	}

	public void decrementLevel() {
		level--;
	}

	public void addActionZone(IlrSourceZone zone) {
		int index = keys.size();
		keys.add(new IlrActionKey(getSourceIdentifier(), index, level));
		zones.add(zone);
	}

	/**
	 * Only the key's index is used, not its source identifier; an index out of range, negative
	 * included, yields null instead of an exception.
	 */
	public IlrSourceZone getActionZone(IlrActionKey key) {
		int index = key.index;
		try {
			return (IlrSourceZone) zones.get(index);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * Scans in insertion order with inclusive bounds, so the first zone added wins when zones
	 * overlap; zones built without a position table keep offsets of -1 and match only position -1.
	 */
	public IlrSourceZone getActionZone(int position) {
		int size = zones.size();
		for (int i = 0; i < size; i++) {
			IlrSourceZone zone = (IlrSourceZone) zones.get(i);
			if (position >= zone.getBeginPosition()
					&& position <= zone.getEndPosition())
				return zone;
		}
		return null;
	}

	public IlrActionKey getActionKey(int position) {
		int size = zones.size();
		for (int i = 0; i < size; i++) {
			IlrSourceZone zone = (IlrSourceZone) zones.get(i);
			if (position >= zone.getBeginPosition()
					&& position <= zone.getEndPosition())
				return (IlrActionKey) keys.get(i);
		}
		return null;
	}

	public final String getSourceIdentifier() {
		return sourceIdentifier;
	}

	public final String getSourceName() {
		return sourceName;
	}

	public int getZonesSize() {
		return zones.size();
	}

	public final boolean isSameSourceIdentifier(String ident) {
		return sourceIdentifier.equals(ident);
	}

	public String toString() {
		String sourceZoneStr = super.toString() + "\n";

		String details = "Level = " + level + " SourceIdentifier = "
				+ sourceIdentifier + " SourceName = " + sourceName + "\n";

		String actionKeywordStr = "Action block starts at: "
				+ actionKeyword.toString() + "\n";

		Vector keysStr = new Vector();
		for (int i = 0; i < keys.size(); i++) {
			IlrActionKey key = (IlrActionKey) keys.get(i);
			IlrSourceZone zone = getActionZone(key);

			String keyStr = "   " + key.toString() + " " + zone.toString()
					+ "\n";
			keysStr.add(keyStr);
		}
		String result = sourceZoneStr + details + actionKeywordStr;
		for (int j = 0; j < keysStr.size(); j++) {
			String str = (String) keysStr.get(j);
			result += str;
		}
		return result;
	}
}
