package GalraVio;

import java.util.List;

/**
 * Finds select items of a statement, and tells what kind of select or item they are.
 */
final class ExpressionCollector {

    private ExpressionCollector() {
    }

    /**
     * Adds to found the select items of the statement that the matcher scores 0 or more.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static void collect(QueryStatement statement, List found, Matcher matcher) {
        if (statement == null) {
            return;
        }
        for (AbstractNamedElement item : statement.getColumns()) {
            if (matcher.matchScore(item) >= 0) {
                found.add(item);
            }
        }
    }

    /** True for a select without DISTINCT, LIMIT or OFFSET (SubqueryQuery.getFlags). */
    static boolean isSimpleSelect(int flags) {
        return (flags & (SubqueryQuery.DISTINCT | SubqueryQuery.LIMITED)) == 0;
    }

    /** True for a plain column of the source table (not computed, not *). */
    static boolean isSimpleColumn(AbstractNamedElement item) {
        return item instanceof ColumnRef && item.getSource() == null;
    }
}
