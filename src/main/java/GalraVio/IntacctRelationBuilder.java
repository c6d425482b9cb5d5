/*
 * Builds, per table name, the list of Relation objects the inherited RelationResolver works with.
 * getLinkedObjects first maps the handle to its script name, then chooses relations by table,
 * enforcing rules on date and reporting-period criteria. Item-detail tables also get a
 * self-relation whose alias resolveColumn recognises. rewriteQuery rewrites selects on
 * glaccountbalance before the base rewrite, and acceptsColumn refuses vendor columns.
 */
package GalraVio;

import java.util.ArrayList;

public class IntacctRelationBuilder extends RelationResolver
{
  public IntacctRelationBuilder(StringSource ds, QueryManager manager)
  {
    super(ds, manager);
    dataContext = ds;
    linkingEnabled = true;
  }
  @Override
  public ArrayList<RelationResolver.Relation> getLinkedObjects(SubqueryQuery subquery, String sName, String sDBName, String sHandle, String sJoinColumn) throws ConversionException
  {
    ArrayList list = new ArrayList();
    String objectName = "";
    // Internal table names are left as they are. Any other handle is replaced by the name of the
    // first script found for handle + ".rsd", and kept when none is found.
    if ((sHandle != null) && (!TableNames.isInternal(sHandle)))
    {
      objectName = loadDefinition(sHandle, (ResourceContext)dataContext);

      if (!LookupUtils.isNullOrEmpty(objectName)) {
        sHandle = objectName;
      }
    }
    if (LookupUtils.equalsIgnoreCase(sHandle, "DimensionRestrictedData"))
    {
      String[] columnNames = { "DimensionKey", "Dimension" };
      String[] joinColumns = { "ObjectId", "SourceDimension" };
      RelationResolver.Relation rc = new RelationResolver.Relation(columnNames, "DimensionRelatedObjectIds", joinColumns, columnNames);

      rc.addJoin("Dimension", "SourceDimension");
      rc.addJoin("DimensionKey", "ObjectId");
      list.add(rc);
    }
    else if (LookupUtils.equalsIgnoreCase(sHandle, "DimensionRelatedObjectIds")) {
      list.add(new RelationResolver.Relation("SourceDimension", "Dimensions", "ObjectName"));
    }
    else if (LookupUtils.equalsIgnoreCase(sHandle, "AccountBalance"))
    {
      // Equal criteria on both dates need no reporting-period lookup, so no relation is returned.
      // One date together with reportingperiodname is rejected: StartDate = X AND
      // ReportingPeriodName = Y throws. Otherwise, including a period name alone or no criteria,
      // the period comes from ReportingPeriod rows where Budgeting is true.
      if ((hasCriterion(sHandle, "enddate", ComparisonOperator.EQUAL)) && (hasCriterion(sHandle, "startdate", ComparisonOperator.EQUAL)))
      {
        return list;
      }
      if (((hasCriterion(sHandle, "enddate", ComparisonOperator.EQUAL)) || (hasCriterion(sHandle, "startdate", ComparisonOperator.EQUAL))) && (hasCriterion(sHandle, "reportingperiodname", ComparisonOperator.EQUAL)))
      {
        throw ErrorFactory.create(393218, ErrorCategory.SQL, "Criteria must include either (StartDate and EndDate) or ReportingPeriodName");
      }

      list.add(new RelationResolver.Relation("ReportingPeriodName", "ReportingPeriod", "Name", null, "WHERE Budgeting = 'true'"));
    }
    else if (LookupUtils.equalsIgnoreCase(sHandle, "AccountBalanceByDimensions"))
    {
      // Also returns no relation when both dates use IN with one value each, as isSimpleDateRange
      // checks.
      if (((hasCriterion(sHandle, "enddate", ComparisonOperator.EQUAL)) && (hasCriterion(sHandle, "startdate", ComparisonOperator.EQUAL))) || (isSimpleDateRange(sHandle)))
      {
        return list;
      }

      if (((hasCriterion(sHandle, "enddate", ComparisonOperator.EQUAL)) || (hasCriterion(sHandle, "startdate", ComparisonOperator.EQUAL))) && (hasCriterion(sHandle, "reportingperiodname", ComparisonOperator.EQUAL)))
      {
        throw ErrorFactory.create(393218, ErrorCategory.SQL, "Criteria must include either (StartDate and EndDate) or ReportingPeriodName");
      }

      list.add(new RelationResolver.Relation("ReportingPeriodName", "ReportingPeriod", "Name", null, "WHERE Budgeting = 'true'"));
    }
    else if (LookupUtils.equalsIgnoreCase(sHandle, "Glaccountbalance")) {
      list.add(new RelationResolver.Relation("Period", "ReportingPeriod", "Name", null, "WHERE Budgeting = 'true'"));
    }
    else if (LookupUtils.equalsIgnoreCase(sHandle, "CompanyPreferences"))
    {
      list.add(new RelationResolver.Relation("Application", "Subscriptions", "Application"));
    }
    else if (LookupUtils.equalsIgnoreCase(sHandle, "PODocumentApproval")) {
      list.add(new RelationResolver.Relation("document_docid", "PODOCUMENT", "docid"));
    }
    else if ((!LookupUtils.toBoolean(settings.getProperty("UseLegacy"), true)) && (LookupUtils.toBoolean(settings.getProperty("IncludeDetailAggregate"), false)) && (LookupUtils.equalsIgnoreCase(sHandle, "Vendor")))
    {
      // Reached only for Vendor when UseLegacy is false (default true) and IncludeDetailAggregate
      // is true (default false). One self-relation on recordno carrying the subquery's WHERE is
      // added when an ItemAggregate column is selected or the query selects all. The break keeps
      // it to one, and an empty column list adds none.
      for (AbstractNamedElement selectable : subquery.getColumns())
      {
        if ((!LookupUtils.equalsIgnoreCase(selectable.getName(), "ItemAggregate")) && (!subquery.isSelectAll()))
          continue;
        list.add(new RelationResolver.Relation("recordno", "Vendor", "recordno", subquery.getWhere()));

        break;
      }
    }
    else if ((LookupUtils.equalsIgnoreCase(sHandle, "TrialBalances")) || (LookupUtils.equalsIgnoreCase(sHandle, "TrialBalancesDepartmentDetail")) || (LookupUtils.equalsIgnoreCase(sHandle, "TrialBalancesLocationDetail")))
    {
      // A LIKE on reportingperiodname narrows the period lookup: ReportingPeriodName LIKE 'FY%'
      // gives "WHERE (NAME LIKE 'FY%') AND Budgeting = 'true'". Without one, the same date rules
      // as AccountBalance apply.
      String RPName = buildWhereClause(subquery.getWhere(), "reportingperiodname", false);

      if (!LookupUtils.isNullOrEmpty(RPName))
      {
        list.add(new RelationResolver.Relation("ReportingPeriodName", "ReportingPeriod", "Name", null, "WHERE (" + RPName + ") AND Budgeting = 'true'"));
      }
      else
      {
        if ((hasCriterion(sHandle, "enddate", ComparisonOperator.EQUAL)) && (hasCriterion(sHandle, "startdate", ComparisonOperator.EQUAL)))
        {
          return list;
        }
        if (((hasCriterion(sHandle, "enddate", ComparisonOperator.EQUAL)) || (hasCriterion(sHandle, "startdate", ComparisonOperator.EQUAL))) && (hasCriterion(sHandle, "reportingperiodname", ComparisonOperator.EQUAL)))
        {
          throw ErrorFactory.create(393218, ErrorCategory.SQL, "Criteria must include either (StartDate and EndDate) or ReportingPeriodName");
        }

        list.add(new RelationResolver.Relation("ReportingPeriodName", "ReportingPeriod", "Name", null, "WHERE Budgeting = 'true'"));
      }
    }

    // Checked for every handle after the chain above, so item-detail tables get this relation in
    // addition to any chosen there. Its "as IntacctSubquery" alias is what resolveColumn looks
    // for.
    if (useItemDetails(settings, sHandle)) {
      list.add(new RelationResolver.Relation("recordno", sHandle, "recordno", null, "as IntacctSubquery"));
    }
    return list;
  }

