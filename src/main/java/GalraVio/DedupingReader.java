package GalraVio;

/**
 * Reader that buffers all rows of the underlying reader and then returns only the
 * buffered rows that are also held in the seen set.
 */
class DedupingReader extends ResultReader {

	/**
	 * All rows are read into pending once; after useSeenSet, rows are also kept in seen only if
	 * already pending.
	 */
	private RowBuffer pending;

	private RowBuffer seen;

	private RowBuffer active;

	private boolean drained;

	DedupingReader(QueryReader baseReader, Session sess, DriverConnection conn, ClientContext client,
		QuerySummary summary, boolean extractSorted, RowFactory factory) throws Exception {

		super(baseReader, sess, conn, client, summary, extractSorted,
			factory);

		this.pending = new RowBuffer(factory);
		this.seen = new RowBuffer(factory);
		this.active = this.pending;
		this.drained = false;
	}

	protected boolean isInSeen(ExpressionList v) {

		return this.seen.contains(v);
	}

	@Override
	protected void useSeenSet() {

		this.active = this.seen;
	}

	@Override
	protected void reset(InnerReader innerReader) throws Exception {

        super.reset(innerReader);

		this.pending.clear();
		this.seen.clear();
		this.active = this.pending;
		this.drained = false;
	}

	@Override
	protected ExpressionList nextUnique(InnerReader innerReader, ExpressionList last)
		throws Exception {

		// Lazy initialize the pending buffer with all the results

		if (!this.drained) {
			
			ExpressionList next = super.nextUnique(innerReader, last);
			while (next != null) {

				// Before useSeenSet every row goes to pending; after it, a row joins seen only
				// when pending already holds an equal row.
				if (this.active != this.seen || this.pending.hasEntry(next)) {

					this.active.addRow(next);
				}

				next = super.nextUnique(innerReader, last);
			}

			this.drained = true;
		}

		// Drain pending buffer, returning the rows found in the seen set
		while (this.pending.size() > 0) {

			ExpressionList v = this.pending.takeFirst();
			if (this.isInSeen(v)) {

				return v;
			}
		}

		return null;
	}

	@Override
	protected void resetFrom(Object innerReader) throws Exception {

		// The argument must be an InnerReader or the cast throws.
		reset((InnerReader)innerReader);
	}
}
