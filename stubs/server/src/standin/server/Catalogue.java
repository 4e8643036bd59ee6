// Part of the stand-in for the app's backend server: the read-only catalogue loaded from data/catalogue.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Categories, sources, issues, kiosk collections, version template and info pages, plus the placeholder files. */
final class Catalogue {
    final JsonObject version;
    final JsonObject pages;
    final JsonArray categories;
    final Map<Integer, JsonObject> sources = new LinkedHashMap<>();
    final Map<Integer, JsonObject> issues = new LinkedHashMap<>();
    final Map<String, JsonArray> kiosk = new LinkedHashMap<>();      // "newspapers"/"magazines" -> collections
    final Map<String, JsonObject> collections = new HashMap<>();     // collection id -> collection
    final String newestDate;
    final byte[] cover;
    final byte[] pdf;

    /** The data folder: system property stub.server.data, else stubs/server/data below the working directory. */
    static Path dataDir() {
        String p = System.getProperty("stub.server.data");
        return Paths.get(p != null && !p.isEmpty() ? p : "stubs/server/data");
    }

    Catalogue(Path dir) throws IOException {
        JsonObject root = new JsonParser().parse(new String(Files.readAllBytes(dir.resolve("catalogue.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        version = root.getAsJsonObject("version");
        pages = root.getAsJsonObject("pages");
        categories = root.getAsJsonArray("categories");
        for (JsonElement e : root.getAsJsonArray("sources")) sources.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        String newest = "";
        for (JsonElement e : root.getAsJsonArray("issues")) {
            JsonObject issue = e.getAsJsonObject();
            if (!sources.containsKey(issue.get("source_id").getAsInt()))
                throw new IOException("issue " + issue.get("id") + " names an unknown source");
            issues.put(issue.get("id").getAsInt(), issue);
            if (date(issue).compareTo(newest) > 0) newest = date(issue);
        }
        newestDate = newest;
        for (Map.Entry<String, JsonElement> k : root.getAsJsonObject("kiosk").entrySet()) {
            kiosk.put(k.getKey(), k.getValue().getAsJsonArray());
            for (JsonElement c : k.getValue().getAsJsonArray()) collections.put(c.getAsJsonObject().get("id").getAsString(), c.getAsJsonObject());
        }
        // One cover image and one PDF are read once and reused for every issue, whereas the app's
        // real backend serves each issue's own cover and pages.
        cover = Files.readAllBytes(dir.resolve("cover.png"));
        pdf = Files.readAllBytes(dir.resolve("issue.pdf"));
    }

    static String date(JsonObject issue) { return issue.get("date").getAsString(); }

    JsonObject sourceOf(JsonObject issue) { return sources.get(issue.get("source_id").getAsInt()); }

    /** The digital fee of an issue's source; 0 = free. */
    int fee(JsonObject issue) { return Integer.parseInt(sourceOf(issue).getAsJsonObject("price").get("digital_fee").getAsString()); }

    /** Issues matching the filter, newest first (then by source id). */
    List<JsonObject> issues(Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : issues.values()) if (filter.test(i)) out.add(i);
        out.sort(Comparator.comparing(Catalogue::date).reversed().thenComparing(i -> i.get("source_id").getAsInt()));
        return out;
    }
}
