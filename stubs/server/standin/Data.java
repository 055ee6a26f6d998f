package standin;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The made-up data set (stubs/data): every *.json file parsed by its base name (users.json ->
 * "users"), every other file kept as text by its file name. Read-only: services copy what they
 * change into the {@link Store}.
 */
public final class Data {

    private final File dir;
    private final Map<String, Object> json = new TreeMap<String, Object>();
    private final Map<String, String> text = new TreeMap<String, String>();

    private Data(File dir) {
        this.dir = dir;
    }

    public static Data load(File dir) throws IOException {
        if (dir == null || !dir.isDirectory()) {
            throw new IOException("stand-in data directory not found: " + dir);
        }
        Data d = new Data(dir);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.isFile()) {
                    continue;
                }
                String content = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                String name = f.getName();
                if (name.endsWith(".json")) {
                    try {
                        d.json.put(name.substring(0, name.length() - 5), Json.parse(content));
                    } catch (IllegalArgumentException e) {
                        throw new IOException(f + ": " + e.getMessage(), e);
                    }
                } else {
                    d.text.put(name, content);
                }
            }
        }
        return d;
    }

    /**
     * The data directory: the system property "standin.data" if set, else the first "stubs/data"
     * found from the working directory upwards, else from this class's location upwards.
     */
    public static File defaultDir() {
        String p = System.getProperty("standin.data");
        if (p != null && !p.isEmpty()) {
            return new File(p);
        }
        File found = search(new File("").getAbsoluteFile());
        if (found == null) {
            try {
                found = search(new File(Data.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
            } catch (URISyntaxException | RuntimeException ignored) {
                // no code source
            }
        }
        return found != null ? found : new File("stubs/data");
    }

    private static File search(File from) {
        for (File f = from; f != null; f = f.getParentFile()) {
            File candidate = new File(f, "stubs/data");
            if (candidate.isDirectory()) {
                return candidate;
            }
        }
        return null;
    }

    public File dir() {
        return dir;
    }

    /** A parsed JSON file by base name (shared: don't change it), or null. */
    public Object json(String name) {
        return json.get(name);
    }

    public Map<String, Object> obj(String name) {
        Object o = json.get(name);
        return o == null ? Json.obj() : Json.obj(o);
    }

    /** A list under a key of a JSON file: list("market", "stocks"). */
    public List<Object> list(String name, String key) {
        return Json.arr(obj(name).get(key));
    }

    /** A non-JSON file's text by file name, or null. */
    public String text(String fileName) {
        return text.get(fileName);
    }
}
