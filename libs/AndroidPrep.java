/*
 * Turns each AAR in target/aars into build inputs, one file at a time in sorted order, with main
 * running every step. For each AAR, main jetifies it when its classes mention android/support/,
 * unzips it, merges its jars into the classes folder, rewrites its res with fixRes, and records
 * its package when it ships a non-empty R.txt. Three collections filled by that loop carry state
 * to the end: merged service files, rewritten res dirs and package names. newerFrameworkAttrs must
 * run after the loop because it scans the rewritten res. The test config is written only after
 * aapt has built R and resources.apk.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step of the libs module (run by exec-maven-plugin in generate-sources):
 * unpacks every AAR that Maven copied to target/aars (jetifying the old android.support ones), puts their
 * classes.jar and libs/*.jar into target/classes, rewrites their res into what Debian's aapt 1 reads, runs aapt
 * over the app's res and the libraries' res to make R for every package and resources.apk, and writes
 * Robolectric's test_config.properties.
 * Arguments: target dir, project root, framework-res.apk, android-all jar.
 */
public class AndroidPrep {
    /**
     * Removed from the --extra-packages set and written as android_custom_package in the test
     * config.
     */
    static final String APP_PACKAGE = "cz.pelraren.pexeso";
    /** Own packages whose sources import an R of their own (they share the app's res). */
    static final String[] OWN_R_PACKAGES = {"cz.pelraren.shared", "com.fenvevo.designlib.circuitui",
            "com.fenvevo.merchant.reader", "com.fenvevo.base.common"};

