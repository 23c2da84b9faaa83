// Stand-in for the department's two web services (the "baseurl" service under /api/ and the
// "nicbase" service under /nic/). Not the real services: a small in-memory server on
// 127.0.0.1:8089 that computes each answer from what was posted before and from a small seeded
// sample of West Bengal master data.
package department;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 8089;

    /** Paddy a farmer may sell in all (quintals), as the app's own limit. */
    static final BigDecimal SALE_LIMIT = new BigDecimal("90");

    // ---- seeded master data (a small real sample of West Bengal) ----

    /** district_masterid, district_name */
    static final String[][] DISTRICTS = {
            {"1", "Purba Bardhaman"},
            {"2", "Hooghly"},
            {"3", "Nadia"},
            {"4", "Paschim Medinipur"},
    };

    /** district_name, then its police stations */
    static final String[][] POLICE_STATIONS = {
            {"Purba Bardhaman", "Bardhaman", "Galsi", "Bhatar", "Memari", "Raina", "Jamalpur", "Kalna", "Katwa"},
            {"Hooghly", "Chinsurah", "Pandua", "Dhaniakhali", "Polba", "Arambagh", "Goghat", "Khanakul"},
            {"Nadia", "Kotwali", "Nakashipara", "Chapra", "Kaliganj", "Nabadwip", "Ranaghat", "Santipur", "Hanskhali"},
            {"Paschim Medinipur", "Kotwali", "Keshpur", "Salboni", "Garhbeta", "Kharagpur Local", "Debra", "Pingla", "Sabang"},
    };

    /** subdivision_masterid, district_name, subdivision */
    static final String[][] SUBDIVISIONS = {
            {"101", "Purba Bardhaman", "Bardhaman Sadar North"},
            {"102", "Purba Bardhaman", "Bardhaman Sadar South"},
            {"103", "Purba Bardhaman", "Kalna"},
            {"104", "Purba Bardhaman", "Katwa"},
            {"201", "Hooghly", "Chinsurah Sadar"},
            {"202", "Hooghly", "Arambagh"},
            {"301", "Nadia", "Krishnanagar Sadar"},
            {"302", "Nadia", "Ranaghat"},
            {"303", "Nadia", "Tehatta"},
            {"401", "Paschim Medinipur", "Medinipur Sadar"},
            {"402", "Paschim Medinipur", "Kharagpur"},
    };

    /** district_name, subdivision, type, block_name; a block's master id is its row number (1..) */
    static final String[][] BLOCKS = {
            {"Purba Bardhaman", "Bardhaman Sadar North", "BLOCK", "Bardhaman-I"},
            {"Purba Bardhaman", "Bardhaman Sadar North", "BLOCK", "Bardhaman-II"},
            {"Purba Bardhaman", "Bardhaman Sadar North", "BLOCK", "Bhatar"},
            {"Purba Bardhaman", "Bardhaman Sadar North", "BLOCK", "Galsi-II"},
            {"Purba Bardhaman", "Bardhaman Sadar North", "MUNICIPALITY", "Bardhaman"},
            {"Purba Bardhaman", "Bardhaman Sadar North", "MUNICIPALITY", "Guskara"},
            {"Purba Bardhaman", "Bardhaman Sadar South", "BLOCK", "Memari-I"},
            {"Purba Bardhaman", "Bardhaman Sadar South", "BLOCK", "Memari-II"},
            {"Purba Bardhaman", "Bardhaman Sadar South", "BLOCK", "Raina-I"},
            {"Purba Bardhaman", "Bardhaman Sadar South", "BLOCK", "Jamalpur"},
            {"Purba Bardhaman", "Bardhaman Sadar South", "MUNICIPALITY", "Memari"},
            {"Purba Bardhaman", "Kalna", "BLOCK", "Kalna-I"},
            {"Purba Bardhaman", "Kalna", "BLOCK", "Kalna-II"},
            {"Purba Bardhaman", "Kalna", "BLOCK", "Purbasthali-I"},
            {"Purba Bardhaman", "Kalna", "MUNICIPALITY", "Kalna"},
            {"Purba Bardhaman", "Katwa", "BLOCK", "Katwa-I"},
            {"Purba Bardhaman", "Katwa", "BLOCK", "Ketugram-I"},
            {"Purba Bardhaman", "Katwa", "BLOCK", "Mangolkote"},
            {"Purba Bardhaman", "Katwa", "MUNICIPALITY", "Katwa"},
            {"Purba Bardhaman", "Katwa", "MUNICIPALITY", "Dainhat"},
            {"Hooghly", "Chinsurah Sadar", "BLOCK", "Pandua"},
            {"Hooghly", "Chinsurah Sadar", "BLOCK", "Polba-Dadpur"},
            {"Hooghly", "Chinsurah Sadar", "BLOCK", "Dhaniakhali"},
            {"Hooghly", "Chinsurah Sadar", "BLOCK", "Balagarh"},
            {"Hooghly", "Chinsurah Sadar", "MUNICIPALITY", "Hugli-Chuchura"},
            {"Hooghly", "Chinsurah Sadar", "MUNICIPALITY", "Bansberia"},
            {"Hooghly", "Arambagh", "BLOCK", "Arambagh"},
            {"Hooghly", "Arambagh", "BLOCK", "Goghat-I"},
            {"Hooghly", "Arambagh", "BLOCK", "Khanakul-I"},
            {"Hooghly", "Arambagh", "BLOCK", "Pursurah"},
            {"Hooghly", "Arambagh", "MUNICIPALITY", "Arambagh"},
            {"Nadia", "Krishnanagar Sadar", "BLOCK", "Krishnanagar-I"},
            {"Nadia", "Krishnanagar Sadar", "BLOCK", "Krishnanagar-II"},
            {"Nadia", "Krishnanagar Sadar", "BLOCK", "Nakashipara"},
            {"Nadia", "Krishnanagar Sadar", "BLOCK", "Chapra"},
            {"Nadia", "Krishnanagar Sadar", "MUNICIPALITY", "Krishnanagar"},
            {"Nadia", "Krishnanagar Sadar", "MUNICIPALITY", "Nabadwip"},
            {"Nadia", "Ranaghat", "BLOCK", "Ranaghat-I"},
            {"Nadia", "Ranaghat", "BLOCK", "Ranaghat-II"},
            {"Nadia", "Ranaghat", "BLOCK", "Santipur"},
            {"Nadia", "Ranaghat", "BLOCK", "Hanskhali"},
            {"Nadia", "Ranaghat", "MUNICIPALITY", "Ranaghat"},
            {"Nadia", "Ranaghat", "MUNICIPALITY", "Santipur"},
            {"Nadia", "Tehatta", "BLOCK", "Tehatta-I"},
            {"Nadia", "Tehatta", "BLOCK", "Karimpur-I"},
            {"Paschim Medinipur", "Medinipur Sadar", "BLOCK", "Midnapore Sadar"},
            {"Paschim Medinipur", "Medinipur Sadar", "BLOCK", "Keshpur"},
            {"Paschim Medinipur", "Medinipur Sadar", "BLOCK", "Salboni"},
            {"Paschim Medinipur", "Medinipur Sadar", "BLOCK", "Garhbeta-I"},
            {"Paschim Medinipur", "Medinipur Sadar", "MUNICIPALITY", "Midnapore"},
            {"Paschim Medinipur", "Kharagpur", "BLOCK", "Kharagpur-I"},
            {"Paschim Medinipur", "Kharagpur", "BLOCK", "Debra"},
            {"Paschim Medinipur", "Kharagpur", "BLOCK", "Pingla"},
            {"Paschim Medinipur", "Kharagpur", "BLOCK", "Sabang"},
            {"Paschim Medinipur", "Kharagpur", "MUNICIPALITY", "Kharagpur"},
    };

    /** agile_lovvaluesid, allowedvalue (categories) */
    static final String[][] CATEGORIES = {
            {"1", "Paddy"},
            {"2", "Vegetables"},
            {"3", "Fruits"},
            {"4", "Flowers"},
    };

    /**
     * category (allowedvalue), agile_lovvaluesid, allowedvalue (items of that category); each
     * produce list ends with "Other", the row that ItemAdapter takes as the way on
     */
    static final String[][] ITEMS = {
            {"Paddy", "101", "Common Paddy"},
            {"Paddy", "102", "Grade A Paddy"},
            {"Vegetables", "201", "Potato"},
            {"Vegetables", "202", "Onion"},
            {"Vegetables", "203", "Tomato"},
            {"Vegetables", "204", "Brinjal"},
            {"Vegetables", "205", "Cabbage"},
            {"Vegetables", "206", "Cauliflower"},
            {"Vegetables", "207", "Pointed Gourd"},
            {"Vegetables", "208", "Lady's Finger"},
            {"Vegetables", "209", "Other"},
            {"Fruits", "301", "Banana"},
            {"Fruits", "302", "Mango"},
            {"Fruits", "303", "Papaya"},
            {"Fruits", "304", "Guava"},
            {"Fruits", "305", "Pineapple"},
            {"Fruits", "306", "Other"},
            {"Flowers", "401", "Marigold"},
            {"Flowers", "402", "Tuberose"},
            {"Flowers", "403", "Rose"},
            {"Flowers", "404", "Other"},
    };

    // ---- the running server ----

    private static StandInServer running;

    private final HttpServer http;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    // ---- what was posted (all guarded by this) ----

    /** OTP waiting for validateotp, by mobile number (consumed when it matches). */
    private final Map<String, String> pendingOtps = new HashMap<>();
    /** Last OTP sent (register or farmerotp), by mobile number. */
    private final Map<String, String> lastOtps = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, JSONObject> profiles = new LinkedHashMap<>();
    private final List<JSONObject> farmers = new ArrayList<>();
    private final List<JSONObject> requests = new ArrayList<>();
    private final List<JSONObject> transports = new ArrayList<>();
    private final List<JSONObject> travels = new ArrayList<>();
    private int farmerSequence = 0;
    private int requestSequence = 0;

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/api/", this::handle);
        http.createContext("/nic/", this::handle);
        SeededFarmer.addTo(this);
    }

    /** Starts the server once per JVM (class loader) on 127.0.0.1:8089 and returns the running one. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                StandInServer server = new StandInServer();
                server.http.start();
                running = server;
                System.out.println("Stand-in server listening on http://" + HOST + ":" + PORT + "/api/ and /nic/");
            } catch (IOException e) {
                throw new IllegalStateException("Stand-in server could not listen on " + HOST + ":" + PORT, e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    // ---- read accessors for tests ----

    public synchronized String lastOtp(String mobile) {
        return lastOtps.get(mobile);
    }

    public synchronized List<JSONObject> farmers() {
        return Collections.unmodifiableList(new ArrayList<>(farmers));
    }

    public synchronized List<JSONObject> requests() {
        return Collections.unmodifiableList(new ArrayList<>(requests));
    }

    public synchronized List<JSONObject> transports() {
        return Collections.unmodifiableList(new ArrayList<>(transports));
    }

    public synchronized List<JSONObject> travels() {
        return Collections.unmodifiableList(new ArrayList<>(travels));
    }

    public synchronized Map<String, JSONObject> profiles() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(profiles));
    }

    public synchronized String password(String mobile) {
        return passwords.get(mobile);
    }

    // ---- HTTP ----

    /** A reply: the HTTP code and the JSON body. */
    private static final class Reply {
        final int code;
        final JSONObject body;

        Reply(int code, JSONObject body) {
            this.code = code;
            this.body = body;
        }

        Reply put(String key, Object value) throws JSONException {
            body.put(key, value);
            return this;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            JSONObject body = readBody(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            reply = route(path, body);
        } catch (Exception e) {
            e.printStackTrace();
            reply = error("Server error: " + e);
        }
        byte[] bytes = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    private static JSONObject readBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private synchronized Reply route(String path, JSONObject body) throws JSONException {
        switch (path) {
            case "/api/register": return register(body);
            case "/api/validateotp": return validateOtp(body);
            case "/api/password": return password(body);
            case "/api/profile": return profile(body);
            case "/api/saveprofile": return saveProfile(body);
            case "/api/districts": return districts();
            case "/api/policestations": return policeStations(body);
            case "/api/subdivisions": return subdivisions(body);
            case "/api/blocks": return blocks(body);
            case "/api/categories": return categories(body);
            case "/api/save": return save(body);
            case "/api/farmerotp": return farmerOtp(body);
            case "/api/travel": return travel(body);
            case "/nic/svalidate": return svalidate(body);
            case "/nic/validatecpc": return validateCpc(body);
            case "/nic/savenew": return saveNew(body);
            case "/nic/saleregistered": return saleRegistered(body);
            case "/nic/farmerlist": return farmerList(body);
            default: return error("Unknown service: " + path);
        }
    }

    // ---- baseurl services ----

    private Reply register(JSONObject body) throws JSONException {
        String mobile = str(body, "mobileno");
        if (!mobile.matches("\\d{10}")) {
            return error("Enter a valid 10 digit mobile number");
        }
        String otp = sendOtp(mobile);
        pendingOtps.put(mobile, otp);
        return ok("OTP sent to " + mobile);
    }

    private Reply validateOtp(JSONObject body) throws JSONException {
        String mobile = str(body, "mobileno");
        String otp = str(body, "otp");
        String expected = pendingOtps.get(mobile);
        if (expected == null) {
            return error("No OTP was sent to " + mobile + ", please resend");
        }
        if (!expected.equals(otp)) {
            return error("Wrong OTP");
        }
        pendingOtps.remove(mobile);
        verified.add(mobile);
        return ok("OTP verified").put("mobileno", mobile);
    }

    private Reply password(JSONObject body) throws JSONException {
        String mobile = str(body, "mobileno");
        String password = str(body, "password");
        if (!verified.contains(mobile)) {
            return error("Mobile number " + mobile + " is not verified");
        }
        if (password.isEmpty()) {
            return error("Enter a password");
        }
        passwords.put(mobile, password);
        return ok("Password saved");
    }

    private Reply profile(JSONObject body) throws JSONException {
        JSONObject saved = profiles.get(str(body, "mobileno"));
        return new Reply(200, new JSONObject().put("data", saved == null ? new JSONObject() : saved));
    }

    private Reply saveProfile(JSONObject body) throws JSONException {
        String mobile = str(body, "mobileno");
        profiles.put(mobile, body);
        return ok("Profile saved");
    }

    private Reply districts() throws JSONException {
        JSONArray data = new JSONArray();
        for (String[] d : DISTRICTS) {
            data.put(new JSONObject().put("district_masterid", d[0]).put("district_name", d[1]));
        }
        return data(data);
    }

    private Reply policeStations(JSONObject body) throws JSONException {
        String dist = str(body, "dist");
        JSONArray data = new JSONArray();
        for (String[] row : POLICE_STATIONS) {
            if (row[0].equalsIgnoreCase(dist)) {
                for (int i = 1; i < row.length; i++) {
                    data.put(new JSONObject().put("police_station_name", row[i]));
                }
            }
        }
        JSONArray subrows = subdivisionsOf(dist);
        return new Reply(200, new JSONObject().put("data", data).put("subrows", subrows));
    }

    private Reply subdivisions(JSONObject body) throws JSONException {
        return data(subdivisionsOf(str(body, "dist")));
    }

    private static JSONArray subdivisionsOf(String dist) throws JSONException {
        JSONArray rows = new JSONArray();
        for (String[] s : SUBDIVISIONS) {
            if (s[1].equalsIgnoreCase(dist)) {
                rows.put(new JSONObject().put("subdivision_masterid", s[0]).put("subdivision", s[2]));
            }
        }
        return rows;
    }

    private Reply blocks(JSONObject body) throws JSONException {
        String dist = str(body, "dist");
        String subdiv = str(body, "subdiv");
        String type = str(body, "type");
        JSONArray data = new JSONArray();
        for (int i = 0; i < BLOCKS.length; i++) {
            String[] b = BLOCKS[i];
            if (b[0].equalsIgnoreCase(dist)
                    && (subdiv.isEmpty() || b[1].equalsIgnoreCase(subdiv))
                    && (type.isEmpty() || b[2].equalsIgnoreCase(type))) {
                data.put(new JSONObject().put("block_name", b[3]).put("block_type", b[2])
                        .put("block_masterid", String.valueOf(i + 1)));
            }
        }
        return data(data);
    }

    /** Without "category": the categories; with it (name or id): that category's items. */
    private Reply categories(JSONObject body) throws JSONException {
        String category = str(body, "category");
        JSONArray data = new JSONArray();
        if (category.isEmpty()) {
            for (String[] c : CATEGORIES) {
                data.put(new JSONObject().put("agile_lovvaluesid", c[0]).put("allowedvalue", c[1]));
            }
        } else {
            String name = category;
            for (String[] c : CATEGORIES) {
                if (c[0].equals(category)) {
                    name = c[1];
                }
            }
            for (String[] item : ITEMS) {
                if (item[0].equalsIgnoreCase(name)) {
                    data.put(new JSONObject().put("agile_lovvaluesid", item[1]).put("allowedvalue", item[2]));
                }
            }
        }
        return data(data);
    }

    private Reply save(JSONObject body) throws JSONException {
        if (str(body, "uname").isEmpty()) {
            return error("User name is missing");
        }
        JSONArray items = body.optJSONArray("vegetableItems");
        if (items == null && !str(body, "vegetableItems").isEmpty()) {
            try {
                items = new JSONArray(str(body, "vegetableItems"));
            } catch (JSONException e) {
                items = null;
            }
        }
        if (items == null || items.length() == 0) {
            return error("Select at least one item");
        }
        body.put("id", String.valueOf(transports.size() + 1));
        body.put("CreatedOn", now());
        transports.add(body);
        return ok("Transport request saved").put("id", str(body, "id"));
    }

    private Reply farmerOtp(JSONObject body) throws JSONException {
        String mobile = str(body, "mobileno");
        String otp = sendOtp(mobile);
        return ok("OTP sent to " + mobile).put("otp", otp);
    }

    private Reply travel(JSONObject body) throws JSONException {
        if (str(body, "mobileno").isEmpty()) {
            return error("Mobile number is missing");
        }
        body.put("id", String.valueOf(travels.size() + 1));
        body.put("CreatedOn", now());
        travels.add(body);
        return ok("Travel declaration saved").put("id", str(body, "id"));
    }

    // ---- nicbase services ----

    private Reply svalidate(JSONObject body) throws JSONException {
        String epic = str(body, "epic_no");
        String account = str(body, "bankacc_no");
        String ifsc = str(body, "ifs_code");
        if (epic.isEmpty() && account.isEmpty()) {
            return error("Enter the voter number or the bank account number");
        }
        if (!epic.isEmpty() && farmerByEpic(epic) != null) {
            return status("0", "Voter number " + epic + " is already registered");
        }
        if (!account.isEmpty()) {
            if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
                return status("0", "Invalid IFSC code " + ifsc);
            }
            for (JSONObject f : farmers) {
                if (account.equalsIgnoreCase(str(f, "bankacc_no"))) {
                    return status("0", "Bank account " + account + " is already registered");
                }
            }
        }
        return status("1", "Verified");
    }

    private Reply validateCpc(JSONObject body) throws JSONException {
        String regNo = str(body, "reg_no");
        String epic = str(body, "epic_no");
        JSONObject farmer = farmerByRegNo(regNo);
        if (farmer == null) {
            return status("0", "Registration number " + regNo + " is not registered");
        }
        if (!str(farmer, "epic_no").equalsIgnoreCase(epic)) {
            return status("0", "Voter number does not match registration number " + regNo);
        }
        return status("1", "Registration verified")
                .put("name", str(farmer, "name"))
                .put("block_name", str(farmer, "block_name"))
                .put("paddy_sold", soldBy(regNo).toPlainString())
                .put("farmer_mobile", str(farmer, "farmer_mobile"))
                .put("bankacc_no", str(farmer, "bankacc_no"));
    }

    private Reply saveNew(JSONObject body) throws JSONException {
        String name = str(body, "name");
        String epic = str(body, "epic_no");
        if (name.isEmpty() || epic.isEmpty()) {
            return status("0", "Name and voter number are required").put("reg_no", "");
        }
        if (farmerByEpic(epic) != null) {
            return status("0", "Voter number " + epic + " is already registered").put("reg_no", "");
        }
        JSONObject farmer = addFarmer(body);
        String regNo = farmer.getString("reg_no");
        addRequest(str(body, "loginid"), farmer, str(body, "farmer_mobile"), str(body, "paddy_intend_to_sell"), "New");
        return status("1", "Farmer registered, registration number " + regNo).put("reg_no", regNo);
    }

    private Reply saleRegistered(JSONObject body) throws JSONException {
        String regNo = str(body, "farmer_regno");
        JSONObject farmer = farmerByRegNo(regNo);
        if (farmer == null) {
            return status("0", "Registration number " + regNo + " is not registered").put("reg_no", "");
        }
        BigDecimal qty = number(str(body, "qty"));
        if (qty == null || qty.signum() <= 0) {
            return status("0", "Enter a quantity above 0").put("reg_no", "");
        }
        BigDecimal left = SALE_LIMIT.subtract(soldBy(regNo));
        if (qty.compareTo(left) > 0) {
            return status("0", "Quantity is over what is left: " + left.toPlainString() + " Qtls").put("reg_no", "");
        }
        addRequest(str(body, "loginid"), farmer, str(body, "farmer_mobile"), str(body, "qty"), "Registered");
        return status("1", "Sale request saved").put("reg_no", regNo);
    }

    private Reply farmerList(JSONObject body) throws JSONException {
        String login = str(body, "loginid");
        JSONArray data = new JSONArray();
        for (JSONObject r : requests) {
            if (!login.isEmpty() && login.equals(str(r, "loginid"))) {
                data.put(new JSONObject()
                        .put("CreatedOn", str(r, "CreatedOn"))
                        .put("farmer_mobile", str(r, "farmer_mobile"))
                        .put("total_paddy", str(r, "total_paddy"))
                        .put("farmer_name", str(r, "farmer_name"))
                        .put("docid", str(r, "docid"))
                        .put("scheduledatetime", str(r, "scheduledatetime"))
                        .put("status", str(r, "status"))
                        .put("regno", str(r, "regno"))
                        .put("registration_no", str(r, "registration_no")));
            }
        }
        return data(data);
    }

    // ---- farmers and requests (also used by SeededFarmer) ----

    /**
     * Stores a farmer (the posted fields) with a new reg_no: 15 digits ("19", 2-digit district id,
     * 4-digit block id, 7-digit sequence), "-", 10 digits (the farmer's mobile), "-", 6 digits
     * (postal pin), 33 characters in all.
     */
    JSONObject addFarmer(JSONObject fields) throws JSONException {
        farmerSequence++;
        String district = str(fields, "district_name");
        String districtId = "0";
        for (String[] d : DISTRICTS) {
            if (d[1].equalsIgnoreCase(district)) {
                districtId = d[0];
            }
        }
        int blockId = 0;
        for (int i = 0; i < BLOCKS.length; i++) {
            if (BLOCKS[i][0].equalsIgnoreCase(district) && BLOCKS[i][3].equalsIgnoreCase(str(fields, "block_name"))) {
                blockId = i + 1;
            }
        }
        String mobile = str(fields, "farmer_mobile");
        if (!mobile.matches("\\d{10}")) {
            mobile = str(fields, "mobileno").matches("\\d{10}") ? str(fields, "mobileno") : "0000000000";
        }
        String pin = str(fields, "postal_pin").matches("\\d{6}") ? str(fields, "postal_pin") : "000000";
        String regNo = String.format(Locale.US, "19%02d%04d%07d-%s-%s",
                Integer.parseInt(districtId), blockId, farmerSequence, mobile, pin);
        JSONObject farmer = new JSONObject(fields.toString());
        farmer.put("reg_no", regNo);
        farmers.add(farmer);
        return farmer;
    }

    /** Stores a request in the farmerlist row shape, plus loginid. */
    JSONObject addRequest(String login, JSONObject farmer, String farmerMobile, String qty, String regno)
            throws JSONException {
        requestSequence++;
        JSONObject r = new JSONObject()
                .put("loginid", login)
                .put("CreatedOn", now())
                .put("farmer_mobile", farmerMobile)
                .put("total_paddy", qty)
                .put("farmer_name", str(farmer, "name"))
                .put("docid", String.valueOf(requestSequence))
                .put("scheduledatetime", "")
                .put("status", "Pending")
                .put("regno", regno)
                .put("registration_no", str(farmer, "reg_no"));
        requests.add(r);
        return r;
    }

    private JSONObject farmerByRegNo(String regNo) {
        for (JSONObject f : farmers) {
            if (!regNo.isEmpty() && regNo.equalsIgnoreCase(str(f, "reg_no"))) {
                return f;
            }
        }
        return null;
    }

    private JSONObject farmerByEpic(String epic) {
        for (JSONObject f : farmers) {
            if (epic.equalsIgnoreCase(str(f, "epic_no"))) {
                return f;
            }
        }
        return null;
    }

    /** Paddy already sold (requested) against a registration number. */
    private BigDecimal soldBy(String regNo) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject r : requests) {
            if (regNo.equalsIgnoreCase(str(r, "registration_no"))) {
                BigDecimal q = number(str(r, "total_paddy"));
                if (q != null) {
                    sum = sum.add(q);
                }
            }
        }
        return sum.stripTrailingZeros();
    }

    // ---- helpers ----

    private String sendOtp(String mobile) {
        String otp = String.format(Locale.US, "%04d", random.nextInt(10000));
        lastOtps.put(mobile, otp);
        System.out.println("OTP for " + mobile + ": " + otp);
        return otp;
    }

    /** A posted value as a trimmed string; missing or null is "". */
    static String str(JSONObject o, String key) {
        return o.isNull(key) ? "" : o.optString(key, "").trim();
    }

    private static BigDecimal number(String text) {
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date());
    }

    private static Reply data(JSONArray data) throws JSONException {
        return new Reply(200, new JSONObject().put("data", data));
    }

    private static Reply ok(String msg) throws JSONException {
        return status("1", msg);
    }

    private static Reply status(String status, String msg) throws JSONException {
        return new Reply(200, new JSONObject().put("status", status).put("msg", msg));
    }

    private static Reply error(String msg) {
        try {
            return new Reply(400, new JSONObject().put("msg", msg));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
