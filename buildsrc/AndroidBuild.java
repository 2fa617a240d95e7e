/*
 * Prepares Android resources and classes for a Maven build. args[0] picks the mode, args[1] is the
 * project folder, and outside test mode args[2] is the jar that extraAndroid reads. main reads AAR
 * paths from list files under target, unpacks each AAR once and copies its jars into class
 * folders, then gathers sources. It then calls resources, which merges the manifests and links
 * everything with aapt2, producing R.txt and the app's R.java. libraryR turns R.txt into R classes
 * for each library package, and main finally hard-links the class folders into target/classes.
 */
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The Android side of the Maven build, run by exec-maven-plugin as a single-file program.
 * "prepare": unpacks the AARs, compiles and links the resources with aapt2 (app manifest merged with
 * the libraries' entries), writes R for the app and for each library package, and gathers the sources
 * to compile (src/main/java and stubs/).
 * "test": unpacks the AARs that only the tests need into target/test-classes.
 */
public class AndroidBuild {
    /**
     * Framework resources on the build machine, passed to aapt2 link as the first -I include.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Replaces ${applicationId} in library manifests and names the package libraryR skips, since
     * aapt2 --java already writes that R.
     */
    static final String APP_PACKAGE = "it.drasavo.AppCtpi";
    /**
     * base and target are set once by main and read by every helper, so calling a helper before
     * main has set them finds them null.
     */
    static Path base;
    static Path target;

    public static void main(String[] args) throws Exception {
        // args[1] is made absolute so target and every path built from it stay valid for aapt2
        // whatever the working directory.
        base = Paths.get(args[1]).toAbsolutePath();
        target = base.resolve("target");
        // Test mode unpacks only AARs listed in test-aars.txt and absent from aars.txt, unzips
        // their jars straight into test-classes, and never touches resources.
        if (args[0].equals("test")) {
            Set<String> main = readList(target.resolve("aars.txt"));
            for (String aar : readList(target.resolve("test-aars.txt"))) {
                if (!main.contains(aar)) {
                    Path dir = unpack(Paths.get(aar));
                    extractJars(dir, target.resolve("test-classes"));
                }
            }
            return;
        }
        // args[2] is read only outside test mode, so a test run may omit it.
        String androidAll = args[2];
        List<Path> aars = new ArrayList<>();
        for (String s : readList(target.resolve("aars.txt"))) {
            aars.add(unpack(Paths.get(s)));
        }
        Path libClasses = target.resolve("android-lib-classes");
        // The .done stamp skips re-extracting library jars on later runs. It is created only after
        // the sources are gathered below, so a failure before that point repeats the extraction
        // next time.
        Path stamp = libClasses.resolve(".done");
        if (!Files.exists(stamp)) {
            for (Path aar : aars) {
                extractJars(aar, libClasses);
            }
        }
        Path sources = target.resolve("generated-sources/app");
        // The generated folder is emptied each run so files removed from src/main/java or stubs
        // don't linger. resources must run after this, because aapt2 --java writes the app's
        // R.java into the same folder.
        deleteTree(sources);
        Files.createDirectories(sources);
        // src/main/java is gathered before stubs into the freshly emptied folder.
        gatherSources(base.resolve("src/main/java"), sources);
        gatherSources(base.resolve("stubs"), sources);
        if (!Files.exists(stamp)) {
            Files.createFile(stamp);
        }
        resources(aars, androidAll, sources);
        Path rClasses = target.resolve("library-r-classes");
        // The stamp holds R.txt's String.hashCode in decimal. A missing stamp or any mismatch
        // deletes and regenerates the whole library R folder.
        String rText = Files.readString(target.resolve("R.txt"));
        Path rStamp = rClasses.resolve(".done");
        if (!Files.exists(rStamp) || !Files.readString(rStamp).equals(Integer.toString(rText.hashCode()))) {
            deleteTree(rClasses);
            libraryR(aars, rClasses);
            Files.writeString(rStamp, Integer.toString(rText.hashCode()));
        }
        Path classes = target.resolve("classes");
        // target/classes is rebuilt from hard links every run. libClasses is linked first and
        // linkTree keeps the first file for a path, so a library class wins over a generated R
        // class at the same path.
        deleteTree(classes);
        linkTree(libClasses, classes);
        linkTree(rClasses, classes);
    }

    /**
     * Reads a list file written as paths joined by the platform path separator. Entries are
     * trimmed, blanks are dropped and duplicates are kept once in first-seen order. A missing file
     * gives an empty set, and "a.aar:b.aar:a.aar" on Linux yields a.aar then b.aar.
     */
    static Set<String> readList(Path file) throws IOException {
        Set<String> out = new LinkedHashSet<>();
        if (Files.exists(file)) {
            for (String s : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
                if (!s.isBlank()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    /** Unpacks an AAR once into target/aar/NAME and returns that folder. */
    static Path unpack(Path aar) throws IOException {
        // Only a trailing .aar is stripped, so "core-1.2.aar" unpacks to target/aar/core-1.2, and
        // two AARs with the same file name share one folder.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar").resolve(name);
        // A folder without .done is left over from an interrupted unpack, so it is deleted and
        // unpacked again. The stamp is written last for that reason.
        if (Files.exists(dir.resolve(".done"))) {
            return dir;
        }
        deleteTree(dir);
        unzip(aar, dir);
        Files.createFile(dir.resolve(".done"));
        return dir;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipFile zf = new ZipFile(zip.toFile())) {
            Enumeration<? extends ZipEntry> en = zf.entries();
            while (en.hasMoreElements()) {
                ZipEntry e = en.nextElement();
                // Each entry is resolved and normalized against dir. One whose path leaves dir,
                // such as ../x, fails startsWith and is skipped.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parent folders are created for every file because an archive need not list a
                    // directory entry before its files.
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zf.getInputStream(e)) {
                        // Existing files are overwritten, so when several jars are unzipped into
                        // one folder the last one wins for a shared path.
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /**
     * Collects classes.jar, then every .jar under libs in the order Files.list returns them, and
     * unzips them all into one classes folder. An AAR with neither adds nothing.
     */
    static void extractJars(Path aar, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aar.resolve("classes.jar"))) {
            jars.add(aar.resolve("classes.jar"));
        }
        if (Files.isDirectory(aar.resolve("libs"))) {
            try (Stream<Path> s = Files.list(aar.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            unzip(jar, classes);
        }
    }

    /**
     * Copies every regular file under from to the same relative path under to, keeping attributes
     * such as modification times. A missing source folder is a no-op.
     */
    static void gatherSources(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Backslashes from Windows paths become slashes before resolving under to.
                String rel = from.relativize(p).toString().replace('\\', '/');
                Path out = to.resolve(rel);
                Files.createDirectories(out.getParent());
                // Without REPLACE_EXISTING, a path already present makes Files.copy throw
                // FileAlreadyExistsException, so a file in both src/main/java and stubs stops the
                // build.
                Files.copy(p, out, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }

    /**
     * Builds one aapt2 link call with framework-res and the extra android package as includes, the
     * merged manifest, optional assets, and one -R per compiled resource archive. --java writes
     * the app's R.java into sources, and --output-text-symbols writes the R.txt that main and
     * libraryR read.
     */
    static void resources(List<Path> aars, String androidAll, Path sources) throws Exception {
        Path res = target.resolve("res");
        Files.createDirectories(res);
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-o", target.resolve("resources.apk").toString(),
                "-I", FRAMEWORK, "-I", extraAndroid(androidAll, res).toString(),
                "--manifest", mergeManifests(aars).toString(), "--auto-add-overlay",
                "--java", sources.toString(), "--output-text-symbols", target.resolve("R.txt").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            link.add("-A");
            link.add(base.resolve("src/main/assets").toString());
        }
        for (Path aar : aars) {
            if (!Files.isDirectory(aar.resolve("res"))) {
                continue;
            }
            Path flat = res.resolve(aar.getFileName() + ".zip");
            // Library archives are compiled once and cached under the AAR folder's name, so
            // deleting target/res/NAME.zip forces a recompile.
            if (!Files.exists(flat)) {
                Path dir = aar.resolve("res");
                // Macros are expanded in the unpacked files first because aapt2 compile reads them
                // from disk.
                expandMacros(dir);
                run("aapt2", "compile", "--dir", dir.toString(), "-o", flat.toString());
            }
            link.add("-R");
            link.add(flat.toString());
        }
        if (Files.isDirectory(base.resolve("src/main/res"))) {
            Path flat = res.resolve("app.zip");
            // The app's own resources can change between builds, so their archive is always
            // deleted and recompiled.
            Files.deleteIfExists(flat);
            run("aapt2", "compile", "--dir", base.resolve("src/main/res").toString(), "-o", flat.toString());
            // App resources come after every library. aapt2 applies overlay semantics to -R, where
            // the last conflicting resource given takes precedence, so app values override library
            // ones.
            link.add("-R");
            link.add(flat.toString());
        }
        run(link.toArray(new String[0]));
    }

    /** aapt2 can't read <macro>: replace each @macro/NAME by its value and drop the definitions. */
    static void expandMacros(Path res) throws IOException {
        // Definitions are matched together with their leading whitespace so that removing them
        // leaves no stray indentation. A value may not contain '<', and its surrounding whitespace
        // is trimmed.
        Pattern def = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
        // One map serves every file of the folder, so a macro defined in one file can be used in
        // another. A later definition of the same name replaces an earlier one.
        Map<String, String> macros = new LinkedHashMap<>();
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path p : xmls) {
            String text = Files.readString(p);
            Matcher m = def.matcher(text);
            boolean found = false;
            while (m.find()) {
                macros.put(m.group(1), m.group(2).trim());
                found = true;
            }
            if (found) {
                // Only files that held definitions are rewritten in this first pass.
                Files.writeString(p, m.replaceAll(""));
            }
        }
        // A folder that was already processed has no definitions left, so it returns here with its
        // files unchanged.
        if (macros.isEmpty()) {
            return;
        }
        Pattern use = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        for (Path p : xmls) {
            String text = Files.readString(p);
            String before;
            // Replacement repeats until the text stops changing, so macros that refer to other
            // macros resolve fully. With a = @macro/b and b = ?attr/x, @macro/a becomes @macro/b,
            // then ?attr/x, and the third pass changes nothing.
            do {
                before = text;
                // A name with no definition makes macros.get return null, which
                // Matcher.quoteReplacement rejects with a NullPointerException.
                text = use.matcher(text).replaceAll(r -> Matcher.quoteReplacement(macros.get(r.group(1))));
            } while (!text.equals(before));
            Files.writeString(p, text);
        }
    }

    /** A package "android" with the attributes and colours that API 29's framework-res lacks. */
    static Path extraAndroid(String androidAll, Path res) throws Exception {
        // The generated package is cached in target/res, and deleting android-extra.apk rebuilds
        // it.
        Path apk = res.resolve("android-extra.apk");
        if (Files.exists(apk)) {
            return apk;
        }
        Path dir = res.resolve("android-extra");
        Files.createDirectories(dir.resolve("res/values"));
        StringBuilder xml = new StringBuilder("<resources>\n");
        // A null parent keeps the build's own classpath out, so the android.R classes come only
        // from the androidAll jar.
        try (URLClassLoader cl = new URLClassLoader(new URL[] {Paths.get(androidAll).toUri().toURL()}, null)) {
            // getField throws NoSuchFieldException if the jar's android.R.attr has no lStar. The
            // static field's value is read with getInt(null).
            Field lStar = cl.loadClass("android.R$attr").getField("lStar");
            xml.append("<attr name=\"lStar\" format=\"float\"/>\n");
            // The id is written as 0x followed by eight hex digits with leading zeros, so this
            // package carries the jar's own ids for these names.
            xml.append(String.format("<public type=\"attr\" name=\"lStar\" id=\"0x%08x\"/>\n", lStar.getInt(null)));
            for (Field f : cl.loadClass("android.R$color").getFields()) {
                if (f.getName().startsWith("system_")) {
                    // Every system_ colour gets the same opaque black value, while its public id
                    // is copied from the jar.
                    xml.append("<color name=\"").append(f.getName()).append("\">#ff000000</color>\n");
                    xml.append(String.format("<public type=\"color\" name=\"%s\" id=\"0x%08x\"/>\n", f.getName(), f.getInt(null)));
                }
            }
        }
        xml.append("</resources>\n");
        Files.writeString(dir.resolve("res/values/values.xml"), xml);
        // The package is named android so that the app's link sees these names under android: next
        // to framework-res.
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        run("aapt2", "compile", "--dir", dir.resolve("res").toString(), "-o", dir.resolve("res.zip").toString());
        // This link needs no -I include because the values refer to nothing outside the package.
        run("aapt2", "link", "-o", apk.toString(), "--manifest", dir.resolve("AndroidManifest.xml").toString(),
                dir.resolve("res.zip").toString());
        return apk;
    }

    /** The app's manifest with the <application> entries and permissions of the libraries. */
    static Path mergeManifests(List<Path> aars) throws IOException {
        // The app manifest must exist at src/main/AndroidManifest.xml, otherwise Files.readString
        // throws and the build stops.
        String app = Files.readString(base.resolve("src/main/AndroidManifest.xml"));
        StringBuilder entries = new StringBuilder();
        Set<String> permissions = new LinkedHashSet<>();
        Pattern perm = Pattern.compile("<(uses-)?permission[^>]*?/>", Pattern.DOTALL);
        Pattern appBody = Pattern.compile("<application[^>]*?(/>|>(.*)</application>)", Pattern.DOTALL);
        for (Path aar : aars) {
            Path mf = aar.resolve("AndroidManifest.xml");
            if (!Files.exists(mf)) {
                continue;
            }
            // Library text is normalised before matching. The placeholder gets the app package,
            // comments are dropped so commented-out elements are not merged, and tools: attributes
            // are removed.
            String text = Files.readString(mf).replace("${applicationId}", APP_PACKAGE)
                    .replaceAll("(?s)<!--.*?-->", "").replaceAll("\\s+tools:[A-Za-z]+=\"[^\"]*\"", "");
            Matcher p = perm.matcher(text);
            while (p.find()) {
                // Only self-closing permission and uses-permission elements are picked up. One is
                // skipped when the app text already contains exactly that string, and the set
                // drops repeats across libraries. Different spacing or attribute order counts as a
                // new entry.
                if (!app.contains(p.group())) {
                    permissions.add(p.group());
                }
            }
            Matcher m = appBody.matcher(text);
            // The greedy .* with DOTALL takes everything up to the last </application>. A
            // self-closing <application/> leaves group 2 null and adds nothing.
            if (m.find() && m.group(2) != null) {
                entries.append(m.group(2)).append('\n');
            }
        }
        // Permissions go just before the app's first <application tag and library entries just
        // before its first </application>. quoteReplacement keeps $ and backslashes in the
        // inserted text literal. Without those tags the manifest is written unchanged.
        String merged = app.replaceFirst("(<application)", Matcher.quoteReplacement(String.join("\n", permissions) + "\n") + "$1")
                .replaceFirst("</application>", Matcher.quoteReplacement(entries.toString()) + "</application>");
        Path out = target.resolve("AndroidManifest.xml");
        Files.writeString(out, merged);
        return out;
    }

    /** R of each library package, from the library's R.txt, with the ids the app's link gave. */
    static void libraryR(List<Path> aars, Path classes) throws Exception {
        // Maps "class name", for example "string title", to the app's full R.txt line. Splitting
        // with a limit of 4 keeps a styleable array's braces in one value field.
        Map<String, String> ids = new TreeMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) {
                ids.put(f[1] + " " + f[2], line);
            }
        }
        // Keyed by package in sorted order. Each set keeps lines in first-seen order and drops
        // exact duplicates, so AARs sharing a package merge into one R.
        Map<String, Set<String>> byPackage = new TreeMap<>();
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        for (Path aar : aars) {
            Path rtxt = aar.resolve("R.txt");
            Path mf = aar.resolve("AndroidManifest.xml");
            // AARs with a missing or empty R.txt, no manifest, no package attribute, or the app's
            // own package get no class here.
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0 || !Files.exists(mf)) {
                continue;
            }
            Matcher m = pkg.matcher(Files.readString(mf));
            if (!m.find() || m.group(1).equals(APP_PACKAGE)) {
                continue;
            }
            Set<String> lines = byPackage.computeIfAbsent(m.group(1), k -> new LinkedHashSet<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                if (f.length == 4) {
                    // Each library entry takes the app's line for the same class and name, so the
                    // library R holds the ids from the app's link. An entry absent from the app's
                    // R.txt keeps the library's own value.
                    lines.add(ids.getOrDefault(f[1] + " " + f[2], line));
                }
            }
        }
        Path src = target.resolve("library-r");
        deleteTree(src);
        List<String> files = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet()) {
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : e.getValue()) {
                String[] f = line.split(" ", 4);
                // int[] values become array initializers, so "{ 1, 2 }" is written as "new int[] {
                // 1, 2 }".
                String value = f[0].equals("int[]") ? "new int[] " + f[3] : f[3];
                // Lines are grouped by resource class into nested static classes sorted by name.
                // The fields are public static but not final.
                types.computeIfAbsent(f[1], k -> new StringBuilder())
                        .append("    public static ").append(f[0]).append(' ').append(f[2]).append(" = ").append(value).append(";\n");
            }
            StringBuilder java = new StringBuilder("package " + e.getKey() + ";\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
                java.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
            }
            java.append("}\n");
            Path file = src.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java);
            files.add(file.toString());
        }
        List<String> cmd = new ArrayList<>(List.of("-nowarn", "-d", classes.toString()));
        cmd.addAll(files);
        // The compiler runs in-process with -nowarn and writes into classes. getSystemJavaCompiler
        // needs a JDK, and any compile error fails the build.
        if (javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, cmd.toArray(new String[0])) != 0) {
            throw new IllegalStateException("library R classes did not compile");
        }
    }

    /**
     * Starts a command with stderr merged into stdout and reads all output before waitFor, so the
     * child cannot stall on a full pipe. The output is printed only when the exit code is
     * non-zero, and then the build stops.
     */
    static void run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out);
            throw new IllegalStateException("failed: " + String.join(" ", cmd));
        }
    }

    /**
     * Mirrors from under to with hard links instead of copies, so both trees must be on one file
     * system. A path already present in to is left alone, and .done markers are not linked.
     */
    static void linkTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(out);
                } else if (!p.getFileName().toString().equals(".done") && !Files.exists(out)) {
                    Files.createLink(out, p);
                }
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse lexical order puts each path after its children (a/b/c, then a/b, then a),
            // so every directory is already empty when it is deleted.
            for (Path p : s.sorted((a, b) -> b.compareTo(a)).collect(Collectors.toList())) {
                Files.delete(p);
            }
        }
    }
}
