/*
 * Decides, for a fixed set of account, balance and document queries, which parts of a query the
 * remote source can evaluate and which must be handled locally or reported as unsupported.
 * compileQuery stores the statement in the query field before delegating to the base class, whose
 * hooks all read that field. The hooks also share the criteria field list, the criteriaBuilder
 * text and the flag from resolveLegacyFlag. The field list is rebuilt in analyzeRequest and
 * extended in analyzeSubquery. ConversionExceptions caught inside the hooks are parked in
 * pendingError and rethrown once the base compile returns.
 */
package GalraVio;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

public class AccountBalanceQueryHandler extends QueryHandlerBase
{
    /**
     * Consulted in isCriterionSupported: when a comparison fails to convert, it is recorded as
     * unsupported only if the query name is not in this list, as matched by
     * LookupUtils.containsValue.
     */
    public final String[] supportedReports = new String[] { "AccountBalance", "TrialBalances", "GLBatch", "PODocumentApproval" };
     
    /**
     * Set by compileQuery before the base compile runs; most hooks dereference it, so they depend
     * on that order.
     */
    private QueryStatement query;
    /**
     * Field list of the current query: analyzeRequest replaces it with
     * ExpressionConverter.buildFields output and analyzeSubquery appends relation values; its
     * first entry decides isPartialCriteria.
     */
    private FieldList criteria = new FieldList();
    /**
     * Shared across every isCriterionSupported call, so converted WHERE text from all comparisons
     * accumulates here.
     */
    private StringBuilder criteriaBuilder = new StringBuilder();
    /**
     * Cached result of resolveLegacyFlag, recomputed at the start of most hooks that read it.
     */
    private String legacyFlag = "";
    /**
     * Holds the most recent ConversionException or exception with a cause found by
     * ErrorFactory.findCause; compileQuery throws it after the base compile completes.
     */
    private Exception pendingError;

    /**
     * Returns a row limit for the filtered attribute, or null when none applies. A non-blank table
     * name is first resolved through loadDefinition, keeping the given name when the result is
     * empty. Named table and attribute pairs get an Ultimate limit of -1. Only when none match
     * does the IN check run. For example, IN with 1001 list values yields RestrictedIn 1000, while
     * 1000 values yields null. Any non-null limit marks the completion state Partial.
     */
    @Override
    protected Object getRowLimit(Comparison cmp, ColumnSpec specs, String attrId) throws ConversionException
    {   
        String tableName = specs.getTableName();
        if ((tableName != null) && (!LookupUtils.isBlank(tableName)))
        {            
            String realName = IntacctRelationBuilder.loadDefinition(tableName, (QueryContext)connection);            
            tableName = LookupUtils.isEmpty(realName) ? tableName : realName;
        }
        
        RowLimit limit = null;
        
        if (LookupUtils.isSameText(tableName, "DimensionRestrictedData") &&
           (LookupUtils.isSameText(attrId, "DimensionKey") || LookupUtils.isSameText(attrId, "Dimension")))
        {
            limit = new RowLimit(RowLimit.Mode.Ultimate, -1);   
        }
        else if (LookupUtils.isSameText(tableName, "DimensionRelatedObjectIds") && LookupUtils.isSameText(attrId, "SourceDimension"))
        {
            limit = new RowLimit(RowLimit.Mode.Ultimate, -1); 
        }
        else if (LookupUtils.isSameText(tableName, "Glaccountbalance") && LookupUtils.isSameText(attrId, "Period"))
        {
            limit = new RowLimit(RowLimit.Mode.Ultimate, -1); 
        }
        else if (includesItemDetails(connection, tableName) && LookupUtils.isSameText(attrId, "recordno"))
        {
            limit = new RowLimit(RowLimit.Mode.Ultimate, -1); 
        } 
        else if (LookupUtils.isSameText(tableName, "AccountBalance") && LookupUtils.isSameText(attrId, "ReportingPeriodName"))
        {
           limit = new RowLimit(RowLimit.Mode.Ultimate, -1); 
        }
        else if (LookupUtils.isSameText(tableName, "AccountBalanceByDimensions") && LookupUtils.isSameText(attrId, "ReportingPeriodName"))
        {
           limit = new RowLimit(RowLimit.Mode.Ultimate, -1); 
        }
        else if ((LookupUtils.isSameText(tableName, "TrialBalances") || LookupUtils.isSameText(tableName, "TrialBalancesDepartmentDetail") || LookupUtils.isSameText(tableName, "TrialBalancesLocationDetail"))  &&
        		 LookupUtils.isSameText(attrId, "ReportingPeriodName"))
   		{
   			limit = new RowLimit(RowLimit.Mode.Ultimate, -1); 
   		}
        else if ((LookupUtils.isSameText(tableName, "PODocumentApproval")) &&
                 LookupUtils.isSameText(attrId, "document_docid"))
        {
           limit = new RowLimit(RowLimit.Mode.Ultimate, -1); 
        }
        else if ((LookupUtils.isSameText(tableName, "CompanyPreferences")) &&
                LookupUtils.isSameText(attrId, "Application"))
        {
          limit = new RowLimit(RowLimit.Mode.Ultimate, -1); 
        }
        else if (cmp.getOperator() == ComparisonOperator.IN &&
                (cmp.getRight() instanceof ListValue) &&
                ((ListValue)cmp.getRight()).getValues().length > 1000)
        {
            limit = new RowLimit(RowLimit.Mode.RestrictedIn, 1000);
        }
                
        if (limit != null)
        {
            setCompletionState(CompletionState.Partial);
        }                
        
        return limit;
    }
      