  @Override
  public boolean acceptsColumn(Criterion expr, TableRef table)
  {
    // Vendor columns, matched ignoring case, are never accepted; every other table defers to the
    // base rule.
    if (LookupUtils.equalsIgnoreCase(table.getName(), "vendor"))
    {
      return false;
    }

    return super.acceptsColumn(expr, table);
  }
  @Override
  public void resolveColumn(SubqueryQuery subquery, TableRef table) throws ConversionException
  {
    String tableName = table.getName();

    // For item-detail tables aliased IntacctSubquery, the reference is rebuilt with the alias as
    // both name and alias, keeping catalog and schema, before base resolution.
    if (useItemDetails(settings, tableName)) {
      String alias = table.getAlias();
      if (LookupUtils.equalsIgnoreCase(alias, "IntacctSubquery")) {
        table = TableRef.builder(table.getCatalog(), table.getSchema(), alias).withAlias(alias).build();
      }

    }

    super.resolveColumn(subquery, table);
  }
  @Override
  public void rewriteQuery(QueryActions actions) throws ConversionException
  {
    // Only SELECT statements on glaccountbalance are rewritten in place, before the base rewrite
    // runs. Any rewriter exception is passed through ErrorFactory.wrap.
    if ((actions.getStatement().getMode() == QueryMode.SELECT) && (LookupUtils.equalsIgnoreCase(actions.getStatement().getTableRef().getTableName(), "glaccountbalance")))
    {
      GlAccountBalanceRewriter rewriter = new GlAccountBalanceRewriter();
      try {
        rewriter.rewrite(actions.getStatement());
      } catch (Exception e) {
        throw ErrorFactory.wrap((Throwable) e);
      }
    }
    super.rewriteQuery(actions);
  }

