// Stand-in for the hospital's server (which can't be had): a small HTTP server on 127.0.0.1 that answers the app's requests
// from its own data file (hospital-data.json, a fresh copy per start), in the protocol the app reads (success, msg, encStatus, rtnObj).
package com.wellebex.hospitalserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public class HospitalServer {
    private static final String RES = "/com/wellebex/hospitalserver/";
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer http;
    private final JsonObject data;
    private final JsonObject hospital;
    private boolean encrypt = true;
    private int bookings;

    private HospitalServer(HttpServer http, JsonObject data) {
        this.http = http;
        this.data = data;
        this.hospital = data.getAsJsonObject("hospital");
    }

    public static HospitalServer start(int port) throws IOException {
        JsonObject data;
        try (InputStream in = HospitalServer.class.getResourceAsStream(RES + "hospital-data.json")) {
            if (in == null) {
                throw new IOException("hospital-data.json is not on the class path");
            }
            data = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        HospitalServer server = new HospitalServer(http, data);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public synchronized void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    /** Sets a parameter of the app configuration that getAppConfig answers (e.g. doctor_mode). */
    public synchronized void setParam(String name, int value) {
        hospital.getAsJsonObject("params").addProperty(name, value);
    }

    public String key() {
        return str(hospital, "key");
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("Hospital server listening on http://127.0.0.1:" + port + "/H001/");
    }

    // ---- HTTP: /img/<name>.png, the fee pages under /web/, and the API under /<hosId>/ ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host != null ? host : "127.0.0.1:" + http.getAddress().getPort();
            if (path.startsWith("/img/")) {
                String name = path.substring(5);
                try (InputStream in = name.matches("[\\w-]+\\.png") ? getClass().getResourceAsStream(RES + "img/" + name) : null) {
                    send(ex, in == null ? 404 : 200, "image/png", in == null ? new byte[0] : in.readAllBytes());
                }
            } else if (path.matches("/web/(patient|fees)/hospitals/[^/]+/patient/(fees/)?content\\.html")) {
                send(ex, 200, "text/html; charset=utf-8", feePage(q).getBytes(UTF_8));
            } else {
                String text = new String(ex.getRequestBody().readAllBytes(), UTF_8);
                JsonObject answer;
                try {
                    JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                    answer = api(ex.getRequestMethod().toUpperCase(Locale.ROOT), path, q, body, host);
                } catch (JsonSyntaxException | IllegalStateException | ClassCastException e) {
                    answer = fail("请求格式错误");
                }
                send(ex, answer == null ? 404 : 200, JSON, (answer == null ? fail("接口不存在") : answer).toString().getBytes(UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            int i = part.indexOf('=');
            if (!part.isEmpty()) {
                map.put(decode(i < 0 ? part : part.substring(0, i)), i < 0 ? "" : decode(part.substring(i + 1)));
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---- API ----

    private synchronized JsonObject api(String method, String path, Map<String, String> q, JsonObject body, String host) {
        String prefix = "/" + str(hospital, "hosId") + "/";
        if (!path.startsWith(prefix)) {
            return path.matches("/[^/]+/[a-z]+/v11/\\w+") ? fail("医院不存在") : null;
        }
        String deptId = q.getOrDefault("deptId", ""), docId = q.getOrDefault("docId", "");
        switch (path.substring(prefix.length())) {
            case "app/v11/getAppConfig": {
                JsonObject config = pick(hospital, "params");
                config.addProperty("keyvalue", key());
                return plain(config);
            }
            case "app/v11/upException":
                return answer(true, "");
            case "dept/v11/listDepts":
                return enc(select("departments", d -> true, d -> {
                    JsonObject o = d.deepCopy();
                    o.add("hosId", hospital.get("hosId"));
                    return o;
                }));
            case "dept/v11/getDept": {
                JsonObject d = find("departments", "deptId", deptId);
                return d == null ? fail("科室不存在") : enc(d);
            }
            case "doctor/v11/listDoctors":
                return find("departments", "deptId", deptId) == null ? fail("科室不存在")
                        : enc(select("doctors", d -> str(d, "sectId").equals(deptId), d -> doctor(d, host)));
            case "doctor/v11/getDoctor": {
                JsonObject d = find("doctors", "docId", docId);
                return d == null ? fail("医生不存在") : enc(doctor(d, host));
            }
            case "sch/v11/listSchs": {
                int type = "1".equals(q.get("schType")) ? 1 : 0;
                boolean byDoctor = type == 0 && !docId.isEmpty();
                if (byDoctor ? find("doctors", "docId", docId) == null : find("departments", "deptId", deptId) == null) {
                    return fail(byDoctor ? "医生不存在" : "科室不存在");
                }
                return enc(select("schedules", s -> s.get("schType").getAsInt() == type
                                && (byDoctor ? str(s, "docId").equals(docId) : str(s, "deptId").equals(deptId)),
                        s -> pick(s, "schId", "accessSchId", "schDate", "startTime", "dayType", "cost", "docId", "deptId")));
            }
            case "sch/v11/listSchNumSrcs": {
                JsonObject s = find("schedules", "schId", q.get("schId"));
                return s == null ? fail("排班不存在") : enc(s.get("numSrcs"));
            }
            case "sch/v11/getPhoneReg": { // the fields stand at the top level here
                JsonObject o = answer(true, "");
                merge(o, hospital.getAsJsonObject("phoneReg").deepCopy());
                return o;
            }
            case "reg/v11/bookNumber":
                return book(body);
            case "patient/v11/listPatients": {
                JsonElement list = data.getAsJsonObject("users").get(q.getOrDefault("usId", ""));
                return enc(list == null ? new JsonArray() : list);
            }
            case "patient/v11/addPatient":
                return addPatient(body);
            case "sheet/v11/listJcSheets":
            case "sheet/v11/listJySheets":
            case "sheet/v11/listPatSheets": {
                int type = path.contains("Jc") ? 1 : path.contains("Jy") ? 2 : 3;
                String card = str(body, "hosPatCardNo");
                String patId = str(body, "patId").isEmpty() ? str(findIn(patients(), "hosPatCardNo", card), "patId") : str(body, "patId");
                String from = str(body, "startTime"), to = str(body, "endTime"); // yyyy-MM-dd; an empty bound limits nothing
                return enc(select("sheets", s -> !patId.isEmpty() && str(s, "patId").equals(patId) && s.get("sheetType").getAsInt() == type
                                && (from.isEmpty() || str(s, "sheetTime").compareTo(from) >= 0) && (to.isEmpty() || str(s, "sheetTime").compareTo(to) <= 0),
                        s -> pick(s, "sheetId", "patId", "sheetName", "sheetType", "sheetTime", "deptName")));
            }
            case "sheet/v11/getJcSheetHtm":
            case "sheet/v11/getJySheetHtm":
            case "sheet/v11/getPatSheetHtm": {
                int type = path.contains("Jc") ? 1 : path.contains("Jy") ? 2 : 3;
                JsonObject s = find("sheets", "sheetId", str(body, "sheetId"));
                return s == null || s.get("sheetType").getAsInt() != type ? fail("报告不存在") : encText(str(s, "html"));
            }
            case "fee/v11/listFees": {
                JsonObject patient = findIn(patients(), "patId", q.get("patId"));
                if (patient == null) {
                    return fail("就诊人不存在");
                }
                JsonArray items = feeItems(str(patient, "patId"), "2".equals(q.get("feeType")) ? 2 : 1);
                JsonObject fee = new JsonObject();
                fee.addProperty("totalCost", total(items));
                fee.add("feeItems", items);
                JsonArray one = new JsonArray();
                one.add(fee);
                return enc(one);
            }
            case "store/v11/storeDoc": {
                JsonObject d = find("doctors", "docId", docId);
                if (d == null || !(method.equals("POST") || method.equals("DELETE"))) {
                    return fail(d == null ? "医生不存在" : "不支持的请求方式");
                }
                d.addProperty("usStoreupFlag", method.equals("POST") ? "Y" : "N");
                return answer(true, "");
            }
            case "media/v11/listArticles":
                return plain(select("articles", a -> true, a -> absolute(pick(a, "id", "title", "imageUrl"), "imageUrl", host)));
            case "media/v11/getArticle": {
                JsonObject a = find("articles", "id", q.get("newsId"));
                return a == null ? fail("文章不存在") : enc(pick(a, "id", "title", "content", "time"));
            }
            case "consult/v11/listConsults":
                return find("doctors", "docId", docId) == null ? fail("医生不存在")
                        : enc(select("consults", c -> str(c, "docId").equals(docId), c -> pick(c, "id", "question", "answer", "time")));
            default:
                return null;
        }
    }

    private JsonObject book(JsonObject body) {
        JsonObject expect = body.has("expect") ? body.getAsJsonObject("expect") : new JsonObject();
        JsonObject who = body.has("patient") ? body.getAsJsonObject("patient") : new JsonObject();
        JsonObject s = find("schedules", "schId", str(expect, "id"));
        JsonObject num = s == null ? null : findIn(s.getAsJsonArray("numSrcs"), "time", str(expect, "time"));
        JsonObject patient = findIn(patients(), "patId", str(who, "patId").isEmpty() ? str(who, "id") : str(who, "patId"));
        if (s == null || num == null || patient == null) {
            return fail(s == null ? "排班不存在" : num == null ? "该时段不存在" : "就诊人不存在");
        }
        int left = num.get("timeRemainNo").getAsInt();
        if (left <= 0) {
            return fail("该时段号源已满");
        }
        num.addProperty("timeRemainNo", left - 1);
        JsonObject doc = find("doctors", "docId", str(s, "docId"));
        JsonObject booking = new JsonObject();
        booking.addProperty("bookingId", String.format("B%04d", ++bookings));
        merge(booking, pick(s, "schId", "schDate"), pick(num, "time", "index"), pick(patient, "patId", "patientName"));
        booking.addProperty("docName", doc == null ? "普通号" : str(doc, "name"));
        booking.addProperty("deptName", str(find("departments", "deptId", str(s, "deptId")), "deptName"));
        booking.add("cost", s.get("cost").deepCopy());
        JsonObject o = plain(booking);
        o.addProperty("msg", "预约成功");
        return o;
    }

    private JsonObject addPatient(JsonObject body) {
        String usId = str(body, "usId"), name = str(body, "patientName").trim();
        if (usId.isEmpty() || name.isEmpty()) {
            return fail(usId.isEmpty() ? "用户不存在" : "请填写就诊人姓名");
        }
        int n = 1;
        while (findIn(patients(), "patId", String.format("P%03d", n)) != null) {
            n++;
        }
        JsonObject p = new JsonObject();
        p.addProperty("patId", String.format("P%03d", n));
        p.addProperty("patientName", name);
        for (String k : new String[] {"cardNo", "phoneNo", "hosMedCard", "hosPatCardNo"}) {
            p.addProperty(k, str(body, k));
        }
        if (str(p, "hosPatCardNo").isEmpty()) {
            p.addProperty("hosPatCardNo", "PC" + (20000 + n));
        }
        JsonObject users = data.getAsJsonObject("users");
        if (!users.has(usId)) {
            users.add(usId, new JsonArray());
        }
        users.getAsJsonArray(usId).add(p);
        return plain(p.deepCopy());
    }

    // The fee page: the fees of the patient whose card is c and name n; t=0 outpatient (feeType 1), t=1 inpatient (feeType 2).
    private synchronized String feePage(Map<String, String> q) {
        int feeType = "1".equals(q.get("t")) ? 2 : 1;
        String title = feeType == 1 ? "门诊费用" : "住院费用", name = q.getOrDefault("n", "");
        JsonObject p = null;
        for (JsonElement e : patients()) {
            JsonObject o = e.getAsJsonObject();
            p = str(o, "hosMedCard").equals(q.getOrDefault("c", "")) && str(o, "patientName").equals(name) ? o : p;
        }
        JsonArray items = p == null ? new JsonArray() : feeItems(str(p, "patId"), feeType);
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + esc(name) + " " + title + "</h3>");
        if (items.isEmpty()) {
            sb.append("<p>无费用记录</p>");
        } else {
            sb.append("<table border=\"1\"><tr><th>项目</th><th>单价</th><th>数量</th><th>日期</th></tr>");
            for (JsonElement e : items) {
                JsonObject i = e.getAsJsonObject();
                sb.append("<tr><td>").append(esc(str(i, "itemName"))).append("</td><td>").append(str(i, "itemCost"))
                        .append("</td><td>").append(str(i, "itemCount")).append("</td><td>").append(str(i, "feeTime")).append("</td></tr>");
            }
            sb.append("</table><p>合计：").append(total(items)).append(" 元</p>");
        }
        return sb.append("</body></html>").toString();
    }

    // ---- data helpers ----

    private JsonArray select(String list, Predicate<JsonObject> test, Function<JsonObject, JsonElement> map) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(map.apply(e.getAsJsonObject()));
            }
        }
        return out;
    }

    private JsonArray patients() {
        JsonArray all = new JsonArray();
        data.getAsJsonObject("users").entrySet().forEach(e -> all.addAll(e.getValue().getAsJsonArray()));
        return all;
    }

    private JsonArray feeItems(String patId, int feeType) {
        JsonArray items = new JsonArray();
        select("fees", f -> str(f, "patId").equals(patId) && f.get("feeType").getAsInt() == feeType, f -> f.get("feeItems").deepCopy())
                .forEach(e -> items.addAll(e.getAsJsonArray()));
        return items;
    }

    private static String total(JsonArray items) {
        double sum = 0;
        for (JsonElement e : items) {
            sum += Double.parseDouble(str(e.getAsJsonObject(), "itemCost")) * Double.parseDouble(str(e.getAsJsonObject(), "itemCount"));
        }
        return String.format(Locale.ROOT, "%.2f", sum);
    }

    private JsonObject doctor(JsonObject d, String host) {
        JsonObject o = pick(d, "docId", "name", "title", "goodAt", "sectId");
        o.addProperty("sectName", str(find("departments", "deptId", str(d, "sectId")), "deptName"));
        merge(o, pick(d, "headPhoto", "isExpert", "usStoreupFlag"));
        return absolute(o, "headPhoto", host);
    }

    // Image paths in the data are relative: the answer holds them as URLs on the host the request was sent to.
    private static JsonObject absolute(JsonObject o, String field, String host) {
        if (str(o, field).startsWith("/")) {
            o.addProperty(field, "http://" + host + str(o, field));
        }
        return o;
    }

    private JsonObject find(String list, String key, String value) {
        return findIn(data.getAsJsonArray(list), key, value);
    }

    private static JsonObject findIn(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value != null && !value.isEmpty() && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) {
                o.add(k, from.get(k).deepCopy());
            }
        }
        return o;
    }

    private static void merge(JsonObject to, JsonObject... parts) {
        for (JsonObject part : parts) {
            part.entrySet().forEach(e -> to.add(e.getKey(), e.getValue()));
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- answers: {"success", "msg", "encStatus", "rtnObj"} ----

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject answer(boolean success, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("msg", msg);
        o.addProperty("encStatus", false);
        return o;
    }

    private static JsonObject plain(JsonElement rtnObj) {
        JsonObject o = answer(true, "");
        o.add("rtnObj", rtnObj);
        return o;
    }

    private JsonObject enc(JsonElement rtnObj) {
        return encText(rtnObj.toString());
    }

    // rtnObj is the text DES-encrypted (encStatus true), or the text itself when encryption is off.
    private synchronized JsonObject encText(String text) {
        JsonObject o = answer(true, "");
        o.addProperty("encStatus", encrypt);
        o.addProperty("rtnObj", encrypt ? des(text, key()) : text);
        return o;
    }

    static String des(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF_8), 8), "DES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
