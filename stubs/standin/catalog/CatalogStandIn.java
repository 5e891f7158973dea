// Stand-in for the catalog backend (jobs.md H1-H2): POST {endpoint}/apigd/switcher?type=... with the JSON bodies of
// api.SwitcherApi, api.DataApi and offline.CategoryFetchTask, and images at {endpoint}/m/{id}. It keeps its data in
// memory, loaded from stubs/standin/standin-data.json, and answers each operation from the request's own fields.
package standin.catalog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Runs a loopback HTTP server whose switcher handler parses each JSON body, picks an operation
 * from the type query parameter, and answers it under this object's lock. It answers with JSON and
 * 200, with an empty 200 when the operation gives JSON null, or with 404 when it gives nothing.
 * Every operation reads or appends to the arrays ("sections") of the one data object, so posted
 * reviews, units and feedback show up in later queries and in stored(). Queries share filter,
 * which copies matching entries, adds a review count to units and trims them to the requested
 * fields. Change dates are compared with the "since" date the request carries, which is -1 when
 * absent, and the image context answers any path with a grey PNG.
 */
public class CatalogStandIn {

    private final JsonObject data;
    private final HttpServer server;
    /**
     * Per category id, how many objectsbycategories requests named it; read and written only while
     * holding this object's lock.
     */
    private final java.util.Map<Long, Integer> categoryRequests = new java.util.HashMap<>();

