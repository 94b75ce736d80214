/*
 * Registers seven pipe blocks with Forge deferred registers, along with one block item per pipe, a
 * wrench item, a single block entity type shared by every pipe block, and a creative tab that
 * lists them. The static RegistryObject fields hold only suppliers, and nothing is built until the
 * constructor attaches each DeferredRegister to the mod event bus. The block entity type, the
 * block items and the tab contents call get() on other registry objects inside their suppliers.
 * They therefore rely on blocks being registered before items, block entity types and tabs.
 */
package com.valvoza.simplepipes;

import com.mojang.logging.LogUtils;
import com.valvoza.simplepipes.block.TransportPipeBlock;
import com.valvoza.simplepipes.item.WrenchItem;
import com.valvoza.simplepipes.network.SimplePipesNetwork;
import com.valvoza.simplepipes.pipe.PipeType;
import com.valvoza.simplepipes.tile.TransportPipeBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

@Mod(SimplePipes.MODID)
public class SimplePipes {
    /**
     * Namespace for every registry name here and for the "itemGroup." title key.
     * TransportPipeBlock hardcodes the same text in its message keys, so changing this value also
     * means changing those strings.
     */
    public static final String MODID = "manis_simple_pipes";

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Each register stays inert until it is attached to the event bus in the constructor; the
     * fields below only queue entries in it.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.f_279569_, MODID);

    /**
     * Every pipe is the same TransportPipeBlock class and differs only by its PipeType. The name
     * given here is reused for the matching block item below.
     */
    public static final RegistryObject<Block> WOODEN_TRANSPORT_PIPE = registerPipe("wooden_transport_pipe", PipeType.WOODEN);
    public static final RegistryObject<Block> WOODEN_FILTER_TRANSPORT_PIPE =
            registerPipe("wooden_filter_transport_pipe", PipeType.WOODEN_FILTER);
    public static final RegistryObject<Block> COBBLESTONE_TRANSPORT_PIPE =
            registerPipe("cobblestone_transport_pipe", PipeType.COBBLESTONE);
    public static final RegistryObject<Block> STONE_TRANSPORT_PIPE =
            registerPipe("stone_transport_pipe", PipeType.STONE);
    public static final RegistryObject<Block> IRON_TRANSPORT_PIPE =
            registerPipe("iron_transport_pipe", PipeType.IRON);
    public static final RegistryObject<Block> GOLDEN_TRANSPORT_PIPE =
            registerPipe("golden_transport_pipe", PipeType.GOLDEN);
    public static final RegistryObject<Block> INSERTION_TRANSPORT_PIPE =
            registerPipe("insertion_transport_pipe", PipeType.INSERTION);

    /**
     * The item name matches the block name so that block and item share an id, and the block is
     * looked up only when the item supplier runs.
     */
    public static final RegistryObject<Item> WOODEN_TRANSPORT_PIPE_ITEM =
            registerBlockItem("wooden_transport_pipe", WOODEN_TRANSPORT_PIPE);
    public static final RegistryObject<Item> WOODEN_FILTER_TRANSPORT_PIPE_ITEM =
            registerBlockItem("wooden_filter_transport_pipe", WOODEN_FILTER_TRANSPORT_PIPE);
    public static final RegistryObject<Item> COBBLESTONE_TRANSPORT_PIPE_ITEM =
            registerBlockItem("cobblestone_transport_pipe", COBBLESTONE_TRANSPORT_PIPE);
    public static final RegistryObject<Item> STONE_TRANSPORT_PIPE_ITEM =
            registerBlockItem("stone_transport_pipe", STONE_TRANSPORT_PIPE);
    public static final RegistryObject<Item> IRON_TRANSPORT_PIPE_ITEM =
            registerBlockItem("iron_transport_pipe", IRON_TRANSPORT_PIPE);
    public static final RegistryObject<Item> GOLDEN_TRANSPORT_PIPE_ITEM =
            registerBlockItem("golden_transport_pipe", GOLDEN_TRANSPORT_PIPE);
    public static final RegistryObject<Item> INSERTION_TRANSPORT_PIPE_ITEM =
            registerBlockItem("insertion_transport_pipe", INSERTION_TRANSPORT_PIPE);

    /**
     * TransportPipeBlock compares the held stack against this registry object to pick its wrench
     * branch.
     */
    public static final RegistryObject<Item> WRENCH = ITEMS.register("wrench",
            () -> new WrenchItem(new Item.Properties().m_41487_(1)));

    /**
     * One type serves all seven pipe blocks, and this list is the set of blocks the type is built
     * for. A new pipe registered with registerPipe has to be added here too.
     */
    public static final RegistryObject<BlockEntityType<TransportPipeBlockEntity>> TRANSPORT_PIPE_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("transport_pipe",
                    () -> BlockEntityType.Builder.m_155273_(
                            TransportPipeBlockEntity::new,
                            WOODEN_TRANSPORT_PIPE.get(),
                            WOODEN_FILTER_TRANSPORT_PIPE.get(),
                            COBBLESTONE_TRANSPORT_PIPE.get(),
                            STONE_TRANSPORT_PIPE.get(),
                            IRON_TRANSPORT_PIPE.get(),
                            GOLDEN_TRANSPORT_PIPE.get(),
                            INSERTION_TRANSPORT_PIPE.get()
                    ).m_58966_(null));

    /**
     * The title comes from the key "itemGroup." + MODID. The display lambda adds the seven pipe
     * items and then the wrench, so a new item appears in this tab only if it is added there.
     */
    public static final RegistryObject<CreativeModeTab> SIMPLE_PIPES_TAB = CREATIVE_TABS.register("simple_pipes",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup." + MODID))
                    .m_257737_(() -> WOODEN_TRANSPORT_PIPE_ITEM.get().m_7968_())
                    .m_257501_((parameters, output) -> {
                        output.m_246326_(WOODEN_TRANSPORT_PIPE_ITEM.get());
                        output.m_246326_(WOODEN_FILTER_TRANSPORT_PIPE_ITEM.get());
                        output.m_246326_(COBBLESTONE_TRANSPORT_PIPE_ITEM.get());
                        output.m_246326_(STONE_TRANSPORT_PIPE_ITEM.get());
                        output.m_246326_(IRON_TRANSPORT_PIPE_ITEM.get());
                        output.m_246326_(GOLDEN_TRANSPORT_PIPE_ITEM.get());
                        output.m_246326_(INSERTION_TRANSPORT_PIPE_ITEM.get());
                        output.m_246326_(WRENCH.get());
                    })
                    .m_257652_());

    /**
     * Must run once at mod construction, because every RegistryObject above resolves only after
     * its register has been attached here.
     */
    public SimplePipes(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();

        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        CREATIVE_TABS.register(modEventBus);
        // Runs after all four registers are attached to the bus.
        SimplePipesNetwork.register();
    }

    /**
     * All pipes share the same block settings except pipeType.mapColor(). The pipeType is captured
     * by the lambda, so the block is only constructed when Forge runs the supplier.
     */
    private static RegistryObject<Block> registerPipe(String name, PipeType pipeType) {
        return BLOCKS.register(name,
                () -> new TransportPipeBlock(pipeType, BlockBehaviour.Properties.m_284310_()
                        .m_284180_(pipeType.mapColor())
                        .m_60978_(0.5F)
                        .m_60918_(SoundType.f_56742_)
                        .m_60955_()));
    }

    /**
     * Takes the RegistryObject instead of a Block so that block.get() runs only inside the item
     * supplier; calling it while the fields are initialised would fail because the block is not
     * yet present.
     */
    private static RegistryObject<Item> registerBlockItem(String name, RegistryObject<? extends Block> block) {
        return ITEMS.register(name,
                () -> new BlockItem(block.get(), new Item.Properties()));
    }
}
