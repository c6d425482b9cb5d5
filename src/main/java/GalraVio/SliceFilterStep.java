/*
 * Splits a query's selected columns into named groups. applyParameters must run first and stores
 * the slices (arrays of name patterns) and the group key. groupRows then builds one group per
 * slice from the columns that have a parent, whose name matches any pattern in the slice and whose
 * parent description matches the key value. Slices that match nothing add no group. Every column
 * left unmatched goes into one final group.
 */
package GalraVio;

import java.util.HashSet;
import java.util.List;

class SliceFilterStep extends FilterStepBase {
    private String[][] slices;
    private GroupKey groupKey;

    public SliceFilterStep(QueryContext context, StepInput input, StepConfig config) {
        super(context, input, config);
    }

    @Override
    protected void applyParameters(StepParameters parameters) throws Exception {
        if (parameters instanceof SliceParameters) {
            SliceParameters sParams = (SliceParameters) parameters;
            slices = sParams.getSlices();
            groupKey = sParams.getGroupKey();
        }

        // Parameters of another type leave earlier values in place, and those values are then
        // checked.
        if (slices == null || slices.length == 0 || groupKey == null) {
            throw ErrorFactory.create(new ErrorBuilder("Incorrect slicing parameters."));
        }
    }

    @Override
    protected void groupRows(SelectQuery query, List<SortList<AbstractNamedElement>> groups, List<String> groupNames)
            throws Exception {
        SortList<AbstractNamedElement> allColumns = query.getSelectedColumns();
        HashSet<AbstractNamedElement> selectables = new HashSet<AbstractNamedElement>();
        for (String[] mySlice : slices) {
            if (mySlice == null)
                throw ErrorFactory.create(new ErrorBuilder("Incorrect slicing parameters."));

            SortList<AbstractNamedElement> newGroup = new SortList<AbstractNamedElement>();

            for (AbstractNamedElement item : allColumns) {
                // Parentless columns can never match, so they always end up in the leftover group.
                if (item.getParent() == null)
                    continue;

                for (String part : mySlice) {
                    if (RowFilters.matches(item.getName(), part)
                            && RowFilters.matches(item.getParent().getDescription(), groupKey.getValue())) {
                        selectables.add(item);
                        newGroup.add(item);
                    }
                }
            }

            // Empty slices are skipped, so each label is built from the index of a group that was
            // actually added.
            if (!newGroup.isEmpty()) {
                groups.add(newGroup);
                groupNames.add(labelFor(groups.size() - 1));
            }
        }

        // The set counts a column once even if several slices took it. Example: with 10 columns
        // and 7 distinct matches, a final group of 3 is appended; when every column matched, no
        // extra group is made.
        if (selectables.size() != allColumns.size()) {
            SortList<AbstractNamedElement> restOfThem = new SortList<AbstractNamedElement>();
            for (AbstractNamedElement item : allColumns) {
                if (!selectables.contains(item))
                    restOfThem.add(item);
            }
            groups.add(restOfThem);
            groupNames.add(labelFor(groups.size() - 1));
        }
    }
}
