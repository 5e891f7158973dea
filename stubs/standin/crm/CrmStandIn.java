// Stand-in for the tickets CRM (jobs.md H3-H4): {prefix}/rest.php?method=...&input_type=JSON&response_type=JSON&rest_data={...}
// as the requests of by.galvitra.android.zhkhtickets.networking send it (add_case also as a form body), on both prefixes.
// It holds the account LoginRequest signs in with, the contacts and their cases in memory, loaded from
// stubs/standin/standin-data.json; every method but login wants a session from login, else error 11.
package standin.crm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrmStandIn {

    private static final String[] CASE_FIELDS = {"type", "state", "date_entered", "date_closed_c", "date_planned_c", "description",
            "resolution", "category_c", "subcategory_c", "problem_c", "jjwg_maps_address_c", "jjwg_maps_lat_c", "jjwg_maps_lng_c"};

    private final JsonObject data;
    private final Set<String> sessions = new HashSet<>();
    private final HttpServer server;
    private final ServerSocket front;
    private final Thread accept;

    public CrmStandIn(int port, JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path reaches this one handler, so the prefix and the rest.php part of a URL are
        // never checked, whereas the CRM answers its REST methods only at rest.php.
        server.createContext("/", this::rest);
        server.start();
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        accept = new Thread(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    new Thread(() -> pass(client)).start();
                } catch (IOException ignored) {
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() throws IOException {
        front.close();
        server.stop(0);
        // a close that interrupts a blocked accept frees the port only once that accept has returned: the next stand-in binds it
        try {
            accept.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void rest(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String query = body.isEmpty() ? exchange.getRequestURI().getRawQuery() : body;
        Matcher method = Pattern.compile("method=([a-z_]+)").matcher(query);
        JsonElement in = JsonParser.parseString(decode(query.substring(query.indexOf("rest_data=") + 10)));
        JsonObject out;
        synchronized (this) {
            out = method.find() ? answer(method.group(1), in.getAsJsonObject()) : error("Invalid method", 1);
        }
        byte[] reply = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    private JsonObject answer(String method, JsonObject in) {
        if (method.equals("login")) {
            JsonObject auth = in.getAsJsonObject("user_auth");
            // The whole user_auth object must equal the stored user field for field, with the same
            // JSON types, so an extra field or a value sent as a string instead of a number fails
            // with error 10; the CRM checks the user name and password in it rather than comparing
            // the object as a whole.
            if (!auth.equals(data.getAsJsonObject("user"))) return error("Invalid Login", 10);
            String session = UUID.randomUUID().toString().replace("-", "");
            sessions.add(session);
            return id(session);
        }
        JsonElement session = in.has("session") ? in.get("session") : in.get("session_id");
        if (session == null || !sessions.contains(session.getAsString())) return error("Invalid Session ID", 11);
        switch (method) {
            case "login_contact": {
                JsonObject contact = find("contacts", "email1", in.get("email"));
                return id(contact != null && contact.get("pass").equals(in.get("pass")) ? contact.get("id").getAsString() : null);
            }
            case "get_contact_id": {
                JsonObject contact = find("contacts", "email1", in.get("email"));
                return id(contact == null ? null : contact.get("id").getAsString());
            }
            case "add_contact": {
                if (find("contacts", "email1", in.get("email")) != null) return error("Duplicate e-mail", 40);
                JsonObject contact = new JsonObject();
                // Ids here are the contact count plus one, e.g. 'contact-3' when two contacts
                // exist, not the generated GUIDs the CRM gives new records.
                contact.addProperty("id", "contact-" + (data.getAsJsonArray("contacts").size() + 1));
                contact.add("email1", in.get("email"));
                contact.add("pass", in.get("pass"));
                data.getAsJsonArray("contacts").add(contact);
                return id(contact.get("id").getAsString());
            }
            case "change_contacts_password": {
                JsonObject contact = find("contacts", "id", in.get("contact_id"));
                if (contact == null) return error("Contact not found", 20);
                contact.add("pass", in.get("pass"));
                return id(contact.get("id").getAsString());
            }
            case "get_entry": {
                JsonObject contact = find("contacts", "id", in.get("id"));
                JsonArray list = new JsonArray();
                if (contact != null) list.add(entry(contact, in.getAsJsonArray("select_fields")));
                return entryList(list);
            }
            case "change_contact": {
                JsonObject contact = find("contacts", "id", in.get("id"));
                if (contact == null) return error("Contact not found", 20);
                JsonArray fields = new JsonArray();
                for (JsonElement pair : in.getAsJsonArray("name_value_list")) {
                    contact.add(pair.getAsJsonObject().get("name").getAsString(), pair.getAsJsonObject().get("value"));
                    fields.add(pair.getAsJsonObject().get("name"));
                }
                JsonObject out = id(contact.get("id").getAsString());
                out.add("entry_list", entry(contact, fields).get("name_value_list"));
                return out;
            }
            case "get_relationships": {
                JsonArray list = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("cases")) {
                    if (c.getAsJsonObject().get("contact_id").equals(in.get("module_id")))
                        list.add(entry(c.getAsJsonObject(), in.getAsJsonArray("related_fields")));
                }
                return entryList(list);
            }
            case "get_case": {
                JsonObject c = find("cases", "id", in.get("case_id"));
                if (c == null) return error("Case not found", 20);
                JsonArray fields = new JsonArray();
                for (String field : CASE_FIELDS) fields.add(field);
                JsonObject out = entry(c, fields);
                out.add("photos", c.get("photos"));
                return out;
            }
            case "add_case":
                return id(addCase(in));
            case "get_closed_cases_id": {
                JsonArray list = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("cases")) {
                    JsonObject kase = c.getAsJsonObject();
                    if (kase.get("contact_id").equals(in.get("id")) && kase.get("date_closed_c").getAsString().compareTo(in.get("date").getAsString()) >= 0)
                        list.add(id(kase.get("id").getAsString()));
                }
                return entryList(list);
            }
            default:
                return error("Invalid method", 1);
        }
    }

    private String addCase(JsonObject in) {
        JsonObject c = new JsonObject();
        // Cases take their ids the same way, 'case-' plus the case count plus one, instead of
        // generated GUIDs.
        c.addProperty("id", "case-" + (data.getAsJsonArray("cases").size() + 1));
        c.add("contact_id", in.get("contact_id"));
        for (String field : CASE_FIELDS) c.addProperty(field, "");
        c.add("type", in.get("type"));
        c.addProperty("state", "Open");
        c.addProperty("date_entered", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        c.add("description", in.get("description"));
        JsonObject address = in.has("address") ? in.getAsJsonObject("address") : new JsonObject();
        if (address.has("address")) {
            c.add("jjwg_maps_address_c", address.get("address"));
            c.addProperty("jjwg_maps_lat_c", address.get("lat").getAsString());
            c.addProperty("jjwg_maps_lng_c", address.get("lng").getAsString());
        } else {
            c.addProperty("jjwg_maps_lat_c", "0");
            c.addProperty("jjwg_maps_lng_c", "0");
        }
        JsonArray photos = new JsonArray();
        for (JsonElement file : in.has("file_list") ? in.getAsJsonArray("file_list") : new JsonArray()) {
            JsonObject photo = new JsonObject();
            photo.add("file", file.getAsJsonObject().get("value"));
            photo.add("filename", file.getAsJsonObject().get("name"));
            photo.addProperty("category_id", "before");
            photos.add(photo);
        }
        c.add("photos", photos);
        data.getAsJsonArray("cases").add(c);
        return c.get("id").getAsString();
    }

    /** A record as the CRM lists it: its id and name_value_list {field: {name, value}} of the wanted fields. */
    private static JsonObject entry(JsonObject record, JsonArray fields) {
        JsonObject values = new JsonObject();
        for (JsonElement field : fields) {
            JsonObject pair = new JsonObject();
            pair.add("name", field);
            pair.add("value", record.has(field.getAsString()) ? record.get(field.getAsString()) : new com.google.gson.JsonPrimitive(""));
            values.add(field.getAsString(), pair);
        }
        JsonObject out = id(record.get("id").getAsString());
        out.add("name_value_list", values);
        return out;
    }

    private static JsonObject entryList(JsonArray list) {
        JsonObject out = new JsonObject();
        out.add("entry_list", list);
        return out;
    }

    private JsonObject find(String part, String key, JsonElement value) {
        for (JsonElement e : data.getAsJsonArray(part)) {
            if (e.getAsJsonObject().get(key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject id(String id) {
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        return out;
    }

    private static JsonObject error(String name, int number) {
        JsonObject out = new JsonObject();
        out.addProperty("name", name);
        out.addProperty("number", number);
        out.addProperty("description", name);
        return out;
    }

    /** Percent-decoding without '+' (the form body carries base64 photos raw). */
    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == '%' && i + 2 < bytes.length) {
                out.write(Integer.parseInt(new String(bytes, i + 1, 2, StandardCharsets.US_ASCII), 16));
                i += 2;
            } else {
                out.write(bytes[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The program puts raw JSON ({, ", \) in its query strings, which the real CRM's web server takes and the JDK's
     * refuses: this front percent-encodes such characters in each request line and passes everything else through.
     */
    private void pass(Socket client) {
        try (Socket back = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            Thread replies = new Thread(() -> copy(back, client));
            replies.start();
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = new java.io.BufferedOutputStream(back.getOutputStream());
            for (String line = readLine(in); line != null; line = readLine(in)) {
                StringBuilder fixed = new StringBuilder();
                for (char c : line.toCharArray()) {
                    fixed.append("{}\"\\|^<>`".indexOf(c) >= 0 || c > 0x7e ? String.format("%%%02X", (int) c) : String.valueOf(c));
                }
                out.write((fixed + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                int length = 0;
                for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
                    out.write((header + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    if (header.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
                }
                out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
                for (int i = 0; i < length; i++) out.write(in.read());
                out.flush();
            }
            back.shutdownOutput();
            replies.join();
        } catch (IOException | InterruptedException ignored) {
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) return line.length() == 0 ? null : line.toString();
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
