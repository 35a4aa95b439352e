package com.adventnet.wifi.mediation.relational;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Represents a single row of the database Table
 */
public class Row implements Cloneable {

    /**
     * Name of the Table to which this row belongs
     */
    private String tableName = null;

    /**
     * List of columns names in this row
     */
    private List columns = new ArrayList(10);

    /**
     * List of values in this row
     */
    private List values = new ArrayList(10);

    /**
     * Clone the values of this row
     */
    public Object clone() throws CloneNotSupportedException {
        // The copy holds the same value objects as this row, not copies of them, and keeps the
        // column order.
        Row r = new Row(getTableName());
        for (int i = 0; i < columns.size(); i++) {
            String colName = (String) columns.get(i);
            r.set(colName, get(colName));
        }
        return r;
    }

    /**
     * Creates an empty row for the given table
     * 
     * @param tableName
     *            the name of the parent table of this row
     */
    public Row(String tableName) {
        this.tableName = tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /** Clear all column names and their values */
    public void clear() {
        // Both lists are cleared together so that column i always pairs with value i.
        this.columns.clear();
        this.values.clear();
    }

    /**
     * Lookup uses equals on the names, so it is case sensitive and finds the first match only.
     */
    private boolean hasColumn(List columns, String name) {
        if (columns.indexOf(name) == -1) {
            return false;
        }
        return true;
    }

    /**
     * Does this row has the column named as <code> name</code>
     * 
     * @param name
     *            name of the column
     * @return true if the column is present
     */
    public boolean isColumnPresent(String name) {
        return hasColumn(this.columns, name);
    }

    /**
     * Remove the column (and its value) from this row
     * 
     * @param name
     *            name of the column to be removed
     * @return true if the column is present and is successfully removed
     */
    public boolean remove(String name) {
        // The value shares the column's index, so both lists must lose the same position to stay
        // aligned.
        int i = columns.indexOf(name);

        if (i == -1) {
            return false;
        }
        columns.remove(i);
        values.remove(i);

        return true;
    }

    /**
     * Gets the name of the table to which this object belongs
     * 
     * @return Table Name
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * Sets the specified Integer value for the column <code>col</code> in this row
     * 
     * @param col
     *            column name
     * @param i
     *            the integer value
     */
    public void set(String col, int i) {
        set(col, new Integer(i));
    }

    /**
     * Sets the specified Float value for the column <code>col</code> in this row
     * 
     * @param col
     *            column name
     * @param i
     *            the float value
     */
    public void set(String col, float i) {
        set(col, new Float(i));
    }

    /**
     * Sets the specified Long value for the column <code>col</code> in this row
     * 
     * @param col
     *            column name
     * @param i
     *            the long value
     */
    public void set(String col, long i) {
        set(col, new Long(i));
    }

    /**
     * Sets the specified Boolean value into the column <code>col</code> in this row
     * 
     * @param col
     *            column name
     * @param i
     *            the boolean value
     */
    public void set(String col, boolean i) {
        set(col, new Boolean(i));
    }

    /**
     * The isPK flag has no effect here; a new column goes at the end, an existing one keeps its
     * position and only its value is replaced.
     */
    private void putValue(String col, Object value, boolean isPK) {

        int i = columns.indexOf(col);

        if (i == -1) {
            columns.add(col);
            values.add(value);
        }
        else {
            values.set(i, value);
        }
    }

    /**
     * Sets the specified value into the column <code>col</code> in this row
     * 
     * @param col
     *            column name
     * @param v
     *            the value
     */
    public void set(String col, Object v) {
        putValue(col, v, false);
    }

    /**
     * Gets the value of the specified column in this row
     * 
     * @param col
     *            the column
     * @return value of the column
     */
    public Object get(String col) {
        // A missing column and a column set to null both give null, so callers cannot tell them
        // apart from this result.
        int i = columns.indexOf(col);

        if (i == -1) {
            return null;
        }
        return values.get(i);
    }

    /**
     * Gets a string representation of the specified column value from this row
     * 
     * @param col
     *            name of the column
     * @return String representation of the value of the column
     */
    public String getAsString(String col) {
        Object v = get(col);
        if (v == null) {
            return null;
        }
        return v.toString();
    }

    /**
     * Gets the value of the specified column in this row as a String value.
     * 
     * @param col
     *            the column name
     * @return value of the column as a String
     */
    public String getString(String col) {
        // The value is cast, not converted, so a non-String value such as an Integer throws
        // ClassCastException.
        return (String) get(col);
    }

    /**
     * Gets the value of the specified column in this row as a Float value.
     * 
     * @param col
     *            the column name
     * @return value of the column as a Float. Gets an Float.valueOf value from this Object's
     *         <code>toString</code> method if the value of this column is not an instance of Float
     */
    public Float getFloat(String col) {
        Object v = get(col);
        if (v == null) {
            return null;
        }
        if (v instanceof Float) {
            return (Float) v;
        }
        // A non-Float value is parsed from its text, so a value like "abc" throws
        // NumberFormatException.
        return Float.valueOf(v.toString());
    }

    /**
     * Gets the value of the specified column in this row as a float value.
     * 
     * @param col
     *            the column name
     * @return value of the column as a float. Parses this Object's
     *         <code>toString</code> value if the value of this column is not an instance of Float;
     *         -1 if the specified value is null
     */
    public float getPrimFloat(String col) {
        Object v = get(col);
        if (v == null) {
            // A missing or null value gives -1, which cannot be told apart from a stored -1.
            return -1;
        }
        if (v instanceof Float) {
            return ((Float) v).floatValue();
        }
        return Float.parseFloat(v.toString());
    }

    /**
     * Gets the value of the specified column in this row as a Long value.
     * 
     * @param col
     *            the column name
     * @return value of the column as a Long. Gets an Long.valueOf value from this Object's
     *         <code>toString</code> method if the value of this column is not an instance of Long
     */
    public Long getLong(String col) {
        Object v = get(col);
        if (v == null) {
            return null;
        }
        if (v instanceof Long) {
            return (Long) v;
        }
        return Long.valueOf(v.toString());
    }

    /**
     * Gets the value of the specified column in this row as a long value.
     * 
     * @param col
     *            the column name
     * @return value of the column as a long. Parses this Object's
     *         <code>toString</code> value if the value of this column is not an instance of Long,
     *         -1 if the specified value is null
     */
    public long getPrimLong(String col) {
        Object v = get(col);
        if (v == null) {
            return -1;
        }
        // Integer is widened directly; any other type is parsed from its text, so a Float 2.5
        // throws NumberFormatException.
        if (v instanceof Integer) {
            return ((Integer) v).intValue();
        }
        if (v instanceof Long) {
            return ((Long) v).longValue();
        }
        return Long.parseLong(v.toString());
    }

    /**
     * Gets the value of the specified column in this row as a Integer value.
     * 
     * @param col
     *            the column name
     * @return value of the column as a Integer. Gets an Integer.valueOf value from this Object's
     *         <code>toString</code> method if the value of this column is not an instance of Integer
     */
    public Integer getInteger(String col) {
        Object v = get(col);
        if (v == null) {
            return null;
        }
        if (v instanceof Integer) {
            return (Integer) v;
        }
        // A Long beyond the int range, such as 3000000000, throws NumberFormatException when
        // parsed.
        return Integer.valueOf(v.toString());
    }

    /**
     * Gets the value of the specified column in this row as an int value.
     * 
     * @param col
     *            the column name
     * @return value of the column as in int. Parses this Object's
     *         <code>toString</code> value if the value of this column is not an instance of
     *         Integer.
     *         -1 if the specified value is null
     */
    public int getInt(String col) {
        Object v = get(col);
        if (v == null) {
            // A missing value gives -1; the SSID code compares with 1 and 2, so -1 falls into
            // neither branch.
            return -1;
        }
        if (v instanceof Integer) {
            return ((Integer) v).intValue();
        }
        return Integer.parseInt(v.toString());
    }

    /**
     * Gets the value of the specified column in this row as a boolean value.
     * 
     * @param col
     *            the column name
     * @return value of the column as a boolean. Gets an Boolean.valueOf value from this Object's
     *         <code>toString</code> method if the value of this column is not an instance of Boolean
     */
    public boolean getBoolean(String col) {
        Object v = get(col);
        if (v == null) {
            return false;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v).booleanValue();
        }
        // Only the text "true", in any case, gives true; other text and a missing value give
        // false.
        return Boolean.valueOf(v.toString()).booleanValue();
    }

