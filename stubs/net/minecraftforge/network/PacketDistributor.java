// Stand-in for Forge's PacketDistributor.
package net.minecraftforge.network;

public class PacketDistributor<T> {
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>();

    public PacketTarget noArg() {
        return new PacketTarget(this);
    }

    /**
     * Carries no sending function, unlike Forge's PacketTarget.
     */
    public record PacketTarget(PacketDistributor<?> distributor) {
    }
}
