/*
 * Stand-in for the host platform: a query condition on a property path, with the operators =, !=
 * and in, joined by and. A dot walks into a reference; a reference compared with a plain value
 * compares its id, and numbers compare by value.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.HostDatabase;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        ands.add(new QFilter(property, cp, value));
        return this;
    }

    /** Whether the row meets this condition and all joined to it. */
    public boolean test(DynamicObject row) {
        Object actual = HostDatabase.valueAt(row, property);
        boolean match;
        switch (cp) {
            case "=":
                match = same(actual, value);
                break;
            case "!=":
                match = !same(actual, value);
                break;
            case "in":
                match = ((Collection<?>) value).stream().anyMatch(item -> same(actual, item));
                break;
            default:
                throw new IllegalArgumentException("Unsupported operator: " + cp);
        }
        return match && ands.stream().allMatch(filter -> filter.test(row));
    }

    private static boolean same(Object actual, Object expected) {
        Object left = actual instanceof DynamicObject ? ((DynamicObject) actual).getPkValue() : actual;
        if (left instanceof Number && expected instanceof Number) {
            return new BigDecimal(left.toString()).compareTo(new BigDecimal(expected.toString())) == 0;
        }
        return Objects.equals(left, expected);
    }
}
