package GalraVio;

class LastMonthRange extends BaseDateRange {
	
	public LastMonthRange(Context context) {
		super(context);
	}
	
	@Override
	public String getName() {
		return "LAST_MONTH"; //$NON-NLS-1$
	}
	
	/**
	 * Gets the start date of the date range.
	 * @return  start date of the date range
	 */
	@Override
	public Literal getStartDate() {
		SageDate dt = new SageDate();
		// The month is stepped back before the day is reset to 1, so the start lands on the first
		// of the previous month, including across a year boundary.
		dt.addMonths(-1);
		
		dt = new SageDate(dt.getYear(), dt.getMonth(), 1, 0, 0, 0);
		return new Literal(DataType.DATETIME, ValueUtil.getDateConverter().toValue(dt));
	}
	
	/**
	 * Gets the end date of the date range.
	 * @return  end date of the date range
	 */
	@Override
	public Literal getEndDate() {
		SageDate dt = new SageDate();
		// The end is midnight on the first of the current month, meant as an exclusive bound that
		// follows the last day of the previous month.
		dt = new SageDate(dt.getYear(), dt.getMonth(), 1, 0, 0, 0);
		return new Literal(DataType.DATETIME, ValueUtil.getDateConverter().toValue(dt));
	}
}
