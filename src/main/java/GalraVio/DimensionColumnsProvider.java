/*
 * Prepares column metadata for a table. A LIST_COLUMNS request is built first. For most tables it
 * is handed to TableMetadataReader. For AccountBalanceByDimensions, the stored column definitions
 * are extended with one or two columns per dimension fetched from the service and saved back.
 */
package GalraVio;

import java.util.ArrayList;
import java.util.Hashtable;

public class DimensionColumnsProvider extends IntacctRequestBuilder implements Processor {

    @Override
    public String describe() {
        return "";
    }

    @Override
    public void process(ProcedureContext context) throws ConversionException {
        init(context);
        String tableName = requestRow.get("tablename");

        // A docparidtable option in the column list replaces the table name as the request target.
        if (listColumns != null && !LookupUtils.isNullOrEmpty(listColumns.get("other:docparidtable"))) {
            requestRow.put("data", buildRequestContent("LIST_COLUMNS", listColumns.get("other:docparidtable"),  "", -1, "", "", ""));
        } else {
            requestRow.put("data", buildRequestForObject("LIST_COLUMNS", requestRow.get("tablename")));
        }

        if (LookupUtils.equalsIgnoreCase(tableName, "AccountBalanceByDimensions")) {
            // Existing definitions come from a file named after the lower-cased table, here
            // accountbalancebydimensions.rsd.
            ArrayList definitions = DimensionLoader.load(tableName, tableName.toLowerCase() + ".rsd", (StringSource)context.getObject("connection"));
            ArrayList newDefinitions = new ArrayList();
            Hashtable mapping = new Hashtable();
            mapping.put("objectName", "ObjectName");
            mapping.put("userDefinedDimension", "UserDefinedDimension");
            // The request row is reused for a SELECT on Dimensions with no row limit, replacing
            // the LIST_COLUMNS data set above; tableName was read before tablename is overwritten,
            // so the new columns still belong to the original table.
            requestRow.put("data", buildRequestForObject("SELECT", "Dimensions"));
            requestRow.put("PushedRows", "0");
            requestRow.put("Limit", "-1");
            requestRow.put("tablename", "dimensions");
            this.context.put("columnsMap", mapping);
            CustomFieldValue[] rows = this.context.fetchRows(new XmlQueryHandler(), requestRow);

            for (int i = 0; i < rows.length; i++) {
                // A dimension named Department that is not user-defined adds departmentid and
                // departmentname; a user-defined one adds only departmentname, marked
                // isuserdefined true. A missing flag counts as false.
                boolean isUserDefined = LookupUtils.toBooleanOr(rows[i].get("userDefinedDimension"), false);
                Hashtable idProps = new Hashtable();
                idProps.put("other:dimensionname", LookupUtils.cleanName(rows[i].get("ObjectName")));
                idProps.put("other:dimensionoutput", "true");

                if (!isUserDefined) {
                    ConfigOption idOpt = new ConfigOption.Builder().table(tableName).column(rows[i].get("ObjectName").toLowerCase() + "id").options(idProps).description("The dimension ID").build();
                    newDefinitions.add(idOpt);
                }

                Hashtable nameProps = new Hashtable();
                nameProps.put("other:dimensionname", LookupUtils.cleanName(rows[i].get("ObjectName")));
                nameProps.put("other:isuserdefined", isUserDefined ? "true" : "false");
                ConfigOption nameOpt = new ConfigOption.Builder().table(tableName).column(rows[i].get("ObjectName").toLowerCase() + "name").options(nameProps).description("The dimension name").build();
                newDefinitions.add(nameOpt);
            }

            // add only the dimension columns that are not already defined by name or filter name
            for (ConfigOption newDef : (ArrayList<ConfigOption>)newDefinitions) {
                boolean exists = false;

                for (ConfigOption existing : (ArrayList<ConfigOption>)definitions) {
                    String filterName = existing.getOption("other:filtername");

                    // Because the saved definitions are reread on each call, this check keeps
                    // repeated runs from adding the same dimension column twice.
                    if (LookupUtils.equalsIgnoreCase(existing.getName(), newDef.getName()) || LookupUtils.equalsIgnoreCase(filterName, newDef.getName())) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    definitions.add(newDef);
                }
            }

            DimensionLoader.save(definitions, context);
        } else {
            this.context.run(new TableMetadataReader(), requestRow);
        }
    }
}
