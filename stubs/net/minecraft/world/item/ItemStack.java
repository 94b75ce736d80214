// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    /**
     * No NBT tag is kept, so copies, saves and loads carry only item and count, unlike Minecraft.
     */
    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public ItemStack m_41777_() {
        return m_41619_() ? f_41583_ : new ItemStack(item, count);
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMaxStackSize() {
        return item.getMaxStackSize();
    }

    public Item m_41720_() {
        return item;
    }

    public Component m_41786_() {
        return Component.m_237115_(item.m_5524_());
    }

    public boolean m_150930_(Item item) {
        return !m_41619_() && this.item == item;
    }

    public static ItemStack m_41712_(CompoundTag tag) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(tag.m_128461_("id")));
        return item == null ? f_41583_ : new ItemStack(item, tag.m_128445_("Count"));
    }

    public CompoundTag m_41739_(CompoundTag tag) {
        tag.m_128359_("id", ForgeRegistries.ITEMS.getKey(item).toString());
        tag.m_128344_("Count", (byte) count);
        return tag;
    }

    @Override
    public String toString() {
        return m_41619_() ? "empty" : count + " " + ForgeRegistries.ITEMS.getKey(item);
    }
}
