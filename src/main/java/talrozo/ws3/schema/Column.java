package talrozo.ws3.schema;

import java.io.Serializable;

/**
 * A column of a table, with its type and its constraints.
 */
public class Column implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Table table;
	private final String name;
	private final String type;
	private final int length;
	private final boolean notNull;
	private final boolean primaryKey;
	private final boolean unique;

	/**
	 * Names of the referenced table and column, null where this column is no foreign key.
	 * Schema.finalize resolves them into reference.
	 */
	protected final String refTable;
	protected final String refColumn;
	protected Column reference;

	/**
	 * Constructor. Creates a new column and adds it to its table. The length is not positive
	 * where the type has none; refTable and refColumn are null where the column is no foreign key.
	 */
	public Column(Table table, String name, String type, int length, boolean notNull, boolean primaryKey,
			boolean unique, String refTable, String refColumn) {
		this.table = table;
		this.name = name.toUpperCase();
		this.type = type;
		this.length = length;
		this.notNull = notNull;
		this.primaryKey = primaryKey;
		this.unique = unique;
		this.refTable = refTable;
		this.refColumn = refColumn;
		this.table.addColumn(this);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(name).append(' ').append(type);
		if (length > 0) {
			sb.append('(').append(length).append(')');
		}
		if (notNull) {
			sb.append(" NOT NULL");
		}
		if (primaryKey) {
			sb.append(" PRIMARY KEY");
		}
		if (unique) {
			sb.append(" UNIQUE");
		}
		if (refColumn != null) {
			sb.append(String.format(" REFERENCES %s(%s)", refTable, refColumn));
		}
		return sb.toString();
	}

	public Table getTable() {
		return table;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getLength() {
		return length;
	}

	public boolean isNotNull() {
		return notNull;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public boolean isUnique() {
		return unique;
	}

	/**
	 * Referenced column, set by Schema.finalize; null where this column is no foreign key.
	 * @return referenced column.
	 */
	public Column getReference() {
		return reference;
	}

}