    /**
     * Needs four arguments; target and root are made absolute, so the paths written into the test
     * config are absolute, while the two input files are used as given.
     */
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]).toAbsolutePath(), root = Paths.get(args[1]).toAbsolutePath();
        Path frameworkRes = Paths.get(args[2]), androidAll = Paths.get(args[3]);
        Path aars = target.resolve("aars"), unpacked = target.resolve("aar"), classes = target.resolve("classes");
        Path resOut = target.resolve("aar-res"), gen = target.resolve("generated-sources/r");
        Files.createDirectories(classes);
        // Maps a service-file name to the merged contents from all jars; the TreeMap only fixes
        // the order in which the files are written.
        Map<String, StringBuilder> services = new TreeMap<>();
        List<Path> libRes = new ArrayList<>();
        // Sorted and deduplicated, so an AAR package equal to one of OWN_R_PACKAGES is listed
        // once.
        Set<String> packages = new TreeSet<>(Arrays.asList(OWN_R_PACKAGES));
        List<Path> aarFiles;
        // Files.list throws if target/aars is missing; sorting makes the order, and so which jar
        // wins a clashing class file, the same on every run.
        try (Stream<Path> s = Files.list(aars)) {
            aarFiles = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aarFiles) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            // The jetified copy replaces aar for the rest of the loop, while name still comes from
            // the original file, so the unpack and res dirs keep the original name.
            if (usesSupportLibrary(aar)) aar = jetify(aar, target.resolve("jetified/" + name + ".aar"));
            Path dir = unpacked.resolve(name);
            unzip(aar, dir);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
            for (Path jar : jars) unpackClasses(jar, classes, services);
            Path res = dir.resolve("res");
            // A res tree holding only empty folders is skipped and gives aapt no -S argument.
            if (Files.isDirectory(res) && hasFiles(res)) {
                Path fixed = resOut.resolve(name);
                fixRes(res, fixed);
                libRes.add(fixed);
            }
            Path rtxt = dir.resolve("R.txt");
            // The manifest must have a package attribute, since a null from manifestPackage can't
            // be added to the naturally ordered TreeSet.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
        }
        // Written only after every jar is unpacked, because unpackClasses holds these entries
        // back; each file holds the jars' contents in AAR order.
        for (Map.Entry<String, StringBuilder> e : services.entrySet()) {
            Path p = classes.resolve("META-INF/services/" + e.getKey());
            Files.createDirectories(p.getParent());
            Files.write(p, e.getValue().toString().getBytes(StandardCharsets.UTF_8));
        }
        // Keeps the app package out of --extra-packages even if an AAR or OWN_R_PACKAGES named it.
        packages.remove(APP_PACKAGE);

        Path main = root.resolve("src/main");
        // A null result means framework-res.apk already has every android attribute the res use.
        Path extraApk = newerFrameworkAttrs(target, frameworkRes, androidAll, libRes, main.resolve("res"));
        // -m puts each R.java in package folders under the -J dir; the app res is the first -S,
        // followed by the library dirs in AAR order.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", main.resolve("AndroidManifest.xml").toString(), "-S", main.resolve("res").toString()));
        for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(main.resolve("assets"))) { cmd.add("-A"); cmd.add(main.resolve("assets").toString()); }
        cmd.addAll(Arrays.asList("-I", frameworkRes.toString()));
        if (extraApk != null) cmd.addAll(Arrays.asList("-I", extraApk.toString()));
        // The names are joined by colons, e.g. {a.b, c.d} gives a.b:c.d, and aapt writes an R for
        // each of them.
        cmd.addAll(Arrays.asList("--extra-packages", String.join(":", packages), "-J", gen.toString(),
                "-F", target.resolve("resources.apk").toString()));
        // Cleared first so the R.java of a package no longer listed doesn't stay in the generated
        // sources.
        deleteTree(gen);
        Files.createDirectories(gen);
        run(cmd);

        // Placed under classes so it is on the test classpath at the path Robolectric reads.
        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, ("android_merged_manifest=" + main.resolve("AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + main.resolve("assets") + "\n"
                + "android_resource_apk=" + target.resolve("resources.apk") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n").getBytes(StandardCharsets.UTF_8));
    }

    static boolean usesSupportLibrary(Path aar) throws IOException {
        try (ZipFile z = new ZipFile(aar.toFile())) {
            ZipEntry e = z.getEntry("classes.jar");
            if (e == null) return false;
            try (ZipInputStream in = new ZipInputStream(z.getInputStream(e))) {
                for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                    if (!c.getName().endsWith(".class")) continue;
                    // ISO-8859-1 maps each byte to one char, so the ASCII class names in the
                    // constant pool can be searched as text.
                    if (new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("android/support/")) return true;
                }
            }
        }
        return false;
    }

    /**
     * Loads Jetifier's default config on each call and writes the result to out, whose parent
     * folder is created first.
     */
    static Path jetify(Path aar, Path out) throws Exception {
        Files.createDirectories(out.getParent());
        Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        p.transform2(Collections.singleton(new FileMapping(aar.toFile(), out.toFile())), true, false);
        return out;
    }

    /**
     * A tree of empty folders returns false, because only a regular file counts.
     */
    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    /**
     * Deletes dir first, so files from an earlier run don't remain; parent folders are created for
     * each file because a zip need not list directory entries.
     */
    static void unzip(Path zip, Path dir) throws IOException {
        deleteTree(dir);
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path p = dir.resolve(e.getName()).normalize();
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                Files.createDirectories(p.getParent());
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Each entry is handled in one of three ways: service files go into services, other META-INF
     * entries are dropped except .kotlin_module files, and everything else is copied under its own
     * path, replacing any file there.
     */
    static void unpackClasses(Path jar, Path classes, Map<String, StringBuilder> services) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.startsWith("META-INF/services/")) {
                    // 18 is the length of META-INF/services/, so META-INF/services/a.b.Service is
                    // keyed a.b.Service; the newline keeps one jar's last line apart from the next
                    // jar's first.
                    services.computeIfAbsent(n.substring(18), k -> new StringBuilder())
                            .append(new String(in.readAllBytes(), StandardCharsets.UTF_8)).append('\n');
                    continue;
                }
                if (n.startsWith("META-INF/") && !n.endsWith(".kotlin_module")) continue;
                Path p = classes.resolve(n);
                Files.createDirectories(p.getParent());
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Takes the first package="..." match in the raw text, with no XML parsing, and returns null
     * when there is none.
     */
    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Rewrites the aapt2-only syntax of newer libraries into what aapt 1 accepts. */
    static void fixRes(Path res, Path out) throws IOException {
        deleteTree(out);
        Map<String, String> macros = new HashMap<>();
        Set<String> declared = new HashSet<>(), referenced = new TreeSet<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        // The first pass covers the whole library, so a macro defined in one file is replaced in
        // every other.
        for (Path f : files) {
            if (!f.toString().endsWith(".xml")) continue;
            String t = Files.readString(f);
            for (Matcher m = macro.matcher(t); m.find(); ) macros.put(m.group(1), m.group(2).trim());
            // Three forms count as declaring an id: an item with type="id" before or after its
            // name, and an <id name=...> tag.
            for (Matcher m = Pattern.compile("<item[^>]*type=\"id\"[^>]*name=\"([\\w.]+)\"|<item[^>]*name=\"([\\w.]+)\"[^>]*type=\"id\"|<id name=\"([\\w.]+)\"").matcher(t); m.find(); )
                for (int g = 1; g <= 3; g++) if (m.group(g) != null) declared.add(m.group(g));
            // Matches only @id/name; @+id/name and @android:id/name don't match.
            for (Matcher m = Pattern.compile("@id/([\\w.]+)").matcher(t); m.find(); ) referenced.add(m.group(1));
        }
        for (Path f : files) {
            Path o = out.resolve(res.relativize(f).toString());
            String dirName = f.getParent().getFileName().toString();
            Matcher v = Pattern.compile("-v(\\d+)").matcher(dirName);
            // For example, values-v31 gives 31 and is skipped, while drawable-v24 is kept.
            if (v.find() && Integer.parseInt(v.group(1)) > 29) continue; // newer than framework-res.apk
            Files.createDirectories(o.getParent());
            if (!f.toString().endsWith(".xml")) { Files.copy(f, o); continue; }
            String t = Files.readString(f);
            // Definitions are removed, then each @macro/name becomes the trimmed body, e.g. <macro
            // name="m">@string/x</macro> turns @macro/m into @string/x.
            t = macro.matcher(t).replaceAll("");
            for (Map.Entry<String, String> e : macros.entrySet()) t = t.replace("@macro/" + e.getKey(), e.getValue());
            t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // Only the format attribute of <attr> tags named android:... is stripped;
            // quoteReplacement keeps a $ or a backslash in the tag from being read as a group
            // reference.
            t = Pattern.compile("<attr [^>]*name=\"android:[^>]*>").matcher(t)
                    .replaceAll(m -> Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
            t = dedupeStyleableAttrs(t);
            // Only values ending in % or %p match, e.g. 50%p becomes a dimen item with format
            // fraction; 12dp is left alone.
            t = t.replaceAll("<dimen name=\"([^\"]+)\">([\\d.]+%p?)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            Files.writeString(o, t);
        }
        // What remains are ids that are referenced but declared nowhere in this library's res; ids
        // declared by the app or another library are not seen here.
        referenced.removeAll(declared);
        if (!referenced.isEmpty()) {
            Files.createDirectories(out.resolve("values"));
            Files.writeString(out.resolve("values/aapt1_ids.xml"), "<resources>\n" + referenced.stream()
                    .map(n -> "<item type=\"id\" name=\"" + n + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");
        }
    }

    /**
     * In each declare-styleable block, keeps the first self-closing <attr name=...> of each name
     * and drops later ones with their trailing whitespace. Text outside the blocks passes through
     * unchanged.
     */
    static String dedupeStyleableAttrs(String t) {
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(t);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            Set<String> seen = new HashSet<>();
            Matcher a = Pattern.compile("<attr name=\"([^\"]+)\"[^>]*/>\\s*").matcher(m.group());
            StringBuilder block = new StringBuilder();
            while (a.find()) a.appendReplacement(block, seen.add(a.group(1)) ? Matcher.quoteReplacement(a.group()) : "");
            a.appendTail(block);
            m.appendReplacement(sb, Matcher.quoteReplacement(block.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * framework-res.apk is API 29: the public attributes of newer APIs that the res use (e.g. android:lStar)
     * go into a small extra "android" package with their real ids, read off android-all's android.R$attr.
     */
    static Path newerFrameworkAttrs(Path target, Path frameworkRes, Path androidAll, List<Path> libRes, Path appRes) throws Exception {
        // Also picks up plain attribute names such as layout_width, which the framework check
        // below drops.
        Set<String> used = new TreeSet<>();
        List<Path> dirs = new ArrayList<>(libRes);
        if (Files.isDirectory(appRes)) dirs.add(appRes);
        for (Path d : dirs) try (Stream<Path> s = Files.walk(d)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher m = Pattern.compile("android:(?:attr/)?([a-zA-Z]\\w*)").matcher(Files.readString(f));
                while (m.find()) used.add(m.group(1));
            }
        }
        Set<String> known = new HashSet<>();
        for (String line : output(Arrays.asList("aapt", "dump", "resources", frameworkRes.toString())).split("\n")) {
            Matcher m = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+)").matcher(line);
            if (m.find()) known.add(m.group(1));
        }
        StringBuilder pub = new StringBuilder(), attrs = new StringBuilder();
        // javap -constants prints each field with its decimal value; a field is kept only if the
        // res use it and framework-res.apk lacks it.
        for (String line : output(Arrays.asList("javap", "-constants", "-cp", androidAll.toString(), "android.R$attr")).split("\n")) {
            Matcher m = Pattern.compile("public static final int (\\w+) = (\\d+);").matcher(line.trim());
            if (!m.find() || known.contains(m.group(1)) || !used.contains(m.group(1))) continue;
            // For example, 16842752 becomes id="0x1010000"; toHexString adds no leading zeros.
            pub.append("<public type=\"attr\" name=\"").append(m.group(1)).append("\" id=\"0x")
                    .append(Integer.toHexString(Integer.parseInt(m.group(2)))).append("\"/>\n");
            // The wide format list lets any value the res give the attr be accepted.
            attrs.append("<attr name=\"").append(m.group(1)).append("\" format=\"boolean|float|integer|string|reference|color|dimension|enum|flags\"/>\n");
        }
        if (pub.length() == 0) return null;
        Path dir = target.resolve("android-extra");
        deleteTree(dir);
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/public.xml"), "<resources>\n" + attrs + pub + "</resources>\n");
        // The package is named android so these attrs are addressed as android:name, like the
        // framework's own.
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Path apk = dir.resolve("android-extra.apk");
        run(Arrays.asList("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    /**
     * Reads all output before waitFor, so a full pipe can't stall the tool; the exit code is not
     * checked.
     */
    static String output(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit throws with the full command line; the tool's output goes to this
        // process's console.
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }

    /**
     * A missing path is a no-op; walk lists parents before children, so reverse order deletes
     * files before their folders.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
