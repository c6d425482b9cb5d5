/*
 * Builds an OData metadata (EDMX) document from rows that each describe a table or an action.
 * Entity types, complex types and actions go straight into schemaXml. Container members,
 * associations and association sets wait in three string buffers until writeFooter appends them
 * after the types and closes the document. The header is written once, by whichever of write or
 * writeFooter runs first. The inherited version picks namespaces and type names: below 4.0
 * relationships become associations, and from 4.0 they become typed navigation properties and
 * singletons are allowed.
 */
package GalraVio;

import java.io.OutputStream;
import java.util.Vector;

public class ODataMetadataWriter extends ODataWriterBase {
	/**
	 * Set at the start of writeHeader, before any failure can occur, so the header is attempted
	 * only once per writer.
	 */
	private boolean initialized = false;

	public OutputStream output = null;
	private ODataArguments request = null;

	/**
	 * Lines for the EntitySet, Singleton and operation elements that writeFooter places inside the
	 * EntityContainer.
	 */
	private String entityTypesXml = "";
	/**
	 * Association elements, filled only below 4.0 and appended before the container opens.
	 */
	private String associationsXml = "";
	/**
	 * AssociationSet elements, appended inside the container after the set lines.
	 */
	private String associationSetsXml = "";

	@Override
	public void write(ODataRequest feedRequest, ODataArguments row) throws ConversionException {
		if (!initialized) {
			writeHeader(feedRequest);
		}

		// A type of "action" builds an action, and "singleton" makes a Singleton only above 3.0.
		// Every other row, including a singleton at 3.0 or below, becomes an EntitySet.
		String type = row.getValue("odata:type");
		if (type != null && type.equals("action")) {
			writeAction(feedRequest, row);
		} else if (type != null && type.equals("singleton") && version > 3.0) {
			writeEntitySet(feedRequest, row, true);
		} else {
			writeEntitySet(feedRequest, row, false);
		}
	}

	@Override
	protected void onError(ODataRequest feedRequest, ConversionException ex) {
	  CurrentContext.current().getContext().clear();
	}

	@Override
	protected void writeFooter(ODataRequest feedRequest) throws ConversionException {
		// The associations (below 4.0), the container of the sets, imports and association sets,
		// and the closing tags, none of which the rows write.
		if (!initialized) {
			writeHeader(feedRequest);
		}
		// Associations must sit between the entity types and the container, so they are emitted
		// only here, after every row has been written.
		if (version < 4.0) {
			schemaXml.append(associationsXml);
		}
		// Below 4.0 the container also carries m:IsDefaultEntityContainer="true"; with namespace
		// "DefaultDB" this reads <EntityContainer Name="DefaultDB"
		// m:IsDefaultEntityContainer="true">.
		schemaXml.append(typeIndent + "<EntityContainer Name=\"" + namespace + "\""
				+ (version < 4.0 ? " m:IsDefaultEntityContainer=\"true\"" : "") + ">\r\n");
		schemaXml.append(entityTypesXml);
		schemaXml.append(associationSetsXml);
		schemaXml.append(typeIndent + "</EntityContainer>\r\n    </Schema>\r\n  </edmx:DataServices>\r\n</edmx:Edmx>\r\n");
	}

