/*
 * Builds a GetAccountBalances XML request from criteria in the query's WHERE clause, sends it, and
 * takes back the result rows. process calls init, then chooses either a reporting-period form or a
 * date-range form, adds the account and dimension elements, fills requestRow and sends it with
 * this object as the row receiver. receiveRow indexes the columns on the first row it gets and
 * then adds every row. reportingPeriodName is set in process and read in receiveRow, so it carries
 * state from the request to the rows.
 */
package GalraVio;

import java.util.HashMap;
import java.util.Hashtable;

/*
 * returns the account balances of Intacct
 *
 */
public class AccountBalancesOperation extends IntacctRequestBuilder implements StatementProvider, Processor
{
	/**
	 * Set only on the reporting-period path, so under a date range receiveRow writes an empty
	 * string.
	 */
	private String reportingPeriodName = "";
	/**
	 * Stays null until the first row arrives, so it also marks whether the column indexing has
	 * been done.
	 */
	protected HashMap balanceMap = null;
	protected Hashtable hashCache = new Hashtable();

	@Override
	public void receiveRow(CustomFieldValue field) throws ConversionException
	{
		// Runs once per instance: the first row's columns are indexed into hashCache and kept as
		// the column map for every later row.
		if (balanceMap == null)
		{
			ConfigParser.indexColumns(field.getColumns(), tableMeta, query.getStatement(), hashCache);
			balanceMap = field.getColumns();
		}

		ConfigParser.addRow(balanceMap, field.getValues(), hashCache);

		// A row with a blank name but a non-blank glaccountno makes receiveRow set
		// ReportingPeriodName in the context and flush it.
		if (LookupUtils.isBlank(field.get("name")) && !LookupUtils.isBlank(field.get("glaccountno")))
		{
			context.setValue("ReportingPeriodName", reportingPeriodName);
			context.flush();
		}
	}

	@Override
	public String describe()
	{
		return null;
	}

	/**
	 * build and run the account balance request
	 *
	 * @param procContext
	 * @throws ConversionException
	 */
	@Override
	public void process(ProcedureContext procContext) throws ConversionException
	{
		init(procContext);

		queryBuilder.setEntityName("AccountBalance");

		// Gives null unless both StartDate and EndDate are non-blank, and a null result selects
		// the reporting-period branch below.
		String request = buildDateRange();
		String accountRangeStr = buildAccountRange();
		String dimensionFilters = buildDimensionFilters();

		// The value goes through toBoolean with a default of false and is then turned into a
		// lowercase string, so the element holds "true" or "false".
		String showZeroBalanceStr = (LookupUtils.toBoolean(
				ConfigParser.getCriterionValue(query.getStatement().getWhere(), "ShowZeroBalances"), false)
				+ "").toLowerCase();

		String operation = "";
		// For example, StartDate "2020-01-01" with no EndDate makes request null, so the request
		// uses ReportingPeriodName rather than a partial date range.
		if (LookupUtils.isBlank(request))
		{
			reportingPeriodName = ConfigParser.getCriterionValue(query.getStatement().getWhere(), "ReportingPeriodName");
			String reportingPeriodStr = LookupUtils.formatOne(
					"    <reportingperiodname>{0}</reportingperiodname>\r\n",
					escapeXml(reportingPeriodName));
			operation = buildRequestForObject("GetAccountBalances", LookupUtils.format(
					"<get_accountbalances>\r\n" + "{0}" + "    <showzerobalances>{1}</showzerobalances>\r\n"
							+ "</get_accountbalances>\r\n",
					new String[] {reportingPeriodStr + accountRangeStr + dimensionFilters, showZeroBalanceStr}));
			queryBuilder.usePeriod();
		}
		else
		{
			queryBuilder.useDateRange();
			operation = buildRequestForObject("GetAccountBalances", LookupUtils.format(
					"<get_accountbalances>\r\n" + "{0}" + "    <showzerobalances>{1}</showzerobalances>\r\n"
							+ "</get_accountbalances>\r\n",
					new String[] {request + accountRangeStr + dimensionFilters, showZeroBalanceStr}));
		}

		objectName = "AccountBalance";
		requestRow.put("data", operation);
		requestRow.put("tablename", "AccountBalance");
		requestRow.put("pushedrows", "0");
		requestRow.put("limit", "-1");

		context.setObject("columnsMap", queryBuilder.getColumnsMap());
		// The pending rows are cleared before the request is sent, so the new request does not
		// start with rows that were already pending.
		pendingRows.clear();
		context.sendRequest(new XmlQueryHandler(), requestRow, this);
	}

