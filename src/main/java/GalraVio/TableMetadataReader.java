/*
 * Fetches a table's column metadata by posting a request, parsing the XML response into rows and
 * turning those rows into column definitions. process first prepares the inherited helper state,
 * then picks one of two sets of XML path mappings depending on the uselegacy setting. It then
 * sends the request, checks the response for a document-table error and builds the columns. In
 * non-legacy mode it can also fetch related tables' columns by running another processor once for
 * each related object.
 */
package GalraVio;

import java.util.ArrayList;
import java.util.Hashtable;

public class TableMetadataReader extends KeyHelper implements Processor {
   @Override
   public void process(ProcedureContext context) throws ConversionException {
      // The inherited helper state is filled in this order because the parser is built from
      // this.config, so config must be assigned first.
      this.config = context;
      this.useStreamParser = false;
      this.xmlParser = new ResultWriter(this.config);
      this.configure();
      this.setListener(this);
      // A non-empty parentTable replaces TableName as the name used for errors and column
      // building. For example, TableName "Lines" with parentTable "Orders" yields "Orders", after
      // normalizeName.
      String tableName = this.normalizeName(context.get("TableName"));
      if(!LookupUtils.isNullOrEmpty(context.get("parentTable"))) {
         tableName = this.normalizeName(context.get("parentTable"));
      }

      boolean includeDetailAggregate = LookupUtils.toBoolean(this.config.get("IncludeDetailAggregate"), false);
      this.xmlParser.setSeparator('.');
      Object unused = null;
      Hashtable mappings = new Hashtable<>();
      // uselegacy defaults to true, so the legacy mappings apply unless the setting turns it off.
      // Both branches map XML paths to column attribute names.
      if(LookupUtils.toBoolean(this.config.get("uselegacy"), true)) {
         mappings.put("/response/operation/result/data/Type/Fields/Field//Name", "ColumnName");
         mappings.put("/response/operation/result/data/Type/Fields/Field//dataName", "dataName");
         mappings.put("/response/operation/result/data/Type/Fields/Field//externalDataName", "DataType");
         mappings.put("/response/operation/result/data/Type/Fields/Field//maxLength", "MaxLength");
         mappings.put("/response/operation/result/data/Type/Fields/Field//isReadOnly", "isReadOnly");
         mappings.put("/response/operation/result/data/Type/Fields/Field//Description", "Description");
         mappings.put("/response/operation/result/data/Type/Fields/Field//isRequired", "isRequired");
         mappings.put("/response/operation/result/data/Type/Fields/Field/", "CustomColumn");
         mappings.put("/response/operation/result/data/Type/Fields/Field//id", "id");
         mappings.put("/response/operation/result/data/Type/Fields/Field//relationship", "relationship");
         mappings.put("/response/operation/result/data/Type/Fields/Field//relatedObject", "relatedObject");
         // Legacy mode gives the parser a single row path, the Field element.
         this.xmlParser.setMappings(mappings, "/response/operation/result/data/Type/Fields/Field/", false);
      } else {
         mappings.put("/response/operation/result/data/Type/Relationships/Relationship/RELATIONSHIPTYPE", "relationship");
         mappings.put("/response/operation/result/data/Type/Relationships/Relationship/OBJECTPATH", "relatedObject");
         mappings.put("/response/operation/result/data/Type/Relationships/Relationship/RELATEDBY", "relatedBy");
         mappings.put("/response/operation/result/data/Type/Fields/Field//ID", "ColumnName");
         mappings.put("/response/operation/result/data/Type/Fields/Field//DESCRIPTION", "Description");
         mappings.put("/response/operation/result/data/Type/Fields/Field//REQUIRED", "isRequired");
         mappings.put("/response/operation/result/data/Type/Fields/Field//READONLY", "isReadOnly");
         mappings.put("/response/operation/result/data/Type/Fields/Field//DATATYPE", "DataType");
         mappings.put("/response/operation/result/data/Type/Fields/Field//ISCUSTOM", "CustomColumn");
         mappings.put("/response/operation/result/data/Type@Name", "tableName");
         // Non-legacy mode lists two row paths, so both Relationship and Field elements produce
         // rows, and the table name comes from the Name attribute of Type.
         ArrayList rowPaths = new ArrayList<>();
         rowPaths.add("/response/operation/result/data/Type/Relationships/Relationship");
         rowPaths.add("/response/operation/result/data/Type/Fields/Field/");
         this.xmlParser.setMultiRootMappings(mappings, rowPaths, false);
      }

      this.xmlParser.setFormat("xml");

      try {
         // The request body is the data setting, sent with POST.
         this.requestTransport.setPostData(this.config.get("data"));
         this.requestTransport.send("post");
      } finally {
         this.requestTransport.close();
         this.flushParser();
         // An "Invalid docparid" message in the parsed error response becomes a non-recoverable
         // METADATA error.
         if(LookupUtils.contains(this.parseErrorResponse(this.responseBuffer.toString(), this.config), "Invalid docparid", true)) {
            throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.METADATA, "Cannot retrieve schema for document table")).setRecoverable(false);
         }
      }

      this.flush();
      // Zero parsed rows means no schema came back. This is reported as a non-recoverable error
      // that names the table.
      if(this.xmlParser.getRows().size() == 0) {
         throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.METADATA, "Cannot retrieve schemas for table: " + tableName)).setRecoverable(false);
      } else {
         // This is the same setting with the same default as above, so columns are built the way
         // that matches the mappings chosen earlier.
         if(LookupUtils.toBoolean(this.config.get("uselegacy"), true)) {
            this.addFieldColumns(this.config, tableName, this.xmlParser.getRows(), includeDetailAggregate);
         } else {
            this.addKeyColumns(this.config, tableName, this.xmlParser.getRows(), includeDetailAggregate, this.config.get("IncludeRelatedAttributes"));
            // When IncludeRelatedAttributes is "all" in any letter case, each related object gets
            // its own run of DimensionColumnsProvider on a copy of this context's properties.
            if(LookupUtils.equalsIgnoreCase(this.config.get("IncludeRelatedAttributes"), "all")) {
               CustomFieldValue properties = context.createProperties();
               LookupUtils.copyTo(context.getProperties(), properties, false);
               // The copy sets IncludeRelatedAttributes to none and parentTable to this table. One
               // properties object is reused for every run, and only tablename changes between
               // them.
               properties.set("IncludeRelatedAttributes", "none");
               properties.set("parentTable", tableName);
               for(String relatedObject : this.relatedObjects) {
                  properties.set("tablename", relatedObject);
                  context.execute(new DimensionColumnsProvider(), properties);
               }
            }
         }

      }
   }

   /**
    * Returns an empty description.
    */
   @Override
   public String describe() {
      return "";
   }
}