    /**
     * Collects the Period comparisons of the criteria. A Period comparison
     * under an OR or repeated for the same target is recorded as unsupported
     * and marks the result as partial.
     */
    private void collectPeriodFilters(Criterion root, Hashtable<String, Comparison> periodRefMap, boolean periodInScope)
    {
       // compound
       if (root instanceof CompoundCriterion)
       {
          CompoundCriterion compound = (CompoundCriterion)root;
          // Once under an OR, the flag stays true for the whole subtree, so every period
          // comparison below is unsupported.
          boolean property = compound.getOperator() == LogicalOperator.Or;
          collectPeriodFilters(compound.getLeft(), periodRefMap, periodInScope || property);
          collectPeriodFilters(compound.getRight(), periodRefMap, periodInScope || property);
       }
       // not
       else if (root instanceof NotCriterion)
       {
          NotCriterion notCriterion = (NotCriterion)root;
          // NOT leaves the OR scope unchanged.
          collectPeriodFilters(notCriterion.getOperand(), periodRefMap, periodInScope);
       }
       // plain comparison
       else if (root instanceof Comparison)
       {
          Comparison cmp = (Comparison)root;
          if (cmp.getLeft() instanceof ColumnRef)
          {
             ColumnRef column = (ColumnRef)cmp.getLeft();
             String columnName = column.getName();              
             // A column without a target keeps the empty key, so all untargeted period columns
             // share one entry. In "period = 1 AND period = 2", the second comparison is recorded
             // as unsupported.
             String periodKey = "";
             // LIKE comparisons on period are skipped entirely and never enter the map.
             if (LookupUtils.isSameText(columnName, "period") && cmp.getOperator() != ComparisonOperator.LIKE)
             {
            	 if (column.getTarget() != null)
            	 {	 
            		 periodKey = column.getTarget().getDescription();
            	 }	 
            	 
            	 // && binds tighter than ||, so this reads as periodInScope || (map non-empty &&
            	 // key already present).
            	 if (periodInScope || periodRefMap.size() > 0 && periodRefMap.containsKey(periodKey))
                 {
                   recordUnsupported(cmp);
                   setCompletionState(CompletionState.Partial);
                 }
                 else
                 {
                   // The first comparison seen for a key is kept; later ones for the same key take
                   // the unsupported branch.
                   periodRefMap.put(periodKey,cmp);
                 }
             }
          }
       }
    }
      