	/**
	 * build the start and end date elements, or null if no date range is set
	 *
	 * @return
	 * @throws ConversionException
	 */
	private String buildDateRange() throws ConversionException
	{
		String dateRangeStr = null;
		String startDateStr = "";
		String endDateStr = "";

		if (query != null)
		{
			startDateStr = ConfigParser.getCriterionValue(query.getStatement().getWhere(), "StartDate");
			startDateStr = LookupUtils.orDefault(startDateStr, "");
			endDateStr = ConfigParser.getCriterionValue(query.getStatement().getWhere(), "EndDate");
			endDateStr = LookupUtils.orDefault(endDateStr, "");
		}

		// Both bounds are needed; a single date adds no date elements at all.
		if (!LookupUtils.isBlank(startDateStr) && !LookupUtils.isBlank(endDateStr))
		{
			SageDate startDate = SageDate.parse(startDateStr, false, true);
			SageDate endDate = SageDate.parse(endDateStr, false, true);
			dateRangeStr = LookupUtils.format(
					"\r\n" + "\t\t<startdate>\r\n" + "\t\t\t<year>{0}</year>\r\n" + "\t\t\t<month>{1}</month>\r\n"
							+ "\t\t\t<day>{2}</day>\r\n" + "\t\t</startdate>\r\n" + "\t\t<enddate>\r\n"
							+ "\t\t\t<year>{3}</year>\r\n" + "\t\t\t<month>{4}</month>\r\n"
							+ "\t\t\t<day>{5}</day>\r\n" + "\t\t</enddate>\r\n",
					new String[] {startDate.getYear() + "", startDate.getMonth() + "", startDate.getDay() + "",
							endDate.getYear() + "", endDate.getMonth() + "", endDate.getDay() + ""});
		}
		return dateRangeStr;
	}

	/**
	 * build the account number elements of the xml request
	 *
	 * @return String
	 */
	private String buildAccountRange()
	{
		String startAccountNoStr = "";
		String endAccountNoStr = "";
		String GLAccountNoStr = "";
		String accountRangeStr = "";

		if (query != null)
		{
			startAccountNoStr = ConfigParser.getCriterionValue(query.getStatement().getWhere(), "StartAccountNo");
			startAccountNoStr = LookupUtils.orDefault(startAccountNoStr, "");
			endAccountNoStr = ConfigParser.getCriterionValue(query.getStatement().getWhere(), "EndAccountNo");
			endAccountNoStr = LookupUtils.orDefault(endAccountNoStr, "");
			GLAccountNoStr = ConfigParser.getCriterionValue(query.getStatement().getWhere(), "GLAccountNo");
			GLAccountNoStr = LookupUtils.orDefault(GLAccountNoStr, "");
		}

		// GLAccountNo takes precedence over the range. With GLAccountNo "1000", StartAccountNo "1"
		// and EndAccountNo "9", only <glaccountno>1000</glaccountno> is emitted. A range is used
		// only when both of its ends are set.
		if (!LookupUtils.isBlank(GLAccountNoStr))
		{
			GLAccountNoStr = LookupUtils.formatOne("    <glaccountno>{0}</glaccountno>\r\n", escapeXml(GLAccountNoStr));
			accountRangeStr = GLAccountNoStr;
		}
		else if (!LookupUtils.isBlank(startAccountNoStr) && !LookupUtils.isBlank(endAccountNoStr))
		{
			accountRangeStr = LookupUtils.format(
					"    <startaccountno>{0}</startaccountno>\r\n" + "    <endaccountno>{1}</endaccountno>\r\n",
					new String[] {escapeXml(startAccountNoStr), escapeXml(endAccountNoStr)});
		}
		return accountRangeStr;
	}

	/**
	 * build the optional reporting book, location and department elements of the xml request
	 *
	 * @return String
	 */
	private String buildDimensionFilters()
	{
		String dimensionFiltersStr = "";
		String rbStr = "";
		String locationIdStr = "";
		String departmentStr = "";

		if (query != null)
		{
			rbStr = ConfigParser.getCriterionValue(query.getStatement().getWhere(), "ReportingBook");
			rbStr = LookupUtils.orDefault(rbStr, "");
			locationIdStr = ConfigParser.getCriterionValue(query.getStatement().getWhere(), "LocationId");
			locationIdStr = LookupUtils.orDefault(locationIdStr, "");
			departmentStr = ConfigParser.getCriterionValue(query.getStatement().getWhere(), "DepartmentId");
			departmentStr = LookupUtils.orDefault(departmentStr, "");
		}

		// The three filters do not depend on each other. Each non-blank one is appended in a fixed
		// order: reportingbook, then locationid, then departmentid.
		if (!LookupUtils.isBlank(rbStr))
		{
			dimensionFiltersStr += LookupUtils.formatOne("    <reportingbook>{0}</reportingbook>\r\n", escapeXml(rbStr));
		}
		if (!LookupUtils.isBlank(locationIdStr))
		{
			dimensionFiltersStr += LookupUtils.formatOne("    <locationid>{0}</locationid>\r\n", escapeXml(locationIdStr));
		}
		if (!LookupUtils.isBlank(departmentStr))
		{
			dimensionFiltersStr += LookupUtils.formatOne("    <departmentid>{0}</departmentid>\r\n", escapeXml(departmentStr));
		}
		return dimensionFiltersStr;
	}

	/**
	 * encode a value as xml element text
	 *
	 * @param value
	 * @return String
	 */
	private static String escapeXml(String value)
	{
		// A null value is returned as null, not as an empty string.
		if (value == null)
		{
			return null;
		}
		// The length of the value is only an initial capacity, because each escaped character
		// grows into an entity of four to six characters.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			// The five XML special characters become entities and all other characters pass
			// through unchanged, so "A&B<1" becomes "A&amp;B&lt;1".
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}
}
