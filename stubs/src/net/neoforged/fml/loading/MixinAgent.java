// Stand-in for NeoForge's mod loader: the java agent that starts sponge-mixin and applies the mod's mixins to game classes as they load.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    /** What the loader needs from META-INF/neoforge.mods.toml. */
    public record ModsToml(URL url, String modId, List<String> mixinConfigs) {
    }

    private static final List<String> ERRORS = Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean active;

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) {
        // the event bus logs through log4j-api, which has no implementation here: its simple logger, without a warning
        System.getProperties().putIfAbsent("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        try {
            ModsToml toml = readModsToml();
            MixinBootstrap.init();
            for (String config : toml.mixinConfigs()) Mixins.addConfiguration(config);
            // Only classes under net/minecraft/ and under the parent of each config's mixin
            // package reach mixin, e.g. mixin package com.example.mod.mixin adds com/example/mod/;
            // NeoForge's loader offers every loaded class, so mixins aimed at other classes are
            // not applied here.
            List<String> prefixes = new ArrayList<>(List.of("net/minecraft/"));
            for (var config : Mixins.getConfigs()) {
                String mixinPackage = config.getConfig().getMixinPackage().replace('.', '/');
                int cut = mixinPackage.lastIndexOf('/', mixinPackage.length() - 2);
                if (cut > 0) prefixes.add(mixinPackage.substring(0, cut + 1)); // the mod's own package

            }
            MixinAgentService.enterDefaultPhase();
            IMixinTransformer transformer = MixinAgentService.createTransformer();
            instrumentation.addTransformer(new ClassFileTransformer() {
                @Override
                public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                    if (name == null || prefixes.stream().noneMatch(name::startsWith)) return null;
                    try {
                        byte[] out = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                        return out == bytes ? null : out;
                    } catch (Throwable t) {
                        fail("mixin transformation of " + name + " failed: " + t, t);
                        return null;
                    }
                }
            });
            active = true;
        } catch (Throwable t) {
            fail("mixin agent could not start: " + t, t);
        }
    }

    private static void fail(String message, Throwable cause) {
        Throwable root = cause;
        while (root.getCause() != null) root = root.getCause();
        if (root != cause) message += ", caused by " + root;
        ERRORS.add(message);
        System.err.println("[revmobs-agent] ERROR " + message);
        cause.printStackTrace();
    }

    /** True once the agent applies mixins in this JVM. */
    public static boolean isActive() {
        return active;
    }

    /** Every failure so far (start-up and transformations): the loader refuses to go on when there is any. */
    public static List<String> errors() {
        synchronized (ERRORS) {
            return List.copyOf(ERRORS);
        }
    }

    /** Reads modId of [[mods]] and config of each [[mixins]] table, the only keys used here. */
    public static ModsToml readModsToml() throws IOException {
        URL url = MixinAgent.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (url == null) throw new IOException("META-INF/neoforge.mods.toml not found on the class path");
        String table = "";
        String modId = null;
        List<String> configs = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            // Read line by line rather than as TOML: arrays, multi-line strings and trailing
            // comments are not understood, and only the first modId is kept, whereas NeoForge
            // parses the file as full TOML and loads every [[mods]] entry.
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("[")) {
                    table = line;
                    continue;
                }
                int eq = line.indexOf('=');
                if (eq < 0) continue;
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim().replaceAll("^[\"']|[\"']$", "");
                if (table.equals("[[mods]]") && key.equals("modId") && modId == null) modId = value;
                if (table.equals("[[mixins]]") && key.equals("config")) configs.add(value);
            }
        }
        if (modId == null) throw new IOException(url + " names no modId under [[mods]]");
        return new ModsToml(url, modId, configs);
    }
}
