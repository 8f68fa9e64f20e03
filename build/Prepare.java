// Build step run by Maven (exec-maven-plugin) before compiling: stages the sources that are in the build,
// puts the AAR libraries' classes on the class path, and runs Debian's aapt for R and the resource apk.
// Arguments: the project folder and the build folder.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Each step is a static method, and main runs them in a fixed order over the paths it passes down.
 */
public class Prepare {
    /**
     * These packages are joined with the libraries' packages for aapt's --extra-packages. runAapt
     * also splits this string on ':' to find the R classes that stay with the app sources.
     */
    static final String APP_PACKAGES = "com.ralsavia.android.trottoturf:com.ralsavia.paperlitsp:com.ralsavia.paperlitcore";

    public static void main(String[] args) throws Exception {
        // args[0] is the project folder and args[1] the build folder. unpackAars must run before
        // runAapt because it supplies the library list. runAapt must run before compileLibraryR
        // because it writes the r-lib sources that step compiles.
        Path base = Paths.get(args[0]), out = Paths.get(args[1]);
        stageSources(base, out);
        List<String[]> libraries = unpackAars(out);
        runAapt(base, out, libraries);
        compileLibraryR(out);
    }

    // Copies src/main/java into <out>/staged, leaving out the files listed in build/excluded.txt.
    static void stageSources(Path base, Path out) throws IOException {
        // Main sources use an empty prefix, so their excluded.txt entries are plain paths relative
        // to src/main/java.
        stage(base, out, base.resolve("src/main/java"), out.resolve("staged"), "");
        // Test sources are staged the same way; their exclusions are written "test/<path>".
        stage(base, out, base.resolve("src/test/java"), out.resolve("staged-test"), "test/");
    }

    static void stage(Path base, Path out, Path src, Path staged, String prefix) throws IOException {
        // build/excluded.txt must exist, or readAllLines throws and the build stops.
        List<String> lines = new ArrayList<>(Files.readAllLines(base.resolve("build/excluded.txt")));
        // A developer's own build folder may hold an excluded.txt of its own, read on top of the shared list.
        if (Files.exists(out.resolve("excluded.txt"))) lines.addAll(Files.readAllLines(out.resolve("excluded.txt")));
        // Lines are trimmed, and blank lines and '#' comments are dropped. Entries are exact
        // relative paths with no wildcards, and a path listed twice counts once.
        Set<String> excluded = lines.stream()
                .map(String::trim).filter(l -> !l.isEmpty() && !l.startsWith("#")).collect(Collectors.toSet());
        // Holds every staged path kept in this run, so the sweep below can delete anything else.
        Set<Path> wanted = new HashSet<>();
        try (Stream<Path> files = Files.walk(src)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Backslashes become '/' so Windows paths match the list. For example,
                // src/test/java/a/BTest.java becomes "a/BTest.java" and is checked as
                // "test/a/BTest.java".
                String relative = src.relativize(file).toString().replace('\\', '/');
                if (excluded.contains(prefix + relative)) continue;
                Path target = staged.resolve(relative);
                wanted.add(target);
                // A copy with the same modified time and size is left untouched. This check
                // matches on later runs because the copy below keeps the source's time.
                if (Files.exists(target) && Files.getLastModifiedTime(target).equals(Files.getLastModifiedTime(file))
                        && Files.size(target) == Files.size(file)) continue;
                Files.createDirectories(target.getParent());
                // COPY_ATTRIBUTES carries over the modified time that the check above compares.
                Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        // Deletes staged files that are no longer wanted, such as newly excluded or removed
        // sources. Emptied directories stay.
        if (Files.exists(staged)) {
            try (Stream<Path> files = Files.walk(staged)) {
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    if (!wanted.contains(file)) Files.delete(file);
                }
            }
        }
    }

