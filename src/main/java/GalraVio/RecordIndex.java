package GalraVio;

import java.util.Vector;

/**
 * Decodes a list of record entries from nameTable and picks one by type, key and width. The
 * match's key, filter and parts are copied into valueTable, keyTable and textTable. find reads
 * only the records list that load builds, so load runs after nameTable is filled.
 */
class RecordIndex {

	public int version;

	public int recordCount;

	public Vector records = new Vector();

	public ByteAccumulator nameTable = new ByteAccumulator();

	public ByteAccumulator valueTable = new ByteAccumulator();

	public ByteAccumulator keyTable = new ByteAccumulator();

	public ByteAccumulator textTable = new ByteAccumulator();

	public void load() {

		byte[] buf = DataCodec.decode(this.nameTable.toBytes());
		PacketBuffer pb = new PacketBuffer(buf);

		this.version = pb.readInt();
		this.recordCount = pb.readInt();

		// Every byte after the two header ints is read as entries; recordCount is passed to each
		// entry's read and does not bound this loop.
		while (pb.remaining() > 0) {

			RecordEntry rec = new RecordEntry();
			rec.read(this.recordCount, pb);

			this.records.add(rec);
		}
	}

	public boolean find(int type, String key, int width) {

		if (this.nameTable.length() <= 0) {

			return false;
		}

		Vector indices = new Vector();

		for (int i = 0; i < this.records.size(); i++) {

			if (type == ((RecordEntry)this.records.get(i)).typeId) {

				indices.add(Integer.valueOf(i));
			}
		}

		if (indices.size() > 1 && !ArrayUtil.isEmpty(key)) {

			// Both narrowing passes walk from the end and stop once one index is left, so they
			// never empty the list: if no candidate passes, the earliest one stays.
			for (int i = (indices.size() - 1); i >= 0 && indices
				.size() > 1; i--) {

				if (!((RecordEntry)this.records.get(((Integer)indices
					.get(i)).intValue())).filter.matches(key)) {

					indices.removeElementAt(i);
				}
			}
		}

		if (indices.size() > 1 && width > 0) {

			for (int i = (indices.size() - 1); i >= 0 && indices
				.size() > 1; i--) {

				RecordEntry candidate =
					(RecordEntry) this.records.get(((Integer) indices
						.get(i)).intValue());

				// widthA is used when positive, otherwise widthB; a nonpositive or different width
				// drops the candidate.
				int match = (candidate.widthA > 0) ? candidate.widthA :
					candidate.widthB;

				if (match <= 0 || match != width) {

					indices.removeElementAt(i);
				}
			}
		}

		if (indices.size() > 0) {

			RecordEntry res =
				(RecordEntry)this.records.get(((Integer)indices.get(0))
					.intValue());

			this.valueTable.set(res.key.getBuffer(), res.key.getLength());
			this.keyTable.copyFrom(res.filter);
			this.textTable.clear();

			// Joins the first partCount parts with "/", so parts a, b and c give a/b/c.
			for (int i = 0; i < res.partCount; i++) {

				if (i != 0) {

					this.textTable.append("/");
				}

				this.textTable.append(res.parts.get(i));
			}

			return true;
		}
		else {

			return false;
		}
	}

	public void reset() {

		this.version = 0;
		this.recordCount = 0;
		this.records.clear();
		this.nameTable.clear();
		this.valueTable.clear();
		this.keyTable.clear();
		this.textTable.clear();
	}
}
