// Stand-in for Minecraft's client, with its integrated server's level and player: screens, right-clicks and the render pass.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new HashMap<>();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    public ServerLevel serverLevel;
    public ServerPlayer serverPlayer;
    public ClientLevel level;
    public Player player;
    public Screen screen;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void newWorld() {
        serverLevel = new ServerLevel();
        level = new ClientLevel(serverLevel);
        serverPlayer = new ServerPlayer(serverLevel);
        player = new Player(level);
        screen = null;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public void m_91152_(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            // Always 427 by 240 here; Minecraft passes the window's GUI-scaled size and calls
            // removed() on the screen being replaced.
            screen.init(this, 427, 240);
        }
    }

    public void hold(ItemStack stack, boolean sneaking) {
        player.setItemInHand(stack.m_41777_());
        serverPlayer.setItemInHand(stack.m_41777_());
        player.setShiftKeyDown(sneaking);
        serverPlayer.setShiftKeyDown(sneaking);
    }

    public void useItemOn(BlockPos pos, Direction face) {
        use(level, player, pos, face);
        use(serverLevel, serverPlayer, pos, face);
    }

    private static void use(Level level, Player player, BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(face, pos);
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        if (!player.m_6144_() || held.m_41619_()) {
            BlockState state = level.m_8055_(pos);
            // Any result but PASS stops here, where Minecraft goes on to the held item unless the
            // result consumes the action.
            if (state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, hit) != InteractionResult.PASS) {
                return;
            }
        }
        if (!held.m_41619_()) {
            held.m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        }
    }

    public GuiGraphics renderScreen() {
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0.0F);
        return graphics;
    }

    @SuppressWarnings("unchecked")
    public void renderLevel(float partialTick) {
        itemRenderer.drawn.clear();
        MultiBufferSource bufferSource = new MultiBufferSource() {
        };
        for (Map.Entry<BlockPos, BlockEntity> entry : level.blockEntities.entrySet()) {
            BlockEntityRenderer<BlockEntity> renderer = (BlockEntityRenderer<BlockEntity>) blockEntityRenderers.get(entry.getValue().m_58903_());
            if (renderer != null) {
                BlockPos pos = entry.getKey();
                PoseStack poseStack = new PoseStack();
                poseStack.m_85837_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                // Fixed light value and absolute coordinates here; Minecraft passes the block's
                // own light and translates relative to the camera.
                renderer.m_6922_(entry.getValue(), partialTick, poseStack, bufferSource, 0xF000F0, OverlayTexture.f_118083_);
            }
        }
    }
}
