/*
 * Build helper, run by exec-maven-plugin in generate-sources (a single-file Java program).
 * Unpacks the AARs that Maven resolved, puts their classes into the class output folders, and runs
 * ONE aapt package that writes R.java for the app, every library package that needs one and the extra
 * packages, together with the resource apk that Robolectric reads. R and the apk come from the same run.
 * An apklib (a library shipped as sources and resources) gives its sources to --apklib-src and its res to aapt.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Back through NavigationCallback, on top of the rule in the existing doc comment: the constructor
 * and the text fields are separate items, and the form state is the flag plus the enum.
 */
public class AndroidResources {
    /**
     * Each option is given as a flag followed by its value. A required flag that is missing makes
     * opt.get return null, and Paths.get then throws before any file is touched.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>();
        // The arguments are read in pairs, so "--work w --gen g" gives {--work=w, --gen=g}. A
        // trailing flag without a value is dropped, because the loop needs i + 1 < length. A
        // repeated flag keeps its last value.
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i], args[i + 1]);
        Path framework = Paths.get(opt.get("--framework"));
        // The framework jar is checked first, so a missing jar fails the build before any AAR is
        // unpacked.
        if (!Files.isRegularFile(framework)) throw new IllegalStateException("missing " + framework + ": apt-get install android-framework-res");
        Path work = Paths.get(opt.get("--work"));
        Path classes = Paths.get(opt.get("--classes"));
        Path testClasses = Paths.get(opt.get("--test-classes"));
        List<String> resDirs = new ArrayList<>();
        // LinkedHashSet keeps the order in which packages were first seen and drops duplicates, so
        // each package appears once in --extra-packages.
        Set<String> packages = new LinkedHashSet<>();
        // These AARs are kept as a set so the test loop can skip any AAR whose classes already
        // went into the main output.
        Set<String> mainAars = new LinkedHashSet<>(split(opt.get("--aars")));
        for (String aar : mainAars) {
            Path dir = unpack(Paths.get(aar), work);
            copyClasses(dir, classes);
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
            Path rtxt = dir.resolve("R.txt");
            // An AAR without R.txt, or with a non-empty one, gets its package added. An empty
            // R.txt leaves the package out, so no R class is written for that library.
            if (!Files.exists(rtxt) || Files.size(rtxt) > 0) {
                String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
                if (pkg != null) packages.add(pkg);
            }
        }
        for (String apklib : split(opt.get("--apklibs"))) {
            Path dir = unpack(Paths.get(apklib), work);
            // The skip list is comma-separated, and copyTree matches each entry against file names
            // at any depth of the source tree.
            copyTree(dir.resolve("src"), Paths.get(opt.get("--apklib-src")), split(opt.getOrDefault("--apklib-skip", ""), ","));
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
            // An apklib's package is added whenever its manifest has one; unlike AARs, there is no
            // R.txt check.
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            if (pkg != null) packages.add(pkg);
        }
        for (String aar : split(opt.get("--test-aars"))) {
            // The match is by exact trimmed string, so a path spelled differently from its --aars
            // entry is still unpacked and copied again.
            if (mainAars.contains(aar)) continue;
            copyClasses(unpack(Paths.get(aar), work), testClasses);
        }
        // Extra packages are colon-separated and come after the library packages; names already
        // present are not added twice.
        packages.addAll(split(opt.getOrDefault("--extra-packages", ""), ":"));
        Path gen = Paths.get(opt.get("--gen"));
        Files.createDirectories(gen);
        Path apk = Paths.get(opt.get("--apk"));
        Files.createDirectories(apk.getParent());
        // -m makes aapt create package directories under gen, and -f overwrites existing output.
        // --auto-add-overlay lets later -S directories add resources that the app's own res does
        // not declare. The app's --res is the first -S, and aapt gives the first match left to
        // right precedence.
        List<String> cmd = new ArrayList<>(Arrays.asList(opt.get("--aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "-M", opt.get("--manifest"), "-I", framework.toString(), "-J", gen.toString(), "-F", apk.toString(),
                "-S", opt.get("--res")));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        // Assets are passed only when the directory exists.
        if (Files.isDirectory(Paths.get(opt.get("--assets")))) { cmd.add("-A"); cmd.add(opt.get("--assets")); }
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        // inheritIO sends aapt's output to the build log, and waitFor blocks until aapt exits.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        // A non-zero exit code becomes an exception, which fails the exec step.
        if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc);
    }

    /**
     * Uses the platform path separator, ':' on Unix and ';' on Windows, like a classpath.
     */
    static List<String> split(String s) { return split(s, File.pathSeparator); }

    static List<String> split(String s, String sep) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        // Pattern.quote makes the separator literal. Each part is trimmed and blank parts are
        // dropped: " a : :b " split on ":" gives [a, b], and null gives an empty list.
        for (String part : s.split(Pattern.quote(sep))) if (!part.trim().isEmpty()) out.add(part.trim());
        return out;
    }

    static Path unpack(Path aar, Path work) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.(aar|apklib)$", "");
        Path dir = work.resolve(name);
        Path stamp = dir.resolve(".stamp");
        // The stamp holds the archive's modification time in milliseconds and its size, e.g.
        // "12345:678". If the stamp matches, the directory from the earlier unpack is reused
        // unchanged.
        String mark = Files.getLastModifiedTime(aar).toMillis() + ":" + Files.size(aar);
        if (Files.exists(stamp) && new String(Files.readAllBytes(stamp)).equals(mark)) return dir;
        Files.createDirectories(dir);
        // The stamp is written only after unzip finishes, so an interrupted unpack is redone on
        // the next run.
        unzip(aar, dir, false);
        Files.write(stamp, mark.getBytes());
        return dir;
    }

    static void copyClasses(Path dir, Path target) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) { for (Path j : ds) jars.add(j); }
        for (Path jar : jars) unzip(jar, target, true);
    }

    /** Copies a source tree, leaving out the files named in skip (those that don't compile against this SDK). */
    static void copyTree(Path from, Path to, List<String> skip) throws IOException {
        // A tree without src copies nothing.
        if (!Files.isDirectory(from)) return;
        try (java.util.stream.Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                // The relative path goes through toString so it can be resolved against a target
                // on another file system.
                Path out = to.resolve(from.relativize(f).toString());
                if (skip.contains(f.getFileName().toString())) continue;
                if (Files.isDirectory(f)) Files.createDirectories(out);
                else Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzip(Path zip, Path target, boolean classesOnly) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // In class-only mode META-INF and module-info entries are dropped, so manifests
                // and signatures from many jars are not merged into the class folder.
                if (classesOnly && (n.startsWith("META-INF") || n.endsWith("module-info.class"))) continue;
                Path out = target.resolve(n).normalize();
                // An entry whose normalized path leaves the target, such as "../x", is skipped.
                if (!out.startsWith(target)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                // Parent directories are created here because archives need not contain directory
                // entries.
                Files.createDirectories(out.getParent());
                // Files.copy reads from the ZipInputStream only up to the end of the current
                // entry.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." found anywhere in the UTF-8 text, and returns null when
        // none matches.
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
        return m.find() ? m.group(1) : null;
    }
}