  private static boolean useItemDetails(StringSource settings, String childTable) throws ConversionException {
    // IncludeItemDetails defaults to true; the three table names are compared ignoring case.
    return (LookupUtils.toBoolean(settings.getProperty("IncludeItemDetails"), true)) && ((LookupUtils.equalsIgnoreCase(childTable, "PODocumentParams")) || (LookupUtils.equalsIgnoreCase(childTable, "INVDOCUMENTPARAMS")) || (LookupUtils.equalsIgnoreCase(childTable, "SODOCUMENTPARAMS")));
  }

  private boolean isSimpleDateRange(String queryHandle)
  {
    boolean foundRange = false;

    // Each date needs an IN criterion holding exactly one value, read from the inherited criteria
    // map under the lower-case names.
    if ((hasCriterion(queryHandle, "enddate", ComparisonOperator.IN)) && (hasCriterion(queryHandle, "startdate", ComparisonOperator.IN)) && (criteria.get("enddate").getValues().size() == 1) && (criteria.get("startdate").getValues().size() == 1))
    {
      foundRange = true;
    }

    return foundRange;
  }

  protected static String loadDefinition(String name, ResourceContext dataContext)
  {
    String objectName = "";
    // Takes the name of the first script found, or "" when none is.
    ArrayList l = ScriptLoader.find("CData", "SageIntacct", name + ".rsd", dataContext);

    if (l.size() > 0)
    {
      objectName = ((ScriptInfo)l.get(0)).getName();
    }
    return objectName;
  }

  /**
   * Returns a NAME [NOT] LIKE clause for LIKE comparisons on fieldName, or null. Negation applies
   * to a direct LIKE operand only; a negated AND/OR gives null.
   */
  private String buildWhereClause(Criterion crit, String fieldName, boolean negated)
  {
    String str = null;

    if (crit == null)
    {
      return str;
    }
    if ((crit instanceof CompoundCriterion))
    {
      CompoundCriterion cc = (CompoundCriterion)crit;
      if (((cc.getOperator() == LogicalOperator.And) || (cc.getOperator() == LogicalOperator.Or)) && (!negated))
      {
        String s1 = buildWhereClause(cc.getLeft(), fieldName, false);
        String s2 = buildWhereClause(cc.getRight(), fieldName, false);

        // Under AND the clause of either side alone still narrows the lookup; under OR it does only
        // when both sides have one. The operator is written just as its toString gives it.
        if ((!LookupUtils.isNullOrEmpty(s2)) && (!LookupUtils.isNullOrEmpty(s1)))
          str = s1 + cc.getOperator() + " " + s2;
        else if (cc.getOperator() == LogicalOperator.And) {
          // Example: for ReportingPeriodName LIKE 'FY%' AND Budget = 1, only the left side gives
          // text, so the AND keeps "NAME LIKE 'FY%'"; the same sides under OR give null.
          str = LookupUtils.isNullOrEmpty(s1) ? s2 : s1;
        }
      }

    }
    else if ((crit instanceof NotCriterion))
    {
      NotCriterion nc = (NotCriterion)crit;
      str = buildWhereClause(nc.getOperand(), fieldName, true);
    }
    else if ((crit instanceof Comparison))
    {
      Comparison c = (Comparison)crit;

      // Only a LIKE with the field's column on the left and a literal on the right produces text;
      // other operators on that field, such as =, give null.
      if ((c.getOperator() == ComparisonOperator.LIKE) && ((c.getLeft() instanceof ColumnRef)) && (LookupUtils.equalsIgnoreCase(((ColumnRef)c.getLeft()).getName(), fieldName)) && ((c.getRight() instanceof Literal)))
      {
        // single quotes are doubled so the pattern stays inside its SQL literal
        if (negated)
        {
          str = "NAME NOT LIKE '" + c.getRight().getValue().asString((String) null).replace("'", "''") + "'";
        }
        else
        {
          str = "NAME LIKE '" + c.getRight().getValue().asString((String) null).replace("'", "''") + "'";
        }
      }
    }
    return str;
  }

  /**
   * Kept from the constructor for loadDefinition, which receives it cast to ResourceContext, so
   * the data source must also be one.
   */
  StringSource dataContext;
}
