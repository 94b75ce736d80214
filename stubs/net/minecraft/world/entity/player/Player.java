// Stand-in for Minecraft's Player (with Entity's and LivingEntity's members): position, main hand, sneaking, messages shown.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player {
    public final List<Component> messages = new ArrayList<>();
    private final Level level;
    private ItemStack mainHand = ItemStack.f_41583_;
    private double x;
    private double y;
    private double z;
    private boolean sneaking;

    public Player(Level level) {
        this.level = level;
    }

    public Level m_9236_() {
        return level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20275_(double x, double y, double z) {
        return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) + (this.z - z) * (this.z - z);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        // The off hand is always empty here; Minecraft returns the off-hand slot's stack.
        return hand == InteractionHand.MAIN_HAND ? mainHand : ItemStack.f_41583_;
    }

    public void setItemInHand(ItemStack stack) {
        mainHand = stack;
    }

    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }

    public boolean m_6144_() {
        return sneaking;
    }

    public void setShiftKeyDown(boolean sneaking) {
        this.sneaking = sneaking;
    }
}
