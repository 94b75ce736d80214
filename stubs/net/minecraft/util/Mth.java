// Stand-in for Minecraft's Mth.
package net.minecraft.util;

public final class Mth {
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14100_(int value, int divisor) {
        return Math.floorMod(value, divisor);
    }
}
