// Build helper run by exec-maven-plugin: Maven puts no AAR on a class path, so this unpacks each AAR's
// classes into target/classes (test-only AARs into target/test-classes), links the app's and the AARs'
// resources with aapt, compiles R and writes the properties Robolectric reads to find them.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Run once per build with two arguments: the project base directory and the build output
 * directory. The class path gets the AARs' classes, the R classes compiled from aapt's output and
 * a properties file that points Robolectric at the linked resources.
 */
public class AndroidResources {
    /**
     * Written as android_custom_package, the package under which Robolectric looks for the app's R
     * class.
     */
    static final String PACKAGE = "com.norranor.sumohdvideoplayer";

    public static void main(String[] args) throws Exception {
        // Both paths are made absolute because they end up in the aapt and javac command lines and
        // in the properties file, so what is written does not depend on the working directory.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = Paths.get(args[1]).toAbsolutePath();
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path resRoot = target.resolve("aar-res"), rDir = target.resolve("generated-sources/r");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        // File names of the AARs under aar/main. Any AAR in aar/all whose name is not in this set
        // counts as test-only. If aar/main is missing the set is empty, so every AAR goes to
        // test-classes and adds no resources.
        Set<String> main = names(target.resolve("aar/main"));
        List<String> resDirs = new ArrayList<>();
        Set<String> extraPackages = new TreeSet<>();
        // list returns the AARs sorted by path, so resDirs, and with it the order of the -S
        // directories given to aapt, stays the same from build to build.
        for (Path aar : list(target.resolve("aar/all"))) {
            // The directory name under aar-res, for example "foo.aar" becomes "foo".
            String name = aar.getFileName().toString().replace(".aar", "");
            boolean isMain = main.contains(aar.getFileName().toString());
            Path out = isMain ? classes : testClasses;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // classes.jar and every jar under libs/ are unpacked into the same directory.
                    // A class that appears in more than one jar keeps the copy written last.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), out);
                    } else if (n.startsWith("res/") && !e.isDirectory() && isMain) {
                        Path p = resRoot.resolve(name).resolve(n);
                        Files.createDirectories(p.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
                        }
                    } else if (n.equals("AndroidManifest.xml") && isMain && hasSymbols(zip)) {
                        String manifest = new String(zip.getInputStream(e).readAllBytes());
                        // The first package="..." attribute in the manifest is taken. The TreeSet
                        // drops duplicates and keeps the packages sorted.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                        if (m.find()) extraPackages.add(m.group(1));
                    }
                }
            }
            // This directory exists only if at least one res/ file was copied above, so an AAR
            // without resources adds no -S directory.
            if (Files.isDirectory(resRoot.resolve(name).resolve("res"))) {
                resDirs.add(resRoot.resolve(name).resolve("res").toString());
            }
        }
        Files.createDirectories(rDir);
        // -f overwrites earlier output, -m creates package directories under -J, and
        // --auto-add-overlay lets a later -S directory add resources that earlier ones lack. The
        // framework APK is included only so that references to android resources resolve.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        cmd.add("--extra-packages");
        // Packages are joined with colons, for example {a.b, c.d} becomes "a.b:c.d".
        cmd.add(String.join(":", extraPackages));
        // -J receives the R.java sources compiled next. -F writes the resource APK that the
        // properties file names as android_resource_apk.
        cmd.addAll(List.of("-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString()));
        run(cmd);
        // R is compiled into the main classes directory so that both main code and tests see it.
        List<String> javac = new ArrayList<>(List.of("javac", "-nowarn", "-d", classes.toString()));
        try (Stream<Path> s = Files.walk(rDir)) {
            s.filter(p -> p.toString().endsWith(".java")).forEach(p -> javac.add(p.toString()));
        }
        run(javac);
        // Placed under test-classes so the file is found on the test class path at this resource
        // path.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Each property gets one line. The trailing empty element ends the file with a newline.
        Files.writeString(config, String.join("\n",
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml"),
                "android_merged_resources=" + base.resolve("src/main/res"),
                "android_merged_assets=" + base.resolve("src/main/assets"),
                "android_resource_apk=" + target.resolve("resources.ap_"),
                "android_custom_package=" + PACKAGE, ""));
    }

    /**
     * The AAR counts as having symbols only if R.txt exists and its recorded size is positive. A
     * size of -1, meaning unknown, counts as none.
     */
    static boolean hasSymbols(ZipFile zip) throws IOException {
        ZipEntry r = zip.getEntry("R.txt");
        return r != null && r.getSize() > 0;
    }

    /**
     * Only bare file names are compared, so an AAR in aar/all matches aar/main by name alone.
     */
    static Set<String> names(Path dir) throws IOException {
        return list(dir).stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
    }

    /**
     * Returns only .aar files, in sorted order. A missing directory gives an empty list instead of
     * an error.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static void unjar(InputStream jar, Path out) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            // Only .class and .kotlin_module files are kept. Entries under META-INF/versions are
            // skipped, so each class is copied in its base form.
            if (e.isDirectory() || !(e.getName().endsWith(".class") || e.getName().endsWith(".kotlin_module")) || e.getName().startsWith("META-INF/versions")) continue;
            Path p = out.resolve(e.getName());
            Files.createDirectories(p.getParent());
            // Copying from the ZipInputStream reads only the current entry's bytes, after which
            // the loop moves on to the next entry.
            Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void run(List<String> cmd) throws Exception {
        // inheritIO sends the tool's output to the build log. A non-zero exit throws and stops the
        // build before any later step runs.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + cmd.get(0));
    }
}
