// Stand-in for Minecraft's Direction.
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int m_122411_() {
        return ordinal();
    }

    public static Direction m_122376_(int value) {
        return values()[Math.abs(value % 6)];
    }

    public Direction m_122424_() {
        return values()[ordinal() ^ 1];
    }

    public String m_122433_() {
        return name().toLowerCase(Locale.ROOT);
    }

    public int m_122429_() {
        return stepX;
    }

    public int m_122430_() {
        return stepY;
    }

    public int m_122431_() {
        return stepZ;
    }
}
