/*
 * Stand-in for the host platform: counts and pages through the rows of an entity in the in-memory
 * database. The select list holds comma-separated "path [alias]" items.
 */
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.HostDatabase;
import kd.bos.orm.query.QFilter;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public int count(String algoKey, String entityName, String selectFields, QFilter[] filters) {
        return HostDatabase.query(entityName, filters).size();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
                                String orderBys, int from, int length) {
        List<DynamicObject> rows = HostDatabase.query(entityName, filters);
        // Here orderBys is one property path, sorted ascending with nulls first, unlike the
        // platform ORM, which takes comma-separated fields, each optionally with desc.
        rows.sort(Comparator.comparing(row -> (Comparable) HostDatabase.valueAt(row, orderBys),
                Comparator.nullsFirst(Comparator.naturalOrder())));
        List<Row> page = new ArrayList<>();
        for (DynamicObject row : rows.subList(Math.min(from, rows.size()), (int) Math.min((long) from + length, rows.size()))) {
            Map<String, Object> values = new HashMap<>();
            for (String item : selectFields.split(",")) {
                String[] parts = item.trim().split("\\s+");
                values.put(parts[parts.length - 1], HostDatabase.valueAt(row, parts[0]));
            }
            page.add(new Row(values));
        }
        return new DataSet(page.iterator());
    }
}