    // Streams each AAR's classes.jar and libs/*.jar into <out>/classes and unpacks its res/; returns {package, res dir}.
    static List<String[]> unpackAars(Path out) throws IOException {
        // The classes folder is also the output of compileLibraryR.
        Path aars = out.resolve("aars"), classes = out.resolve("classes");
        List<String[]> libraries = new ArrayList<>();
        // Without an aars folder the list is empty, and aapt sees only the app's resources.
        if (!Files.exists(aars)) return libraries;
        List<Path> files;
        try (Stream<Path> walk = Files.walk(aars)) {
            // Sorting by path gives a fixed order, and the stable sort by rank keeps it among
            // equal ranks.
            files = walk.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : files) {
            // For example, "appcompat-1.6.1.aar" becomes "appcompat-1.6.1", which names the res
            // folder and is what rank matches on.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            // Entries are resolved against the parent, because entry names already begin with
            // "res/".
            Path res = out.resolve("aar-res").resolve(name).resolve("res");
            String pkg = null;
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    String entryName = entry.getName();
                    if (entryName.equals("AndroidManifest.xml")) {
                        String manifest = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
                        // The package is read from the manifest text. An AAR without package= is
                        // left out of the list, though its classes and res are still unpacked.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                        if (m.find()) pkg = m.group(1);
                    } else if (entryName.equals("classes.jar") || entryName.matches("libs/[^/]+\\.jar")) {
                        // The nested jar is read as a stream. A class of the same name from a
                        // later AAR overwrites an earlier one.
                        unzip(new ZipInputStream(zip.getInputStream(entry)), classes);
                    } else if (entryName.startsWith("res/") && !entry.isDirectory()) {
                        hasRes = true;
                        Path target = res.getParent().resolve(entryName);
                        Files.createDirectories(target.getParent());
                        try (InputStream in = zip.getInputStream(entry)) {
                            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
            // Each entry is {package, res folder or null, name}. A null res folder means runAapt
            // adds no -S for that library.
            if (pkg != null) libraries.add(new String[] {pkg, hasRes ? res.toString() : null, name});
        }
        // aapt gives the leftmost -S the highest priority: libraries that build on others come first.
        libraries.sort(Comparator.comparingInt(l -> rank(l[2])));
        return libraries;
    }

    /**
     * Returns the index of the first prefix that matches. For example, "recyclerview-1.3.0" gives
     * 6, "core-1.9.0" gives 16, and an unlisted name gives 5, which ties with viewpager2.
     */
    static int rank(String name) {
        String[] order = {"material", "flexbox", "review", "constraintlayout", "appcompat", "viewpager2", "recyclerview",
                "coordinatorlayout", "drawerlayout", "fragment", "activity", "transition", "vectordrawable", "cardview",
                "customview", "lifecycle", "core"};
        for (int i = 0; i < order.length; i++) if (name.startsWith(order[i])) return i;
        return 5;
    }

    static void unzip(ZipInputStream in, Path target) throws IOException {
        for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
            // Only .class and .kotlin_module files are taken, so resources and META-INF are
            // skipped.
            if (entry.isDirectory() || !(entry.getName().endsWith(".class") || entry.getName().endsWith(".kotlin_module"))) continue;
            Path file = target.resolve(entry.getName());
            Files.createDirectories(file.getParent());
            // On a ZipInputStream, Files.copy reads only the current entry.
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void runAapt(Path base, Path out, List<String[]> libraries) throws Exception {
        Path generated = out.resolve("generated-sources/r"), libraryR = out.resolve("generated-sources/r-lib");
        // Both outputs are cleared so R classes of libraries that are gone don't linger.
        deleteTree(generated);
        deleteTree(libraryR);
        Files.createDirectories(generated);
        // -f overwrites, -m writes R.java into package folders under -J, and --auto-add-overlay
        // lets later -S folders add resources the app's res lacks.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString()));
        StringBuilder packages = new StringBuilder(APP_PACKAGES);
        for (String[] library : libraries) {
            if (library[1] != null) { command.add("-S"); command.add(library[1]); }
            // Every library package is added, even one with no res, so each gets an R with the
            // merged ids.
            packages.append(':').append(library[0]);
        }
        Path assets = base.resolve("src/main/assets");
        // The assets folder is optional and is added only when present.
        if (Files.exists(assets)) { command.add("-A"); command.add(assets.toString()); }
        command.addAll(List.of("--extra-packages", packages.toString(), "-J", generated.toString(),
                "-F", out.resolve("resources.ap_").toString()));
        Process process = new ProcessBuilder(command).inheritIO().start();
        // aapt's output goes to the build log, and a nonzero exit stops the build.
        if (process.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // The libraries' R classes are compiled apart (see compileLibraryR); the app's stay with the sources.
        Set<String> app = new HashSet<>(Arrays.asList(APP_PACKAGES.split(":")));
        for (String[] library : libraries) {
            // A library that shares an app package keeps its R.java with the app sources.
            if (app.contains(library[0])) continue;
            String path = library[0].replace('.', '/');
            Path from = generated.resolve(path);
            if (!Files.exists(from.resolve("R.java"))) continue;
            Files.createDirectories(libraryR.resolve(path));
            // The file is moved out of generated so only compileLibraryR compiles it.
            Files.move(from.resolve("R.java"), libraryR.resolve(path).resolve("R.java"), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // Compiles the libraries' R classes into <out>/classes when they changed since the last build.
    static void compileLibraryR(Path out) throws Exception {
        Path libraryR = out.resolve("generated-sources/r-lib"), stamp = out.resolve("r-lib.stamp");
        List<Path> sources;
        try (Stream<Path> walk = Files.walk(libraryR)) {
            sources = walk.filter(p -> p.toString().endsWith(".java")).sorted().collect(Collectors.toList());
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // The hash covers file contents in sorted path order.
        for (Path source : sources) digest.update(Files.readAllBytes(source));
        String hash = HexFormat.of().formatHex(digest.digest());
        // If the hash matches the stamp, compilation is skipped and the previous build's R classes
        // stay in classes.
        if (Files.exists(stamp) && Files.readString(stamp).equals(hash)) return;
        List<String> arguments = new ArrayList<>(List.of("--release", "17", "-nowarn", "-d", out.resolve("classes").toString()));
        sources.forEach(s -> arguments.add(s.toString()));
        // This needs a JDK, because getSystemJavaCompiler returns null on a runtime without javac.
        int result = javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments.toArray(new String[0]));
        if (result != 0) throw new IllegalStateException("javac failed on the libraries' R classes");
        // The stamp is written only after javac succeeds, so a failed compile is retried on the
        // next build.
        Files.writeString(stamp, hash);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse order deletes children before their folders, and a missing folder is a
            // no-op.
            for (Path p : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
