/*
 * Stand-in for the host platform: one row of a DataSet, column alias to value.
 */
package kd.bos.algo;

import java.util.Map;

public class Row {

    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : String.valueOf(value);
    }

    public Integer getInteger(String name) {
        Object value = values.get(name);
        return value == null ? null : Integer.valueOf(value.toString());
    }
}
