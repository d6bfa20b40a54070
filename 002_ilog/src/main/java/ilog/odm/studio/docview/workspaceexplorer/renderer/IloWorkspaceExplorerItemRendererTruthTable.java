/*
 * Maps seven boolean item states to five rendering flags through a 128-entry lookup table built
 * once in the static initializer. getRenderStyle packs the inputs into a 7-bit index,
 * checkTruthTable reads that entry and unpacks its bits into the static OUTPUT_ fields, and
 * getRenderStyle then copies those fields into a new IloWorkspaceItemRenderStyle. The table is
 * first filled by a rule keyed on the filter and same-user bits, then exact indexes are
 * overwritten with exceptions.
 */
package ilog.odm.studio.docview.workspaceexplorer.renderer;

/**
 * Class used to find the correct render style combination for each 
 * workspace explorer item.
 */
public class IloWorkspaceExplorerItemRendererTruthTable {

	public final static String COPYRIGHT_NOTICE = 
		"Copyright IBM Corporation 2005,2012";

	/**
	 * Results written by checkTruthTable and read right after by getRenderStyle; they hold only
	 * the flags of the last lookup.
	 */
	private static boolean OUTPUT_DISPLAY;
	private static boolean OUTPUT_USE_INFO_ICON;
	private static boolean OUTPUT_GREY_COLOR;
	private static boolean OUTPUT_SELECTABLE;
	private static boolean OUTPUT_NOTIFICATION;

	/**
	 * Bit positions of each input in the table index; they must match the layout below and the
	 * packing in checkTruthTable.
	 */
	private static byte ENABLED_FILTER_BIT = 6;
	private static byte SAME_USER_BIT = 5;
	private static byte CHANGED_BIT = 4;
	private static byte DISPLAYED_BIT = 3;
	private static byte HIDDEN_BIT = 2;
	private static byte MATCH_BIT = 1;
	private static byte DELETED_BIT = 0;
	
	private static byte ACCEPT_BIT = 4;
	private static byte INFO_ICON_BIT = 3;
	private static byte GREY_COLOR_BIT = 2;
	private static byte SELECTABLE_BIT = 1;
	private static byte NOTIFICATION_BIT = 0;

	/*
	 INDEX BITS = BIT INFO

	 Bit 6 = ENABLED FILTER 
	 Bit 5 = SAME USER
	 Bit 4 = CHANGED
	 Bit 3 = DISPLAYED
	 Bit 2 = HIDDEN
	 Bit 1 = MATCH
	 Bit 0 = DELETED
	 
	 RETURNED BITS = RETURNED INFO

	 Bit 4 = ACCEPT 
	 Bit 3 = USE INFO ICON 
	 Bit 2 = GREY COLOR
	 Bit 1 = SELECTABLE
	 Bit 0 = NOTIFICATION

	 */

	private static short TABLE_SIZE = 128; 
	/**
	 * 128 is 2^7, one entry per combination of the seven inputs, so every packed index is in
	 * range.
	 */
	private static int[] TABLE = new int[TABLE_SIZE];

