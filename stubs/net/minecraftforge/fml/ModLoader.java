// Stand-in for Forge's mod loader, run as the client: finds each mod of a META-INF/mods.toml on the class path,
// constructs its @Mod class, registers its @Mod.EventBusSubscriber classes, then fills the registries and sets up the client.
package net.minecraftforge.fml;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    public static final Dist DIST = Dist.CLIENT;
    public static final Map<String, Object> MODS = new LinkedHashMap<>();
    private static boolean loaded;

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        // The game's own blocks and items are registered first.
        Objects.requireNonNull(Blocks.AIR);
        Objects.requireNonNull(Items.DIRT);
        List<IEventBus> modBuses = new ArrayList<>();
        try {
            // Mods are found only through META-INF/mods.toml files on the class path here, unlike
            // Forge, which also scans the mods folder for mod jars.
            for (URL modsToml : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                Path file = Path.of(modsToml.toURI());
                List<Class<?>> classes = classesBeside(file.getParent().getParent());
                for (String modId : modIds(Files.readAllLines(file))) {
                    IEventBus modBus = new EventBus();
                    Class<?> modClass = classes.stream()
                            .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                            .findFirst().orElseThrow(() -> new IllegalStateException("no @Mod class for " + modId));
                    MODS.put(modId, modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(modBus)));
                    for (Class<?> c : classes) {
                        Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
                        if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(DIST)) {
                            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
                        }
                    }
                    modBuses.add(modBus);
                }
            }
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("mod construction failed", e.getCause());
        } catch (Exception e) {
            throw new IllegalStateException("mod loading failed", e);
        }
        // Only these four registries get a RegisterEvent here, unlike Forge, which posts one for
        // every registry, the game's own included.
        for (IForgeRegistry<?> registry : ForgeRegistries.ORDER) {
            modBuses.forEach(bus -> bus.post(new RegisterEvent(registry)));
        }
        // Only client setup is posted here; Forge posts FMLCommonSetupEvent to each mod bus before
        // FMLClientSetupEvent.
        modBuses.forEach(bus -> bus.post(new FMLClientSetupEvent()));
        modBuses.forEach(bus -> bus.post(new EntityRenderersEvent.RegisterRenderers()));
    }

    private static List<String> modIds(List<String> lines) {
        List<String> modIds = new ArrayList<>();
        String table = "";
        for (String line : lines) {
            line = line.trim();
            if (line.startsWith("[")) {
                table = line;
            } else if (table.equals("[[mods]]") && line.matches("modId\\s*=.*")) {
                modIds.add(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
            }
        }
        return modIds;
    }

    private static List<Class<?>> classesBeside(Path root) throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, ModLoader.class.getClassLoader()));
            }
        }
        return classes;
    }
}
