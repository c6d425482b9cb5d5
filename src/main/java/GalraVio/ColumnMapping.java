package GalraVio;

import java.util.ArrayList;
import java.util.List;

public class ColumnMapping {

	// Mapping information
	public final String[] fieldNames;

	public final FieldInfo[] fields;

	public String[] selectedNames;

	public int[] selectedIndexes;

	public final String[] lowerCaseNames;

	public final int[] columnIndexes;

	private static SortList<AbstractNamedElement> createFieldList(TableRef table, FieldList fieldList)
	throws ConversionException {
		SortList<AbstractNamedElement> list = new SortList();
		for (int i = 0; i < fieldList.getCount(); i++)
			list.add(new ColumnRef(table, fieldList.getColumn(i)));
		return list;
	}

	public ColumnMapping(ResultTable dataTable, QueryStatement query, StringSource configProvider, FieldList entityFields,
						 boolean useObjectStructure) throws ConversionException {
		this(dataTable, getValueList(query), getFieldList(query), getTable(query), entityFields, configProvider,
				useObjectStructure);
	}

	public ColumnMapping(ResultTable dataTable, SortList<AbstractNamedElement> values, SortList<AbstractNamedElement> fieldList, TableRef table,
						 FieldList entityFields, StringSource configProvider, boolean useObjectStructure)
			throws ConversionException {
		if (table != null && entityFields == null)
			entityFields = ConfigParser.getEntityFields(configProvider, table.getCatalog(), table.getSchema(), table.getName());
		if (fieldList.size() == 0 && entityFields != null)
			fieldList = createFieldList(table, entityFields);
		this.fieldNames = new String[values.size()];
		this.fields = new FieldInfo[fieldList.size()];
		this.lowerCaseNames = new String[fieldList.size()];
		this.columnIndexes = new int[fieldList.size()];
		onInit();
		for (int i = 0; i < values.size(); i++) {
			this.fieldNames[i] = values.get(i).getName();
			this.columnIndexes[i] = dataTable.indexOf(this.fieldNames[i].toLowerCase());
			this.lowerCaseNames[i] = fieldList.get(i).getName().toLowerCase();
			if (entityFields != null)
				if (useObjectStructure) {
					int pos = entityFields.indexOf(fieldList.get(i).getName(), null);
					this.fields[i] = (pos == -1) ? null : entityFields.getAt(pos);
				} else if (((SageIntacctConnection)configProvider).getBoolean(PropertyKey.FlexibleSchema, false)) {
					if (entityFields.contains(fieldList.get(i).getName())) {
						this.fields[i] = entityFields.getByName(fieldList.get(i).getName());
					} else {
						this.fields[i] = new FieldInfo(fieldList.get(i).getName(),
								fieldList.get(i).getDescription());
					}
				} else {
					this.fields[i] = entityFields.getByName(fieldList.get(i).getName());
				}
			onField(i);
		}
		applySelection(dataTable);
	}

	public void onInit() {}

	public void onField(int index) {}

	public void selectIndexes(int[] indexes) {
		this.selectedIndexes = indexes;
		this.selectedNames = new String[this.selectedIndexes.length];
		for (int i = 0; i < this.selectedIndexes.length; i++)
			this.selectedNames[i] = (this.fields[this.selectedIndexes[i]]).getName();
	}

	protected void applySelection(ResultTable dataTable) {
		if (this.fields == null)
			return;
		String[] values = dataTable.getSelectedColumns();
		if (values == null) {
			int[] selected = findSelectable();
			selectIndexes(selected);
		} else {
			this.selectedIndexes = new int[values.length];
			for (int i = 0; i < values.length; i++)
				this.selectedIndexes[i] = dataTable.indexOf(values[i]);
			selectIndexes(this.selectedIndexes);
		}
	}

	private int[] findSelectable() {
		List<Integer> selected = new ArrayList();
		for (int i = 0; i < this.fields.length; i++) {
			if (this.fields[i] != null && isSelectable(this.fields[i]))
				selected.add(Integer.valueOf(i));
		}
		int[] selection = new int[selected.size()];
		for (int i = 0; i < selected.size(); i++)
			selection[i] = selected.get(i).intValue();
		return selection;
	}

	protected boolean isSelectable(FieldInfo fi) {
		return fi.isSelectable();
	}

	private static SortList<AbstractNamedElement> getValueList(QueryStatement query) {
		SortList<AbstractNamedElement> valuelist = null;
		if (query.getQueryMode() == QueryMode.INSERT) {
			valuelist = query.getInsert().getValuesClause().getItems();
		} else if (query.getQueryMode() == QueryMode.UPSERT) {
			valuelist = query.getUpsert().getValuesClause().getItems();
		} else if (query.getQueryMode() == QueryMode.UPDATE) {
			valuelist = query.getUpdate().getExpressionClause().getItems();
		} else if (query.getQueryMode() == QueryMode.DELETE) {
			valuelist = query.getDelete().getExpressionClause().getItems();
		}
		return valuelist;
	}

	private static SortList<AbstractNamedElement> getFieldList(QueryStatement query) {
		SortList<AbstractNamedElement> valuelist = null;
		if (query.getQueryMode() == QueryMode.INSERT) {
			valuelist = query.getInsert().getColumns();
		} else if (query.getQueryMode() == QueryMode.UPSERT) {
			valuelist = query.getUpsert().getColumns();
		} else if (query.getQueryMode() == QueryMode.UPDATE) {
			valuelist = query.getUpdate().getColumns();
		} else if (query.getQueryMode() == QueryMode.DELETE) {
			valuelist = query.getDelete().getExpressionClause().getItems();
		}
		return valuelist;
	}

	private static TableRef getTable(QueryStatement query) {
		TableRef valuelist = null;
		if (query.getQueryMode() == QueryMode.INSERT) {
			valuelist = query.getInsert().getTable();
		} else if (query.getQueryMode() == QueryMode.UPSERT) {
			valuelist = query.getUpsert().getTable();
		} else if (query.getQueryMode() == QueryMode.UPDATE) {
			valuelist = query.getUpdate().getTable();
		} else if (query.getQueryMode() == QueryMode.DELETE) {
			valuelist = query.getDelete().getTable();
		}
		return valuelist;
	}

}