	private void writeHeader(ODataRequest feedRequest) throws ConversionException {
		initialized = true;
		try {
			if (request == null) {
				request = feedRequest.getArguments();
			}
			// The XML content type is set only when the request carries an _httpheaders property.
			if (feedRequest.getProperty("_httpheaders") != null) {
				feedRequest.getProperty("_httpheaders").set("Content-Type", "application/xml;charset=utf-8");
			}
			// The namespace is defaulted before the header and every later element build names
			// from it.
			if (namespace == null || namespace.length() <= 0) {
				namespace = "DefaultDB";
			}
			// At 4.0 and above the OASIS edmx 4.0 header is written, exactly 3.0 gets the 3.0
			// data-service header, and any other version falls to the 2.0 header.
			if (version >= 4.0) {
				schemaXml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" +
						"<edmx:Edmx Version=\"4.0\" xmlns:edmx=\"http://docs.oasis-open.org/odata/ns/edmx\">\r\n  " + 
						"<edmx:DataServices>\r\n    " +
						"<Schema Namespace=\"" + namespace + "\" " +
						"xmlns=\"http://docs.oasis-open.org/odata/ns/edm\">\r\n");
			} else if (version == 3.0) {
				schemaXml.append(
						"<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" +
						"<edmx:Edmx Version=\"1.0\" xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\">\r\n  " + 
						"<edmx:DataServices " + 
						"m:DataServiceVersion=\"3.0\" " + 
						"m:MaxDataServiceVersion=\"3.0\" " + 
						"xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">\r\n    " +
						"<Schema Namespace=\"" + namespace + "\" " +
						"xmlns=\"http://schemas.microsoft.com/ado/2009/11/edm\">\r\n");
			} else {
				schemaXml.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n" +
						"<edmx:Edmx Version=\"1.0\" xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\">\r\n" + 
						"    <edmx:DataServices " +
						"xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" " +
						"m:DataServiceVersion=\"2.0\">\r\n" + 
						"        <Schema Namespace=\"" + namespace + "\" " + 
						"xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\" " + 
						"xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" " + 
						"xmlns=\"http://schemas.microsoft.com/ado/2007/05/edm\">\r\n");
			}
		} catch (ConversionException ex) {
			// Failures while writing the header are passed to handleError instead of being thrown
			// to the caller.
			handleError(feedRequest, ex);
		}
	}

	/**
	 * Maps a column's type string to one Property element; a null type, isKey or isNullable throws
	 * NullPointerException.
	 */
	private String buildProperty(String row, String type, String size, String isKey, String isNullable) {
		// An empty size is written as MaxLength="Max"; only the binary and string branches use it.
		String lengthChunk = NameUtil.isEmpty(size) ? "Max" : size;
		String nullable = isNullable.toLowerCase();

		// Key columns are always written with Nullable="false", whatever isNullable says.
		if (isKey.toLowerCase().equals("true")) {
			nullable = "false";
		}

		String prop_xml = "\t<Property " + "Name=\"" + row + "\" " + "Type=\"";
		String prop_xml2;
		// Case and surrounding spaces are removed before the prefix tests, so " DateTime " is
		// tested as "datetime".
		type = type.toLowerCase().trim();
		// Only an exact "date" at 4.0 or above becomes Edm.Date. Other types starting with "date"
		// become Edm.DateTime, with "Offset" added from 4.0, so "datetime" at 4.0 gives
		// Edm.DateTimeOffset and "date" at 3.0 gives Edm.DateTime.
		if (version >= 4.0 && type.equals("date")) {
			prop_xml2 = prop_xml + "Edm.Date" + "\" Nullable=\"" + nullable + "\"";
		} else if (type.startsWith("date") || type.startsWith("datetime")) {
			String typeChunk = prop_xml + "Edm.DateTime";
			if (version >= 4.0)
				typeChunk = typeChunk + "Offset";
			prop_xml2 = typeChunk + "\" Nullable=\"" + nullable + "\"";
		} else if (type.equals("time")) {
			String typeChunk = prop_xml + "Edm.Time";
			if (version >= 4.0)
				typeChunk = typeChunk + "OfDay";
			prop_xml2 = typeChunk + "\" Nullable=\"" + nullable + "\"";
		} else if (type.startsWith("int64") || type.startsWith("long")) {
			prop_xml2 = prop_xml + "Edm.Int64" + "\" Nullable=\"" + nullable + "\"";
		} else if (type.startsWith("int") || type.startsWith("integer")) {
			prop_xml2 = prop_xml + "Edm.Int32" + "\" Nullable=\"" + nullable + "\"";
		} else if (type.startsWith("double")) {
			prop_xml2 = prop_xml + "Edm.Double" + "\" Nullable=\"" + nullable + "\"";
		} else if (type.startsWith("bool") || type.startsWith("boolean")) {
			prop_xml2 = prop_xml + "Edm.Boolean" + "\" Nullable=\"" + nullable + "\"";
		} else if (type.startsWith("decimal")) {
			prop_xml2 = prop_xml + "Edm.Decimal" + "\" Nullable=\"" + nullable + "\"";
		} else if (type.endsWith("binary")) {
			prop_xml2 = prop_xml + "Edm.Binary" + "\" Nullable=\"" + nullable + "\" MaxLength=\""+ lengthChunk + "\" ";
			if (version < 4.0) {
				prop_xml2 += "FixedLength=\"false\" ";
			}		
		} else if (type.endsWith("guid")) {
			prop_xml2 = prop_xml + "Edm.Guid" + "\" Nullable=\"" + nullable + "\"";
		} else {
			prop_xml2 = prop_xml + "Edm.String" + "\" Nullable=\"" + nullable + "\" MaxLength=\""+ lengthChunk + "\" ";
			if (version < 4.0) {
				prop_xml2 += "FixedLength=\"false\" ";
			}
		}
		return prop_xml2 + "/>\r\n";
	}

	private void writeEntitySet(ODataRequest feedRequest, ODataArguments row, boolean isSingleton) throws ConversionException {
		// The other odata: lists are read at the same index as each column name and must be at
		// least as long. A row with no column list writes nothing, not even its set line.
		Vector cnames = row.getValues("odata:cname", false);
		String tname = row.getValue("odata:table");
		String pk = "";
		String refs = "";
		String properties = "";
		String navProps = "";
		Vector<Relationship> rels = null;

		if (cnames == null) {
			return;
		}

		// For table "Orders" in namespace "DefaultDB" this adds <EntitySet Name="Orders"
		// EntityType="DefaultDB.Orders" />.
		entityTypesXml += setIndent + "<" + (isSingleton ? "Singleton" : "EntitySet") + " Name=\"" + tname + "\" "
				+ (isSingleton ? "Type" : "EntityType") + "=\"" + namespace + "." + tname + "\" />\r\n";

		for (int i = 0; i < cnames.size(); i++) {
			String cname = NameUtil.unquote((String) cnames.get(i));
			String iskey = (String) row.getValues("odata:iskey", false).elementAt(i);
			String isnullable = (String) row.getValues("odata:isnullable", false).elementAt(i);
			String ctype = (String) row.getValues("odata:cdatatype", false).elementAt(i);
			String size = (String) row.getValues("odata:csize", false).elementAt(i);
			String rel = (String) row.getValues("odata:relationships", false).elementAt(i);

			// Each key column adds a PropertyRef inside the Key element; the comparison ignores
			// case.
			if (iskey.toLowerCase().equals("true")) {
				refs += memberIndent + "<PropertyRef Name=\"" + cname + "\" />\r\n";
			}

			properties += buildProperty(cname, ctype, size, iskey, isnullable);

			if (!LookupUtils.isEmpty(rel)) {
				// rels collects the relationships of every column, numbered across the whole table.
				Vector<Relationship> colRels = Relationship.parse(rel);
				if (colRels != null) {
					if (rels == null) {
						rels = new Vector<Relationship>();
					}
					for (int relIndex = 0; relIndex < colRels.size(); relIndex++) {
						// The index is the count of relationships collected so far, taken before
						// the add. Two columns with one relationship each get 0 and 1, the same
						// indices the association loop below uses, so the names built by
						// buildNavigationProperty and buildAssociation match.
						navProps += buildNavigationProperty(colRels.get(relIndex), tname, rels.size());
						rels.add(colRels.get(relIndex));
					}
				}
			}
		}
		// Associations are written only below 4.0, for all the collected rels.
		if (rels != null && version < 4.0) {
			for (int relIndex = 0; relIndex < rels.size(); relIndex++) {
				associationsXml += buildAssociation(rels.get(relIndex),		tname, relIndex);
			}
		}

		// The entity type goes straight into schemaXml ahead of the container that writeFooter
		// adds later, and flushSchema follows once per table.
		String escType = typeIndent + "<EntityType Name=\"" + tname + "\">\r\n";
		escType += setIndent + "<Key>\r\n";
		escType += refs;
		escType += setIndent + "</Key>\r\n";
		escType += properties;
		escType += navProps;
		escType += typeIndent + "</EntityType>\r\n";
		schemaXml.append(escType);
		flushSchema(feedRequest);
	}

	private String buildAssociation(Relationship rel, String entityType, int index) {
		// With namespace "DefaultDB", entity "Orders", relationship "Customer" and index 0, the
		// name is "DefaultDB_Orders_Customer_1", the same formula buildNavigationProperty uses
		// below 4.0.
		String assName = namespace + "_" + entityType + "_" + rel.name + "_" + (index + 1);

		String targetMultiplicity = "0..1";
		String sourceMultiplicity = "*";
		if (rel != null) {
			// A multiplicity of 0 swaps the ends, so the target becomes "*" and the source "0..1";
			// any other value keeps target "0..1" and source "*".
			if (rel.multiplicity == 0) {
				targetMultiplicity = "*";
				sourceMultiplicity = "0..1";
			}
		}

		StringBuilder result = new StringBuilder();
		result.append("<Association Name=\"").append(assName).append("\">");
		result.append("<End").append(" Type=\"").append(namespace + "." + rel.target).append("\"")
				.append(" Role=\"").append(rel.target + "_" + entityType).append("\"").append(" Multiplicity=\"")
				.append(targetMultiplicity).append("\" />");
		result.append("<End").append(" Type=\"").append(namespace + "." + entityType).append("\"")
				.append(" Role=\"").append(entityType + "_" + rel.target).append("\"").append(" Multiplicity=\"")
				.append(sourceMultiplicity).append("\" />");
		result.append("</Association>");

		// Following the example above with target "Cust", the set is named
		// "Orders_Customer_Cust_1".
		String assSetName = entityType + "_" + rel.name + "_" + rel.target + "_" + (index + 1);
		StringBuilder associationSetXML = new StringBuilder();
		associationSetXML.append(setIndent).append("<AssociationSet Name=\"").append(assSetName).append("\"")
				.append(" Association=\"").append(namespace + "." + assName).append("\"").append(">\r\n");
		associationSetXML.append(memberIndent).append("<").append("End").append(" Role=\"")
				.append(rel.target + "_" + entityType).append("\"").append(" EntitySet=\"").append(rel.target)
				.append("\" />\r\n");
		associationSetXML.append(memberIndent).append("<").append("End").append(" Role=\"")
				.append(entityType + "_" + rel.target).append("\"").append(" EntitySet=\"").append(entityType)
				.append("\" />\r\n");
		associationSetXML.append(setIndent).append("</AssociationSet>\r\n");
		// The association set is stored in its own buffer for the container, while the Association
		// text is returned to the caller.
		associationSetsXml += associationSetXML.toString();

		return result.toString();
	}

	private String buildNavigationProperty(Relationship rel, String entityType, int index) {
		StringBuilder result = new StringBuilder();
		result.append("<NavigationProperty Name=\"").append(rel.name).append("\" ");
		// From 4.0 the property names its target type directly, wrapped in Collection() when the
		// multiplicity is 0. Below 4.0 it points at the association built from the same index.
		if (version >= 4.0) {
			String type = namespace + "." + rel.target;
			if (rel.multiplicity == 0)
				type = "Collection(" + type + ")";
			result.append("Type=\"").append(type).append("\"/>");
		} else {
			String assName = namespace + "_" + entityType + "_" + rel.name + "_" + (index + 1);
			result.append("Relationship=\"").append(namespace + "." + assName).append("\" ");
			result.append("ToRole=\"").append(rel.target + "_" + entityType).append("\" ");
			result.append("FromRole=\"").append(entityType + "_" + rel.target).append("\"/>");
		}
		return result.toString();
	}

	private void writeAction(ODataRequest feedRequest, ODataArguments row) throws ConversionException {
		// The required flag and mode of each parameter are read at that parameter's index in their
		// own lists.
		Vector pnames = row.getValues("odata:pname", false);
		String cmd = row.getValue("odata:action");

		if (pnames == null)
			return;

		Vector outParams = new Vector();
		StringBuilder opxml = new StringBuilder();
		for (int i = 0; i < pnames.size(); i++) {
			String pname = (String) pnames.get(i);
			String prequired = (String) row.getValues("odata:prequired", false).elementAt(i);
			String pmode = (String) row.getValues("odata:pmode", false).elementAt(i);

			// Modes are compared ignoring case; modes other than input and output are skipped, and
			// a null mode throws NullPointerException.
			if (pmode.equalsIgnoreCase("input")) {
				// Every input parameter is typed Edm.String, and Mode="In" is added only below
				// 4.0.
				opxml.append(memberIndent + "<Parameter " + "Name=\"" + pname + "\" Type=\"Edm.String\" ");
				if (version < 4.0) {
					opxml.append("Mode=\"In\" ");
				}
				if (prequired != null && prequired.equalsIgnoreCase("true")) {
					opxml.append("Nullable=\"false\" ");
				}
				opxml.append("/>\r\n");
			} else if (pmode.equalsIgnoreCase("output")) {
				outParams.add(pname);
			}
		}

		// Output parameters are collected into a complex type named after the action, so "GetX"
		// gives "GetXOutput" with one Edm.String property each.
		if (outParams.size() > 0) {
			StringBuilder cplType = new StringBuilder(setIndent + "<ComplexType " + "Name=\"" + cmd + "Output" + "\">\r\n");
			for (int i = 0; i < outParams.size(); i++) {
				cplType.append(memberIndent + "<Property Name=\"" + (String) outParams.get(i) + "\" Type=\"Edm.String\"/>\r\n");
			}
			cplType.append(setIndent + "</ComplexType>\r\n");
			schemaXml.append(cplType.toString());
		}

		// Below 4.0 the operation element, with its parameters and return type, sits inside the
		// container. From 4.0 the container gets only an import that points at an unbound Action,
		// which is written to schemaXml.
		if (version < 4.0) {
			entityTypesXml += setIndent + "<" + this.getOperationElement() + " Name=\"" + cmd + "\" ";
			if (outParams.size() > 0) {
				entityTypesXml += "ReturnType=\"Collection(" + namespace + "." + cmd + "Output)\"";
			}
			entityTypesXml += ">\r\n";
			entityTypesXml += memberIndent + opxml.toString();
			entityTypesXml += setIndent + "</" + this.getOperationElement() + ">\r\n";
		} else {
			entityTypesXml += setIndent + "<" + this.getOperationElement() + " Name=\"" + cmd + "\" Action=\""
					+ namespace + "." + cmd + "\" />\r\n";
			StringBuilder actionBuilder = new StringBuilder();
			actionBuilder.append(setIndent + "<Action Name=\"" + cmd + "\" IsBound=\"false\">\r\n");
			actionBuilder.append(opxml.toString());
			if (outParams.size() > 0) {
				actionBuilder.append(memberIndent + "<ReturnType Type=\"Collection(" + namespace + "." + cmd
						+ "Output)\" />\r\n");
			}
			actionBuilder.append(setIndent + "</Action>\r\n");
			schemaXml.append(actionBuilder.toString());
		}
	}
}