    /**
     * Validates the criteria of AccountBalanceByDimensions queries. Dimension columns
     * may only be compared with EQUAL, not under an OR and not with a multi-value IN;
     * otherwise an error listing these columns is thrown.
     */
    private void validateDimensionQuery(Criterion root, String queryName) throws ConversionException
    {
       if (root == null)
          return;
       if (!LookupUtils.isSameText(queryName, "AccountBalanceByDimensions"))
          return;   
       // Partial is set for every AccountBalanceByDimensions query with criteria, even when no
       // error is thrown afterwards.
       setCompletionState(CompletionState.Partial);
       HashSet<String> dimensionInputs = collectDimensionInputs();
       List<String> ambiguousDims = new ArrayList<String>();
       // The walk starts outside any OR scope.
       collectAmbiguousDimensions(root, dimensionInputs, ambiguousDims, false);
       if (!ambiguousDims.isEmpty())
       {
          StringBuilder formatter = new StringBuilder();
          // The names are listed as written in the query, not normalized. For example, "DimA = 1
          // OR DimA = 2" produces a message ending in "(DimA)".
          formatter.append("Ambiguous query: Only EQUAL operators are supported and OR conditions are not supported for dimension columns (");
          for (int i = 0; i < ambiguousDims.size(); i++)
          {
             if (i > 0)
                formatter.append(", ");
             formatter.append(ambiguousDims.get(i));
          }
          formatter.append(")");
          throw ErrorFactory.create(new ErrorBuilder.ErrorBuilderStep().withCategory(ErrorCategory.SQL)
                                                .withCode(393220)
                                                .withMessage(formatter.toString())
                                                .build()
             );
       }
    }
      
    /**
     * Collects the normalized names of fields whose "other:dimensioninput" attribute is true. A
     * missing attribute counts as false and null entries are skipped. Normalizing lets
     * collectAmbiguousDimensions match column names regardless of spelling differences
     * normalizeKey removes.
     */
    private HashSet<String> collectDimensionInputs() throws ConversionException
    {
       HashSet<String> output = new HashSet<String>();
       for (int i = 0; i < criteria.size(); i++)
       {
          FieldInfo field = criteria.get(i);
          if (field != null && LookupUtils.toBoolean(field.getAttribute("other:dimensioninput"), false))
          {
             output.add(LookupUtils.normalizeKey(field.getName()));
          }
       }
       return output;
    }
      
    /**
     * Walks the criterion tree like collectPeriodFilters and appends the raw names of dimension
     * columns that are used under an OR, compared with a multi-value IN, or compared with any
     * operator other than EQUAL.
     */
    private void collectAmbiguousDimensions(Criterion root, HashSet<String> dimensionInputs, List<String> ambiguousDims, boolean inOrScope)
    {
       // compound
       if (root instanceof CompoundCriterion)
       {
          CompoundCriterion compound = (CompoundCriterion)root;
          boolean property = compound.getOperator() == LogicalOperator.Or;
          collectAmbiguousDimensions(compound.getLeft(), dimensionInputs, ambiguousDims, inOrScope || property);
          collectAmbiguousDimensions(compound.getRight(), dimensionInputs, ambiguousDims, inOrScope || property);
       }
       // not
       else if (root instanceof NotCriterion)
       {
          NotCriterion notCriterion = (NotCriterion)root;
          collectAmbiguousDimensions(notCriterion.getOperand(), dimensionInputs, ambiguousDims, inOrScope);
       }
       // plain comparison
       else if (root instanceof Comparison)
       {
          Comparison comp = (Comparison)root;
          if (comp.getLeft() instanceof ColumnRef)
          {
             ColumnRef column = (ColumnRef)comp.getLeft();
             String columnName = LookupUtils.normalizeKey(column.getName());
             // The lookup in dimensionInputs uses the normalized name, while the list stores the
             // name as written.
             if (inOrScope && dimensionInputs.contains(columnName) && !ambiguousDims.contains(columnName))
             {
                ambiguousDims.add(column.getName());
             }
             // Multi-value IN for dimension columns
             if (dimensionInputs.contains(columnName) && comp.getOperator() == ComparisonOperator.IN &&
               (comp.getRight() instanceof ListValue) &&
               ((ListValue)comp.getRight()).getValues().length > 1 && !ambiguousDims.contains(columnName))
             {
                ambiguousDims.add(column.getName());
             }
             // Every non-EQUAL comparison on a dimension column adds its name here, whatever the
             // earlier checks added.
             if (dimensionInputs.contains(columnName) && comp.getOperator() != ComparisonOperator.EQUAL)
             {
                ambiguousDims.add(column.getName());
             }
          }
       }
    }
      
    /**
     * Runs the period check only for GLAccountBalance, with a fresh map per call, so duplicates
     * are counted within one criterion tree only.
     */
    private void checkPeriodFilters(Criterion criterion, String queryName)
    {
       // Only GL account balances are checked for ambiguous period usage
       if (!LookupUtils.isSameText(queryName, "GLAccountBalance"))
          return;
       collectPeriodFilters(criterion, new Hashtable<String, Comparison>(), false);
    }

