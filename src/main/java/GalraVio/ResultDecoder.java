package GalraVio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Decodes the records of a result's data: each element named by the listtype is a record, and its
 * leaf elements are the record's fields (a nested field is named by its path joined with '_').
 */
class ResultDecoder {
    private final ResultInfo info;

    public ResultDecoder(ResultInfo info) {
        this.info = info;
    }

    /** The result's attributes with the records of the packet's data. */
    public ResultInfo decodeRecords(ResponsePacket packet) throws ConversionException {
        String listType = info.getAttributes().get("listtype");
        List<CustomFieldValue> records = new ArrayList<CustomFieldValue>();
        if (!LookupUtils.isEmpty(listType)) {
            ResultWriter reader = new ResultWriter(new ProcedureContext("records", null));
            reader.setBuffered(true);
            reader.setIncludeParent(false);
            reader.configure(new Hashtable<String, String>(), "/response/operation/result/data/" + listType, true);
            reader.parse(packet.getBody());
            records.addAll(reader.getResults());
        }
        return new Decoded(info.getAttributes(), records);
    }

    static final class Decoded implements ResultInfo {
        private final CustomFieldValue attributes;
        private final List<CustomFieldValue> records;

        Decoded(CustomFieldValue attributes, List<CustomFieldValue> records) {
            this.attributes = attributes;
            this.records = records;
        }

        public CustomFieldValue getAttributes() {
            return attributes;
        }

        public List<CustomFieldValue> getRecords() {
            return records;
        }
    }
}
