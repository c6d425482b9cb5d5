package GalraVio;

/*
 * Base of the per-type size limits: the display size (limit), the default size and the precision
 * reported for a SQL type. A length or precision left at -1 is not configured.
 */
public abstract class TypeLimits {

	/** The shared instance with no parent settings. */
	public static TypeLimits defaults;

	protected ConnectionSettings parent;

	protected int defaultBinaryLength = -1;
	protected int maxBinaryLength = -1;
	protected int maxNumericPrecision = -1;
	protected int maxBooleanLength = -1;
	protected int maxDateLength = -1;
	protected int maxTimeLength = -1;
	protected int maxTimestampLength = -1;
	protected int maxCharacterLength = Integer.MAX_VALUE;

	public TypeLimits(ConnectionSettings parent) {
		this.parent = parent;
	}

	public abstract int limit(int dataType, int requestedValue, int currentValue, String connName, boolean limitQueries);

	protected abstract int defaultSize(int dataType);

	protected abstract int precision(int dataType);

	/** The longest character length a query may report. */
	protected int maxCharLength() {
		return maxCharacterLength;
	}
}