   /**
    * Reports whether a criterion can be converted for the source, appending converted text to
    * criteriaBuilder as a side effect. A new converter is built on every call, with SQL mode on
    * when the legacy flag is empty or "true". For compounds, both sides are always evaluated, so
    * each side records its own unsupported parts. Any criterion kind not handled below, and any
    * comparison that throws, returns false.
    */
   @Override
   protected boolean isCriterionSupported(Criterion criterion, EvalContext context)
   {
      QueryMode mode = currentRequest.getExecution().getMode();
      WhereClauseConverter builder = new WhereClauseConverter(query, criteria, mode);
      builder.setEntityName(query.getQueryName());
      legacyFlag = resolveLegacyFlag();
      builder.setSqlMode(LookupUtils.isEmpty(legacyFlag) || legacyFlag.equalsIgnoreCase("true")); 
      
      boolean isSupported = false;
      
      if (criterion instanceof CompoundCriterion)
      {
         CompoundCriterion compound = (CompoundCriterion)criterion;
         // For the ProductLine query with legacy flag "false", any AND or OR makes the whole
         // compound unsupported without visiting its children.
         if (isProductLineLogical((CompoundCriterion)criterion) && LookupUtils.isSameText(legacyFlag, "false"))
         {
             return false;
         }        
         
         boolean leftSupported = isCriterionSupported(compound.getLeft(), context);
         boolean rightSupported = isCriterionSupported(compound.getRight(), context);
         return leftSupported && rightSupported;
      }
      else if (criterion instanceof NotCriterion)
      {
          NotCriterion notCriterion = (NotCriterion)criterion;
          return isCriterionSupported(notCriterion.getOperand(), context);
      }
      else if (criterion instanceof Comparison)
      {
         try
         {
	         if (((Comparison)criterion).getLeft() instanceof ColumnRef)
	         {
	        	 ColumnRef column = (ColumnRef)((Comparison)criterion).getLeft();
	        	 // An aliased column switches the converter to the alias entity and its field
	        	 // list.
	        	 if (!LookupUtils.isEmpty(column.getAlias()))
	        	 {
	        		 builder.setEntityName(column.getAlias());
	        		 builder.setRecordFields(criteria);
	        	 }
	         }
	         
	         // appendCriteria returning true means the comparison could not be appended, hence the
	         // negation.
	         isSupported = !builder.appendCriteria(criterion, criteriaBuilder, false);
	         if (!isSupported && !LookupUtils.containsValue(supportedReports, query.getQueryName(),true))
	         {
	             // For a list right-hand side, only the list value is recorded rather than the
	             // whole comparison.
	             if (((Comparison)criterion).getRight() instanceof ListValue)
	             {
	                recordUnsupported(((Comparison)criterion).getRight());
	             }
	             else
	             {
	                recordUnsupported(criterion);
	             }
	         }
	         
	         // Raw criteria are always unsupported, whatever appendCriteria returned.
	         if (criterion instanceof RawCriterion)
	         {   
	            recordUnsupported(((RawCriterion)criterion).getPayload());
	            isSupported = false;
	         }	             
         }
         catch (ConversionException ex)
         {
        	 // Errors without a cause found by findCause are dropped, and the criterion is
        	 // reported unsupported.
        	 if (ErrorFactory.findCause(ex) != null)
        	 {
        		 pendingError = ex;
        	 }	 
         }
      }
      
      return isSupported; 
   }
   
   /**
    * True only for the ProductLine query when the compound is an AND or an OR.
    */
   private boolean isProductLineLogical(CompoundCriterion criterion)
   {
       return LookupUtils.isSameText("ProductLine", query.getQueryName())
         && (criterion.getOperator() == LogicalOperator.And || criterion.getOperator() == LogicalOperator.Or);
   }

