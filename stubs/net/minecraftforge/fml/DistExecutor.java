// Stand-in for Forge's DistExecutor: runs code meant for the side this stand-in is, the client.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == ModLoader.DIST) {
            toRun.get().run();
        }
    }
}
