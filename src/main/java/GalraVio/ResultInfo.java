package GalraVio;

import java.util.List;

/**
 * What a response result holds: its status, function, control id and data attributes (listtype, count,
 * totalcount, numremaining, resultId) by name, and the records decoded from its data, one row each.
 */
interface ResultInfo {
    CustomFieldValue getAttributes();

    List<CustomFieldValue> getRecords();
}
