// Stand-in for Minecraft's CompoundTag: named values; a missing key reads as "", 0 or empty.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void put(String key, Tag value) {
        values.put(key, value);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /**
     * Only values put as tags can match here; the game also matches a stored string, long or int
     * by its type id.
     */
    public boolean contains(String key, int type) {
        return values.get(key) instanceof Tag tag && tag.getId() == type;
    }

    public String getString(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public long getLong(String key) {
        return values.get(key) instanceof Long value ? value : 0L;
    }

    public int getInt(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public ListTag getList(String key, int elementType) {
        return values.get(key) instanceof ListTag list ? list : new ListTag();
    }

    public long[] getLongArray(String key) {
        return values.get(key) instanceof LongArrayTag array ? array.values() : new long[0];
    }
}
