// Stand-in for Minecraft's CompoundTag: named values; numbers read back as any numeric type, missing ones as 0 or empty.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public byte m_128445_(String key) {
        return values.get(key) instanceof Number number ? number.byteValue() : 0;
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public long m_128454_(String key) {
        return values.get(key) instanceof Number number ? number.longValue() : 0L;
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public byte[] m_128463_(String key) {
        return values.get(key) instanceof byte[] value ? value : new byte[0];
    }

    public Tag m_128365_(String key, Tag tag) {
        // Returns the tag just put, where Minecraft returns the one it replaced (null if none) and
        // rejects a null tag.
        values.put(key, tag);
        return tag;
    }

    public void m_128344_(String key, byte value) {
        values.put(key, value);
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public void m_128382_(String key, byte[] value) {
        values.put(key, value.clone());
    }
}
