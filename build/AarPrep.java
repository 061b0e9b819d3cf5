// Build helper run by exec-maven-plugin: unpacks the AARs, puts their classes on the class path,
// runs aapt for the app and library resources, and writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

public class AarPrep {
    /**
     * Reads every argument as key=value, split at the first '=', so each argument must contain
     * one; a later duplicate key replaces an earlier one. The keys read below are base, main,
     * test, aapt, framework and package.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (String arg : args) {
            int i = arg.indexOf('=');
            options.put(arg.substring(0, i), arg.substring(i + 1));
        }
        // All output goes under base/target: unpacked AARs in target/aar, classes in
        // target/classes or target/test-classes, and aapt output beside them.
        Path base = Paths.get(options.get("base")).toAbsolutePath();
        Path target = base.resolve("target");
        Path aarDir = target.resolve("aar");
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // Main AARs are copied into target/classes and test AARs into target/test-classes, but
        // only main AARs contribute resource directories and extra packages to aapt.
        for (String kind : new String[] {"main", "test"}) {
            Path classes = target.resolve(kind.equals("main") ? "classes" : "test-classes");
            for (String aar : split(options.getOrDefault(kind, ""))) {
                Path dir = aarDir.resolve(name(aar));
                // The stamp is created only after unzip returns, so a run that stops partway
                // through unpacking does it again next time. Each artifact version gets its own
                // directory from name(), so a version change unpacks afresh.
                Path stamp = dir.resolve(".unpacked");
                if (!Files.exists(stamp)) {
                    unzip(Paths.get(aar), dir, null);
                    Files.createFile(stamp);
                }
                // This marker lives inside the class directory, so deleting that directory also
                // removes the marker and the jars are copied in again on the next run.
                Path copied = classes.resolve(".aar-" + dir.getFileName());
                if (!Files.exists(copied)) {
                    List<Path> jars = new ArrayList<>();
                    if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                    if (Files.isDirectory(dir.resolve("libs")))
                        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                            for (Path p : ds) jars.add(p);
                        }
                    // Later jars overwrite same-named entries from earlier ones. Entries under
                    // META-INF/ are not copied, so the jars' manifests and signature files stay
                    // out of the class directory.
                    for (Path jar : jars) unzip(jar, classes, "META-INF/");
                    // Needed when the AAR has no jars: nothing was unzipped into the class
                    // directory, and the marker write needs its parent to exist.
                    Files.createDirectories(classes);
                    Files.write(copied, new byte[0]);
                }
                if (kind.equals("main")) {
                    Path res = dir.resolve("res");
                    Path rtxt = dir.resolve("R.txt");
                    if (Files.isDirectory(res)) resDirs.add(res);
                    // Only AARs with a non-empty R.txt add their manifest package. The TreeSet
                    // keeps these sorted and merges duplicates, so the --extra-packages value is
                    // the same from run to run.
                    if (Files.exists(rtxt) && Files.size(rtxt) > 0) packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
                }
            }
        }
        // This must come after the loop, because resDirs and packages are only complete once every
        // main AAR has been unpacked.
        aapt(options, base, target, resDirs, packages);
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // Rewritten on every run, even when aapt is skipped, and it points at the same manifest
        // and resources.ap_ that aapt uses.
        Files.write(cfg, Arrays.asList(
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml"),
                "android_resource_apk=" + target.resolve("resources.ap_"),
                "android_custom_package=" + options.get("package")));
    }

    /**
     * aapt regenerates R sources into target/generated-sources/aapt and packs resources.ap_. Only
     * the app manifest and src/main/res are checked for changes; library resource directories are
     * not.
     */
    static void aapt(Map<String, String> options, Path base, Path target, List<Path> resDirs, Set<String> packages) throws Exception {
        Path gen = target.resolve("generated-sources/aapt");
        Path apk = target.resolve("resources.ap_");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path appRes = base.resolve("src/main/res");
        long newest = newest(manifest);
        if (Files.isDirectory(appRes)) newest = Math.max(newest, newest(appRes));
        // Example: manifest modified at 100 ms, newest file under res at 150, resources.ap_ at
        // 160, and the gen directory present, so aapt is skipped.
        if (Files.exists(apk) && Files.getLastModifiedTime(apk).toMillis() >= newest && Files.isDirectory(gen)) return;
        // The gen directory is cleared first so that R classes from packages no longer listed do
        // not linger.
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(Arrays.asList(options.get("aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", options.get("framework"),
                "-J", gen.toString(), "-F", apk.toString()));
        // The project's own package is dropped from --extra-packages. This also removes it from
        // the caller's set.
        packages.remove(options.get("package"));
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            // Packages are joined with ':'; for example {"a.b", "c.d"} becomes "a.b:c.d".
            cmd.add(String.join(":", packages));
        }
        // The app's res comes before the library directories, and aapt gives the earlier -S
        // directory precedence, so app resources override library ones.
        if (Files.isDirectory(appRes)) {
            cmd.add("-S");
            cmd.add(appRes.toString());
        }
        for (Path r : resDirs) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        // inheritIO sends aapt's output to the build console, and a non-zero exit stops the build
        // with an exception.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // the project's own com/dranonix/ld/Manifest.java is the one that compiles
        Files.deleteIfExists(gen.resolve(options.get("package").replace('.', '/') + "/Manifest.java"));
    }

