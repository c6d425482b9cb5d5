/*
 * Parses comma-separated flag names into one int holding three one-byte groups: read flags in bits
 * 16 to 23, update flags in bits 8 to 15 and insert flags in bits 0 to 7. The two static tables
 * map each name to its bit and back. parseNull and parseEmpty fill any group left empty with that
 * group's null or empty bit. If a group ends up with more than one bit, they return a shared
 * all-null or all-empty instance instead.
 */
package GalraVio;

import java.util.Hashtable;

public class FieldFlags {

	// status flags
	
	static final private Hashtable<String, Integer> nameToFlag = 
			new Hashtable<String, Integer>();
	static final private Hashtable<Integer, String> flagToName = 
			new Hashtable<Integer, String>();
	
	
	/**
	 * 0x10101 sets READASNULL, UPDATETONULL and INSERTASNULL; allEmpty's 0x20202 sets the three
	 * EMPTY bits the same way.
	 */
	public static final FieldFlags allNull = new FieldFlags(0x10101);
	public static final FieldFlags allEmpty = new FieldFlags(0x20202);
	
	static {
		nameToFlag.put("READASNULL", Integer.valueOf(0x010000));
		nameToFlag.put("READASEMPTY", Integer.valueOf(0x020000));
		nameToFlag.put("UPDATETONULL", Integer.valueOf(0x00100));
		nameToFlag.put("UPDATETOEMPTY", Integer.valueOf(0x00200));
		nameToFlag.put("IGNOREINUPDATE", Integer.valueOf(0x00400));
		nameToFlag.put("INSERTASNULL", Integer.valueOf(0x000001));
		nameToFlag.put("INSERTASEMPTY", Integer.valueOf(0x000002));
		nameToFlag.put("IGNOREININSERT", Integer.valueOf(0x000004));
		flagToName.put(Integer.valueOf(0x010000), "READASNULL");
		flagToName.put(Integer.valueOf(0x020000), "READASEMPTY");
		flagToName.put(Integer.valueOf(0x00100), "UPDATETONULL");
		flagToName.put(Integer.valueOf(0x00200), "UPDATETOEMPTY");
		flagToName.put(Integer.valueOf(0x00400), "IGNOREINUPDATE");
		flagToName.put(Integer.valueOf(0x000001), "INSERTASNULL");
		flagToName.put(Integer.valueOf(0x000002), "INSERTASEMPTY");
		flagToName.put(Integer.valueOf(0x000004), "IGNOREININSERT");
	}
		
	int bits; 
	
	private FieldFlags(int val)	{
		bits = val;
	}
			
	public static FieldFlags parseEmpty(String val) {
		if (val == null || val.length() <= 0) {
			return allEmpty;
		}
		return parse(val, allEmpty, new int[] { nameToFlag.get("READASEMPTY").intValue(),
				nameToFlag.get("UPDATETOEMPTY").intValue(), nameToFlag.get("INSERTASEMPTY").intValue() });
	}
	
	public static FieldFlags parseNull(String val) {
		if (val == null || val.length() <= 0) {
			return allNull;
		}
		return parse(val, allNull, new int[] { nameToFlag.get("READASNULL").intValue(),
				nameToFlag.get("UPDATETONULL").intValue(), nameToFlag.get("INSERTASNULL").intValue() });
	}

	/**
	 * With the null defaults, "readasnull,updatetoempty" first gives 0x10200; its insert group is
	 * zero, so INSERTASNULL is added for 0x10201. "readasnull,readasempty" puts two bits (0x3) in
	 * the read group and returns defVal.
	 */
	private static FieldFlags parse(String val, FieldFlags defVal, int[] defaults) {
		FieldFlags res = new FieldFlags(0);
		res.addFlags(val);
		if (res.readBits() == 0) {
			res.bits |= defaults[0];
		} else if (countBits(res.readBits()) > 1) {
			return defVal;
		}
		if (res.updateBits() == 0) {
			res.bits |= defaults[1];
		} else if (countBits(res.updateBits()) > 1) {
			return defVal;
		}
		if (res.insertBits() == 0) {
			res.bits |= defaults[2];
		} else if (countBits(res.insertBits()) > 1) {
			return defVal;
		}
		return res;
	}

	/**
	 * Clears the lowest set bit on each pass, so 0x3 takes two passes and returns 2.
	 */
	private static int countBits(int value) {
		int res = 0;
		while (value != 0) {
			res++;
			value &= value - 1;
		}
		return res;
	}
	
	/**
	 * Names match after upper-casing, so case does not matter; unknown names are skipped, and bits
	 * are only ORed in, never cleared.
	 */
	public void addFlags(String str) {
		String[] toCheck = LookupUtils.split(str, true, ',');
		for (String s : toCheck) {
			s = s.toUpperCase();
			if (nameToFlag.containsKey(s)) {
				bits |= nameToFlag.get(s).intValue();
			}
		}
	}

	private int readBits() {
		return bits >> 16 & 0xFF;
	}

	private int updateBits() {
		return bits >> 8 & 0xFF;
	}

	private int insertBits() {
		return bits & 0xFF;
	}
	
	/**
	 * Returns null when the update group holds no bit or several bits, because no table key equals
	 * such a mask.
	 */
	public String updateName() {
		return flagToName.get(Integer.valueOf(bits & 0xFF00));
	}

	public String insertName() {
		return flagToName.get(Integer.valueOf(bits & 0xFF));
	}

}
