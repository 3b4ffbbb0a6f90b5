package talrozo.ws3.schema;

import java.io.Serializable;

/**
 * Foreign key reference from one column to another. 
 * 
 *
 */
public class Reference implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both ends are fixed at construction; a reference is never re-pointed.
	 */
	private final Column source;
	private final Column target;
	
	/**
	 * Constructor. Create a new Reference instance.
	 * 
	 * @param source - column in referencing table.
	 * @param target - column in referenced table.
	 */
	protected Reference(Column source, Column target) {
		// Protected, so only this package or subclasses create references; Schema.finalize builds
		// one per resolved foreign-key column.
		this.source = source;
		this.target = target;
	}
	
	/**
	 * Referencing column in referencing table.
	 * @return referencing column.
	 */
	public Column getSource() {
		return source;
	}
	/**
	 * Referenced column in referenced table.
	 * @return referenced column.
	 */
	public Column getTarget() {
		return target;
	}
	
}
