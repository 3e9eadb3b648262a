// Stand-in for Forge's ModList: the mods declared by every META-INF/mods.toml on the classpath, plus the
// stand-in sibling mods whose classes are present, plus minecraft and forge.
package net.minecraftforge.fml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.maven.artifact.versioning.InvalidVersionSpecificationException;
import org.apache.maven.artifact.versioning.VersionRange;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModList {
    private static ModList instance;

    /** Stand-in sibling mods: mod id and a class that exists when its stand-in is on the classpath. */
    private static final String[][] STAND_INS = {
            {"minecraft", "net.minecraft.server.MinecraftServer"},
            {"forge", "net.minecraftforge.common.MinecraftForge"},
            {"fok_credits", "com.welvatra.credits.api.CreditsApi"},
            {"fok_augment_protocol", "com.welvatra.augmentprotocol.augment.PlasmaBolts"},
            {"fok_outbreak_protocol", "com.welvatra.outbreakprotocol.api.CarrionApi"},
    };

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static synchronized ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    private ModList() {
        try {
            Enumeration<URL> tomls = ModList.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                // A duplicate mod id is kept silently because putIfAbsent keeps the first
                // declaration, whereas Forge stops loading with a duplicate-mod error.
                for (Info info : parse(tomls.nextElement())) mods.putIfAbsent(info.modId, container(info));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read mods.toml", e);
        }
        for (String[] s : STAND_INS) {
            if (!mods.containsKey(s[0]) && present(s[1])) mods.put(s[0], container(new Info(s[0])));
        }
    }

    private static boolean present(String className) {
        try {
            Class.forName(className, false, ModList.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static ModContainer container(IModInfo info) {
        return new ModContainer(info) {};
    }

    /** Engine: mod ids a test takes away, as if not installed (read on every isLoaded). */
    public static final Set<String> ABSENT = new HashSet<>();

    /**
     * ABSENT has no Forge counterpart. An id in it reads as not loaded, but getModContainerById
     * still returns its container.
     */
    public boolean isLoaded(String modId) { return mods.containsKey(modId) && !ABSENT.contains(modId); }

    public Optional<? extends ModContainer> getModContainerById(String modId) { return Optional.ofNullable(mods.get(modId)); }

    /** Tiny mods.toml reader: [[mods]] modId and [[dependencies.<id>]] modId/versionRange. */
    private static List<Info> parse(URL url) throws IOException {
        Map<String, Info> byId = new LinkedHashMap<>();
        List<Info> order = new ArrayList<>();
        Info mod = null;
        Dep dep = null;
        String depOwner = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            String line;
            boolean inLongString = false;
            // Only a subset of TOML is read here: section headers, key = value lines, [[mods]]
            // modId, and [[dependencies.<id>]] modId/versionRange. Multi-line strings are skipped,
            // and other keys are ignored, unlike Forge's full TOML parsing.
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (inLongString) {
                    if (line.contains("'''") || line.contains("\"\"\"")) inLongString = false;
                    continue;
                }
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.startsWith("[[")) {
                    String section = line.substring(2, line.indexOf("]]")).trim();
                    mod = null;
                    dep = null;
                    if (section.equals("mods")) {
                        mod = new Info(null);
                        order.add(mod);
                    } else if (section.startsWith("dependencies.")) {
                        dep = new Dep();
                        depOwner = section.substring("dependencies.".length());
                        Info owner = byId.get(depOwner);
                        if (owner != null) owner.deps.add(dep);
                        else pending(byId, order, depOwner).deps.add(dep);
                    }
                    continue;
                }
                if (line.startsWith("[")) {
                    mod = null;
                    dep = null;
                    continue;
                }
                int eq = line.indexOf('=');
                if (eq < 0) continue;
                String key = line.substring(0, eq).trim();
                String raw = line.substring(eq + 1).trim();
                if ((raw.startsWith("'''") || raw.startsWith("\"\"\"")) && !raw.substring(3).contains(raw.substring(0, 3))) {
                    inLongString = true;
                    continue;
                }
                String value = unquote(raw);
                if (mod != null && key.equals("modId")) {
                    Info pending = byId.get(value);
                    if (pending != null && pending.modId == null) {
                        order.remove(mod);
                        pending.modId = value;
                        mod = pending;
                    } else {
                        mod.modId = value;
                        byId.put(value, mod);
                    }
                } else if (dep != null && key.equals("modId")) {
                    dep.modId = value;
                } else if (dep != null && key.equals("versionRange")) {
                    try {
                        dep.range = VersionRange.createFromVersionSpec(value);
                    } catch (InvalidVersionSpecificationException e) {
                        throw new IllegalStateException("Bad versionRange " + value + " in " + url, e);
                    }
                }
            }
        }
        order.removeIf(i -> i.modId == null);
        return order;
    }

    /** A dependency block that came before its [[mods]] block: keep it on a placeholder filled in later. */
    private static Info pending(Map<String, Info> byId, List<Info> order, String owner) {
        Info placeholder = new Info(null);
        byId.put(owner, placeholder);
        order.add(placeholder);
        return placeholder;
    }

    private static String unquote(String raw) {
        if (raw.startsWith("\"") || raw.startsWith("'")) {
            // The value ends at the next matching quote character. Backslash escapes in
            // double-quoted values are not processed, unlike TOML basic strings.
            int end = raw.indexOf(raw.charAt(0), 1);
            return end > 0 ? raw.substring(1, end) : raw.substring(1);
        }
        int hash = raw.indexOf('#');
        return (hash >= 0 ? raw.substring(0, hash) : raw).trim();
    }

    private static final class Info implements IModInfo {
        String modId;
        final List<Dep> deps = new ArrayList<>();

        Info(String modId) {
            this.modId = modId;
        }

        @Override public List<? extends ModVersion> getDependencies() { return deps; }
    }

    private static final class Dep implements IModInfo.ModVersion {
        String modId;
        VersionRange range;

        @Override public String getModId() { return modId; }

        @Override public VersionRange getVersionRange() { return range; }
    }
}
