/*
 * Stand-in of the transit company's backend, for the tests and the start command. A JDK HTTP
 * server on 127.0.0.1 and a free port answers /engineCliente/ajax-app.php and
 * /engineCliente/ajax-app-biglietteria.php: it checks the "sc" signature the way
 * ProviderBase.signRequest makes it and computes each "op" reply from the fictional network in
 * stubs/standin/network.json and from its in-memory state (users, codes, orders, QR tickets,
 * subscriptions). Like a payment gateway stand-in it refuses every charge unless a test sets
 * approvePayments. Outgoing mails (codes, passwords) go to outbox instead of being sent. The
 * itineraries' pictures (plain placeholders) are served from stubs/standin/itinerari under /itinerari/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend {
    static final String APP_ID = "YOUR-APP-SECRET";
    static final ZoneId ROME = ZoneId.of("Europe/Rome");
    static final DateTimeFormatter PHP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSS");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    /** The ops served by ajax-app-biglietteria.php; every other op belongs to ajax-app.php. */
    static final Set<String> OFFICE = Set.of("getCreditCards", "buyQr", "saveSilentRequestPagamentoMobile",
            "afterBuyQrWithPrimoPagamentoMobileWithS2S", "getMyQr", "getQrStatusInfo", "getQrUrbani", "getQrOD",
            "getQrODFromStopsCoordinates", "transferQr", "getOrigins", "getDestinations", "getPolymetric");

    /** The data file as loaded; users and tickets below are live state. */
    public final JSONObject data;
    /** Users by lower-case e-mail (keys of network.json "users"). */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** QR tickets: clsid, serial, owner (user guid), order, bought (ms), code, rides, used, validated (ms), unnumbered (listed without serialNumber). */
    public final List<JSONObject> tickets = new ArrayList<>();
    /** Orders by ORDERCLSID: guid, codTrans, total, items, paid. */
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** Last mail "sent" to each address. */
    public final Map<String, String> outbox = new HashMap<>();
    /** Charges (saved card, Google Pay, payment page) succeed only when a test sets this. */
    public volatile boolean approvePayments;
    public volatile Clock clock = Clock.system(ROME);

    final Map<String, JSONObject> stops = new LinkedHashMap<>();
    public final List<JSONObject> lines = new ArrayList<>();
    final Map<String, String[]> codes = new HashMap<>();
    final Map<String, Long> verified = new HashMap<>();
    final Random random = new Random();
    int nextOrder = 5000, nextSerial = 10000, nextUser = 200;
    HttpServer server;

    Backend(JSONObject data) throws Exception {
        this.data = data;
        for (JSONObject s : list(data.getJSONArray("stops"))) stops.put(s.getString("id"), s);
        lines.addAll(list(data.getJSONArray("lines")));
        for (JSONObject u : list(data.getJSONArray("users"))) {
            for (String k : new String[]{"subscriptions", "cards", "notifications"}) if (!u.has(k)) u.put(k, new JSONArray());
            users.put(u.getString("email").toLowerCase(Locale.ROOT), u);
        }
        long now = clock.millis();
        for (JSONObject t : list(data.getJSONArray("tickets"))) {
            JSONObject od = t.has("line") ? polymetric(t.getString("from"), t.getString("to"), line(t.getString("line"))).get(0) : null;
            issue(users.get(t.getString("owner")).getString("guid"), contract(t.getString("code")), od, ++nextOrder,
                    now - t.getInt("daysAgo") * 86400000L).put("used", t.optInt("used"));
        }
    }

    /** Loads stubs/standin/network.json, starts on a free port and points app.baseUrl at it. */
    public static Backend start() {
        try {
            Backend b = new Backend(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/network.json")), StandardCharsets.UTF_8)));
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            b.server.createContext("/engineCliente/", b::handle);
            b.server.createContext("/itinerari/", Backend::picture);
            b.server.start();
            System.setProperty("app.baseUrl", b.url());
            return b;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean office = path.equals("/engineCliente/ajax-app-biglietteria.php");
        byte[] body;
        if (!office && !path.equals("/engineCliente/ajax-app.php")) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        try {
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            body = answer(office, p).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            body = ("{\"success\":false,\"message\":" + JSONObject.quote("Errore del server: " + e) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** The itineraries' pictures, from stubs/standin/itinerari. */
    static void picture(HttpExchange ex) throws IOException {
        Path file = Paths.get("stubs/standin/itinerari", Paths.get(ex.getRequestURI().getPath()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    /** Adds the pairs of a URL-encoded form (or query) to p. */
    public static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    synchronized JSONObject answer(boolean office, Map<String, String> p) throws Exception {
        String op = p.getOrDefault("op", "");
        if (!signed(p)) return fail("Richiesta non autorizzata: firma non valida.");
        if (OFFICE.contains(op) != office) return fail("Operazione sconosciuta: " + op);
        switch (op) {
            case "getAppDirectives": {
                JSONObject c = data.getJSONObject("company");
                return ok("").put("MINVERSION", c.getString("minVersion")).put("DATAUPDATE", php(time(c.getString("dataUpdate"))))
                        .put("REFRESHSECONDS", c.getInt("refreshSeconds"));
            }
            case "getMaintenanceNotice": {
                JSONObject m = data.getJSONObject("maintenance");
                long now = clock.millis();
                boolean on = time(m.getString("from")) <= now && now <= time(m.getString("to"));
                return on ? ok("").put("NOTICEMESSAGE", m.getString("message")) : ok("");
            }
            case "getAvvisi": return alerts();
            case "getLinee": {
                JSONArray a = new JSONArray();
                for (JSONObject l : lines) a.put(o("route_id", l.getString("id"), "route_short_name", l.getString("short"), "route_long_name", l.getString("long"),
                        "route_desc", l.getString("desc"), "route_color", l.getString("color"), "route_text_color", l.getString("text"),
                        "visibilityOrariScolastici", "hide", "visibilityOrariNS", "hide", "visibilityTariffe", "hide"));
                return ok("").put("LINEE", a);
            }
            case "getShapeLinea": {
                JSONObject l = line(p.get("linea"));
                if (l == null) return fail("Linea sconosciuta.");
                JSONArray shape = new JSONArray(), st = new JSONArray();
                for (String id : seq(l, 0)) {
                    JSONObject s = stops.get(id);
                    shape.put(o("lat", s.getDouble("lat"), "lng", s.getDouble("lon")));
                    st.put(stopRow(s, l));
                }
                return ok("").put("LINE-DATA-POINTS", o("SHAPES", new JSONArray().put(shape), "STOPS", st));
            }
            case "getTimeTables": {
                JSONObject l = line(p.get("routeId")), s = stops.get(p.getOrDefault("stopId", ""));
                if (l == null || s == null) return fail("Linea o fermata sconosciuta.");
                return ok("").put("TIMESTABLES", new JSONArray(arrivals(l, s.getString("id"), LocalDate.parse(p.get("dateString")))));
            }
            case "getLineStopDetail": {
                JSONObject s = stops.get(p.getOrDefault("stopId", ""));
                if (s == null) return fail("Fermata sconosciuta.");
                JSONArray a = new JSONArray();
                for (JSONObject l : lines) if (seqIndex(l, 0, s.getString("id")) >= 0)
                    a.put(o("route_id", l.getString("id"), "route_short_name", l.getString("short"), "route_long_name", l.getString("long"),
                            "route_color", l.getString("color"), "route_text_color", l.getString("text"), "ctpiServiceType", extra(l) ? "E" : "U",
                            "TimesTable", new JSONArray(arrivals(l, s.getString("id"), LocalDate.now(clock.withZone(ROME))))));
                return ok("").put("STOPDETAIL", o("stop_id", s.getString("id"), "stop_name", s.getString("name"), "stop_lat", s.getDouble("lat"),
                        "stop_lon", s.getDouble("lon"), "Lines", a));
            }
            case "getNearestStops": {
                double lat = Double.parseDouble(p.get("userLat")), lng = Double.parseDouble(p.get("userLong"));
                List<JSONObject> near = new ArrayList<>(stops.values());
                near.sort(Comparator.comparingDouble(s -> meters(lat, lng, s)));
                JSONArray a = new JSONArray();
                for (JSONObject s : near.subList(0, Math.min(10, near.size())))
                    for (JSONObject l : lines) if (seqIndex(l, 0, s.getString("id")) >= 0)
                        a.put(stopRow(s, l).put("route_short_name", l.getString("short")).put("route_id", l.getString("id"))
                                .put("route_color", l.getString("color")).put("route_desc", l.getString("desc")));
                return ok("").put("STOPS", a);
            }
            case "getItinerari": {
                JSONArray a = new JSONArray();
                for (JSONObject i : list(data.getJSONArray("itineraries")))
                    a.put(o("id", i.getInt("id"), "Titolo", i.getString("title"), "TestoClean", i.getString("text"), "Prologo", i.getString("prologue"),
                            "imgList", i.has("image") ? "/itinerari/" + i.getString("image") : "", "imgDetail", "/itinerari/" + i.optString("image")));
                return ok("").put("ITINERARI", a);
            }
            case "getGoogleDirections": return directions(p);
            case "buyMenu":
            case "resAreaMenu": {
                JSONArray a = new JSONArray(data.getJSONObject("menus").getJSONArray(op).toString());
                for (int i = 0; i < a.length(); i++)
                    if (data.getJSONObject("maintenance").optBoolean("salesClosed") && a.getJSONObject(i).getString("code").equals("20")) a.getJSONObject(i).put("code", "20.x");
                return ok("").put("MENU", a);
            }
            case "login": {
                JSONObject u = users.get(p.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT));
                if (u == null || !u.getString("password").equals(p.get("pw"))) return fail("Email o password non corretti.");
                return ok("Benvenuto " + u.getString("name")).put("id_Anag", u.getInt("id")).put("Anagrafica", anagrafica(u));
            }
            case "sendRegistrationCode": {
                String mail = mail(p);
                if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Indirizzo e-mail non valido.");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mail, new String[]{code, String.valueOf(clock.millis() + 15 * 60000)});
                outbox.put(mail, "Il tuo codice di verifica e' " + code);
                return ok("Codice inviato a " + mail);
            }
            case "verifyRegistrationCode": {
                String mail = mail(p);
                String[] c = codes.get(mail);
                if (c == null || !c[0].equals(p.getOrDefault("code", "").trim()) || Long.parseLong(c[1]) < clock.millis())
                    return fail("Codice non valido o scaduto. Chiedi un nuovo codice.");
                codes.remove(mail);
                verified.put(mail, clock.millis());
                return ok("Indirizzo verificato.");
            }
            case "registerUser": {
                String mail = mail(p), name = p.getOrDefault("name", "").trim(), surname = p.getOrDefault("surname", "").trim();
                if (!isVerified(mail)) return fail("Verifica prima il tuo indirizzo e-mail con il codice ricevuto.");
                if (users.containsKey(mail)) return fail("Esiste gia' un account con questa e-mail.");
                if (name.isEmpty() || surname.isEmpty()) return fail("Nome e cognome sono obbligatori.");
                String pw = p.getOrDefault("password", "");
                if (pw.isEmpty()) pw = Long.toString(random.nextLong() & Long.MAX_VALUE, 36).substring(0, 8);
                JSONObject u = o("id", ++nextUser, "guid", UUID.randomUUID().toString(), "name", name, "surname", surname, "email", mail, "password", pw,
                        "subscriptions", new JSONArray(), "cards", new JSONArray(), "notifications", new JSONArray());
                users.put(mail, u);
                verified.remove(mail);
                outbox.put(mail, "Benvenuto " + name + ", la tua password e' " + pw);
                return ok("Registrazione completata.").put("RECORDS", o("Anagrafica", new JSONArray().put(anagrafica(u))));
            }
            case "changePasswordByEmail": {
                String mail = mail(p), pw = p.getOrDefault("password", "");
                if (!isVerified(mail)) return fail("Verifica prima il tuo indirizzo e-mail con il codice ricevuto.");
                if (!users.containsKey(mail)) return fail("Nessun account con questa e-mail.");
                if (pw.length() < 6) return fail("La password deve avere almeno 6 caratteri.");
                users.get(mail).put("password", pw);
                verified.remove(mail);
                return ok("Password modificata.");
            }
            case "checkBeforeDeleteAccount": {
                JSONObject u = byGuid(p.get("guid"));
                if (u == null) return expired();
                int usable = 0;
                for (JSONObject t : owned(u)) if (state(t).matches("pronto|inUso")) usable++;
                JSONObject r = ok("");
                return usable == 0 ? r : r.put("warnings", new JSONArray().put("Hai " + usable + " biglietti ancora utilizzabili che andranno persi.")
                        .put("Sei sicuro di voler eliminare il tuo account?"));
            }
            case "deleteAccount": {
                JSONObject u = byGuid(p.get("guid"));
                if (u == null) return expired();
                tickets.removeAll(owned(u));
                users.values().remove(u);
                return ok("Account eliminato.");
            }
            case "getNotificationPreferences":
            case "setLineNotificationPreference": {
                JSONObject u = byGuid(p.get("guid"));
                if (u == null) return expired();
                JSONArray subs = u.getJSONArray("subscriptions");
                if (op.startsWith("set")) {
                    String route = p.getOrDefault("route_id", "");
                    if (line(route) == null) return fail("Linea sconosciuta.");
                    List<Object> l = new ArrayList<>(strings(subs));
                    l.remove(route);
                    if ("true".equals(p.get("as"))) l.add(route);
                    u.put("subscriptions", subs = new JSONArray(l));
                }
                return ok("").put("SUBSCRIPTIONS", subs);
            }
            case "getNotificationHistory":
            case "setNotificationRead": {
                JSONObject u = byGuid(p.get("guid"));
                if (u == null) return expired();
                JSONArray a = new JSONArray();
                for (JSONObject n : list(u.getJSONArray("notifications"))) {
                    if (op.startsWith("set") && (String.valueOf(n.getInt("id")).equals(p.get("id")) || n.getString("sender").equals(p.get("senderID"))))
                        n.put("read", PHP.format(ZonedDateTime.now(clock.withZone(ROME))).substring(0, 19));
                    a.put(o("id", n.getInt("id"), "titles", o("it", n.getString("title")).toString(), "messages", o("it", n.getString("message")).toString(),
                            "sentOn", php(time(n.getString("sent"))), "readOn", n.has("read") ? php(time(n.getString("read"))) : null,
                            "extraParameters", n.has("alert") ? o("myShopAlertId", String.valueOf(n.getInt("alert"))).toString() : null, "senderID", n.getString("sender")));
                }
                return ok("").put("HISTORY", a);
            }
            case "getCreditCards": {
                JSONObject u = byGuid(p.get("clsid"));
                if (u == null) return expired();
                JSONArray a = new JSONArray();
                for (JSONObject c : list(u.getJSONArray("cards")))
                    if (!"false".equals(p.get("withExpired")) || c.getString("scadenza_pan").compareTo(yyyymm()) >= 0) a.put(c);
                return ok("").put("CARDS", a);
            }
            case "getQrUrbani": {
                JSONArray a = new JSONArray();
                for (JSONObject c : list(data.getJSONArray("contracts"))) if (!c.has("prices")) a.put(salable(c, null));
                return ok("").put("CONTRACTS", a);
            }
            case "getQrOD": {
                int band = Integer.parseInt(p.getOrDefault("quantity", "0"));
                JSONArray a = new JSONArray();
                for (JSONObject c : list(data.getJSONArray("contracts")))
                    if (c.has("prices") && band >= 1 && band <= c.getJSONArray("prices").length()) a.put(salable(c, o("Quantity", band)));
                return a.length() == 0 ? fail("Nessun biglietto per questa fascia chilometrica.") : ok("").put("CONTRACTS", a);
            }
            case "getQrODFromStopsCoordinates": {
                JSONObject l = null;
                for (JSONObject x : lines) if (x.getString("short").equals(p.get("lineShortName"))) l = x;
                JSONArray a = new JSONArray();
                if (l != null && !extra(l)) {
                    for (JSONObject c : list(data.getJSONArray("contracts"))) if (!c.has("prices")) a.put(salable(c, null));
                    return ok("").put("CONTRACTS", a);
                }
                if (!p.containsKey("fromStopLat") || !p.containsKey("toStopLat")) return fail("Fermate del percorso mancanti.");
                JSONObject from = nearest(Double.parseDouble(p.get("fromStopLat")), Double.parseDouble(p.get("fromStopLong")), l),
                        to = nearest(Double.parseDouble(p.get("toStopLat")), Double.parseDouble(p.get("toStopLong")), l);
                List<JSONObject> routes = polymetric(from.getString("id"), to.getString("id"), l);
                if (routes.isEmpty()) return fail("Nessun biglietto extraurbano per questo percorso.");
                for (JSONObject c : list(data.getJSONArray("contracts"))) if (c.has("prices")) a.put(salable(c, routes.get(0)));
                return ok("").put("CONTRACTS", a);
            }
            case "getOrigins":
            case "getDestinations": {
                Map<String, JSONObject> found = new TreeMap<>();
                String origin = p.get("originID");
                for (JSONObject l : lines) {
                    if (!extra(l) || p.containsKey("gtfsRouteShortName") && !l.getString("short").equals(p.get("gtfsRouteShortName"))) continue;
                    for (int d = 0; d < 2; d++) {
                        String[] s = seq(l, d);
                        int i = op.equals("getOrigins") ? 0 : seqIndex(l, d, origin) + 1;
                        if (i == 0 && op.equals("getDestinations")) continue;
                        for (; i < s.length - (op.equals("getOrigins") ? 1 : 0); i++)
                            found.put(stops.get(s[i]).getString("name"), o("id", Integer.parseInt(s[i]), "description", stops.get(s[i]).getString("name")));
                    }
                }
                return ok("").put("OD", new JSONArray(found.values()));
            }
            case "getPolymetric": {
                List<JSONObject> r = polymetric(p.getOrDefault("originID", ""), p.getOrDefault("destinationID", ""), null);
                return r.isEmpty() ? fail("Nessuna linea collega le fermate scelte.") : ok("").put("POLYMETRIC", new JSONArray(r));
            }
            case "buyQr": return buy(p);
            case "saveSilentRequestPagamentoMobile": {
                JSONObject req = new JSONObject(p.getOrDefault("apiFrontOfficeQPRequest", "{}"));
                for (JSONObject order : orders.values())
                    if (order.getString("codTrans").equals(req.optString("codTrans"))) {
                        order.put("request", req);
                        return ok("");
                    }
                return fail("Ordine sconosciuto.");
            }
            case "afterBuyQrWithPrimoPagamentoMobileWithS2S": {
                JSONObject order = orders.get(p.getOrDefault("orderCLSID", ""));
                if (order == null) return fail("Ordine sconosciuto.");
                if (byGuid(order.getString("guid")) == null) return expired();
                if (!order.optBoolean("paid") && !approvePayments)
                    return fail("Pagamento non ricevuto per l'ordine " + order.getString("codTrans") + ".");
                return deliver(order);
            }
            case "getMyQr": {
                JSONObject u = byGuid(p.get("clsid"));
                if (u == null) return expired();
                JSONArray a = new JSONArray();
                for (JSONObject t : owned(u)) a.put(pass(t));
                return ok("").put("QR", a);
            }
            case "getQrStatusInfo": {
                JSONArray a = new JSONArray();
                for (String sn : p.getOrDefault("sns", "").split(";"))
                    for (JSONObject t : tickets) if (t.getString("serial").equals(sn)) a.put(status(t));
                return ok("").put("QRSTATUS", a);
            }
            case "transferQr": {
                JSONObject from = users.get(p.getOrDefault("fromMail", "").toLowerCase(Locale.ROOT)),
                        to = users.get(p.getOrDefault("toMail", "").toLowerCase(Locale.ROOT));
                JSONObject t = null;
                for (JSONObject x : tickets) if (x.getString("clsid").equals(p.get("clsidQr"))) t = x;
                if (from == null) return expired();
                if (t == null || !t.getString("owner").equals(from.getString("guid"))) return fail("Biglietto non trovato tra i tuoi biglietti.");
                if (to == null) return fail("Nessun utente registrato con l'e-mail " + p.get("toMail") + ".");
                if (to == from) return fail("Il biglietto e' gia' tuo.");
                if (!state(t).equals("pronto")) return fail("Questo biglietto non si puo' trasferire: e' in uso, usato o scaduto.");
                t.put("owner", to.getString("guid"));
                return ok("Biglietto trasferito a " + to.getString("email") + ".");
            }
            default:
                return fail("Operazione sconosciuta: " + op);
        }
    }

    // ---- signature, envelope, dates

    static boolean signed(Map<String, String> p) throws Exception {
        StringBuilder raw = new StringBuilder(APP_ID);
        if (!p.containsKey("secType")) raw.append(p.get("op"));
        else if (!p.get("secType").equals("748")) return false;
        else for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) if (!e.getKey().equals("sc")) raw.append(e.getValue());
        byte[] d = MessageDigest.getInstance("SHA-1").digest(raw.append(APP_ID).toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%040x", new BigInteger(1, d)).equals(p.get("sc"));
    }

    static JSONObject ok(String message) {
        return o("success", true, "message", message);
    }

    static JSONObject fail(String message) {
        return o("success", false, "message", message);
    }

    static JSONObject expired() {
        return o("success", false, "sessionExpired", true, "message", "Sessione scaduta: accedi di nuovo.");
    }

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return j;
    }

    static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    static List<String> strings(JSONArray a) throws JSONException {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getString(i));
        return l;
    }

    static long time(String local) {
        return LocalDateTime.parse(local.replace(' ', 'T')).atZone(ROME).toInstant().toEpochMilli();
    }

    static JSONObject php(ZonedDateTime t) {
        return o("date", PHP.format(t.withZoneSameInstant(ROME)), "timezone_type", 3, "timezone", ROME.getId());
    }

    static JSONObject php(long ms) {
        return php(Instant.ofEpochMilli(ms).atZone(ROME));
    }

    String yyyymm() {
        return DateTimeFormatter.ofPattern("yyyyMM").format(ZonedDateTime.now(clock.withZone(ROME)));
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    // ---- network

    JSONObject line(String id) throws JSONException {
        for (JSONObject l : lines) if (l.getString("id").equals(id)) return l;
        return null;
    }

    static boolean extra(JSONObject l) throws JSONException {
        return l.getString("desc").contains("Extra");
    }

    /** Stop ids of direction 0 (as listed) or 1 (reversed). */
    static String[] seq(JSONObject l, int dir) throws JSONException {
        List<String> s = strings(l.getJSONArray("stops"));
        if (dir == 1) Collections.reverse(s);
        return s.toArray(new String[0]);
    }

    static int seqIndex(JSONObject l, int dir, String stop) throws JSONException {
        return List.of(seq(l, dir)).indexOf(stop);
    }

    /** Minutes from the first stop of the direction to stop i. */
    static int offset(JSONObject l, int dir, int i) throws JSONException {
        JSONArray m = l.getJSONArray("min");
        return dir == 0 ? m.getInt(i) : m.getInt(m.length() - 1) - m.getInt(m.length() - 1 - i);
    }

    /** Departures (minutes after midnight) from the first stop on a day; holidays run the Sunday ("7") service. */
    List<Integer> departures(JSONObject l, LocalDate day) throws JSONException {
        String dow = strings(data.getJSONArray("holidays")).contains(day.toString()) ? "7" : String.valueOf(day.getDayOfWeek().getValue());
        List<Integer> r = new ArrayList<>();
        JSONObject times = l.getJSONObject("times");
        for (Iterator<String> k = times.keys(); k.hasNext(); ) {
            String key = k.next();
            if (key.contains(dow)) for (String spec : strings(times.getJSONArray(key))) {
                String[] f = spec.split("[-/]");
                int from = minutes(f[0]), to = f.length > 1 ? minutes(f[1]) : from, step = f.length > 2 ? Integer.parseInt(f[2]) : 1;
                for (int m = from; m <= to; m += step) r.add(m);
            }
        }
        Collections.sort(r);
        return r;
    }

    static int minutes(String hm) {
        return Integer.parseInt(hm.substring(0, 2)) * 60 + Integer.parseInt(hm.substring(3, 5));
    }

    /** The departures of a line from a stop on a date, both directions, in time order; closeTime 1 within the next hour. */
    List<JSONObject> arrivals(JSONObject l, String stop, LocalDate day) throws JSONException {
        List<JSONObject> r = new ArrayList<>();
        long now = clock.millis();
        for (int d = 0; d < 2; d++) {
            String[] s = seq(l, d);
            int i = seqIndex(l, d, stop);
            if (i < 0 || i == s.length - 1) continue;
            for (int dep : departures(l, day)) {
                ZonedDateTime t = day.atStartOfDay(ROME).plusMinutes(dep + offset(l, d, i));
                long ms = t.toInstant().toEpochMilli();
                r.add(o("trip_id", l.getString("id") + "-" + d + "-" + dep, "stop_id", stop, "route_id", l.getString("id"), "arrival_time", php(t),
                        "stop_headsign", stops.get(s[s.length - 1]).getString("name"), "ctpiDirectionDesc", d == 0 ? "Andata" : "Ritorno",
                        "closeTime", ms >= now && ms <= now + 3600000 ? 1 : 0));
            }
        }
        r.sort(Comparator.comparing(j -> j.optJSONObject("arrival_time").optString("date")));
        return r;
    }

    /** A stop as the STOPS readers want it, with the directions and headsigns of the line there. */
    JSONObject stopRow(JSONObject s, JSONObject l) throws JSONException {
        List<String> dirs = new ArrayList<>(), heads = new ArrayList<>();
        for (int d = 0; d < 2; d++) {
            String[] q = seq(l, d);
            int i = seqIndex(l, d, s.getString("id"));
            if (i >= 0 && i < q.length - 1) {
                dirs.add(d == 0 ? "Andata" : "Ritorno");
                heads.add(stops.get(q[q.length - 1]).getString("name"));
            }
        }
        return o("stop_id", s.getString("id"), "stop_name", s.getString("name"), "stop_lat", s.getDouble("lat"), "stop_lon", s.getDouble("lon"),
                "stop_directions", String.join("|", dirs), "trip_headsigns", String.join("|", heads));
    }

    static double meters(double lat, double lng, JSONObject s) {
        double la = Math.toRadians(s.optDouble("lat") - lat), lo = Math.toRadians(s.optDouble("lon") - lng);
        double h = Math.pow(Math.sin(la / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(s.optDouble("lat"))) * Math.pow(Math.sin(lo / 2), 2);
        return 12742000 * Math.asin(Math.sqrt(h));
    }

    /** The stop closest to a point, among the stops of a line when one is given. */
    JSONObject nearest(double lat, double lng, JSONObject l) throws JSONException {
        JSONObject best = null;
        for (JSONObject s : stops.values())
            if ((l == null || seqIndex(l, 0, s.getString("id")) >= 0) && (best == null || meters(lat, lng, s) < meters(lat, lng, best))) best = s;
        return best;
    }

    double km(JSONObject l, int dir, int i, int j) throws JSONException {
        String[] s = seq(l, dir);
        double m = 0;
        for (int k = i; k < j; k++) m += meters(stops.get(s[k]).getDouble("lat"), stops.get(s[k]).getDouble("lon"), stops.get(s[k + 1]));
        return m / 1000;
    }

    /** Extra-urban routes from one stop to another (on one line when given), with distance and fare band (5 km each). */
    List<JSONObject> polymetric(String from, String to, JSONObject only) throws JSONException {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject l : lines)
            for (int d = 0; d < 2; d++) {
                int i = seqIndex(l, d, from), j = seqIndex(l, d, to);
                if (!extra(l) || only != null && only != l || i < 0 || j <= i) continue;
                int km = (int) Math.ceil(km(l, d, i, j)), band = Math.max(1, Math.min(4, (km + 4) / 5));
                r.add(o("id", r.size() + 1, "OriginId", Integer.parseInt(from), "OriginDescription", stops.get(from).getString("name"),
                        "DestinationId", Integer.parseInt(to), "DestinationDescription", stops.get(to).getString("name"), "Distance", km,
                        "LineId", Integer.parseInt(l.getString("id")), "LineDescription", l.getString("short") + " " + l.getString("long"),
                        "PriceCode", band, "Quantity", band));
            }
        return r;
    }

    /** A stop named in the text (or the stop nearest to "lat,lng"). */
    JSONObject place(String q) throws JSONException {
        if (q == null) return null;
        String[] ll = q.split(",");
        try {
            if (ll.length == 2) return nearest(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()), null);
        } catch (NumberFormatException e) {
            // not coordinates
        }
        String n = q.trim().toLowerCase(Locale.ROOT);
        for (JSONObject s : stops.values()) {
            String m = s.getString("name").toLowerCase(Locale.ROOT);
            if (!n.isEmpty() && (m.contains(n) || n.contains(m))) return s;
        }
        return null;
    }

    /** Direct trips between two places from the given time (or now), the earliest four arrivals first. */
    JSONObject directions(Map<String, String> p) throws JSONException {
        JSONObject a = place(p.get("origin")), b = place(p.get("destination"));
        if (a == null || b == null) return fail("Luogo non trovato sulla rete: " + (a == null ? p.get("origin") : p.get("destination")));
        ZonedDateTime from = p.containsKey("departure_time") ? Instant.ofEpochSecond(Long.parseLong(p.get("departure_time"))).atZone(ROME)
                : ZonedDateTime.now(clock.withZone(ROME));
        List<Object[]> trips = new ArrayList<>();
        // Only trips on a single line without changes are found, and up to four of them come back
        // as routes, whereas Google's Directions API plans transit with changes and walking steps
        // and returns one route unless alternatives are requested.
        for (JSONObject l : lines)
            for (int d = 0; d < 2; d++) {
                int i = seqIndex(l, d, a.getString("id")), j = seqIndex(l, d, b.getString("id"));
                if (i < 0 || j <= i) continue;
                for (int day = 0; day < 2; day++) {
                    LocalDate date = from.toLocalDate().plusDays(day);
                    for (int dep : departures(l, date)) {
                        ZonedDateTime t0 = date.atStartOfDay(ROME).plusMinutes(dep + offset(l, d, i)), t1 = date.atStartOfDay(ROME).plusMinutes(dep + offset(l, d, j));
                        if (!t0.isBefore(from)) trips.add(new Object[]{t0, t1, l, d, i, j});
                    }
                }
            }
        if (trips.isEmpty()) return fail("Nessun collegamento diretto tra " + a.getString("name") + " e " + b.getString("name") + ".");
        trips.sort(Comparator.comparing(t -> (ZonedDateTime) t[1]));
        JSONArray routes = new JSONArray();
        for (Object[] t : trips.subList(0, Math.min(4, trips.size()))) {
            JSONObject l = (JSONObject) t[2];
            int d = (Integer) t[3], i = (Integer) t[4], j = (Integer) t[5];
            String[] s = seq(l, d);
            String head = stops.get(s[s.length - 1]).getString("name"), dist = String.format(Locale.ROOT, "%.1f km", km(l, d, i, j));
            // These duration and distance objects carry only text, where Google's Directions API
            // also gives a numeric value beside the text.
            JSONObject dur = o("text", (j == i ? 0 : offset(l, d, j) - offset(l, d, i)) + " min"), distance = o("text", dist);
            // overview_polyline.points is a JSON array of [lat, lng] pairs, one per stop ridden,
            // where Google's Directions API gives an encoded polyline string.
            JSONArray points = new JSONArray();
            for (int k = i; k <= j; k++) points.put(new JSONArray().put(stops.get(s[k]).getDouble("lat")).put(stops.get(s[k]).getDouble("lon")));
            JSONObject step = o("travel_mode", "TRANSIT", "duration", dur, "distance", distance,
                    "html_instructions", "Autobus linea " + l.getString("short") + " direzione " + head,
                    "start_location", o("lat", a.getDouble("lat"), "lng", a.getDouble("lon")), "end_location", o("lat", b.getDouble("lat"), "lng", b.getDouble("lon")),
                    "transit_details", o("line", o("short_name", l.getString("short"), "name", l.getString("long")),
                            "departure_stop", o("name", a.getString("name")), "arrival_stop", o("name", b.getString("name"))));
            // The leg times carry only text, where Google's transit legs also give a value in
            // epoch seconds and a time_zone.
            JSONObject leg = o("departure_time", o("text", HM.format((ZonedDateTime) t[0])), "arrival_time", o("text", HM.format((ZonedDateTime) t[1])),
                    "duration", dur, "distance", distance, "start_address", a.getString("name"), "end_address", b.getString("name"),
                    "ctpiSuggestedTitle", "Linea " + l.getString("short") + " delle " + HM.format((ZonedDateTime) t[0]), "steps", new JSONArray().put(step));
            routes.put(o("legs", new JSONArray().put(leg), "overview_polyline", o("points", points)));
        }
        return ok("").put("DIRECTIONS", o("routes", routes));
    }

    JSONObject alerts() throws JSONException {
        JSONArray urban = new JSONArray(), extra = new JSONArray();
        long now = clock.millis();
        for (JSONObject a : list(data.getJSONArray("alerts"))) {
            if (time(a.getString("date")) > now || a.has("to") && time(a.getString("to")) < now) continue;
            String area = a.has("line") ? (extra(line(a.getString("line"))) ? "E" : "U") : a.getString("area");
            JSONObject j = o("id", a.getInt("id"), "Titolo", a.getString("title"), "TestoClean", a.getString("text"), "Prologo", a.getString("prologue"),
                    "Hashtag", a.getString("hashtag"), "data", php(time(a.getString("date"))),
                    "Titolo_SEO", a.getString("title").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"),
                    "lineId", a.optString("line", null), "isUrgent", a.optBoolean("urgent"), "homeApp", a.optBoolean("home"));
            if (area.contains("U")) urban.put(j);
            if (area.contains("E")) extra.put(j);
        }
        return ok("").put("URBANI", urban).put("EXTRAURBANI", extra);
    }

    // ---- users, contracts, tickets

    static String mail(Map<String, String> p) {
        return p.getOrDefault("mail", "").trim().toLowerCase(Locale.ROOT);
    }

    boolean isVerified(String mail) {
        Long at = verified.get(mail);
        return at != null && at + 30 * 60000 > clock.millis();
    }

    JSONObject byGuid(String guid) throws JSONException {
        for (JSONObject u : users.values()) if (u.getString("guid").equals(guid)) return u;
        return null;
    }

    static JSONObject anagrafica(JSONObject u) throws JSONException {
        return o("CLSID", u.getString("guid"), "Cognome", u.getString("surname"), "Nome", u.getString("name"), "Email", u.getString("email"));
    }

    List<JSONObject> owned(JSONObject u) throws JSONException {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject t : tickets) if (t.getString("owner").equals(u.getString("guid"))) r.add(t);
        return r;
    }

    JSONObject contract(String code) throws JSONException {
        for (JSONObject c : list(data.getJSONArray("contracts"))) if (c.getString("code").equals(code)) return c;
        return null;
    }

    static double price(JSONObject c, int band) throws JSONException {
        return band == 0 ? c.getDouble("price") : c.getJSONArray("prices").getDouble(band - 1);
    }

    JSONObject contractId(String code) throws JSONException {
        JSONObject c = data.getJSONObject("company");
        return o("Provider", c.getString("provider"), "Code", code, "NetworkId", c.getString("networkId"), "CompanyId", c.getString("companyId"));
    }

    /** A salable contract; od (a polymetric route or just {Quantity}) makes it extra-urban at its fare band. */
    JSONObject salable(JSONObject c, JSONObject od) throws JSONException {
        int band = od == null ? 0 : od.getInt("Quantity");
        return o("Price", price(c, band), "Description", c.getString("desc"), "ctpiSuggestedDescription", c.getString("desc") + (band > 0 ? " - fascia " + band : ""),
                "ContractId", contractId(c.getString("code")), "AdditionalInfo", c.getString("info"), "PriceCode", band,
                "ExpirationDTphp", php(clock.millis() + c.getInt("days") * 86400000L), "_iw_ServerSideODinfo", od);
    }

    JSONObject issue(String guid, JSONObject c, JSONObject od, int order, long at) throws JSONException {
        int band = od == null ? 0 : od.getInt("Quantity");
        JSONObject t = o("clsid", UUID.randomUUID().toString(), "serial", "VB" + ++nextSerial, "owner", guid, "order", order, "bought", at,
                "code", c.getString("code"), "desc", c.getString("desc"), "price", price(c, band), "rides", c.getInt("rides"), "used", 0, "validated", 0L,
                "minutes", c.getInt("minutes"), "days", c.getInt("days"), "service", od == null ? "urbano" : "extraurbano",
                "route", od == null ? "Rete urbana di Valbrina" : od.getString("OriginDescription") + " - " + od.getString("DestinationDescription"));
        tickets.add(t);
        return t;
    }

    /** pronto, inUso (within the ride time of the last validation), usato (no rides left) or nonUsabile (validity over). */
    String state(JSONObject t) throws JSONException {
        long now = clock.millis();
        if (t.getLong("validated") + t.getInt("minutes") * 60000L > now) return "inUso";
        if (t.getInt("used") >= t.getInt("rides")) return "usato";
        return now > t.getLong("bought") + t.getInt("days") * 86400000L ? "nonUsabile" : "pronto";
    }

    JSONObject status(JSONObject t) throws JSONException {
        String s = state(t);
        return o("serial", t.getString("serial"), "status", s, "fineValidita", php(t.getLong("bought") + t.getInt("days") * 86400000L),
                "fineCorsa", s.equals("inUso") ? php(t.getLong("validated") + t.getInt("minutes") * 60000L) : null,
                "corseRimanenti", String.valueOf(t.getInt("rides") - t.getInt("used")), "corseAcquistate", String.valueOf(t.getInt("rides")));
    }

    JSONObject pass(JSONObject t) throws Exception {
        return status(t).put("CLSID", t.getString("clsid")).put("base64QR", code(t.getString("serial") + "|" + t.getString("clsid")))
                .put("ContractId", contractId(t.getString("code"))).put("id_Ordine", t.getInt("order")).put("dataAcquisto", php(t.getLong("bought")))
                .put("costo", money(t.getDouble("price"))).put("descrizione", t.getString("desc")).put("percorso", t.getString("route"))
                .put("serialNumber", t.optBoolean("unnumbered") ? null : t.getString("serial")).put("servizio", t.getString("service"));
    }

    /** buyQr: checks each contract and its price, then charges a saved card or Google Pay, or opens an order for the payment page. */
    JSONObject buy(Map<String, String> p) throws Exception {
        JSONObject u = byGuid(p.get("clsid"));
        if (u == null) return expired();
        JSONArray in = new JSONArray(p.getOrDefault("contracts", "[]")), items = new JSONArray();
        if (in.length() == 0) return fail("Nessun biglietto da acquistare.");
        double total = 0;
        for (int i = 0; i < in.length(); i++) {
            JSONObject e = in.optJSONObject(i);
            if (e == null || !e.has("idWs")) return fail("Dati del biglietto non validi.");
            JSONObject c = contract(new JSONObject(e.getString("idWs")).optString("Code"));
            if (c == null) return fail("Biglietto non in vendita.");
            int band = c.has("prices") ? Integer.parseInt(e.optString("quantity", "0")) : 0;
            if (c.has("prices") && (band < 1 || band > c.getJSONArray("prices").length() || !e.has("originId") || !e.has("destinationId")))
                return fail("Tratta del biglietto extraurbano non valida.");
            if (!money(price(c, band)).equals(e.optString("costo")))
                return fail("Il prezzo di " + c.getString("desc") + " e' cambiato: ora costa " + money(price(c, band)) + " euro.");
            total += price(c, band);
            items.put(o("code", c.getString("code"), "od", band == 0 ? null : o("Quantity", band, "OriginDescription", e.optString("originDescription"),
                    "DestinationDescription", e.optString("destinationDescription"))));
        }
        int number = ++nextOrder;
        JSONObject order = o("clsid", UUID.randomUUID().toString(), "guid", u.getString("guid"), "number", number, "codTrans", "VB" + number,
                "total", Double.valueOf(money(total)), "items", items, "paid", false);
        orders.put(order.getString("clsid"), order);
        String card = p.get("nC"), gpay = p.get("googlePayToken");
        if (card == null && gpay == null)
            return ok("Ordine " + number + " creato: procedi al pagamento.").put("TOTAL", order.getDouble("total"))
                    .put("XPK", Base64.getEncoder().encodeToString(data.getJSONObject("company").getString("xpayKey").getBytes(StandardCharsets.UTF_8)))
                    .put("OPENCODTRANS", order.getString("codTrans")).put("ORDERCLSID", order.getString("clsid"));
        boolean cardOk = false;
        for (JSONObject c : list(u.getJSONArray("cards"))) cardOk |= c.getString("numContratto").equals(card) && c.getString("scadenza_pan").compareTo(yyyymm()) >= 0;
        if (card != null && !cardOk) return fail("Carta di pagamento non valida o scaduta.");
        if (gpay != null && Math.abs(Double.parseDouble(p.getOrDefault("googlePayAutorizedAmount", "0")) - total) > 0.005)
            return fail("Importo autorizzato diverso dal totale dell'ordine.");
        if (!approvePayments) return fail("Pagamento rifiutato.");
        return deliver(order);
    }

    /** Marks the order paid and issues its QR tickets (once). */
    JSONObject deliver(JSONObject order) throws Exception {
        if (!order.optBoolean("paid")) {
            JSONArray issued = new JSONArray();
            for (JSONObject item : list(order.getJSONArray("items")))
                issued.put(issue(order.getString("guid"), contract(item.getString("code")), item.optJSONObject("od"), order.getInt("number"), clock.millis()).getString("clsid"));
            order.put("paid", true).put("tickets", issued);
        }
        JSONArray qr = new JSONArray();
        for (JSONObject t : tickets) if (strings(order.getJSONArray("tickets")).contains(t.getString("clsid"))) qr.put(pass(t));
        return ok("Acquisto completato: trovi i biglietti in 'I tuoi biglietti'.").put("TOTAL", order.getDouble("total"))
                .put("ORDERCLSID", order.getString("clsid")).put("QR", qr);
    }

    /** A PNG (Base64) of a 2D code for the text: three finder squares and 25x25 modules from its SHA-256. */
    static String code(String text) throws Exception {
        // The picture only looks like a QR code: its modules hold hash bits with no format, timing
        // or error-correction data, so a QR scanner does not read the text back from it.
        int n = 25, px = 6, size = (n + 4) * px;
        byte[] bits = new byte[128];
        for (int k = 0; k < 4; k++) System.arraycopy(MessageDigest.getInstance("SHA-256").digest((k + text).getBytes(StandardCharsets.UTF_8)), 0, bits, k * 32, 32);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                int mx = x / px - 2, my = y / px - 2;
                boolean dark = false;
                if (mx >= 0 && my >= 0 && mx < n && my < n) {
                    int fx = mx < 8 ? mx : mx >= n - 8 ? mx - (n - 7) : -9, fy = my < 8 ? my : my >= n - 8 ? my - (n - 7) : -9;
                    if (fx != -9 && fy != -9 && !(mx >= n - 8 && my >= n - 8)) {
                        int r = Math.max(Math.abs(fx - 3), Math.abs(fy - 3));
                        dark = r != 2 && r < 4;
                    } else dark = (bits[(my * n + mx) / 8] >> ((my * n + mx) % 8) & 1) == 1;
                }
                raw.write(dark ? 0 : 255);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (size >> 8), (byte) size, 0, 0, (byte) (size >> 8), (byte) size, 8, 0, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.writeInt(body.length);
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
