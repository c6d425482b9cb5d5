package GalraVio;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Abstract request builder that keeps two rank tables, one for report fields and one for dimension
 * filters, and sorts names by them with FieldComparator. The constructor fills fieldOrder through
 * prepareStatement and then dimensionOrder through buildControl, so both tables are full before
 * any subclass code runs. The helpers turn request keys into parameter names, write user-defined
 * dimension values into an XmlBuilder and flag the start and end date fields.
 */
public abstract class ReportOptions extends IntacctRequestBuilder {

	protected HashMap<String, Integer> fieldOrder = 
		new HashMap<String, Integer>();

	protected HashMap<String, Integer> dimensionOrder = 
		new HashMap<String, Integer>();

	public ReportOptions() {

		super();

		// buildControl is protected, so a subclass override runs here, before the subclass's own
		// field initializers have run.
		prepareStatement();
        
        buildControl();
	}



	protected String[] buildAuthentication() {

		// Each matched key must contain "__"; only the part after it is kept, so
		// reportinput__StartDate yields StartDate.
		String[] params = this.requestRow.findKeys("reportinput_*");
		String[] res = new String[params.length];

		for (int i = 0; i < params.length; i++) {

			res[i] = LookupUtils.tokenize(params[i], "__")[1];
		}

		return res;
	}



	protected void addDimensions(String dimensions, XmlBuilder xrv,
		String formattedFieldName) throws ConversionException {

		// Input is comma-separated key=value pairs. A piece that does not split into exactly two
		// parts on "=" is skipped, as is any key other than objectname, recordName or recordId
		// (compared ignoring case).
		String[] dims = LookupUtils.tokenize(dimensions, ",");
		for (int j = 0; j < dims.length; j++) {

			// fieldName is reset for each pair so the suffix is appended once;
			// objectname=department writes department at formattedFieldName +
			// "/userDefinedDimension/objectName".
			String fieldName = formattedFieldName;
			String[] attrs = LookupUtils.tokenize(dims[j], "=");

			if (attrs.length == 2) {

				String key = attrs[0];
				String value = attrs[1];

				if (LookupUtils.equalsIgnoreCase(key, "objectname")) {

					fieldName += "/userDefinedDimension/";

					xrv.put(fieldName + "objectName", value,
						false);
				}
				else if (LookupUtils.equalsIgnoreCase(key, "recordName")) {

					fieldName += "/userDefinedDimension/";

					xrv.put(fieldName + "recordName", value,
						false);
				}
				else if (LookupUtils.equalsIgnoreCase(key, "recordId")) {

					fieldName += "/userDefinedDimension/";

					xrv.put(fieldName + "recordId", value,
						false);
				}
			}

		}
	}

	protected boolean addDocparid(String docFldName) {

		boolean foundDate = false;

		// True only for StartDate or EndDate, compared ignoring case.
		if (LookupUtils.equalsIgnoreCase(docFldName, "StartDate") ||
			LookupUtils.equalsIgnoreCase(docFldName, "EndDate")) {

			foundDate = true;
		}

		return foundDate;
	}

	protected void buildControl() {



		// Ranks run from 1 to 38. Names shared with fieldOrder rank differently: departmentid is
		// 12 here and 17 there.
		this.dimensionOrder.put("reportingperiodname", 1);

		this.dimensionOrder.put("startdate", 2);

		this.dimensionOrder.put("enddate", 3);

		this.dimensionOrder.put("debitcreditbalance", 4);

		this.dimensionOrder.put("showzerobalances", 5);

		this.dimensionOrder.put("showdeptdetail", 6);

		this.dimensionOrder.put("showlocdetail", 7);

		this.dimensionOrder.put("reportingbook", 8);

		this.dimensionOrder.put("adjbooks", 9);

		this.dimensionOrder.put("includereportingbook", 10);

		this.dimensionOrder.put("statistical", 11);

		this.dimensionOrder.put("departmentid", 12);

		this.dimensionOrder.put("dept_subs", 13);

		this.dimensionOrder.put("locationid", 14);

		this.dimensionOrder.put("loc_subs", 15);

		this.dimensionOrder.put("projectid", 16);

		this.dimensionOrder.put("projectid_subs", 17);

		this.dimensionOrder.put("projecttypeid", 18);

		this.dimensionOrder.put("taskid", 19);

		this.dimensionOrder.put("taskid_subs", 20);

		this.dimensionOrder.put("customerid", 21);

		this.dimensionOrder.put("customerid_subs", 22);

		this.dimensionOrder.put("customertypeid", 23);

		this.dimensionOrder.put("vendorid", 24);

		this.dimensionOrder.put("vendorid_subs", 25);

		this.dimensionOrder.put("vendortypeid", 26);

		this.dimensionOrder.put("employeeid", 27);

		this.dimensionOrder.put("employeeid_subs", 28);

		this.dimensionOrder.put("employeetypeid", 29);

		this.dimensionOrder.put("itemid", 30);

		this.dimensionOrder.put("productlineid", 31);

		this.dimensionOrder.put("classid", 32);

		this.dimensionOrder.put("classid_subs", 33);

		this.dimensionOrder.put("contractid", 34);

		this.dimensionOrder.put("contractid_subs", 35);

		this.dimensionOrder.put("warehouseid", 36);

		this.dimensionOrder.put("warehouseid_subs", 37);

		this.dimensionOrder.put("userdefineddimensions", 38);
	}

