// Stand-in for SnappyDB (not served by the registry): a key-value database, opened with DBFactory (the registry has only its Android-native AAR).
package com.snappydb;

public interface DB {
    void close() throws SnappydbException;

    void destroy() throws SnappydbException;

    boolean isOpen() throws SnappydbException;

    void put(String key, String value) throws SnappydbException;

    /** Stores any object (Gson-serialisable) together with its class, and collection element classes. */
    void put(String key, Object value) throws SnappydbException;

    String get(String key) throws SnappydbException;

    <T> T getObject(String key, Class<T> className) throws SnappydbException;

    boolean exists(String key) throws SnappydbException;

    void del(String key) throws SnappydbException;

    /** Keys starting with {@code prefix} in key order, skipping {@code offset}, at most {@code limit}. */
    String[] findKeys(String prefix, int offset, int limit) throws SnappydbException;

    KeyIterator allKeysIterator() throws SnappydbException;
}
