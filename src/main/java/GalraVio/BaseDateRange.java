package GalraVio;

/**
 * A named date range relative to the current date (LAST_MONTH, LAST_N_DAYS, ...), whose bounds are
 * DATETIME literals made by the context's date converter.
 */
abstract class BaseDateRange {

	protected Context context;

	/** The N of a range counted in days. */
	protected int days;

	public BaseDateRange(Context context) {
		this.context = context;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public abstract String getName();

	public abstract Literal getStartDate();

	public abstract Literal getEndDate();
}
