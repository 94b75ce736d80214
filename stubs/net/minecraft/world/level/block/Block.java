// Stand-in for Minecraft's Block: its state table and default state.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour {
    public final Map<Map<BooleanProperty, Boolean>, BlockState> states = new HashMap<>();
    private BlockState defaultState;

    /**
     * Only the all-true state is built and stored, where Minecraft makes a state for each
     * combination of property values.
     */
    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>();
        this.m_7926_(builder);
        Map<BooleanProperty, Boolean> values = new HashMap<>();
        builder.properties.forEach(property -> values.put(property, true));
        this.defaultState = new BlockState(this, values);
        this.states.put(values, this.defaultState);
    }

    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    /**
     * A slash in the path is kept here, where Minecraft turns it into a dot.
     */
    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return "block." + id.m_135827_() + "." + id.m_135815_();
    }
}
