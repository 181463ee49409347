/*
 * Prepares Android inputs for the build in one pass: main parses key=value arguments, unpacks each
 * app AAR's classes and res, unpacks only the classes of each test AAR, then runs aapt and writes
 * the Robolectric config. Unpacking must come first, since it fills the res folder list and the
 * set of library packages that the aapt command is built from. Class extraction is repeated only
 * when the AAR lists differ from the stamp of the last run, while res is re-extracted on every
 * run. aapt writes R sources into a scratch folder, and only changed files are copied to
 * generated-sources/r.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper run by Maven in generate-sources: unpacks the AARs Maven resolved (their classes
 * into the class folders, their res for aapt), runs Debian's aapt once to make R and the resource
 * package, and writes Robolectric's test_config.properties.
 * Arguments: target=DIR framework=APK manifest=FILE res=DIR
 */
public class AndroidBuild {
    /**
     * Takes the first package attribute found by plain text matching, not XML parsing; used on the
     * app manifest and on each AAR's manifest.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Map<String, String> arg = new HashMap<>();
        for (String a : args) {
            // Each argument must be key=value, since without '=' eq is -1 and substring throws;
            // only the first '=' splits, so a value may itself contain '='.
            int eq = a.indexOf('=');
            arg.put(a.substring(0, eq), a.substring(eq + 1));
        }
        Path target = Paths.get(arg.get("target"));
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Path aarRes = target.resolve("aar-res");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        String appAars = read(target.resolve("aars.txt"));
        String testAars = read(target.resolve("test-aars.txt"));
        Path stamp = target.resolve("aars.stamp");
        // Classes are re-extracted only when the stamp is missing or differs from the two current
        // lists joined by a newline; read trims both sides, so trailing whitespace in the list
        // files does not force a rerun.
        boolean fresh = !Files.exists(stamp) || !read(stamp).equals(appAars + "\n" + testAars);
        int index = 0;
        for (String aar : split(appAars)) {
            // Each app AAR gets its own numbered res folder (000, 001, ...) in list order, so
            // files with the same res path in two AARs don't overwrite each other, and resDirs
            // keeps the dependency order for the -S flags.
            Path resOut = aarRes.resolve(String.format("%03d", index++));
            // Res and packages are collected on every run, fresh or not, because aapt is always
            // rerun with them; a null classes folder only skips the jars.
            unpack(Paths.get(aar), fresh ? classes : null, resOut, packages);
            if (Files.isDirectory(resOut.resolve("res"))) {
                resDirs.add(resOut.resolve("res").toString());
            }
        }
        for (String aar : split(testAars)) {
            if (fresh) {
                // Test AARs give only classes: with null resOut and packages their res and R
                // packages stay out of aapt.
                unpack(Paths.get(aar), testClasses, null, null);
            }
        }
        // Written only after all unpacking succeeded, so an exception during unpacking leaves the
        // old stamp and the next run extracts again.
        Files.write(stamp, (appAars + "\n" + testAars).getBytes(StandardCharsets.UTF_8));

        Path rTemp = target.resolve("r-temp");
        // Emptied first so R files of packages no longer in the build can't reach the copy below.
        deleteTree(rTemp);
        Files.createDirectories(rTemp);
        String manifest = new String(Files.readAllBytes(Paths.get(arg.get("manifest"))), StandardCharsets.UTF_8);
        Matcher m = PACKAGE.matcher(manifest);
        // A manifest without a package attribute gives "", which matches no collected package and
        // yields an empty custom package in test_config.
        String appPackage = m.find() ? m.group(1) : "";
        // aapt already writes R for the manifest's package through -M, so only library packages
        // stay in the extra list.
        packages.remove(appPackage);

        List<String> cmd = new ArrayList<>();
        cmd.add("aapt");
        cmd.add("package");
        // -f overwrites an existing resources.ap_, and -m puts R.java under package folders inside
        // the -J folder.
        cmd.add("-f");
        cmd.add("-m");
        cmd.add("--auto-add-overlay");
        cmd.add("-M");
        cmd.add(arg.get("manifest"));
        cmd.add("-I");
        cmd.add(arg.get("framework"));
        // With several -S folders aapt lets the leftmost match win, so the app's res overrides AAR
        // resources; --auto-add-overlay lets resources that exist only in the later folders be
        // added.
        cmd.add("-S");
        cmd.add(arg.get("res"));
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            // aapt takes extra packages joined by ':'; the LinkedHashSet keeps first-seen AAR
            // order and drops a package that two AARs share.
            cmd.add(String.join(":", packages));
        }
        cmd.add("-J");
        cmd.add(rTemp.toString());
        cmd.add("-F");
        cmd.add(target.resolve("resources.ap_").toString());
        // inheritIO sends aapt's output to the build log; a nonzero exit fails the build before
        // any R file is copied.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        // copyChanged only adds or overwrites files whose bytes differ, so unchanged R sources
        // keep their timestamps; it never deletes from generated-sources/r.
        copyChanged(rTemp, target.resolve("generated-sources").resolve("r"));

        // Put under test-classes so the file is on the test classpath at the path Robolectric
        // looks up; the paths written are absolute so the working directory of the tests does not
        // matter.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        String properties = "android_merged_manifest=" + Paths.get(arg.get("manifest")).toAbsolutePath() + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_").toAbsolutePath() + "\n"
                + "android_custom_package=" + appPackage + "\n";
        Files.write(config, properties.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(Path file) throws IOException {
        // A missing file reads as "", so an absent list file means no AARs of that kind.
        return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim() : "";
    }

    private static List<String> split(String list) {
        List<String> result = new ArrayList<>();
        // Entries use the platform path separator (':' on Unix, ';' on Windows); blank entries
        // from doubled or trailing separators are skipped.
        for (String s : list.split(File.pathSeparator)) {
            if (!s.trim().isEmpty()) {
                result.add(s.trim());
            }
        }
        return result;
    }

    /** Classes and libs/*.jar go into classesOut; res/ goes into resOut with aapt v1 fixes. */
    private static void unpack(Path aar, Path classesOut, Path resOut, Set<String> packages) throws IOException {
        String manifest = null;
        boolean hasR = false;
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String name = e.getName();
                if (e.isDirectory()) {
                    continue;
                }
                if (classesOut != null && (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar")))) {
                    unpackJar(zip, classesOut);
                } else if (resOut != null && name.startsWith("res/")) {
                    byte[] data = readAll(zip);
                    if (name.endsWith(".xml")) {
                        data = fix(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    }
                    Path out = resOut.resolve(name);
                    Files.createDirectories(out.getParent());
                    Files.write(out, data);
                } else if (name.equals("AndroidManifest.xml")) {
                    manifest = new String(readAll(zip), StandardCharsets.UTF_8);
                } else if (name.equals("R.txt")) {
                    // An empty R.txt marks an AAR without resources, which then gets no R class
                    // through --extra-packages.
                    hasR = readAll(zip).length > 0;
                }
            }
        }
        // The manifest and R.txt may come in either order in the zip, so the package is added only
        // after the whole archive is read, and only when both were present.
        if (packages != null && hasR && manifest != null) {
            Matcher m = PACKAGE.matcher(manifest);
            if (m.find()) {
                packages.add(m.group(1));
            }
        }
    }

