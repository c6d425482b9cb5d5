/*
 * Suggests column references for the statement's table. It lists each selectable field from the
 * metadata and passes the field's name as both ColumnRef arguments.
 */
package GalraVio;

public class FieldSuggestionProvider implements SuggestionProvider {
   @Override
   public SortList<AbstractNamedElement> listFields(PropertyMap properties, Metadata metadata, QueryStatement statement) throws Exception {
      SortList result = new SortList<>();
      TableReference table = statement.getTableReference();

      for(FieldInfo field : metadata.getFields(table.getCatalog(), table.getSchema(), table.getTable())) {
         String name = field.getName();
         if(field.isSelectable()) {
            result.add(new ColumnRef(name, name));
         }
      }

      return result;
   }
}