    public CatalogStandIn(int port, JsonObject data) throws IOException {
        this.data = data;
        // Starts the feedback section empty so feedback posts have an array to append to; this
        // changes the caller's data object and replaces any feedback it held.
        data.add("feedback", new JsonArray());
        // Binds the loopback address only; a backlog of 0 leaves the queue length to the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/apigd/switcher", this::switcher);
        server.createContext("/m/", this::image);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Read-back for tests: a copy of one section (units, reviews, feedback…) as the stand-in holds it now. */
    public synchronized JsonArray stored(String part) {
        return section(part).deepCopy();
    }

    /** Read-back for tests: how many objectsbycategories requests named this category (each request notifies waiters). */
    public synchronized int requestsFor(long category) {
        // 0 for a category no request has named yet.
        return categoryRequests.getOrDefault(category, 0);
    }

    private void switcher(HttpExchange exchange) throws IOException {
        // String.valueOf turns a missing query into the text "null", which holds no type= and so
        // ends in 404; the first match is taken, e.g. "type=objectsbyid2" gives "objectsbyid2".
        Matcher type = Pattern.compile("type=([a-z0-9]+)").matcher(String.valueOf(exchange.getRequestURI().getQuery()));
        // The body is read before taking the lock, so only the data access is serialised.
        JsonObject in = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonElement out;
        synchronized (this) {
            // This lock is shared with stored and requestsFor, so test threads see each
            // operation's changes whole; byCategories relies on it to call notifyAll.
            out = type.find() ? answer(type.group(1), in) : null;
        }
        // a post (Callback<Void>) or unchanged reviews are answered with an empty body, an unknown operation or city with 404
        byte[] body = out == null || out.isJsonNull() ? new byte[0] : out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // A length of -1 tells HttpExchange there is no body, so JSON null gives 200 with nothing
        // to read.
        exchange.sendResponseHeaders(out == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonElement answer(String type, JsonObject in) {
        switch (type) {
            case "configurations2":
                return configuration(in);
            case "weather":
                // Weather is keyed by the city id as a string; a city with no entry gives null and
                // so 404.
                return data.getAsJsonObject("weather").get(in.get("city_id").getAsString());
            case "objectsbyid":
                return byId(in, "units");
            case "objectsbyid2":
                // The same objectsid list is looked up in three sections.
                JsonObject out = new JsonObject();
                out.add("items", byId(in, "units"));
                out.add("discounts", byId(in, "discounts"));
                out.add("events", byId(in, "events"));
                return out;
            case "objectsbycategories":
                return byCategories(in);
            case "search3":
                return search(in);
            case "reviews":
                return reviews(in);
            case "reviewpost":
                // Ids run from the current count: with 3 stored reviews the new one gets 4. The
                // stored entry is the request object itself, stamped with posted and changed in
                // seconds.
                in.addProperty("id", section("reviews").size() + 1);
                in.addProperty("posted", now());
                in.addProperty("changed", now());
                section("reviews").add(in);
                return JsonNull.INSTANCE;
            case "itempost":
                section("units").add(newUnit(in));
                return JsonNull.INSTANCE;
            case "feedback":
                section("feedback").add(in);
                return JsonNull.INSTANCE;
            default:
                return null;
        }
    }

    /** Each section (categories, cities, showtimes, view definitions, service groups and properties, branches) is sent when it changed after the date the program names in wants. */
    private JsonObject configuration(JsonObject in) {
        JsonObject wants = in.getAsJsonObject("wants");
        Set<Long> types = new HashSet<>();
        for (JsonElement t : in.getAsJsonObject("supports").getAsJsonArray("categorytypes")) {
            types.add(t.getAsLong());
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", 1);
        // Each section is sent whole or not at all: with wants.categories 100 and one entry
        // changed at 150, all categories go out with categorieschanged 150; if none is newer than
        // 100, lastChanged returns 100 and the section is left out.
        for (String part : new String[]{"categories", "cities", "showtimes", "catviewdefinitions", "objviewdefinitions", "groups", "properties", "branches"}) {
            long since = date(wants, part);
            long changed = lastChanged(section(part), since);
            if (changed > since) {
                // Only categories are narrowed, to the view types listed in
                // supports.categorytypes; other sections pass every entry.
                out.add(part, filter(part, null, o -> !part.equals("categories") || types.contains(o.get("viewtype").getAsLong())));
                out.addProperty(part + "changed", changed);
            }
        }
        // A single object rather than an array; it is compared with the wants key
        // advertdepartment2 and sent with its own changed date.
        JsonObject advert = data.getAsJsonObject("advertdepartment");
        if (advert != null && date(advert, "changed") > date(wants, "advertdepartment2")) {
            out.add("advertdepartment", advert);
            out.addProperty("advertdepartmentchanged", date(advert, "changed"));
        }
        return out;
    }

    private JsonArray byId(JsonObject in, String part) {
        // Ids are compared as strings, so a numeric id and its string form match alike.
        Set<String> ids = strings(in.getAsJsonArray("objectsid"));
        return filter(part, in.get("fields"), o -> ids.contains(o.get("id").getAsString()));
    }

    /** One result per requested category: its units, discounts or events (told by the date key the request carries) changed since that date. */
    private JsonArray byCategories(JsonObject in) {
        JsonArray out = new JsonArray();
        for (JsonElement element : in.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            // The date key present decides the kind: itemschanged gives items (kept in the units
            // section), discountschanged gives discounts, anything else events.
            String kind = category.has("itemschanged") ? "items" : category.has("discountschanged") ? "discounts" : "events";
            String part = kind.equals("items") ? "units" : kind;
            long id = category.get("id").getAsLong();
            categoryRequests.merge(id, 1, Integer::sum);
            // Wakes threads waiting on this object; the caller already holds the lock, which
            // notifyAll needs.
            notifyAll();
            long since = date(category, kind + "changed");
            JsonArray all = filter(part, null, o -> categoryOf(o) == id);
            JsonObject result = new JsonObject();
            result.addProperty("id", id);
            // Only entries newer than since are listed, but the returned date is the newest of the
            // whole category: with since 200 and entries at 150 and 250, only the 250 one comes
            // back, with changed 250.
            result.add(kind, filter(part, in.get("fields"), o -> categoryOf(o) == id && date(o, "changed") > since));
            result.addProperty(kind + "changed", lastChanged(all, since));
            out.add(result);
        }
        return out;
    }

    /** Ids of the categories and objects whose names, tags or addresses hold every word of the keyword, in the city if one is given. */
    private JsonObject search(JsonObject in) {
        // Words are lowercased and split on whitespace; an empty keyword splits to one empty word,
        // which every text contains, so everything matches.
        String[] words = in.get("keyword").getAsString().toLowerCase(Locale.ROOT).trim().split("\\s+");
        // A missing or JSON-null city puts no limit on the city.
        Long city = in.get("city") == null || in.get("city").isJsonNull() ? null : in.get("city").getAsLong();
        Predicate<JsonObject> matches = o -> {
            String text = (texts(o, "name") + texts(o, "tags") + texts(o, "address")).toLowerCase(Locale.ROOT);
            for (String word : words) {
                if (!text.contains(word)) return false;
            }
            // Matches either a single city object's id or a cities array holding {"id":N} in its
            // JSON text; city 7 matches {"id":7} but not {"id":70}.
            boolean inCity = city == null || o.has("city") && o.getAsJsonObject("city").get("id").getAsLong() == city
                    || o.has("cities") && o.get("cities").toString().contains("{\"id\":" + city + "}");
            return inCity;
        };
        JsonObject out = new JsonObject();
        out.add("categories", ids(filter("categories", null, matches)));
        out.add("items", ids(filter("units", null, matches)));
        out.add("discounts", ids(filter("discounts", null, matches)));
        out.add("events", ids(filter("events", null, matches)));
        return out;
    }

    private static String texts(JsonObject o, String key) {
        // Both languages are appended, each followed by a space, so words from different fields
        // never run together; a bundle without ru adds nothing.
        JsonObject bundle = o.has(key) ? o.getAsJsonObject(key) : new JsonObject();
        return bundle.has("ru") ? bundle.get("ru").getAsString() + " " + bundle.get("en").getAsString() + " " : "";
    }

    /** The program replaces its stored reviews of the object with the answer: all of them once any changed after the reviewschanged it names, else an empty answer (nothing to store). */
    private JsonElement reviews(JsonObject in) {
        String objectId = in.get("objectid").getAsString();
        long since = date(in, "reviewschanged");
        JsonArray all = filter("reviews", null, o -> o.get("objectid").getAsString().equals(objectId));
        // lastChanged returns since when nothing is newer; for example, no reviews at all with
        // since -1 gives -1, and the empty answer means nothing to store.
        if (lastChanged(all, since) == since) return JsonNull.INSTANCE;
        JsonObject out = new JsonObject();
        // Counts all of the object's reviews, whatever fields were asked for.
        out.addProperty("reviewscount", all.size());
        out.addProperty("reviewschanged", lastChanged(all, since));
        out.add("reviews", filter("reviews", in.get("fields"), o -> o.get("objectid").getAsString().equals(objectId)));
        return out;
    }

    private JsonObject newUnit(JsonObject in) {
        JsonObject unit = new JsonObject();
        // The id follows the units count, e.g. "unit-posted-6" when five units are stored.
        unit.addProperty("id", "unit-posted-" + (section("units").size() + 1));
        JsonObject category = new JsonObject();
        category.addProperty("id", in.get("categoryid").getAsLong());
        unit.add("category", category);
        for (String field : new String[]{"name", "address", "content"}) {
            JsonObject text = new JsonObject();
            // The same text goes under ru and en, so search and localized reads find it either
            // way.
            text.add("ru", in.get(field));
            text.add("en", in.get(field));
            unit.add(field, text);
        }
        JsonObject phone = new JsonObject();
        // The phones field is one value, wrapped as the number of a single phone entry.
        phone.add("number", in.get("phones"));
        JsonArray phones = new JsonArray();
        phones.add(phone);
        unit.add("phones", phones);
        unit.add("latitude", in.get("latitude"));
        unit.add("longitude", in.get("longitude"));
        unit.add("website", in.get("website"));
        unit.addProperty("changed", now());
        return unit;
    }

    /** Copies of the entries of a section that pass the test, cut to the requested fields; units carry their current review count. */
    private JsonArray filter(String part, JsonElement fields, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement element : section(part)) {
            JsonObject o = element.getAsJsonObject();
            if (!test.test(o)) continue;
            JsonObject copy = o.deepCopy();
            if (part.equals("units")) {
                // Counts reviews whose objectid equals the unit's id as a JSON value; this runs
                // before trimming, so reviewscount is dropped unless fields lists it.
                copy.addProperty("reviewscount", filter("reviews", null, r -> r.get("objectid").equals(o.get("id"))).size());
            }
            // With no fields, or fields that are not an array, every key is kept.
            if (fields != null && fields.isJsonArray()) {
                Set<String> wanted = strings(fields.getAsJsonArray());
                copy.keySet().removeIf(key -> !wanted.contains(key));
            }
            out.add(copy);
        }
        return out;
    }

    private JsonArray section(String part) {
        return data.getAsJsonArray(part);
    }

    private static long categoryOf(JsonObject o) {
        return o.getAsJsonObject("category").get("id").getAsLong();
    }

    private static long date(JsonObject o, String key) {
        // An absent or JSON-null date gives -1, earlier than any stored date, so a request without
        // one gets everything.
        return o == null || o.get(key) == null || o.get(key).isJsonNull() ? -1 : o.get(key).getAsLong();
    }

    private static long lastChanged(JsonArray entries, long since) {
        // Starting at since means the result is never below since, and equal to since means
        // nothing is newer.
        long last = since;
        for (JsonElement e : entries) {
            last = Math.max(last, date(e.getAsJsonObject(), "changed"));
        }
        return last;
    }

    private static long now() {
        // Unix seconds, the unit this class stamps on posted reviews and units.
        return System.currentTimeMillis() / 1000;
    }

    private static Set<String> strings(JsonArray array) {
        Set<String> out = new HashSet<>();
        for (JsonElement e : array) out.add(e.getAsString());
        return out;
    }

    private static JsonArray ids(JsonArray objects) {
        JsonArray out = new JsonArray();
        // Ids are kept as the JSON values they are stored as.
        for (JsonElement o : objects) out.add(o.getAsJsonObject().get("id"));
        return out;
    }

    /** A grey placeholder PNG of the requested size for any media id. */
    private void image(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        Matcher w = Pattern.compile("width=(\\d+)").matcher(query);
        Matcher h = Pattern.compile("height=(\\d+)").matcher(query);
        int width = w.find() ? Integer.parseInt(w.group(1)) : 64;
        int height = h.find() ? Integer.parseInt(h.group(1)) : 64;
        // Sizes default to 64 and are clamped to 1..1024: width=5000 gives 1024, width=0 gives 1.
        BufferedImage image = new BufferedImage(Math.max(1, Math.min(1024, width)), Math.max(1, Math.min(1024, height)), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, 0x9e9e9e);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        // The PNG is fully encoded in memory first, so its exact length can be sent.
        exchange.sendResponseHeaders(200, png.size());
        exchange.getResponseBody().write(png.toByteArray());
        exchange.close();
    }
}
