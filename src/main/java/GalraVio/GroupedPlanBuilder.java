/*
 * Plans grouped queries over a single source by splitting a select into an inner query, wrapped as
 * the table source, and an outer query built on top of it. planGrouping decides whether this path
 * applies; otherwise it falls back to the PlanBuilder behaviour or returns null. It calls
 * buildGroupedQuery once to group the source, and again when a where clause or b() list remains.
 * The shared aggregateRollups table maps each aggregate name to the one passed along with the
 * grouped values, with COUNT mapped to SUM.
 */
package GalraVio;

import java.util.Hashtable;
import java.util.List;

/**
 * Builds grouped query plans
 */
public class GroupedPlanBuilder extends PlanBuilder {
	/**
	 * Static and shared by all instances; it is filled once here and only read afterwards, and is
	 * passed on only when source groups are filtered.
	 */
	private static Hashtable<String, String> aggregateRollups = new Hashtable<String, String>();

	static {
		aggregateRollups.put("COUNT", "SUM"); //$NON-NLS-1$ //$NON-NLS-2$
		aggregateRollups.put("SUM", "SUM"); //$NON-NLS-1$ //$NON-NLS-2$
		aggregateRollups.put("MIN", "MIN"); //$NON-NLS-1$ //$NON-NLS-2$
		aggregateRollups.put("MAX", "MAX"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Constructs query plan builders for a particular external source
	 */
	public GroupedPlanBuilder(QuerySpec inputSpec) {
		super(inputSpec);
	}

	/**
	 * Determine if query planner can push down SQL to the connector
	 */
	@Override
	public boolean canPushDown() {
		return false;
	}

	/**
	 * Build the grouped query object
	 */
	private static GroupedQuery buildGroupedQuery(QuerySpec inputSpec, PlanContext queryList,
		SelectQuery parsedQuery, boolean filterSrcGroups, boolean regroup) 
		throws Exception {
		// Read before any changes so the original where clause can be rewritten for the outer
		// query at the end.
		Expression theWhereClause = parsedQuery.w();
		
		GroupedQuery queryBuilder = new GroupedQuery(parsedQuery, false, GroupedQuery.Mode.Immediate);
		// The inner query's mode depends on regroup: None when regrouping, Immediate otherwise.
		GroupedQuery filterBuilder = new GroupedQuery(parsedQuery, false,
			regroup ? GroupedQuery.Mode.None : GroupedQuery.Mode.Immediate);
		filterBuilder.b((Criterion)null);
		filterBuilder.a((Criterion)null);
		filterBuilder.c((Expression)null);
		queryBuilder.a((Expression)null);
		queryBuilder.c((Expression)null);

		String queryName = parsedQuery.G();
		String filterName = parsedQuery.s().d();
		// The inner query is wrapped as a TableRef, built from the names read above, and set as
		// the outer query's source.
		TableRef querySrc = TableRef.b(queryName).a(filterBuilder).a(filterName).a();
		queryBuilder.b(querySrc);

		SortList filterList = filterBuilder.a();
		SortList queryList2 = new SortList<>();
		queryBuilder.c(queryList2);
		SortList groupBy = new SortList<>();
		filterBuilder.c(groupBy);

		// queryList2 and groupBy are passed in empty and filled by these calls; a false result
		// from a(...) makes the method return null.
		if (!a(queryList, inputSpec, filterList,
			querySrc, queryList2, groupBy,
			filterSrcGroups ? aggregateRollups : null, queryBuilder.q())) {

			return null;
		}
		
		queryBuilder.a(GroupingPlanner.a(false, inputSpec, queryList, filterBuilder.b(),
			querySrc, queryList2, groupBy, filterSrcGroups ? aggregateRollups : null, queryBuilder.q()));

		// Each named inner select item that no group-by entry matches through NameHelper.c is
		// added to groupBy, unless a star group exists, and is replaced by a column reference to
		// its name. Matched and unnamed items are kept as they are.
		if (filterSrcGroups) {
			SortList origQueryList = filterBuilder.f();
			SortList<Criterion> newQueryList2 = new SortList<Criterion>();
			for (Criterion item : (SortList<Criterion>) origQueryList) {
				if (!(item instanceof AbstractNamedElement)) {
					newQueryList2.add(item);
					continue;
				}
					
				boolean foundGroupItem = false;
				boolean hasStarGroup = false;
				AbstractNamedElement selField = (AbstractNamedElement)item;
				for (AbstractNamedElement groupedEx : (SortList<AbstractNamedElement>) groupBy) {
					if (!foundGroupItem && NameHelper.c(groupedEx.d(), selField.c())) {
						foundGroupItem = true;
					}
					// A group entry named * stops missing items from being added to groupBy.
					if (!hasStarGroup && NameHelper.c(groupedEx.c(), "*")) { //$NON-NLS-1$
						hasStarGroup = true;
					}
				}
				if (!foundGroupItem) {
					if (!hasStarGroup) {
						groupBy.add((AbstractNamedElement)selField.clone());
					}
					newQueryList2.add(new ColumnRef(selField.d()));
				}
				else {
					newQueryList2.add(selField);
				}
			}
			queryBuilder.a(newQueryList2, filterBuilder.g());
		}
		else {
			queryBuilder.a(new SortList<Criterion>(), false);
		}

		// Without a where clause there is nothing left to rewrite.
		if (theWhereClause == null) {
			return queryBuilder;
		}

		Expression newWhere = ImplicitItemRewriter.rewriteHavingQuery(queryList, inputSpec, theWhereClause, querySrc,
			queryList2, groupBy, filterSrcGroups ? aggregateRollups : null, queryBuilder.q());

		if (filterSrcGroups) {
			queryBuilder.c(newWhere);
		}
		else {
			queryBuilder.a(newWhere);
		}
		return queryBuilder;
	}

	/**
	 * Plan grouping
	 */
	@Override
	protected SubqueryQuery planGrouping(QuerySpec inputSpec, PlanContext parsedQuery) throws Exception {
		QueryStatement queryBase = inputSpec.e();

		// Only select statements not already built by this builder are handled; anything else
		// returns null.
		if (!(queryBase instanceof SelectQuery)) {
			return null;
		}
		if (queryBase instanceof GroupedQuery) {
			return null; // Is already a built query
		}

		List<?> groupByExprTypes = inputSpec.a(PlanPhase.Grouping);
		if (groupByExprTypes == null || groupByExprTypes.size() == 0) {
			return super.planGrouping(inputSpec, parsedQuery);
		}
		
		// Any grouping kind other than GroupingKind.e hands the whole query back to the default
		// planner.
		for (Object expr : groupByExprTypes) {
			if (expr != GroupingKind.e) {
				return super.planGrouping(inputSpec, parsedQuery);
			}
		}

		SortList baseSelect = ((SelectQuery)queryBase).v();
		TableRef selField = baseSelect.size() > 0 ? (TableRef) baseSelect.get(0) : null;
		// Only a single source can be grouped this way
		if (baseSelect.size() > 1 || selField == null || selField.u()) {
			return null;
		}

		// The first pass groups the source with rollups and regrouping enabled.
		GroupedQuery newQuery = buildGroupedQuery(inputSpec, parsedQuery, (SelectQuery)queryBase, true, true);
		if (newQuery == null) {
			return null;
		}

		// The second pass runs only when the original select has a where clause or a non-empty b()
		// list. It builds on the first pass's result without rollups.
		if (((SelectQuery)queryBase).w() != null || ((SelectQuery)queryBase).b().size() > 0) {
			newQuery = buildGroupedQuery(inputSpec, parsedQuery, newQuery, false, false);

			if (newQuery == null) {
				return null;
			}
		}

		// Only q() items whose name starts with the prefix below survive; all others are removed
		// in place.
		SortList<AbstractNamedElement> allowedEx = new SortList<AbstractNamedElement>();
		for (AbstractNamedElement item : newQuery.q()) {
			if (item.d() != null &&
				item.d().startsWith("HPC0123456789")) { //$NON-NLS-1$
				allowedEx.add(item);
			}
		}

		newQuery.q().clear();
		newQuery.q().addAll(allowedEx);

		return newQuery;
	}
}
