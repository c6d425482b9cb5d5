/*
 * Immutable pair of a type converter mode and a conversion context, each set once by the
 * constructor.
 */
package GalraVio;

class ModeContextPair {

	private final DefaultTypeConverter mode;
	private final ConversionContext context;

	public ModeContextPair(DefaultTypeConverter mode, ConversionContext context) {
		this.mode = mode;
		this.context = context;
	}

	public DefaultTypeConverter getMode() {
		return mode;
	}

	public ConversionContext getContext() {
		return context;
	}
}
