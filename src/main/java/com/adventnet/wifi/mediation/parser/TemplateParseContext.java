package com.adventnet.wifi.mediation.parser;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.AironetSSIDBean;
import com.adventnet.wifi.mediation.beans.MainSSIDBean;
import com.adventnet.wifi.mediation.config.HierarchicalResult;
import com.adventnet.wifi.mediation.metadata.APMetaData;
import com.adventnet.wifi.mediation.metadata.APMetaDataParser;
import com.adventnet.wifi.mediation.metadata.Table;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.xml.Template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 *
 * The class which holds the context information during the various stages of
 * parsing/evaluating a template.
 * 
 */

public class TemplateParseContext {

    /** Template associated with this context */
    private Template template;

    /** Device associated with this context */
    private Device device;

    /** Template type from TemplateDataLoader.evaluateTemplate: 1 SNMP, 0 command, 2 mixed, -1 no tables */
    private int templateType = -1;

    /** Template binding associated with this context */
    private Template2 binding = null;

    /**
     * Names of the configs added with a non-zero status
     */
    private ArrayList failedNames = new ArrayList(10);

    /** Configs by name; a name added more than once maps to a list of configs */
    private LinkedHashMap configs = new LinkedHashMap(10);

    /** TableNodes of the parsed template */
    private List tableNodes = new ArrayList(10);
    
    /**
     * Last config passed to addConfig; stays null until the first call.
     */
    private HierarchicalResult currentConfig = null;