    /**
     * Finds the first occurrence of package=" by plain text search; the offset 9 is the length of
     * that marker. For example, <manifest package="a.b"> gives "a.b".
     */
    static String manifestPackage(Path manifest) throws IOException {
        String s = new String(Files.readAllBytes(manifest), "UTF-8");
        int i = s.indexOf("package=\"") + 9;
        return s.substring(i, s.indexOf('"', i));
    }

    /**
     * Splits on the platform path separator and keeps only .aar entries. An empty option gives an
     * empty list, because "" does not end in .aar.
     */
    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.split(File.pathSeparator)) if (p.endsWith(".aar")) out.add(p);
        return out;
    }

    /** group_artifact-version, read off the repository path .../group/path/artifact/version/file.aar */
    static String name(String aar) {
        // Example: .../repository/org/foo/bar/2.1/bar-2.1.aar gives version "2.1" and artifact
        // "bar". The segments before them become group "org.foo", so the result is
        // "org.foo_bar-2.1". The path must have at least three name segments.
        Path p = Paths.get(aar);
        int n = p.getNameCount();
        String version = p.getName(n - 2).toString(), artifact = p.getName(n - 3).toString();
        StringBuilder group = new StringBuilder();
        for (int i = 0; i < n - 3; i++) {
            String seg = p.getName(i).toString();
            // Every segment up to and including the last "repository" is dropped. A path without
            // that segment keeps all of its leading segments in the group.
            if (seg.equals("repository")) group.setLength(0);
            else group.append(group.length() > 0 ? "." : "").append(seg);
        }
        return group + "_" + artifact + "-" + version;
    }

    static void unzip(Path zip, Path to, String skipPrefix) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (skipPrefix != null && e.getName().startsWith(skipPrefix)) continue;
                // After normalizing, an entry that would land outside the target directory, such
                // as "../x", is skipped rather than written.
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Returns the newest modification time of a file, or of a directory and everything under it.
     * Files whose time cannot be read are ignored.
     */
    static long newest(Path p) throws IOException {
        if (!Files.isDirectory(p)) return Files.getLastModifiedTime(p).toMillis();
        long[] max = {Files.getLastModifiedTime(p).toMillis()};
        Files.walk(p).forEach(f -> {
            try {
                max[0] = Math.max(max[0], Files.getLastModifiedTime(f).toMillis());
            } catch (IOException ignored) {
            }
        });
        return max[0];
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Reverse order visits children before their parents, so each directory is already empty
        // when it is deleted. Failed deletes are ignored.
        Files.walk(p).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
    }
}