	private void prepareStatement() {

		// Ranks run from 1 to 46. Keys are lowercase, and FieldComparator passes names through
		// LookupUtils.normalize before looking them up.
		this.fieldOrder.put("reportingperiodname", 1);

		this.fieldOrder.put("startdate", 2);

		this.fieldOrder.put("enddate", 3);

		this.fieldOrder.put("showperiodbalancedetail", 4);

		this.fieldOrder.put("contentselection", 5);

		this.fieldOrder.put("budgetid", 6);

		this.fieldOrder.put("budgetcomparison", 7);

		this.fieldOrder.put("showzerowithactivity", 8);

		this.fieldOrder.put("glaccountno", 9);

		this.fieldOrder.put("accountgroupname", 10);

		this.fieldOrder.put("startaccountno", 11);

		this.fieldOrder.put("endaccountno", 12);

		this.fieldOrder.put("reportingbook", 13);

		this.fieldOrder.put("adjbooks", 14);

		this.fieldOrder.put("includereportingbook", 15);

		this.fieldOrder.put("statistical", 16);

		this.fieldOrder.put("departmentid", 17);

		this.fieldOrder.put("dept_subs", 18);

		this.fieldOrder.put("locationid", 19);

		this.fieldOrder.put("loc_subs", 20);

		this.fieldOrder.put("projectid", 21);

		this.fieldOrder.put("projectid_subs", 22);

		this.fieldOrder.put("projecttypeid", 23);

		this.fieldOrder.put("taskid", 24);

		this.fieldOrder.put("taskid_subs", 25);

		this.fieldOrder.put("costtypeid", 26);

		this.fieldOrder.put("costtypeid_subs", 27);

		this.fieldOrder.put("customerid", 28);

		this.fieldOrder.put("customerid_subs", 29);

		this.fieldOrder.put("customertypeid", 30);

		this.fieldOrder.put("vendorid", 31);

		this.fieldOrder.put("vendorid_subs", 32);

		this.fieldOrder.put("vendortypeid", 33);

		this.fieldOrder.put("employeeid", 34);

		this.fieldOrder.put("employeeid_subs", 35);

		this.fieldOrder.put("employeetypeid", 36);

		this.fieldOrder.put("itemid", 37);

		this.fieldOrder.put("productlineid", 38);

		this.fieldOrder.put("classid", 39);

		this.fieldOrder.put("classid_subs", 40);

		this.fieldOrder.put("contractid", 41);

		this.fieldOrder.put("contractid_subs", 42);

		this.fieldOrder.put("warehouseid", 43);

		this.fieldOrder.put("warehouseid_subs", 44);

		this.fieldOrder.put("userdefineddimensions", 45);

		this.fieldOrder.put("groupby", 46);
	}

	/**
	 * Orders field names by their rank in the given table. Both arguments must be Strings whose
	 * normalized form is a key of the table; otherwise the cast, or unboxing a null rank, throws.
	 * Ranks are small, so subtracting them cannot overflow.
	 */
	public class FieldComparator implements Comparator {

		/**
		 * Holds the outer instance's table itself, not a copy, so later puts to that table change
		 * the ordering.
		 */
		private HashMap<String, Integer> order;

		public FieldComparator(HashMap<String, Integer> order) {

			this.order = order;
		}

		@Override
		public int compare(Object o1, Object o2) {

			String field1 = (String)o1;

			String field2 = (String)o2;

			Integer index1 = (this.order.get(
				LookupUtils.normalize(field1)));

			Integer index2 = (this.order.get(
				LookupUtils.normalize(field2)));

			// With fieldOrder, names that normalize to startdate and enddate give 2 - 3 = -1, so
			// startdate sorts first.
			return index1.intValue() - index2.intValue();
		}
	}
}
