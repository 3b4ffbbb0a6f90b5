package talrozo.ws3.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A table is a collection of related data held in a structured format within a database.
 * It consists of columns.
 */
public class Table implements Comparable<Table>, Serializable {
	
	private static final long serialVersionUID = 1L;

	private final Schema schema;
	private final String name;
	/**
	 * LinkedHashMap keeps columns in insertion order for getColumns and toString.
	 */
	private final LinkedHashMap<String,Column> columns;
	
	/**
	 * Filled only by Schema.finalize; empty until it runs.
	 */
	protected final List<Reference> incomingReferences;
	protected final List<Reference> outgoingReferences;
	
	public Table(Schema schema, String name) {
		this.schema = schema;
		// getColumn upper-cases its argument, so it finds only columns whose getName is
		// upper-case.
		this.name = name.toUpperCase();
		this.columns = new LinkedHashMap<String,Column>();
		this.incomingReferences = new ArrayList<Reference>();
		this.outgoingReferences = new ArrayList<Reference>();
		// Creating a table registers it in its schema; a same-named table already there is
		// replaced.
		this.schema.addTable(this);
	}
	
	/**
	 * This method is used during initialization of the tables and their columns.
	 * It is not intended to be used by the main program.
	 */
	protected void addColumn(Column col) {
		this.columns.put(col.getName(), col);
	}
	
	public Column getColumn(String name) {
		return this.columns.get(name.toUpperCase());
	}
	
	/**
	 * Get the columns of this table.
	 * @return columns.
	 */
	public List<Column> getColumns() {
		return new ArrayList<Column>(this.columns.values());
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("TABLE ");
		buffer.append(name);
		buffer.append(" (");
		for (Column column : columns.values()) {
			buffer.append("\n  ");
			buffer.append(column);
		}
		buffer.append("\n)");
		return buffer.toString();
	}

	@Override
	public int compareTo(Table o) {
		// Any table sorts after null.
		if (o == null) {
			return 1;
		}
		return this.name.compareTo(o.name);
	}
	
	public Schema getSchema() {
		return schema;
	}
	
	public String getName() {
		return name;
	}
	
	public List<Reference> getIncomingReferences() {
		// Copies, so callers cannot alter the stored reference lists.
		return new ArrayList<Reference>(incomingReferences);
	}
	
	public List<Reference> getOutgoingReferences() {
		return new ArrayList<Reference>(outgoingReferences);
	}

}
