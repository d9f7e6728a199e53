// Stand-in for NeoForge's mod loader: loads the mod named by META-INF/neoforge.mods.toml (its @Mod class, event subscribers, registries, payloads, key mappings, commands).
package net.neoforged.fml.loading;

import com.google.gson.Gson;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class ModLoader {
    private static Dist loadedDist;
    private static MixinAgent.ModsToml toml;
    private static List<ClassNode> classes;
    private static IEventBus modBus;
    private static Object modInstance;

    private ModLoader() {
    }

    /**
     * Loads the mod once per JVM. A later call for the same dist, or for the server after the client, does nothing;
     * a call for the client after the server adds the client-only subscribers and key mappings. Throws if mixins are not applied.
     */
    public static synchronized void load(Dist dist) {
        try {
            if (loadedDist == null) {
                checkMixins();
                toml = MixinAgent.readModsToml();
                for (String config : toml.mixinConfigs()) loadMixinTargets(config);
                checkMixins();
                classes = scanClasses(toml.url());
                modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
                for (ClassNode node : classes) {
                    AnnotationNode mod = annotation(node, Mod.class);
                    if (mod != null && toml.modId().equals(annotationValue(mod, "value"))) modInstance = construct(load(node), dist);
                }
                if (modInstance == null) throw new IllegalStateException("no @Mod(\"" + toml.modId() + "\") class beside " + toml.url());
                registerSubscribers(dist, null);
                loadedDist = dist;
                // The mod bus receives only registry, payload-handler and, on the client,
                // key-mapping events; NeoForge also fires its setup events such as
                // FMLCommonSetupEvent and FMLClientSetupEvent, which mods never see here.
                for (RegisterEvent event : DeferredRegister.registryEvents()) modBus.post(event);
                modBus.post(new RegisterPayloadHandlersEvent());
            } else if (loadedDist == Dist.DEDICATED_SERVER && dist == Dist.CLIENT) {
                registerSubscribers(Dist.CLIENT, Dist.DEDICATED_SERVER);
                loadedDist = dist;
            } else {
                return;
            }
            if (dist == Dist.CLIENT) {
                modBus.post((Event) Class.forName("net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent").getConstructor().newInstance());
            }
            checkMixins();
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException("loading the mod failed: " + e, e);
        }
    }

    /** Registers the mod's @EventBusSubscriber classes for the dist, skipping those already registered for the other one. */
    private static void registerSubscribers(Dist dist, Dist alreadyDone) throws ReflectiveOperationException {
        for (ClassNode node : classes) {
            AnnotationNode subscriber = annotation(node, EventBusSubscriber.class);
            if (subscriber == null) continue;
            Object modid = annotationValue(subscriber, "modid");
            if (modid != null && !modid.equals(toml.modId())) continue;
            if (appliesTo(subscriber, dist) && (alreadyDone == null || !appliesTo(subscriber, alreadyDone))) registerSubscriber(load(node));
        }
    }

    private static boolean appliesTo(AnnotationNode subscriber, Dist dist) {
        Object sides = annotationValue(subscriber, "value");
        return !(sides instanceof List<?> list) || list.stream().anyMatch(v -> ((String[]) v)[1].equals(dist.name()));
    }

    private static Class<?> load(ClassNode node) throws ClassNotFoundException {
        return Class.forName(Type.getObjectType(node.name).getClassName(), true, ModLoader.class.getClassLoader());
    }

    public static boolean isLoaded() {
        return loadedDist != null;
    }

    public static IEventBus getModBus() {
        return modBus;
    }

    /** Called by MinecraftServer.start() before ServerStartedEvent: mods add their commands. */
    public static void onServerStarting(MinecraftServer server) {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
    }

    private static void checkMixins() {
        if (!MixinAgent.isActive() && MixinAgent.errors().isEmpty()) {
            throw new IllegalStateException("mixins are not applied: start the JVM with -javaagent:target/revmobs-agent.jar");
        }
        if (!MixinAgent.errors().isEmpty()) throw new IllegalStateException("mixin errors: " + MixinAgent.errors());
    }

    /** Loads (without initialising) every class a mixin of the config targets, so transformation errors show now. */
    @SuppressWarnings("unchecked")
    private static void loadMixinTargets(String config) throws java.io.IOException, ClassNotFoundException {
        ClassLoader loader = ModLoader.class.getClassLoader();
        Map<String, Object> json;
        try (InputStream in = loader.getResourceAsStream(config)) {
            if (in == null) throw new java.io.IOException("mixin config " + config + " not found");
            json = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
        }
        for (String side : new String[] {"mixins", "server", "client"}) {
            for (Object mixin : (List<Object>) json.getOrDefault(side, List.of())) {
                String name = (json.get("package") + "." + mixin).replace('.', '/') + ".class";
                ClassNode node = new ClassNode();
                try (InputStream in = loader.getResourceAsStream(name)) {
                    if (in == null) throw new ClassNotFoundException(name);
                    new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
                }
                AnnotationNode annotation = annotation(node, "Lorg/spongepowered/asm/mixin/Mixin;");
                List<String> targets = new ArrayList<>();
                for (Object type : (List<Object>) annotationValueOr(annotation, "value", List.of())) targets.add(((Type) type).getClassName());
                for (Object target : (List<Object>) annotationValueOr(annotation, "targets", List.of())) targets.add(((String) target).replace('/', '.'));
                for (String target : targets) Class.forName(target, false, loader);
            }
        }
    }

    /** Every class in the directory or jar that holds the mods.toml, read with ASM without loading it. */
    private static List<ClassNode> scanClasses(URL toml) throws java.io.IOException {
        List<byte[]> bytes = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    JarEntry entry = e.nextElement();
                    if (entry.getName().endsWith(".class")) bytes.add(jar.getInputStream(entry).readAllBytes());
                }
            }
        } else {
            Path root;
            try {
                root = Path.of(toml.toURI()).getParent().getParent();
            } catch (java.net.URISyntaxException e) {
                throw new java.io.IOException(e);
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class")).sorted()::iterator) bytes.add(Files.readAllBytes(file));
            }
        }
        List<ClassNode> nodes = new ArrayList<>();
        for (byte[] b : bytes) {
            ClassNode node = new ClassNode();
            new ClassReader(b).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            if (annotation(node, Mod.class) != null || annotation(node, EventBusSubscriber.class) != null) nodes.add(node);
        }
        return nodes;
    }

    private static AnnotationNode annotation(ClassNode node, Class<?> type) {
        return annotation(node, Type.getDescriptor(type));
    }

    private static AnnotationNode annotation(ClassNode node, String descriptor) {
        for (List<AnnotationNode> list : Arrays.asList(node.visibleAnnotations, node.invisibleAnnotations)) {
            if (list == null) continue;
            for (AnnotationNode a : list) if (a.desc.equals(descriptor)) return a;
        }
        return null;
    }

    private static Object annotationValue(AnnotationNode annotation, String name) {
        return annotationValueOr(annotation, name, null);
    }

    private static Object annotationValueOr(AnnotationNode annotation, String name, Object fallback) {
        if (annotation == null || annotation.values == null) return fallback;
        for (int i = 0; i + 1 < annotation.values.size(); i += 2) {
            if (annotation.values.get(i).equals(name)) return annotation.values.get(i + 1);
        }
        return fallback;
    }

    private static Object construct(Class<?> modClass, Dist dist) throws ReflectiveOperationException {
        // Only IEventBus and Dist parameters can be filled, so a constructor that also asks for a
        // ModContainer finds no match and loading fails, whereas NeoForge passes the mod's
        // container as well.
        for (Constructor<?> c : modClass.getDeclaredConstructors()) {
            Class<?>[] p = c.getParameterTypes();
            Object[] args = new Object[p.length];
            boolean fits = true;
            for (int i = 0; i < p.length; i++) {
                if (p[i] == IEventBus.class) args[i] = modBus;
                else if (p[i] == Dist.class) args[i] = dist;
                else fits = false;
            }
            if (fits) {
                c.setAccessible(true);
                return c.newInstance(args);
            }
        }
        throw new IllegalStateException(modClass + " has no constructor taking (IEventBus[, Dist])");
    }

    /** Each static @SubscribeEvent method goes to the mod bus when its event is an IModBusEvent, else to the game bus. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerSubscriber(Class<?> type) throws IllegalAccessException {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null) continue;
            Class<?>[] params = method.getParameterTypes();
            if (!Modifier.isStatic(method.getModifiers()) || params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalStateException("@SubscribeEvent method " + method + " must be static and take one event");
            }
            method.setAccessible(true);
            MethodHandle handle = MethodHandles.lookup().unreflect(method);
            Consumer<Event> listener = event -> {
                try {
                    handle.invoke(event);
                } catch (Throwable t) {
                    throw ModLoader.<RuntimeException>sneaky(t);
                }
            };
            IEventBus bus = IModBusEvent.class.isAssignableFrom(params[0]) ? modBus : NeoForge.EVENT_BUS;
            bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), (Class) params[0], (Consumer) listener);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
