package GalraVio;

import java.util.Vector;

/**
 * A navigation from one entity set to another, as listed in a column's odata:relationships value:
 * entries "name:target:multiplicity" separated by ';'. Multiplicity 0 (or "*") means the target
 * side is many; 1 (the default) means zero or one.
 */
public class Relationship {

	public String name;
	public String target;
	public int multiplicity;

	public Relationship(String name, String target, int multiplicity) {
		this.name = name;
		this.target = target;
		this.multiplicity = multiplicity;
	}

	/**
	 * The relationships listed in value, or null when it lists none.
	 */
	public static Vector<Relationship> parse(String value) {
		if (LookupUtils.isBlank(value)) {
			return null;
		}
		Vector<Relationship> result = new Vector<>();
		for (String entry : value.split(";")) {
			String[] parts = entry.trim().split(":");
			if (parts.length < 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
				continue;
			}
			int multiplicity = 1;
			if (parts.length > 2) {
				String m = parts[2].trim();
				multiplicity = m.equals("*") ? 0 : LookupUtils.toInt(m, 1);
			}
			result.add(new Relationship(parts[0].trim(), parts[1].trim(), multiplicity));
		}
		return result.isEmpty() ? null : result;
	}
}
