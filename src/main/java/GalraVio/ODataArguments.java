package GalraVio;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Named values of an OData row or request; a name may hold several values, in order (one per
 * column of an entity-set row, for example).
 */
public class ODataArguments {

	private final Hashtable<String, Vector<String>> values = new Hashtable<>();

	/**
	 * The first value under name, or null.
	 */
	public String getValue(String name) {
		Vector<String> v = values.get(name);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	/**
	 * All values under name; when there are none, null, or a new empty list kept under name when
	 * create is true.
	 */
	public Vector getValues(String name, boolean create) {
		Vector<String> v = values.get(name);
		if (v == null && create) {
			v = new Vector<>();
			values.put(name, v);
		}
		return v;
	}

	/**
	 * Replaces the values under name with the one value.
	 */
	public void set(String name, String value) throws ConversionException {
		if (LookupUtils.isEmpty(name)) {
			throw new ConversionException("OData", "An argument needs a name.");
		}
		Vector<String> v = new Vector<>();
		v.add(value);
		values.put(name, v);
	}

	/**
	 * Adds a value after those already under name.
	 */
	public void add(String name, String value) {
		getValues(name, true).add(value);
	}
}
