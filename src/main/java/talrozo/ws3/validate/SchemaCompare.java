/*
 * Checks an expected schema against an actual one and throws SchemaCompareException at the first
 * difference, with a message naming the difference. Schema names are compared first. Table sets
 * are then checked in both directions, and finally each expected table's columns are checked one
 * attribute at a time. Because checks stop at the first mismatch, only one difference is ever
 * reported per call.
 */
package talrozo.ws3.validate;

import talrozo.ws3.schema.Column;
import talrozo.ws3.schema.Schema;
import talrozo.ws3.schema.Table;

/**
 * Compares two Schemas element by element. If a difference is found, the method throws an SchemaCompareException.
 */
public class SchemaCompare {
    
    /**
     * Returns normally only when every check passes; later checks rely on earlier ones having
     * succeeded.
     */
    public void compare(Schema expected, Schema actual) throws SchemaCompareException {
        if (! expected.getName().equals(actual.getName())) {
            throw new SchemaCompareException(String.format("Different schema names: Expected: %s. Actual: %s.", expected.getName(), actual.getName()));
        }
        
        //check if each table in the expected schema is in the actual schema
        for (Table expTable : expected.getTables()) {
            String tabName = expTable.getName();
            Table actTable = actual.getTable(tabName);
            if (actTable == null) {
                throw new SchemaCompareException(String.format("Table %s not present in actual schema.", tabName));
            }
        }

        //check if each table in the actual schema is in the expected schema
        for (Table actTable : actual.getTables()) {
            String tabName = actTable.getName();
            Table expTable = expected.getTable(tabName);
            if (expTable == null) {
                throw new SchemaCompareException(String.format("Table %s not present in expected schema.", tabName));
            }
        }

        //compare all columns in that tables
        for (Table expTab : expected.getTables()) {
            String tabName = expTab.getName();
            Table actTab = actual.getTable(tabName);
            
            //check column counts
            if (expTab.getColumns().size()!= actTab.getColumns().size()) {
                throw new SchemaCompareException(String.format("Different number of columns in table %s.", tabName));
            }
            
            //check col equality
            for (Column expCol : expTab.getColumns()) {
                String colName = expCol.getName();
                Column actCol = actTab.getColumn(colName);
                if (actCol == null) {
                    throw new SchemaCompareException(String.format("Column %s in table %s from expected schema not present in actual schema.", colName, tabName));
                }
                if (! expCol.getType().equals(actCol.getType())) {
                    throw new SchemaCompareException(String.format("Different type of column %s in table %s. Expected: %s. Actual: %s.", colName, tabName, expCol.getType(), actCol.getType()));
                }
                String type = expCol.getType();
                // Only character types have their length compared. A length of zero or less on
                // both sides counts as unspecified: expected 0 and actual 0 pass, while expected
                // 10 and actual 0 throw.
                boolean compareLength = type.equals("VARCHAR") || type.equals("CHAR");
                if (compareLength && (expCol.getLength()>0 || actCol.getLength()>0) && expCol.getLength() != actCol.getLength()) {
                    throw new SchemaCompareException(String.format("Different type length of column %s in table %s. Expected: %s. Actual: %s.", colName, tabName, expCol.getLength(), actCol.getLength()));
                }
                if (expCol.isNotNull() != actCol.isNotNull()) {
                    if (expCol.isNotNull()) {
                        throw new SchemaCompareException(String.format("Column %s in table %s is expected to be NOT NULL.", colName, tabName));
                    } else {
                        throw new SchemaCompareException(String.format("Column %s in table %s is expected to be nullable.", colName, tabName));
                    }
                }
                if (expCol.isPrimaryKey() != actCol.isPrimaryKey()) {
                    if (expCol.isPrimaryKey()) {
                        throw new SchemaCompareException(String.format("Column %s in table %s is expected to be the primary key.", colName, tabName));
                    } else {
                        throw new SchemaCompareException(String.format("Column %s in table %s is not defined as primary key.", colName, tabName));
                    }
                }
                // A uniqueness difference on a primary-key column is ignored. The primary-key
                // check above already guarantees that both columns are keys here, so expected
                // PK+unique against actual PK alone passes.
                if (expCol.isUnique() != actCol.isUnique()) {
                	if (! expCol.isPrimaryKey()) {
                		if (expCol.isUnique()) {
                			throw new SchemaCompareException(String.format("Column %s in table %s is expected to be unique.", colName, tabName));
                		} else {
                			throw new SchemaCompareException(String.format("Column %s in table %s is not defined as unique.", colName, tabName));
                		}
                	}
                }
                // Schema.finalize fills these resolved columns, so foreign keys are only compared
                // meaningfully once both schemas have been finalized.
                Column expRefCol = expCol.getReference();
                Column actRefCol = actCol.getReference();
                if (expRefCol == null && actRefCol != null) {
                    throw new SchemaCompareException(String.format("Column %s in table %s is not defined as foreign key.", colName, tabName));
                }
                if (expRefCol != null) {
                    if (actRefCol == null) {
                        throw new SchemaCompareException(String.format("Column %s in table %s is expected to be a foreign key.", colName, tabName));
                    }
                    // Targets come from two separate schema objects, so they are matched by table
                    // and column name rather than by identity.
                    if (! expRefCol.getTable().getName().equals(actRefCol.getTable().getName())) {
                        throw new SchemaCompareException(String.format("Column %s in table %s references a different table.", colName, tabName));
                    }
                    if (! expRefCol.getName().equals(actRefCol.getName())) {
                        throw new SchemaCompareException(String.format("Column %s in table %s references a different column.", colName, tabName));
                    }
                }
            }
        }
    }
}
