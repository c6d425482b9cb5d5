package GalraVio;

/**
 * A row of a system table: the values of its record, by column name, open to change or not.
 */
public class RowUpdateSink extends CustomFieldValue {

    public RowUpdateSink(SourceRecord record, boolean editable) {
        MemoryVectorMapSource source = record.getSource();
        for (String name : source.names()) {
            set(name, source.get(name));
        }
        setEditable(editable);
    }
}
