// Stand-in for SnappyDB (not served by the registry): the DB implementation, one JSON file per database, values written with Gson plus their class names (the registry has only its Android-native AAR).
package com.snappydb;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every call reads the file and every change rewrites it (under one lock per process), so
 * several handles on one database see each other's writes and the data survives close/reopen.
 */
class FileDB implements DB {
    private static final Object LOCK = new Object();
    private static final Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues().create();

    private final File file;
    private boolean open = true;

    FileDB(File file) throws SnappydbException {
        this.file = file;
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new SnappydbException("Cannot create database folder " + dir);
        }
    }

    @Override
    public void close() throws SnappydbException {
        // SnappyDB's close releases its native LevelDB database. Here nothing is held open, so
        // this only stops this handle: other handles on the same file keep reading and writing it.
        open = false;
    }

    @Override
    public void destroy() throws SnappydbException {
        synchronized (LOCK) {
            if (file.exists() && !file.delete()) {
                throw new SnappydbException("Cannot delete database " + file);
            }
        }
        open = false;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void put(String key, String value) throws SnappydbException {
        put(key, (Object) value);
    }

    @Override
    public void put(String key, Object value) throws SnappydbException {
        checkKey(key);
        if (value == null) {
            throw new SnappydbException("Value must not be null");
        }
        JsonElement encoded;
        try {
            // SnappyDB serialises values with Kryo into LevelDB. This stub instead turns each
            // value into a Gson tree tagged with its class name, so a value is stored only if Gson
            // can write it and read it back as that class.
            encoded = encode(value);
        } catch (RuntimeException e) {
            throw new SnappydbException("Cannot serialise value for key " + key, e);
        }
        synchronized (LOCK) {
            TreeMap<String, JsonElement> data = load();
            data.put(key, encoded);
            save(data);
        }
    }

    @Override
    public String get(String key) throws SnappydbException {
        return getObject(key, String.class);
    }

    @Override
    public <T> T getObject(String key, Class<T> className) throws SnappydbException {
        checkKey(key);
        JsonElement stored;
        synchronized (LOCK) {
            stored = load().get(key);
        }
        if (stored == null) {
            throw new SnappydbException("Failed to get a value for key " + key + ": NotFound");
        }
        Object value;
        try {
            value = decode(stored);
        } catch (RuntimeException e) {
            throw new SnappydbException("Cannot read value of key " + key, e);
        }
        if (value != null && !className.isInstance(value)) {
            throw new SnappydbException("Value of key " + key + " is a " + value.getClass().getName()
                    + ", not a " + className.getName());
        }
        return className.cast(value);
    }

    @Override
    public boolean exists(String key) throws SnappydbException {
        checkKey(key);
        synchronized (LOCK) {
            return load().containsKey(key);
        }
    }

    @Override
    public void del(String key) throws SnappydbException {
        checkKey(key);
        synchronized (LOCK) {
            TreeMap<String, JsonElement> data = load();
            if (data.remove(key) != null) {
                save(data);
            }
        }
    }

    @Override
    public String[] findKeys(String prefix, int offset, int limit) throws SnappydbException {
        checkOpen();
        List<String> found = new ArrayList<String>();
        synchronized (LOCK) {
            int skipped = 0;
            for (String k : load().tailMap(prefix, true).keySet()) {
                if (!k.startsWith(prefix) || found.size() >= limit) {
                    break;
                }
                if (skipped < offset) {
                    skipped++;
                } else {
                    found.add(k);
                }
            }
        }
        return found.toArray(new String[0]);
    }

    @Override
    public KeyIterator allKeysIterator() throws SnappydbException {
        checkOpen();
        synchronized (LOCK) {
            return new KeyIterator(new ArrayList<String>(load().keySet()));
        }
    }

    private void checkOpen() throws SnappydbException {
        if (!open) {
            throw new SnappydbException("Database is not open");
        }
    }

    private void checkKey(String key) throws SnappydbException {
        checkOpen();
        if (key == null || key.isEmpty()) {
            throw new SnappydbException("Key must not be empty");
        }
    }

    private TreeMap<String, JsonElement> load() throws SnappydbException {
        TreeMap<String, JsonElement> data = new TreeMap<String, JsonElement>();
        if (!file.exists()) {
            return data;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (root != null && root.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
                    data.put(e.getKey(), e.getValue());
                }
            }
            return data;
        } catch (IOException | RuntimeException e) {
            throw new SnappydbException("Cannot read database " + file, e);
        }
    }

    private void save(TreeMap<String, JsonElement> data) throws SnappydbException {
        JsonObject root = new JsonObject();
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            root.add(e.getKey(), e.getValue());
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        } catch (IOException | RuntimeException e) {
            throw new SnappydbException("Cannot write database " + file, e);
        }
        if (!tmp.renameTo(file)) {
            file.delete();
            if (!tmp.renameTo(file)) {
                throw new SnappydbException("Cannot write database " + file);
            }
        }
    }

    // Encoding: {"c": class name, then "v": Gson tree, or "e": encoded elements, or "m": [[k, v]...]}.

    private static JsonElement encode(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject o = new JsonObject();
        Class<?> c = value.getClass();
        o.addProperty("c", c.getName());
        if (value instanceof Collection) {
            JsonArray elements = new JsonArray();
            for (Object item : (Collection<?>) value) {
                elements.add(encode(item));
            }
            o.add("e", elements);
        } else if (value instanceof Map) {
            JsonArray entries = new JsonArray();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                JsonArray pair = new JsonArray();
                pair.add(encode(e.getKey()));
                pair.add(encode(e.getValue()));
                entries.add(pair);
            }
            o.add("m", entries);
        } else if (c.isArray() && !c.getComponentType().isPrimitive()) {
            JsonArray elements = new JsonArray();
            int n = Array.getLength(value);
            for (int i = 0; i < n; i++) {
                elements.add(encode(Array.get(value, i)));
            }
            o.add("e", elements);
        } else {
            o.add("v", GSON.toJsonTree(value));
        }
        return o;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object decode(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        JsonObject o = element.getAsJsonObject();
        Class<?> c = loadClass(o.get("c").getAsString());
        if (o.has("m")) {
            Map map = (Map) newInstance(c, Map.class);
            for (JsonElement pair : o.getAsJsonArray("m")) {
                JsonArray kv = pair.getAsJsonArray();
                map.put(decode(kv.get(0)), decode(kv.get(1)));
            }
            return map;
        }
        if (o.has("e")) {
            JsonArray elements = o.getAsJsonArray("e");
            if (c.isArray()) {
                Object array = Array.newInstance(c.getComponentType(), elements.size());
                for (int i = 0; i < elements.size(); i++) {
                    Array.set(array, i, decode(elements.get(i)));
                }
                return array;
            }
            Collection collection = (Collection) newInstance(c, Collection.class);
            for (JsonElement item : elements) {
                collection.add(decode(item));
            }
            return collection;
        }
        return GSON.fromJson(o.get("v"), c);
    }

    /** The stored class when it has a no-argument constructor, else a plain ArrayList/LinkedHashMap. */
    private static Object newInstance(Class<?> c, Class<?> kind) {
        try {
            if (kind.isAssignableFrom(c)) {
                return c.getDeclaredConstructor().newInstance();
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // fall through
        }
        return kind == Map.class ? new LinkedHashMap<Object, Object>() : new ArrayList<Object>();
    }

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name, false, FileDB.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            try {
                return Class.forName(name, false, Thread.currentThread().getContextClassLoader());
            } catch (ClassNotFoundException e2) {
                throw new IllegalStateException("Unknown stored class " + name, e2);
            }
        }
    }

}