    /**
     * Gets a list of all columns in this row
     * 
     * @return list of columns in this row
     */
    public List getColumns() {
        // The live list is returned, so a caller who changes it breaks the pairing with the values
        // list.
        return this.columns;
    }

    public List getPKColumns() {
        // Always null; callers must not expect primary key columns from this class.
        return null;
    }

    public void copyValues(Row r) {

        if (r == null) {
            return;
        }

        List cols = r.getColumns();

        for (int i = 0; i < cols.size(); i++) {
            String colName = (String) cols.get(i);

            // Columns already present are overwritten in place, new ones are appended; columns
            // only in this row are kept.
            this.set(colName, r.get(colName));
        }
    }

    public Properties getProperties() {

        Properties props = new Properties();

        List cols = getColumns();

        // The columns list is created at construction and never replaced, so this branch is not
        // reached here.
        if (cols == null) {
            return props;
        }

        for (int i = 0; i < cols.size(); i++) {
            String col = (String) cols.get(i);
            Object o = get(col);
            // Properties cannot hold null values, so columns with a null value are left out.
            if (o != null) {
                props.put(col, o.toString());
            }
        }
        return props;
    }

    /**
     * Gets a string representation of this row.
     * 
     * @return string representation of the row
     */
    public String toString() {
        StringBuffer rep = new StringBuffer(100);

        rep.append("\nTable Name ->" + getTableName() + "\n");
        List cols = getColumns();

        if (cols == null) {
            return "No Columns Found";
        }

        for (int i = 0; i < cols.size(); i++) {
            String col = (String) cols.get(i);
            Object v = get(col);
            if (v == null) {
                // The "NULL" text replaces null so that getClass below does not fail; such columns
                // show as java.lang.String.
                v = "NULL";
            }
            rep.append(col + " -> " + v + "(" + v.getClass().getName()
                    + ")" + ", ");
        }
        return rep.toString();
    }

}
