// Stand-in for Minecraft's BlockState: one shared state for each set of property values of a block.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class BlockState {
    private final Block block;
    private final Map<BooleanProperty, Boolean> values;

    public BlockState(Block block, Map<BooleanProperty, Boolean> values) {
        this.block = block;
        this.values = values;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block block) {
        return this.block == block;
    }

    /**
     * A property missing from the state gives a NullPointerException here, unlike the game, which
     * throws IllegalArgumentException.
     */
    public boolean getValue(BooleanProperty property) {
        return values.get(property);
    }

    public BlockState m_61124_(BooleanProperty property, boolean value) {
        Map<BooleanProperty, Boolean> changed = new HashMap<>(values);
        changed.put(property, value);
        return block.states.computeIfAbsent(changed, key -> new BlockState(block, key));
    }
}
