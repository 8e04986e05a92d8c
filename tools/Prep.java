// Build step run by the pom in generate-sources (JDK only): copies the app sources less build/excluded.txt,
// unpacks the AARs' classes, rewrites their resources for Debian's aapt 1, runs aapt for R and the resource apk,
// and writes each library's R class with the final ids.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Prepares a build's generated inputs, driven by main from three arguments: the output root, the
 * framework resource package and the source exclusion list. Sources and library jars are refreshed
 * on every run, but the resource stage reruns only when a stamp of the AAR list and input
 * timestamps changes or the resource apk is missing. The resource stage unpacks each AAR's res,
 * gathers macros from all trees, rewrites each tree while recording kept and dropped resource
 * keys, adds placeholders, runs aapt, then emits per-library R classes. The static fields are
 * shared state: target must be set first, and frameworkAttrs and macros must be filled before any
 * rewrite.
 */
public class Prep {
    static Path target;
    static String frameworkRes;
    /**
     * Framework attribute names without the "android:" prefix, filled by readFrameworkAttrs; any
     * android: attribute not in this set is stripped or renamed during rewriting.
     */
    static Set<String> frameworkAttrs = new HashSet<>();
    /**
     * Macro name to trimmed body; collectMacros uses putIfAbsent, so the first definition seen
     * wins, and the app's own res is scanned first.
     */
    static Map<String, String> macros = new HashMap<>();
    /**
     * Captures the API level of a "-vNN" qualifier followed by another dash or the end, e.g.
     * "values-v31" gives 31 and "drawable-v24-night" gives 24.
     */
    static final Pattern VERSION = Pattern.compile("-v(\\d+)(?=-|$)");

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]);
        frameworkRes = args[1];
        copySources(Paths.get(args[2]));
        List<Path> aars = readList(target.resolve("aars.txt"));
        List<Path> testAars = new ArrayList<>(readList(target.resolve("test-aars.txt")));
        // Test AARs already in the main list are removed so their classes are not unpacked a
        // second time into test-classes.
        testAars.removeAll(aars);
        unpackClasses(aars, target.resolve("classes"));
        unpackClasses(testAars, target.resolve("test-classes"));
        // Because newest adds a file count to the latest timestamp, deleting a file also changes
        // the stamp, and printing the list makes any change in AAR paths or order count too.
        String stamp = aars + "|" + newest(Paths.get("src/main/res")) + "|" + newest(Paths.get("src/main/assets"))
                + "|" + newest(Paths.get("src/main/AndroidManifest.xml")) + "|" + newest(Paths.get("tools"));
        Path stampFile = target.resolve("res.stamp");
        // The apk check forces a rebuild when resources.ap_ was deleted, even if the stamp still
        // matches.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.exists(target.resolve("resources.ap_"))) {
            return;
        }
        resources(aars);
        // The stamp is written only after resources returns, so a failed aapt run leaves the old
        // stamp and the next build retries.
        Files.writeString(stampFile, stamp);
    }

    /**
     * The file holds one line of paths joined by the platform path separator, ':' on Unix; a
     * missing or blank file gives an empty list.
     */
    static List<Path> readList(Path file) throws IOException {
        if (!Files.exists(file)) return List.of();
        String s = Files.readString(file).trim();
        if (s.isEmpty()) return List.of();
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    /**
     * Returns the latest modification time plus the number of walked entries, e.g. files at 100,
     * 200 and 300 with their folder at 150 give 300 + 4 = 304; a missing path gives 0.
     */
    static long newest(Path p) throws IOException {
        if (!Files.exists(p)) return 0;
        try (Stream<Path> s = Files.walk(p)) {
            long[] stat = s.mapToLong(f -> f.toFile().lastModified()).collect(() -> new long[2],
                    (a, t) -> { a[0] = Math.max(a[0], t); a[1]++; }, (a, b) -> { a[0] = Math.max(a[0], b[0]); a[1] += b[1]; });
            return stat[0] + stat[1];
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse ordering puts each path after its own children, so files are deleted before
            // the directories holding them.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    // --- sources ---------------------------------------------------------------------------------------------------

    static void copySources(Path list) throws IOException {
        // Excluded entries are paths relative to src/main/java with '/' separators; blank lines
        // and '#' lines are ignored.
        Set<String> excluded = new HashSet<>();
        if (Files.exists(list)) {
            for (String line : Files.readAllLines(list)) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) excluded.add(line);
            }
        }
        Path src = Paths.get("src/main/java"), out = target.resolve("app-src");
        // The copy is rebuilt from scratch, so a file newly added to the exclusion list
        // disappears, and the plain Files.copy below never meets an existing target.
        deleteTree(out);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Backslashes are normalized so Windows paths still match the '/'-separated
                // exclusion entries.
                String rel = src.relativize(f).toString().replace('\\', '/');
                if (excluded.contains(rel)) continue;
                Path dst = out.resolve(rel);
                Files.createDirectories(dst.getParent());
                Files.copy(f, dst);
            }
        }
    }

    // --- classes ---------------------------------------------------------------------------------------------------

    // The output folder is emptied first, so that no class of a file now left out stays behind from an earlier build.
    static void unpackClasses(List<Path> aars, Path out) throws IOException {
        deleteTree(out);
        for (Path aar : aars) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Takes the AAR's main classes.jar plus any jars bundled under libs/.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unpackJar(zip.getInputStream(e), out);
                    }
                }
            }
        }
        // Created even when no AAR contributes classes, so the folder always exists afterwards.
        Files.createDirectories(out);
    }

    static void unpackJar(InputStream in, Path out) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        // Entries are copied with REPLACE_EXISTING, so when two jars hold the same path the jar
        // unpacked last wins.
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            // Directories, module-info classes, multi-release version entries and META-INF
            // signature files are not copied.
            if (e.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/versions/")
                    || n.matches("META-INF/[^/]*\\.(SF|RSA|DSA|EC)")) continue;
            Path dst = out.resolve(n);
            Files.createDirectories(dst.getParent());
            Files.copy(jar, dst, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // --- resources -------------------------------------------------------------------------------------------------

    static void resources(List<Path> aars) throws Exception {
        // Must run before rewriteRes, which consults frameworkAttrs for every android: attribute.
        readFrameworkAttrs();
        Path resRoot = target.resolve("res");
        deleteTree(resRoot);
        List<Path> dirs = new ArrayList<>();
        Map<String, List<String>> libSymbols = new LinkedHashMap<>();
        // unpack every library's res first, so that all macros are known before any rewrite
        List<Path> raw = new ArrayList<>();
        // The app's res comes first, so its macros win and, if it exists, it becomes lib0.
        raw.add(Paths.get("src/main/res"));
        int i = 0;
        for (Path aar : aars) {
            // raw folders are numbered in AAR list order; an AAR without res entries never gets
            // its folder created and is skipped later.
            Path dir = resRoot.resolve("raw" + (i++));
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                String pkg = null;
                List<String> rtxt = null;
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.startsWith("res/")) {
                        Path dst = dir.resolve(n.substring(4));
                        Files.createDirectories(dst.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, dst);
                        }
                    } else if (n.equals("R.txt")) {
                        // R.txt lines have the form "type kind name value", which writeLibraryR
                        // splits into four parts.
                        rtxt = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8).lines()
                                .collect(Collectors.toList());
                    } else if (n.equals("AndroidManifest.xml")) {
                        // The package is read from the manifest text with a regex rather than an
                        // XML parser.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                                .matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                        if (m.find()) pkg = m.group(1);
                    }
                }
                // Only libraries with both a package and a non-empty R.txt get an R class; two
                // AARs with one package share a single merged symbol list.
                if (pkg != null && rtxt != null && !rtxt.isEmpty()) {
                    libSymbols.computeIfAbsent(pkg, k -> new ArrayList<>()).addAll(rtxt);
                }
            }
            raw.add(dir);
        }
        for (Path dir : raw) collectMacros(dir);
        // Both collections use "type name" keys; defined holds everything kept in any tree,
        // dropped holds the first placeholder XML offered for each key.
        Set<String> defined = new HashSet<>();
        Map<String, String> dropped = new LinkedHashMap<>();
        i = 0;
        for (Path dir : raw) {
            // Missing trees are skipped, so lib numbering counts only trees that exist.
            if (!Files.isDirectory(dir)) continue;
            Path out = resRoot.resolve("lib" + (i++));
            rewriteRes(dir, out, defined, dropped);
            dirs.add(out);
        }
        Path placeholders = resRoot.resolve("placeholders/values/placeholders.xml");
        Files.createDirectories(placeholders.getParent());
        StringBuilder ph = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, String> e : dropped.entrySet()) {
            // A placeholder is written only when no kept tree defines the key, so references to a
            // resource that exists solely under a dropped qualifier still resolve.
            if (!defined.contains(e.getKey())) ph.append(e.getValue()).append('\n');
        }
        Files.writeString(placeholders, ph.append("</resources>\n").toString());
        dirs.add(resRoot.resolve("placeholders"));

        Path gen = target.resolve("generated-sources/r"), symbols = target.resolve("r-symbols");
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        // -m makes aapt create package folders under -J, and --auto-add-overlay lets later -S
        // folders add resources absent from earlier ones.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", frameworkRes));
        // Folders are passed in order: app res, then libraries in AAR order, then placeholders
        // last.
        for (Path d : dirs) {
            cmd.add("-S");
            cmd.add(d.toString());
        }
        if (Files.isDirectory(Paths.get("src/main/assets"))) {
            cmd.add("-A");
            cmd.add("src/main/assets");
        }
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", symbols.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit aborts the build before any library R class or stamp is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        writeLibraryR(libSymbols, symbols.resolve("R.txt"), gen);
    }

    static void readFrameworkAttrs() throws Exception {
        // Error output is merged into stdout and read fully before waitFor, so the child cannot
        // block on a full pipe.
        Process p = new ProcessBuilder("aapt", "dump", "resources", frameworkRes).redirectErrorStream(true).start();
        Matcher m = Pattern.compile("android:attr/(\\w+)").matcher(new String(p.getInputStream().readAllBytes()));
        while (m.find()) frameworkAttrs.add(m.group(1));
        p.waitFor();
    }

    static boolean dropped(String dirName) {
        Matcher m = VERSION.matcher(dirName);
        // E.g. "values-v31" is dropped, while "values-v29" and "values-night" are kept; only the
        // first -vNN match is checked.
        return m.find() && Integer.parseInt(m.group(1)) > 29;
    }

    static Document parse(Path f) throws Exception {
        DocumentBuilderFactory f2 = DocumentBuilderFactory.newInstance();
        // Namespace handling is off, so attributes keep their literal prefixed names such as
        // "android:name", which the string checks below rely on.
        f2.setNamespaceAware(false);
        return f2.newDocumentBuilder().parse(f.toFile());
    }

    static void write(Document doc, Path f) throws Exception {
        Files.createDirectories(f.getParent());
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        t.transform(new DOMSource(doc), new StreamResult(f.toFile()));
    }

    /**
     * Returns a snapshot of element children only, so callers can remove or replace children while
     * looping over it.
     */
    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) out.add((Element) n);
        }
        return out;
    }

    static List<Path> files(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            // Sorting fixes the processing order, which matters because macros and placeholders
            // keep the first value seen.
            return s.sorted().collect(Collectors.toList());
        }
    }

    static void collectMacros(Path dir) throws Exception {
        if (!Files.isDirectory(dir)) return;
        for (Path sub : files(dir)) {
            // Every values folder is scanned whatever its qualifiers, including ones later
            // dropped.
            if (!sub.getFileName().toString().startsWith("values")) continue;
            for (Path f : files(sub)) {
                if (!f.toString().endsWith(".xml")) continue;
                for (Element e : children(parse(f).getDocumentElement())) {
                    if (e.getTagName().equals("macro")) macros.putIfAbsent(e.getAttribute("name"), e.getTextContent().trim());
                }
            }
        }
    }

    static String expandMacros(String s) {
        // Up to ten passes expand nested macros, e.g. a = "@macro/b" and b = "@color/x" turn
        // "@macro/a" into "@macro/b" and then "@color/x"; unknown names become "@null".
        for (int n = 0; n < 10 && s.contains("@macro/"); n++) {
            Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(s);
            StringBuilder b = new StringBuilder();
            while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), "@null")));
            m.appendTail(b);
            s = b.toString();
        }
        return s;
    }

    static void rewriteRes(Path in, Path out, Set<String> defined, Map<String, String> dropped) throws Exception {
        for (Path sub : files(in)) {
            String dirName = sub.getFileName().toString();
            boolean values = dirName.startsWith("values");
            // The resource type is the folder name before its first dash, e.g. "drawable-hdpi-v31"
            // gives "drawable".
            String type = dirName.split("-")[0];
            boolean drop = dropped(dirName);
            for (Path f : files(sub)) {
                String fileName = f.getFileName().toString();
                if (!values) {
                    // Everything from the first dot is stripped, so "icon.9.png" and "icon.xml"
                    // both give the name "icon".
                    String name = fileName.replaceAll("\\..*$", "");
                    if (drop) {
                        // Dropped colors and drawables or mipmaps get transparent placeholders;
                        // other file types such as layouts get none.
                        if (type.equals("color")) dropped.putIfAbsent("color " + name, "<color name=\"" + name + "\">#00000000</color>");
                        if (type.equals("drawable") || type.equals("mipmap")) {
                            dropped.putIfAbsent(type + " " + name, "<item type=\"" + type + "\" name=\"" + name + "\">#00000000</item>");
                        }
                        continue;
                    }
                    defined.add(type + " " + name);
                    Path dst = out.resolve(dirName).resolve(fileName);
                    Files.createDirectories(dst.getParent());
                    // XML files are parsed and rewritten, anything else is copied byte for byte.
                    if (fileName.endsWith(".xml")) {
                        Document doc = parse(f);
                        rewriteElement(doc.getDocumentElement());
                        write(doc, dst);
                    } else {
                        Files.copy(f, dst);
                    }
                    continue;
                }
                if (!fileName.endsWith(".xml")) continue;
                Document doc = parse(f);
                Element root = doc.getDocumentElement();
                for (Element e : children(root)) {
                    String tag = e.getTagName();
                    // An item with a type attribute takes that type, e.g. <item type="dimen"
                    // name="gap"> gives the key "dimen gap".
                    String rtype = tag.equals("item") && e.hasAttribute("type") ? e.getAttribute("type") : tag;
                    // Both array tags map to "array", matching the kind placeholder emits.
                    if (tag.equals("string-array") || tag.equals("integer-array")) rtype = "array";
                    String key = rtype + " " + e.getAttribute("name");
                    if (drop) {
                        // Styleables, macros and eat-comment markers never get placeholders.
                        if (!rtype.equals("declare-styleable") && !rtype.equals("macro") && !rtype.equals("eat-comment")) {
                            dropped.putIfAbsent(key, placeholder(rtype, e.getAttribute("name")));
                        }
                        continue;
                    }
                    defined.add(key);
                    if (tag.equals("macro")) {
                        // Macros are removed once collected, since their uses are expanded inline.
                        root.removeChild(e);
                    } else if (tag.equals("id")) {
                        Element item = doc.createElement("item");
                        item.setAttribute("type", "id");
                        item.setAttribute("name", e.getAttribute("name"));
                        root.replaceChild(item, e);
                    } else if (tag.equals("declare-styleable")) {
                        Set<String> seen = new HashSet<>();
                        for (Element a : children(e)) {
                            String n = a.getAttribute("name");
                            if (n.startsWith("android:")) {
                                a.removeAttribute("format");
                                if (!frameworkAttrs.contains(n.substring(8))) {
                                    n = "android_" + n.substring(8);
                                    a.setAttribute("name", n);
                                    a.setAttribute("format", "float");
                                }
                            }
                            // Renaming can produce duplicates, and any repeated name is removed.
                            if (!seen.add(n)) e.removeChild(a);
                        }
                    } else if (tag.equals("style")) {
                        for (Element item : children(e)) {
                            String n = item.getAttribute("name");
                            // Style items setting unknown framework attributes are removed; the
                            // rest get their values macro-expanded.
                            if (n.startsWith("android:") && !frameworkAttrs.contains(n.substring(8))) e.removeChild(item);
                            else item.setTextContent(expandMacros(item.getTextContent()));
                        }
                    } else if (tag.equals("dimen") && e.getTextContent().trim().endsWith("%")) {
                        Element item = doc.createElement("item");
                        item.setAttribute("type", "dimen");
                        item.setAttribute("name", e.getAttribute("name"));
                        item.setAttribute("format", "fraction");
                        item.setTextContent(e.getTextContent().trim());
                        root.replaceChild(item, e);
                    } else if (children(e).isEmpty() && e.getTextContent().contains("@macro/")) {
                        e.setTextContent(expandMacros(e.getTextContent()));
                    }
                }
                // Values files in a dropped folder produce no output at all.
                if (!drop) write(doc, out.resolve(dirName).resolve(fileName));
            }
        }
    }

    static String placeholder(String type, String name) {
        String n = "name=\"" + name + "\"";
        // Each type gets a neutral value; unknown types fall back to a transparent item, e.g.
        // "anim fade" gives <item type="anim" name="fade">#00000000</item>.
        switch (type) {
            case "color": return "<color " + n + ">#00000000</color>";
            case "dimen": return "<dimen " + n + ">0dp</dimen>";
            case "bool": return "<bool " + n + ">false</bool>";
            case "integer": return "<integer " + n + ">0</integer>";
            case "string": return "<string " + n + "></string>";
            case "style": return "<style " + n + " parent=\"\"/>";
            case "id": return "<item type=\"id\" " + n + "/>";
            case "attr": return "<attr " + n + " format=\"reference\"/>";
            case "array": return "<array " + n + "/>";
            case "plurals": return "<plurals " + n + "><item quantity=\"other\"></item></plurals>";
            default: return "<item type=\"" + type + "\" " + n + ">#00000000</item>";
        }
    }

    static void rewriteElement(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        // Walks backwards because removing an attribute shifts later indices in the live attribute
        // map.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            String n = a.getName();
            if (n.startsWith("android:") && !frameworkAttrs.contains(n.substring(8))) {
                e.removeAttribute(n);
                continue;
            }
            String v = a.getValue();
            // "@id/x" becomes "@+id/x", so the id is created if no resource declares it.
            if (v.startsWith("@id/")) a.setValue("@+id/" + v.substring(4));
            else if (v.contains("@macro/")) a.setValue(expandMacros(v));
        }
        for (Element c : children(e)) rewriteElement(c);
    }

    // --- library R classes -----------------------------------------------------------------------------------------

    static void writeLibraryR(Map<String, List<String>> libSymbols, Path appRtxt, Path gen) throws IOException {
        Map<String, String> finalValues = new HashMap<>();
        for (String line : Files.readAllLines(appRtxt)) {
            String[] parts = line.split(" ", 4);
            // Final values are keyed by kind and name, e.g. "int string title 0x7f..." under
            // "string title".
            if (parts.length == 4) finalValues.put(parts[1] + " " + parts[2], line);
        }
        String appPackage = System.getProperty("app.package", "com.hugelettuce.video.retouch");
        for (Map.Entry<String, List<String>> lib : libSymbols.entrySet()) {
            // The app's own package is skipped because aapt already wrote its R class through -J.
            if (lib.getKey().equals(appPackage)) continue;
            Map<String, Map<String, String>> byType = new TreeMap<>();
            for (String line : lib.getValue()) {
                String[] parts = line.split(" ", 4);
                if (parts.length != 4) continue;
                // A symbol with a final app value takes that line; otherwise the library's own
                // R.txt line is kept.
                String fin = finalValues.getOrDefault(parts[1] + " " + parts[2], line);
                String[] f = fin.split(" ", 4);
                // Array values are re-wrapped, e.g. "{ 0x1,0x2 }" loses its outer braces and
                // becomes "{ 0x1,0x2 }" again as a Java initializer.
                String value = f[0].equals("int[]") ? "{ " + f[3].replaceAll("^\\{|\\}$", "").trim() + " }" : f[3];
                // TreeMaps sort classes and fields by name, so output is stable and repeated names
                // from merged lists collapse to one field.
                byType.computeIfAbsent(parts[1], k -> new TreeMap<>()).put(parts[2], f[0] + " " + parts[2] + " = " + value);
            }
            StringBuilder b = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Map<String, String>> t : byType.entrySet()) {
                b.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String field : t.getValue().values()) b.append("    public static final ").append(field).append(";\n");
                b.append("  }\n");
            }
            Path file = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, b.append("}\n").toString());
        }
    }
}
