/*
 * Stand-in for the host platform: its database, in memory. It maps an entity name to its rows and
 * loads the seed file host-seed.json, whose lists are the rows of an entity: objects become DynamicObjects, whole numbers Long, and
 * strings shaped yyyy-MM-dd or yyyy-MM-dd HH:mm:ss Dates in the default time zone.
 */
package kd.bos.host;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;

public class HostDatabase {

    private static final Map<String, List<DynamicObject>> TABLES = new HashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong();

    /** Empties every entity and loads the seed rows anew. */
    @SuppressWarnings("unchecked")
    public static synchronized void resetWithSeed() {
        TABLES.clear();
        NEXT_ID.set(100000L);
        try (InputStream in = HostDatabase.class.getResourceAsStream("/host-seed.json")) {
            Map<?, ?> seed = new ObjectMapper().readValue(in, Map.class);
            for (Map.Entry<?, ?> entity : seed.entrySet()) {
                if (entity.getValue() instanceof List) {
                    TABLES.put((String) entity.getKey(), (List<DynamicObject>) convert(entity.getValue()));
                }
            }
        } catch (IOException | ParseException e) {
            throw new IllegalStateException("Cannot load host-seed.json", e);
        }
    }

    private static Object convert(Object value) throws ParseException {
        if (value instanceof Map) {
            DynamicObject row = new DynamicObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                row.set((String) entry.getKey(), convert(entry.getValue()));
            }
            return row;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(convert(item));
            }
            return list;
        }
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?")) {
            return new SimpleDateFormat(((String) value).length() == 10 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").parse((String) value);
        }
        return value;
    }

    /** The value at a property path; a dot walks into a reference. */
    public static Object valueAt(DynamicObject row, String path) {
        Object value = row;
        for (String name : path.split("\\.")) {
            if (!(value instanceof DynamicObject)) {
                return null;
            }
            value = ((DynamicObject) value).get(name);
        }
        return value;
    }

    /** Copies of the rows of the entity that meet all filters. */
    public static synchronized List<DynamicObject> query(String entity, QFilter[] filters) {
        return TABLES.getOrDefault(entity, new ArrayList<>()).stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)))
                .map(DynamicObject::copy)
                .collect(Collectors.toList());
    }

    /**
     * Stores the objects: one without an id gets a new one, one with an id replaces that row. Fails
     * with nothing stored when a non-empty number stands already on another row.
     */
    public static synchronized OperationResult save(String entity, DynamicObject[] objects) {
        List<DynamicObject> rows = TABLES.computeIfAbsent(entity, name -> new ArrayList<>());
        OperationResult result = new OperationResult();
        for (DynamicObject object : objects) {
            String number = object.getString("number");
            if (number != null && !number.isEmpty() && rows.stream().anyMatch(row -> number.equals(row.getString("number"))
                    && !Objects.equals(row.getPkValue(), object.getPkValue()))) {
                result.getAllErrorOrValidateInfo().add(() -> "编码“" + number + "”已存在。");
            }
        }
        if (!result.getAllErrorOrValidateInfo().isEmpty()) {
            result.setSuccess(false);
            result.setMessage("保存失败。");
            return result;
        }
        for (DynamicObject object : objects) {
            if (object.getPkValue() == null) {
                object.set("id", NEXT_ID.incrementAndGet());
            }
            rows.removeIf(row -> Objects.equals(row.getPkValue(), object.getPkValue()));
            rows.add(object.copy());
        }
        return result;
    }
}