   /**
    * For a column spec with a non-blank table that is not itself a subquery, loads all relations
    * through the filter "*=*" and appends each value to the field list in Hashtable order. Partial
    * criteria then switch evaluationMode. The period and dimension checks run against the WHERE
    * tree. A dimension validation error is wrapped in RuntimeException, so it escapes directly
    * rather than through pendingError.
    */
   @Override
   protected AnalysisResult analyzeSubquery(SubqueryQuery specs)
   {
       try
       {
           ColumnSpec column = specs.getColumnSpec();
           if (column != null && !LookupUtils.isBlank(column.getTableName()) && !column.isSubquery())
           {
		       Hashtable objectMap = ((QueryContext)connection).getRelations(specs, FilterFactory.of("*=*"));
               Enumeration keys = objectMap.keys();
               while (keys.hasMoreElements()) 
               {
                  String key = (String)keys.nextElement();
                  FieldValue field = (FieldValue)objectMap.get(key);
                  criteria.add(field);
               }
           }
       }
       catch (Exception ex)
       {
           if (ErrorFactory.findCause(ex) != null)
           {
               pendingError = ex;
           }	 
       }
    	   
       if (isPartialCriteria())
       {	  
          evaluationMode = partialEvaluationMode;
       }
       
       // This local name shadows the criteria field; here it is the WHERE tree, not the field
       // list.
       Criterion criteria = query.getWhere();
       if (criteria != null
           && LookupUtils.isSameText(query.getQueryName(), "GLAccountBalance"))
       {
           checkPeriodFilters(criteria, query.getQueryName());
       }
	   if (criteria != null) 
           {
           try
           {
              validateDimensionQuery(criteria, query.getQueryName());
           }
           catch (ConversionException ex)
           {
              throw new RuntimeException("Cannot validate query criteria: " + ex.getMessage(), ex);
           }
           }      
      return super.analyzeSubquery(specs);
   }
   
   /**
    * Decides from the first field only. An empty value gives false; text containing "Automatically
    * generated" gives true; otherwise the result is the "other:partialCriteria" attribute,
    * defaulting to false. A ConversionException also yields false.
    */
   private boolean isPartialCriteria()
   {
	   try
	   {
		   if (LookupUtils.isEmpty(criteria.getValue(0)))
		       return false;
		   
		   if (LookupUtils.containsText(criteria.getValue(0), "Automatically generated", true))
		       return true;
		   
	       if (LookupUtils.toBoolean(criteria.get(0).getAttribute("other:partialCriteria"), false))
	    	   return true;
	   }
	   catch (ConversionException ex)
	   {		   
	   }
	   
	   return false;
   }
   
    /**
     * query must be assigned before super.compileQuery, because the hooks it triggers read it.
     */
    @Override
    public AnalysisResult compileQuery(CompileRequest request) throws Exception
    {
		query = request.getRequest().getExecution().getStatement();
		AnalysisResult queryInfo = super.compileQuery(request);
		if (pendingError != null)
		{	
			throw pendingError;
		}	
		
		return queryInfo;
    }
    
    
   /**
    * Push-down is refused for partial criteria, or when the flag is "true" for the Comments query.
    * Since resolveLegacyFlag does not force Comments, that case depends only on the connection's
    * "uselegacy" value.
    */
   @Override
    protected boolean canPushCriteria(Criterion processor)
    {
        legacyFlag = resolveLegacyFlag();	    	
        if (!isPartialCriteria() && !(LookupUtils.isSameText(legacyFlag, "true") && LookupUtils.isSameText(query.getQueryName(), "Comments")))
        {	
            return super.canPushCriteria(processor);
        }
        else
        {    
            return false;
        }
    }