	static {
		for (int i=0;i<TABLE_SIZE;i++) {
			// Bits 6 and 5 (filter enabled, same user) pick the base rule; within each rule the
			// deleted bit chooses between two entries.
			switch ((i>>5)&3) {
			case 0 :
				if ((i&1) == 1) 
					TABLE[i] = Integer.parseInt("00011",2);
				else
					TABLE[i] = Integer.parseInt("10011",2);
				// Both base values end in 1, so the decrement only clears the notification bit:
				// index 0 (nothing set) gets 10011 - 1 = 10010, shown and selectable without
				// notification.
				if (((i>>CHANGED_BIT)&1) == 0) TABLE[i]--;
				break;
			case 1 :
				if ((i&1) == 1) 
					TABLE[i] = Integer.parseInt("00010",2);
				else
					TABLE[i] = Integer.parseInt("10010",2);
				break;
			case 2 :
				// With the filter on and another user, a deleted item gets 11101: shown, with info
				// icon, grey and notified, but not selectable.
				if ((i&1) == 1) 
					TABLE[i] = Integer.parseInt("11101",2);
				else
					TABLE[i] = Integer.parseInt("10010",2);
				break;
			case 3 :
				if ((i&1) == 1) 
					TABLE[i] = Integer.parseInt("00010",2);
				else
					TABLE[i] = Integer.parseInt("10010",2);
				break;
			}
		}

		// Exact combinations override the base rule; 1010000 (filter on, changed, nothing else)
		// becomes 00011, hidden yet selectable with notification.
		TABLE[Integer.parseInt("1010000",2)] = Integer.parseInt("00011",2);
		TABLE[Integer.parseInt("1010010",2)] = Integer.parseInt("10011",2);
		TABLE[Integer.parseInt("1010100",2)] = Integer.parseInt("00011",2);
		TABLE[Integer.parseInt("1010101",2)] = Integer.parseInt("00011",2);
		TABLE[Integer.parseInt("1010110",2)] = Integer.parseInt("10011",2);
		TABLE[Integer.parseInt("1011000",2)] = Integer.parseInt("11101",2);
		TABLE[Integer.parseInt("1011010",2)] = Integer.parseInt("11011",2);
		TABLE[Integer.parseInt("1011011",2)] = Integer.parseInt("11101",2);
		TABLE[Integer.parseInt("1000101",2)] = Integer.parseInt("00001",2);
		TABLE[Integer.parseInt("1110000",2)] = Integer.parseInt("11110",2);
		TABLE[Integer.parseInt("1110010",2)] = Integer.parseInt("10010",2);
		TABLE[Integer.parseInt("1111010",2)] = Integer.parseInt("10010",2);
		TABLE[Integer.parseInt("1111000",2)] = Integer.parseInt("11110",2);
		TABLE[Integer.parseInt("1111011",2)] = Integer.parseInt("01100",2);
		TABLE[Integer.parseInt("1001010",2)] = Integer.parseInt("10010",2);
		TABLE[Integer.parseInt("1000100",2)] = Integer.parseInt("00010",2);
		TABLE[Integer.parseInt("1101010",2)] = Integer.parseInt("10010",2);
		TABLE[Integer.parseInt("1100100",2)] = Integer.parseInt("00010",2);
		TABLE[Integer.parseInt("1101011",2)] = Integer.parseInt("00010",2);
		TABLE[Integer.parseInt("1001011",2)] = Integer.parseInt("11101",2);
		// With the filter on and every other input false, no flag is set.
		TABLE[Integer.parseInt("1000000",2)] = Integer.parseInt("00000",2);
		
	}

	/**
	 * Get the corresponding style combinaison
	 * @param filterEnabled
	 * @param sameUser
	 * @param changed
	 * @param displayed
	 * @param hidden
	 * @param match
	 * @param deleted
	 * @return the corresponding style combinaison
	 */
	public static IloWorkspaceItemRenderStyle getRenderStyle(
			boolean filterEnabled, 
			boolean sameUser, 
			boolean changed, 
			boolean displayed,
			boolean hidden, 
			boolean match, 
			boolean deleted) {

		// Must run first, since it sets the OUTPUT_ fields that the constructor call below reads.
		checkTruthTable(
				filterEnabled, 
				sameUser, 
				changed, 
				displayed,
				hidden, 
				match, 
				deleted);

		IloWorkspaceItemRenderStyle style = new IloWorkspaceItemRenderStyle(
				OUTPUT_DISPLAY, OUTPUT_USE_INFO_ICON, OUTPUT_GREY_COLOR,
				OUTPUT_SELECTABLE, OUTPUT_NOTIFICATION);
		
		return style;
	}

	private static void checkTruthTable(boolean filterEnabled, boolean sameUser, boolean changed,
			boolean displayed, boolean hidden, boolean match, boolean deleted) {

		// convert input bits into a table index.
		int input = 0;
		
		// Each true input sets its own bit; filter enabled, changed and deleted give 64 + 16 + 1 =
		// 81.
		input |= (filterEnabled) ? (1<<ENABLED_FILTER_BIT) : 0;
		input |= (sameUser) ? (1<<SAME_USER_BIT) : 0;
		input |= (changed) ? (1<<CHANGED_BIT) : 0;
		input |= (displayed) ? (1<<DISPLAYED_BIT) : 0;
		input |= (hidden) ? (1<<HIDDEN_BIT) : 0;
		input |= (match) ? (1<<MATCH_BIT) : 0;
		input |= (deleted) ? (1<<DELETED_BIT) : 0;
		
		int output = TABLE[input];
		
		// Each flag is true when its bit is set; entry 10010 gives display and selectable only.
		OUTPUT_DISPLAY      = ((output & (1<<ACCEPT_BIT)) != 0);
		OUTPUT_USE_INFO_ICON= ((output & (1<<INFO_ICON_BIT)) != 0);
		OUTPUT_GREY_COLOR   = ((output & (1<<GREY_COLOR_BIT)) != 0);
		OUTPUT_SELECTABLE   = ((output & (1<<SELECTABLE_BIT)) != 0);
		OUTPUT_NOTIFICATION = ((output & (1<<NOTIFICATION_BIT)) != 0);
	}
}
