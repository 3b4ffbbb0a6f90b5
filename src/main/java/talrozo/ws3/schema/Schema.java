package talrozo.ws3.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Contains the set of constraints and conditions, described formally in a database catalog, with which database 
 * objects within a logical domain must conform.
 */
public class Schema implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private final String name;
	/**
	 * TreeMap keeps tables sorted by name, so getTables and toString list them alphabetically.
	 */
	private final TreeMap<String,Table> tables;
	
	/**
	 * Constructor. Creates a new instance of a schema.
	 * @param name - name of this schema.
	 */
	public Schema(String name) {
		// Stored upper-cased, and getTable upper-cases its argument, so table lookups ignore case.
		// A null name throws NullPointerException.
		this.name = name.toUpperCase();
		this.tables = new TreeMap<>();
	}
	
	protected void addTable(Table table) {
		// A table with an existing name replaces the earlier one.
		tables.put(table.getName(), table);
	}
	
	/**
	 * Name of this schema.
	 * @return name.
	 */
	public String getName() {
		return name;
	}
	
	public Table getTable(String name) {
		return tables.get(name.toUpperCase());
	}
	
	/**
	 * Get the tables of this schema.
	 * @return tables.
	 */
	public List<Table> getTables() {
		// Returns a copy; changing the list does not change the schema.
		return new ArrayList<Table>(tables.values());
	}
	
	/**
	 * Performs in-place pre-processing.
	 * Call this method after creating the schema and all of its tables and their columns.
	 * Does resolve references between tables and clears lists of references for all tables.
	 * @throws IllegalStateException - if a referenced table or column cannot be resolved.
	 */
	@Override
	public void finalize() throws IllegalStateException {
		// Clearing first lets repeated calls rebuild the references instead of adding duplicates.
		for (Table t : this.getTables()) {
			t.incomingReferences.clear();
			t.outgoingReferences.clear();
		}
		for (Table t : this.getTables()) {
			for (Column c : t.getColumns()) {
				if (c.refColumn != null) {
					// refTable is looked up as is, not upper-cased, so it must match the stored
					// upper-case table name.
					Table refTable = tables.get(c.refTable);
					if (refTable == null) {
						// Throwing here leaves the tables handled so far with rebuilt references
						// and the rest empty.
						throw new IllegalStateException(String.format("Table %s could not be resolved.", c.refTable));
					}
					Column refColumn = refTable.getColumn(c.refColumn);
					if (refColumn == null) {
						throw new IllegalStateException(String.format("Column %s could not be resolved.", c.refColumn));
					}
					c.reference = refColumn;
					Reference ref = new Reference(c,refColumn);
					t.outgoingReferences.add(ref);
					refTable.incomingReferences.add(ref);
				}
			}
		}
	}
	
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("Schema %s:", name));
        for (Table tab : tables.values()) {
            sb.append("\n\n");
            sb.append(tab);
        }
        return sb.toString();
    }

}