    /**
     * Rebuilds the field list for the query name, then short-circuits to Complete for a single
     * EQUAL comparison on a key. For keyed queries, the extracted field must also match the key
     * and be recordno or calculated; for example, "recordno = 5". In UPDATE mode, the key match is
     * not required. Anything else goes to the base class.
     */
    @Override
    public AnalysisResult analyzeRequest(QueryRequest request) throws Exception
    {
        QueryStatement query = request.getExecution().getStatement();
        Criterion criteria = query.getWhere();        
        String queryName = query.getQueryName();
        this.criteria = ExpressionConverter.buildFields(connection, queryName);
        ValueHolder field = new ValueHolder();
        ValueHolder value = new ValueHolder();
        
        if (KeyHelper.isKeyedQuery(queryName))
        {
            if (criteria instanceof Comparison)
            {
                ComparisonOperator operator = ((Comparison)criteria).getOperator();
                if (operator == ComparisonOperator.EQUAL)
                {
                    if (ExpressionConverter.extractKeyValues((Comparison)criteria, field, value, this.criteria, operator, "other:internalname") &&
                       KeyHelper.matchesKey(field.getSelectable().getParent(), field.getSelectable().getQualifiedName()) &&
                       (LookupUtils.isSameText(field.getSelectable().getQualifiedName(), "recordno")
                       || field.getSelectable().isCalculated()))
                    {
                        return new CompleteResult(CompletionState.Complete);
                    }
                }
            }
        }
        if (QueryMode.UPDATE == request.getExecution().getMode())
        {
            if (criteria instanceof Comparison)
            {
                ComparisonOperator operator = ((Comparison)criteria).getOperator();
                if (operator == ComparisonOperator.EQUAL)
                {
                    if (ExpressionConverter.extractKeyValues((Comparison)criteria, field, value, this.criteria, operator, "other:internalname") &&
                       (LookupUtils.isSameText(field.getSelectable().getQualifiedName(), "recordno")
                       || field.getSelectable().isCalculated()))
                    {
                        return new CompleteResult(CompletionState.Complete);
                    }
                }
            }
        }
        
        return super.analyzeRequest(request);
    }

    
    /**
     * COUNT over attachments and every COUNT_BIG call are unsupported. The table comes from the
     * element's parent name, or from the query name when that is null.
     */
    @Override
    protected boolean isSelectableSupported(AbstractNamedElement processor, EvalContext context)
    {
        legacyFlag = resolveLegacyFlag();        
        if (processor instanceof FunctionCall)
        {
            String field = processor.getName();
            String tableName = processor.getParentName();
            if (tableName == null)
                tableName = query.getQueryName();
            
            if (LookupUtils.isSameText("COUNT", field) && tableName.equalsIgnoreCase("attachments"))
            {
            	return false;
            }
            
            if (LookupUtils.isSameText("COUNT_BIG", field))
            {
            	return false;
            }
            
        }

        return super.isSelectableSupported(processor, context);
    }

   
   /**
    * A field reference whose index resolves to a negative value forces local filtering before the
    * legacy flag is considered. A failed lookup falls through to the flag check.
    */
   @Override
   protected boolean requiresClientFilter(Criterion criterion)
   {
       // an unresolvable field reference has to be filtered locally
       if (criterion != null && criterion.hasFieldRef())
       {           
           FieldRef fieldRef = criterion.getFieldRef();
           try
           {               
               int index = fieldRef.resolveIndex(-1);
               if (index < 0 ) 
               {
                   return true;
               } 

           }
           catch (Exception ex) 
           {
               // ignored, the index lookup is only a probe
           }
       }
       
       legacyFlag = resolveLegacyFlag();
       if (LookupUtils.isSameText(legacyFlag, "true"))
       {    
           return false;
       }
       else
       {    
           return super.requiresClientFilter(criterion);
       }
   }
   
    /**
     * With the flag "true", sorting is never pushed down. This always holds for the five query
     * names that resolveLegacyFlag forces.
     */
    @Override
    protected boolean isSortSupported(SortItem order, EvalContext context)
    {
        legacyFlag = resolveLegacyFlag();
        if (LookupUtils.isSameText(legacyFlag, "true"))
            return false;
        return super.isSortSupported(order, context);
    }
    
    /**
     * Determines if the query will return item details
     * based on the IncludeItemDetails option and the 
     * type of query.
     * @param config - connection settings
     * @param queryName - query name
     * @return true if item details will be included
     *      in the result else false
     */
    private static boolean includesItemDetails(StringSource config, String queryName) throws ConversionException
    {
        // The option defaults to true when absent; only the three document-parameter query names
        // can return true.
        return LookupUtils.toBoolean(config.get("IncludeItemDetails"), true) && (
           LookupUtils.isSameText(queryName, "PODocumentParams") || 
           LookupUtils.isSameText(queryName, "INVDOCUMENTPARAMS") ||
           LookupUtils.isSameText(queryName, "SODOCUMENTPARAMS")); 
    }
   
    /**
     * Starts from the connection's "uselegacy" value and forces "true" for five query names. It
     * reads the name from currentRequest, not from the query field, so it works before
     * compileQuery sets that field.
     */
    private String resolveLegacyFlag()
    {
    	String legacyFlag = connection.get("uselegacy");
   	    QueryStatement statement = currentRequest.getExecution().getStatement();
   	    String queryName = statement.getQueryName();

   	    if (LookupUtils.isSameText(queryName, "GLAccountBalance") ||
   	    	LookupUtils.isSameText(queryName, "trialbalance") ||
   	    	LookupUtils.isSameText(queryName, "AccountBalance") ||
   	    	LookupUtils.isSameText(queryName, "Company") ||
   	    	LookupUtils.isSameText(queryName, "AccountBalanceByDimensions"))
   	    {
   	    	legacyFlag = "true";
   	    }
   	    
   	    return legacyFlag;
    }
}