    private static String fix(String xml) {
        xml = xml.replaceAll("(<attr name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"", "$1");
        xml = xml.replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
        xml = xml.replaceAll("<id name=", "<item type=\"id\" name=");
        xml = xml.replace("=\"@id/", "=\"@+id/");
        return xml;
    }

    private static void unpackJar(InputStream in, Path out) throws IOException {
        // Wrapped with a no-op close so that closing this jar reader can never close the AAR
        // stream it reads from.
        ZipInputStream jar = new ZipInputStream(new java.io.FilterInputStream(in) {
            @Override
            public void close() {
            }
        });
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String name = e.getName();
            // META-INF is dropped except services/, which ServiceLoader reads from the classpath;
            // endsWith also drops nested entries such as META-INF/versions/9/module-info.class.
            if (e.isDirectory() || name.endsWith("module-info.class") || (name.startsWith("META-INF/") && !name.startsWith("META-INF/services/"))) {
                continue;
            }
            Path file = out.resolve(name);
            Files.createDirectories(file.getParent());
            // A later jar overwrites a same-named file from an earlier one, and a fresh run
            // overwrites files from the previous run.
            Files.copy(jar, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void copyChanged(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            // Iterated with a for loop rather than forEach so readAllBytes and write can throw
            // their IOException out of this method.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path out = to.resolve(from.relativize(file).toString());
                byte[] data = Files.readAllBytes(file);
                if (!Files.exists(out) || !java.util.Arrays.equals(data, Files.readAllBytes(out))) {
                    Files.createDirectories(out.getParent());
                    Files.write(out, data);
                }
            }
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted((a, b) -> b.compareTo(a)).forEach(f -> f.toFile().delete());
        }
    }
}
