// Stand-in for Forge's mod loading: builds the mod bus, constructs the mod, registers its @Mod.EventBusSubscriber
// classes and fires registration, capabilities, attributes and common setup, in that order.
package standin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class ModBoot {
    private static IEventBus modBus;

    private ModBoot() {}

    /** The mod bus of the booted mod (the host posts client setup events on it). */
    public static IEventBus modBus() { return modBus; }

    public static Object boot(Class<?> modClass) {
        modBus = new EventBus();
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modBus);
        Object mod = construct(modClass, context);
        Mod modAnnotation = modClass.getAnnotation(Mod.class);
        String modId = modAnnotation == null ? "" : modAnnotation.value();
        // Only classes under the mod class's package are found here, while Forge takes subscribers
        // from the annotation scan of the whole mod file; the annotation's Dist sides are ignored
        // too, so client-only subscribers register in any JVM.
        for (Class<?> c : classesUnder(modClass)) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
        Set<ResourceKey<?>> order = new LinkedHashSet<>(List.of(ForgeRegistries.Keys.BLOCKS, ForgeRegistries.Keys.ITEMS,
                ForgeRegistries.Keys.BLOCK_ENTITY_TYPES, ForgeRegistries.Keys.ENTITY_TYPES, ForgeRegistries.Keys.MENU_TYPES,
                ForgeRegistries.Keys.SOUND_EVENTS, Registries.f_256976_, Registries.f_279569_));
        order.addAll(ForgeRegistry.keys());
        order.remove(Registries.f_256858_);
        for (ResourceKey<?> key : order) modBus.post(new RegisterEvent(cast(key)));
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new EntityAttributeCreationEvent());
        // Posted synchronously on the calling thread, whereas Forge dispatches common setup as a
        // parallel event on its worker pool.
        modBus.post(new FMLCommonSetupEvent());
        return mod;
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) { return (T) o; }

    private static Object construct(Class<?> modClass, FMLJavaModLoadingContext context) {
        try {
            for (Constructor<?> c : modClass.getDeclaredConstructors()) {
                if (c.getParameterCount() == 1 && c.getParameterTypes()[0] == FMLJavaModLoadingContext.class) {
                    c.setAccessible(true);
                    return c.newInstance(context);
                }
            }
            Constructor<?> c = modClass.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (InvocationTargetException e) {
            // A failing mod constructor surfaces as its own exception here, instead of being
            // wrapped in a Forge mod loading error.
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error r) throw r;
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
    }

    /** Every class in the mod class's package and below, from its classpath directory or jar. */
    private static List<Class<?>> classesUnder(Class<?> modClass) {
        String pkg = modClass.getPackageName().replace('.', '/') + "/";
        List<String> names = new ArrayList<>();
        try {
            File root = new File(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (root.isDirectory()) {
                Path base = root.toPath();
                try (Stream<Path> files = Files.walk(base.resolve(pkg))) {
                    files.filter(p -> p.toString().endsWith(".class"))
                            .forEach(p -> names.add(base.relativize(p).toString().replace(File.separatorChar, '/')));
                }
            } else {
                try (JarFile jar = new JarFile(root)) {
                    for (JarEntry e : jar.stream().toList()) {
                        if (e.getName().startsWith(pkg) && e.getName().endsWith(".class")) names.add(e.getName());
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the classes of " + modClass.getName(), e);
        }
        names.sort(null);
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            String className = n.substring(0, n.length() - ".class".length()).replace('/', '.');
            if (className.endsWith("module-info") || className.endsWith("package-info")) continue;
            try {
                classes.add(Class.forName(className, false, modClass.getClassLoader()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return classes;
    }
}