    /**
     * Calls getTemplateName only to dereference the template, so a null template fails here
     * instead of later.
     */
    public TemplateParseContext(Template template) {
        this.template = template;
        getTemplateName();
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public int getTemplateType() {
        return templateType;
    }

    public List getTableNodes() {
        return tableNodes;
    }

    public void setTableNodes(List list) {
        this.tableNodes = list;
    }
    
    public String getTemplateName() {
        return template.getTemplateName();
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public void addFailedName(String name) {
        if (failedNames.contains(name)) {
            return;
        }

        failedNames.add(name);
    }

    /**
     * A dependency counts as resolved only when a config with that name exists and that name is
     * not in failedNames. A name lands in failedNames when a config of that name was added with a
     * non-zero status, so a failed dependency blocks the command just like a missing one. An empty
     * dependency list always resolves.
     */
    public boolean allDependenciesResolved(ExecutableCommandNode commandNode) {
        boolean allDepResolved = true;

        List depList = commandNode.getDefinition().getDependencyList();

        int max = depList.size();

        for (int i = 0; i < max; i++) {
            String depEntry = (String) depList.get(i);

            if (!configs.containsKey(depEntry)) {
                allDepResolved = false;
                break;
            }

            if (failedNames.contains(depEntry)) {
                allDepResolved = false;
                break;
            }

        }

        return allDepResolved;
    }

    public boolean acceptsValue(OidCommandNode oidCommandNode, String val) {
        // every value is accepted
        return true;
    }

    public Template2 getBinding() {
        return binding;
    }

    public void setBinding(Template2 binding) {
        this.binding = binding;
    }

    public HierarchicalResult getCurrentConfig() {
        return currentConfig;
    }
    /**
     * The first config under a name is stored bare. The second turns the entry into a list, with
     * indexes 0 and 1, and each later one gets the list size as its index, so indexes follow
     * insertion order. A config with a non-zero status also puts its name into failedNames, which
     * makes allDependenciesResolved fail for that name.
     */
    public void addConfig(HierarchicalResult config) {
        
        this.currentConfig = config;
        
        String key = config.getName();

        Object obj = configs.get(key);

        if (obj == null) {
            configs.put(key, config);
        } else if (obj instanceof List) {

            List list = (List) obj;
            config.setIndex(list.size());
            list.add(config);

        } else if (obj instanceof HierarchicalResult) {

            List list = new ArrayList<HierarchicalResult>();
            list.add(obj);
            ((HierarchicalResult)obj).setIndex(0);
            
            config.setIndex(1);
            list.add(config);

            configs.put(key, list);
        }

        if (config.getStatus() != HierarchicalResult.STATUS_SUCCESS) {
            addFailedName(config.getName());
        }
    }

    public HashMap getConfigs() {
        return configs;
    }

    /**
     * Returns the live configs map itself, unfiltered, when isCommandOutput is true or no allowed
     * columns are found.
     */
    public LinkedHashMap getFilteredConfigs() {
        return filterByTables(configs);
    }

    /**
     * Same filtering, but on a fresh map in which every config and its direct children sit under
     * their own names.
     */
    public LinkedHashMap getFlattenedConfigs() {
        return filterByTables(flattenConfigs());
    }

    public List getFailedNames() {
        return failedNames;
    }

    public boolean isCommandOutput() {
        if (template.hasAttribute("commandOutput") && "true".equalsIgnoreCase(template.getAttribute("commandOutput"))) {
            return true;
        }

        return false;
    }

    /**
     * Collects the bean's template constants plus the column names of the resolved metadata
     * tables. Metadata errors are printed and swallowed, so the caller gets whatever was collected
     * up to that point. This needs a binding to be set, since binding is dereferenced before any
     * check.
     */
    private List getAllowedColumns() {

        List columns = new ArrayList(10);

        AbstractBean bean = binding.getBean();
        DataObject dataObject = binding.getDataObject();

        // if both are null, return empty list
        if (bean == null && dataObject == null) {
            return columns;
        }

        if (bean != null) {
            String[] columnList = bean.getTemplateConstants();

            if (columnList != null) {
                for (int i = 0; i < columnList.length; i++) {
                    columns.add(columnList[i]);
                }
            }

        }

        try {
            APMetaData apmetadata = APMetaDataParser.getAPMetaData(device);
            List tables = resolveTables(binding, apmetadata);
            
            // no table definitions found
            if (tables == null) {
                return columns;
            }

            for (int i = 0; i < tables.size(); i++) {
                columns.addAll(((Table) tables.get(i)).getColumnNames());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return columns;
    }

    /**
     * Keeps only entries whose key is an allowed column, in the input order. Null keys are
     * dropped. An empty column list means no filtering at all, not an empty result.
     */
    private LinkedHashMap filterByTables(LinkedHashMap inputConfigs) {

        LinkedHashMap newConfigs = null;

        List columns = getAllowedColumns();

        if (isCommandOutput() || (columns == null) || (columns.size() == 0)) {
            return inputConfigs;
        }

        newConfigs = new LinkedHashMap();
        Set keys = inputConfigs.keySet();
        Iterator itr = keys.iterator();

        while (itr.hasNext()) {

            String key = (String) itr.next();

            if (key == null) {
                continue;
            }

            if (columns.contains(key)) {
                Object result = inputConfigs.get(key);
                newConfigs.put(key, result);
            }

        }

        // now add the index columns of the bean's row which were skipped
        addMissingColumns(newConfigs);

        return newConfigs;

    }

    /**
     * Adds a placeholder HierarchicalResult (status 5) for each column of the bean's row that is
     * an index of the bean's metadata tables and was removed by the filter. Existing entries are
     * never replaced. Any failure is printed and leaves the map partly updated.
     */
    private void addMissingColumns(HashMap newConfigs) {

        try {
            AbstractBean bean = binding.getBean();
            // A bean over several rows, such as a RADIUS server list, has no single row to add to.
            if (bean == null || !(bean.getData() instanceof Row)) {
                return;
            }
            Row row = (Row) bean.getData();

            APMetaData apmetadata = APMetaDataParser.getAPMetaData(device);
            List tables = resolveTables(binding, apmetadata);

            // first get indexes
            List indexList = new ArrayList(5);

            for (int i = 0; i < tables.size(); i++) {
                indexList.addAll(((Table) tables.get(i)).getIndexNames());
            }

            List columns = row.getColumns();
            String columnName = null;

            for (int i = 0; i < columns.size(); i++) {
                columnName = (String) columns.get(i);

                if (indexList.contains(columnName) && newConfigs.get(columnName) == null) {
                    newConfigs.put(columnName, new HierarchicalResult(columnName, 5));
                }

            }

        
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keys of child configs can collide with top-level names; putConfig merges such collisions
     * into lists.
     */
    private LinkedHashMap flattenConfigs() {
        LinkedHashMap map = new LinkedHashMap();

        Set keys = configs.keySet();
        Iterator itr = keys.iterator();

        while (itr.hasNext()) {
            String name = (String) itr.next();
            Object result = configs.get(name);

            if (result instanceof HierarchicalResult) {
                flattenConfig((HierarchicalResult) result, map);
            } else if (result instanceof List) {

                List list = (List) result;
                int max = list.size();
                for (int i = 0; i < max; i++) {
                    flattenConfig((HierarchicalResult) list.get(i), map);
                }

            }

        }

        return map;
    }

    /**
     * Goes only one level deep: children of children are not flattened.
     */
    private void flattenConfig(HierarchicalResult config, HashMap map) {
        putConfig(config.getName(), config, map);

        // then flatten its children
        HashMap children = config.getChildren();
        Set keys = children.keySet();
        Iterator keyItr = keys.iterator();

        while (keyItr.hasNext()) {
            String childName = (String) keyItr.next();
            putConfig(childName, (HierarchicalResult) children.get(childName), map);
        }

    }

    /**
     * Same bare-then-list scheme as addConfig, but without setting indexes.
     */
    private void putConfig(String name, HierarchicalResult config, HashMap map) {
        Object obj = map.get(name);
        if (obj == null) {
            map.put(name, config);
        } else if (obj instanceof List) {
            ((List) obj).add(config);
        } else {
            List list = new ArrayList(10);
            list.add(obj);
            list.add(config);
            map.put(name, list);
        }
    }

    /*
     * Resolve tables using APMetaData
     */
    private List resolveTables(Template2 binding, APMetaData data) {

        AbstractBean bean = binding.getBean();

        List tables = new ArrayList(10);

        if (bean != null) {

            String className = bean.getClass().getName();
            if (bean instanceof MainSSIDBean || bean instanceof AironetSSIDBean) {

                className = "com.adventnet.wifi.mediation.beans.SSIDBean";
            }

            tables = data.getTableDefnList(className);
        } else {
            List tabList = binding.getDataObject().getTableNames();
            for (int i = 0; i < tabList.size(); i++) {

                Table table = data.getTable((String) tabList.get(i));
                if (table == null) {
                    continue;
                }

                tables.add(table);
            }
        }

        return tables;
    }

}
