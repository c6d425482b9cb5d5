package GalraVio;

import java.util.Vector;

/**
 * Base of the JOSE headers: a header writes its attributes as name, value and JSON value format
 * (see {@link JsonEmitter}) into a vector, from which the header JSON is made.
 */
abstract class JoseHeader implements Cloneable {

	/**
	 * One header attribute.
	 */
	static class Attribute {
		final String name;
		final String value;
		final int format;

		Attribute(String name, String value, int format) {
			this.name = name;
			this.value = value;
			this.format = format;
		}
	}

	/**
	 * Clears the header.
	 */
	public void reset() {
	}

	protected abstract void writeAttributes(Vector headervec);

	@SuppressWarnings("unchecked")
	protected void addAttribute(Vector headervec, String name, String value, int format) {
		headervec.add(new Attribute(name, value, format));
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
