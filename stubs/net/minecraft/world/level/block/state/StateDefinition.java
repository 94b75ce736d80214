// Stand-in for Minecraft's StateDefinition: its builder collects a block's properties.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class StateDefinition<O, S> {
    public static class Builder<O, S> {
        public final List<BooleanProperty> properties = new ArrayList<>();

        /**
         * Unlike Minecraft, repeated properties are not rejected.
         */
        public Builder<O, S> m_61104_(BooleanProperty... added) {
            properties.addAll(List.of(added));
            return this;
        }
    }
}
