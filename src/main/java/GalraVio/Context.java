package GalraVio;

/**
 * What a date range is evaluated with: the converter that turns its dates into literal values.
 */
class Context {

	private final DateConverter dateConverter;

	public Context(DateConverter dateConverter) {
		this.dateConverter = dateConverter;
	}

	public DateConverter getDateConverter() {
		return dateConverter;
	}
}
