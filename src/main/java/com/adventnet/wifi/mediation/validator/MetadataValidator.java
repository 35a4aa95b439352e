/*
 * Checks a bean's column values against the device's metadata. validate loads the device's
 * APMetaData, and validateBean wraps the bean's data as a DataObject and looks up the Definition
 * for the bean's class. Each table the definition names is then walked row by row, and each
 * supported property present in a row is checked against its range or, failing that, its value
 * list. The first bad value stops everything with a MediationException.
 */
package com.adventnet.wifi.mediation.validator;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.metadata.APMetaData;
import com.adventnet.wifi.mediation.metadata.APMetaDataParser;
import com.adventnet.wifi.mediation.metadata.Definition;
import com.adventnet.wifi.mediation.metadata.Property;
import com.adventnet.wifi.mediation.metadata.Range;
import com.adventnet.wifi.mediation.metadata.Table;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.util.Util;

import java.util.List;

public class MetadataValidator {

    /**
     * Throws MediationException on the first property outside its range or value list; unlike the
     * other validators it does not gather errors.
     */
    public static void validate(Device device, AbstractBean bean) throws Exception {
        APMetaData metaData = APMetaDataParser.getAPMetaData(device);
        validateBean(bean, metaData);
    }

    private static void validateBean(AbstractBean bean, APMetaData metaData) throws Exception {
        Object beanObj = bean.getData();
        String beanName = null;
        DataObject dataObject = null;
        // The bean data may be a single Row or a DataObject; a lone Row is wrapped so the table
        // walk always sees a DataObject, and any other type fails the cast below.
        if(beanObj instanceof Row) {
            Row row = (Row) beanObj;
            dataObject = new DataObject(); dataObject.add(row);
        } else {
            dataObject = ((DataObject) beanObj);
        }
        // The fully qualified class name is the key for looking up the metadata definition; a
        // subclass without one of its own uses its parent's.
        beanName = bean.getClass().getName();
        Definition definition = metaData.getDefinition(bean.getClass());
        if(definition == null) throw new MediationException("Failed to obtain Defintion for Class " + beanName);
        validateDefinition(dataObject, definition, metaData);
    }

    private static void validateDefinition(DataObject dataObject, Definition definition, APMetaData metaData) throws Exception {
        List list = definition.getTableNames();
        // A definition that names no tables means there is nothing to check, so this returns
        // without error.
        if(list == null || list.size() == 0) return;
        //once the tableNames are obtained. Process the tables one by one.
        validateTables(dataObject, list, metaData);
    }
    
    private static void validateTables(DataObject dataObject, List tables, APMetaData metaData) throws Exception {
        //lets get each table and process.
        for(int i=0; i<tables.size(); i++) {
            String tableName = (String) tables.get(i);
            Table table = metaData.getTable(tableName);
            validateTable(dataObject, table, metaData);
        }
    }

    private static void validateTable(DataObject dataObject, Table table, APMetaData metaData) throws Exception {
        Util.printLog("Validation of Table " + table.getTableName() + " Started");
        //Each row of the table is checked against every Table Property present in it
        List tableRows = dataObject.getRows(table.getTableName());
        List tableProps = table.getProperties();
        Row row = null; Property tablePropObj = null;
        for(int j=0; j<tableRows.size(); j++) {
            row = (Row) tableRows.get(j);
            Util.printLog("Row to validate is " + row);
            for(int l=0; l<tableProps.size(); l++) {
                tablePropObj = (Property) tableProps.get(l); String propName = tablePropObj.getName();
                // Columns missing from the row are skipped, so a bean that sets only some values
                // is checked only on those.
                if(row.isColumnPresent(propName)) {
                    Util.printLog("Property to validate is " + propName);
                    // Properties the device does not support are logged and skipped rather than
                    // rejected.
                    if(!tablePropObj.isSupported()) {
                        Util.printLog("Property " + propName + " not validated as the Property is not supported by this device");
                        continue;
                    }
                    validateProperty(row, tablePropObj);
                }
            }
        }
    }

    private static void validateProperty(Row row, Property property) throws Exception {
        // A range takes precedence; the value list is consulted only when the property has no
        // range.
        Range range = property.getRange();
        if(range != null) {
            validateRange(row, property, range);
        } else validateValueList(row, property);
    }

    private static void validateValueList(Row row, Property property) throws Exception {
        String propName = property.getName();
        List valueList = property.getValueList();
        // A missing or empty value list puts no limit on the value.
        if(valueList == null || valueList.size() == 0) return;
        String propValue = row.getAsString(propName);
        // The row value is read as a string, so it passes only if the list holds an equal object.
        if(valueList.contains(propValue)) return;
        throw new MediationException("Prop Name " + propName + " Value " + propValue + "not present in the ValueList " + valueList);
    }

    private static void validateRange(Row row, Property property, Range range) throws Exception {
        String propName = property.getName();
        int minVal = range.getMin();
        int maxVal = range.getMax();

        int value = row.getInt(propName);
        // Both bounds are inclusive: with min 1 and max 14, a value of 14 returns and 15 throws.
        if (minVal <= value && maxVal >= value) return;
        throw new MediationException("Prop Name " + propName + " Value " + value + " not in the specified Range " +
                "Min Value " + minVal + " Max Value " + maxVal);
    }

}
