/*
 * Stands for the mobile platform (SOAP 1.1 at <platform>/services/MobileOaManageNew, the frame demo's UserLogin2 at
 * OAWebService.asmx, the mobileconfig XML files, icons and APKs), the service portal's REST calls of the LS_* tasks
 * ({"token","params"} in, {"custom":...} out, OAuth tokens), the web pages the app opens, and the seal vendor's
 * licence server, which always refuses.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubs.server.Oa.find;
import static stubs.server.Oa.guid;
import static stubs.server.Oa.obj;
import static stubs.server.Oa.s;

/**
 * Serves, under one lock per instance, the mobile platform's SOAP operations, its XML config
 * files, icons and packages, the service portal's REST tasks and the web pages the app opens, all
 * built from one seed JSON object. SOAP arguments are read as the call element's child elements.
 * Replies wrap a Status/Description/UserArea block that is escaped into a single result element,
 * named after the call when the namespace contains "tempuri" and "return" otherwise. Portal calls
 * share state: oauth2/token rotates an account's access and refresh tokens, so a refresh token
 * works only once. getWzdsToken issues tokens that later calls must send unless their token is
 * empty or starts with "YOUR_". feedBack and updateiosdevicenum add records that feedback() and
 * devices() read back, with one device kept per userguid.
 */
final class Platform {
    private final StubServers servers;
    private final JsonObject seed, portal;
    private final List<JsonObject> accounts = new ArrayList<>(), feedback = new ArrayList<>(), errorLogs = new ArrayList<>(), devices = new ArrayList<>();
    private final List<String> wzdsTokens = new ArrayList<>();

    Platform(StubServers servers, JsonObject seed) {
        this.servers = servers;
        this.seed = seed;
        portal = seed.getAsJsonObject("portal");
        for (JsonElement e : portal.getAsJsonArray("accounts")) accounts.add(e.getAsJsonObject());
    }

    // ---- SOAP ----
    synchronized StubServers.Res soap(StubServers.Req r) throws Exception {
        if (r.method.equals("GET")) return StubServers.Res.text("text/xml; charset=utf-8", "<?xml version=\"1.0\"?><definitions name=\"MobileOaManageNew\"/>");
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(r.body));
        Element body = (Element) d.getElementsByTagNameNS("*", "Body").item(0);
        Element call = first(body);
        if (call == null) return fault("no operation");
        Map<String, String> a = new LinkedHashMap<>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) a.put(n.getLocalName(), n.getTextContent());
        String m = call.getLocalName(), ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
        String result;
        switch (m) {
            case "testConnection": result = "Success"; break;
            case "checkLoginInfo": {
                JsonObject u = servers.oa.findUser(a.getOrDefault("LoginId", ""));
                if (u == null) result = data("False", "用户未授权使用移动办公", "");
                else result = data("True", "", "<BusinessWebServiceUrl>" + servers.oaUrl() + "</BusinessWebServiceUrl><needHandwrite>true</needHandwrite><mqttServer>"
                            + servers.mqttUri() + "</mqttServer>");
                break;
            }
            case "feedBack":
                if (a.getOrDefault("content", "").trim().isEmpty()) result = data("False", "反馈内容不能为空", "");
                else {
                    feedback.add(obj("userId", a.getOrDefault("userId", ""), "content", a.get("content"), "appGuid", a.getOrDefault("appGuid", "")));
                    result = data("True", "", "");
                }
                break;
            case "uploadErrorLog":
                errorLogs.add(obj("deviceid", a.getOrDefault("deviceid", ""), "errorlog", a.getOrDefault("errorlog", "")));
                result = data("True", "", "");
                break;
            case "getInterfaceList":
                result = data("True", "", "<InterfaceList><InterfaceInfo><Flag>OA</Flag><Address>" + servers.oaUrl() + "</Address></InterfaceInfo>"
                        + "<InterfaceInfo><Flag>Frame</Flag><Address>" + servers.frameUrl() + "</Address></InterfaceInfo></InterfaceList>");
                break;
            case "UserLogin2": {
                String paras = a.getOrDefault("ParasXml", "");
                JsonObject u = servers.oa.findUser(between(paras, "LoginID"));
                if (a.getOrDefault("ValidateData", "").isEmpty()) result = data("False", "令牌校验失败", "");
                else if (u == null) result = data("False", "用户名不存在", "");
                else if (!Oa.passwordMatches(u, between(paras, "Password"))) result = data("False", "密码错误", "");
                else result = data("True", "", "<UserLogin>true</UserLogin><UserGuid>" + s(u, "UserGuid") + "</UserGuid><UserDisplayName>"
                            + esc(s(u, "DisplayName")) + "</UserDisplayName><OUGuid>" + s(u, "OUGuid") + "</OUGuid>");
                break;
            }
            default: return fault("unknown operation " + m);
        }
        String ret = ns.contains("tempuri") ? m + "Result" : "return";
        return StubServers.Res.text("text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + m + "Response xmlns=\"" + ns + "\"><" + ret + ">" + esc(result) + "</" + ret + "></" + m + "Response></soap:Body></soap:Envelope>");
    }

    private static Element first(Element e) {
        for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) return (Element) n;
        return null;
    }

    private static StubServers.Res fault(String why) {
        return new StubServers.Res(500, "text/xml; charset=utf-8", ("<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(why) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
    }

    private static String data(String status, String description, String userArea) {
        return "<EpointDataBody><DATA><ReturnInfo><Status>" + status + "</Status><Description>" + esc(description) + "</Description></ReturnInfo><UserArea>"
                + userArea + "</UserArea></DATA></EpointDataBody>";
    }

    private static String between(String xml, String tag) {
        int i = xml.indexOf("<" + tag + ">"), j = xml.indexOf("</" + tag + ">");
        return i < 0 || j < i ? "" : xml.substring(i + tag.length() + 2, j).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- configuration files, icons, APKs ----
    StubServers.Res file(StubServers.Req r) throws Exception {
        String p = r.path, name = r.last();
        if (name.equals("androidphone.xml") || name.equals("iphone_sample4.xml"))
            return xml(records(seed.getAsJsonArray("modules"), "module"));
        if (name.equals("common_apps_android.xml")) {
            // the list screen loads icon and url as they stand: full addresses beside this file
            JsonArray apps = seed.getAsJsonArray("commonApps").deepCopy();
            for (JsonElement e : apps) {
                JsonObject a = e.getAsJsonObject();
                a.addProperty("icon", r.base + p.replace(name, "icons/" + a.get("icon").getAsString()));
                a.addProperty("url", r.base + p.replace(name, a.get("url").getAsString()));
            }
            return xml(records(apps, "app"));
        }
        if (name.equals("update_androidphone.xml")) {
            JsonObject u = seed.getAsJsonObject("update").deepCopy();
            u.addProperty("updateurl", r.base + p.replace("update_androidphone.xml", "android_phone.apk"));
            JsonArray one = new JsonArray();
            one.add(u);
            return xml(records(one, "update").replace("<root><update>", "<root>").replace("</update></root>", "</root>"));
        }
        if (name.endsWith(".apk")) return new StubServers.Res(200, "application/vnd.android.package-archive", apk(name));
        if (name.endsWith(".png")) return new StubServers.Res(200, "image/png", Oa.png(32, new Color(name.hashCode() & 0xffffff)));
        return notFound();
    }

    private static String records(JsonArray list, String tag) {
        StringBuilder b = new StringBuilder("<root>");
        for (JsonElement e : list) {
            b.append('<').append(tag).append('>');
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
                b.append('<').append(f.getKey()).append('>').append(esc(f.getValue().getAsString())).append("</").append(f.getKey()).append('>');
            b.append("</").append(tag).append('>');
        }
        return b.append("</root>").toString();
    }

    private static StubServers.Res xml(String body) {
        return StubServers.Res.text("text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body);
    }

    /**
     * The package is a zip holding only a plain-text AndroidManifest.xml and an empty classes.dex,
     * with no signature. A real APK carries a binary-XML manifest and must be signed, so Android
     * will not install this file. It only gives the download a body and the package-archive
     * content type.
     */
    private static byte[] apk(String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            z.write(("<manifest package=\"stub." + name.replace(".apk", "").replaceAll("\\W", "_") + "\"/>").getBytes(StandardCharsets.UTF_8));
            z.putNextEntry(new ZipEntry("classes.dex"));
        }
        return out.toByteArray();
    }

    private static StubServers.Res notFound() { return new StubServers.Res(404, "text/plain", new byte[0]); }

    // ---- the service portal ----
    synchronized StubServers.Res portal(StubServers.Req r) throws Exception {
        String p = r.path;
        JsonObject params = new JsonObject();
        String token = "";
        String body = r.text().trim();
        if (r.query.containsKey("params")) params = JsonParser.parseString(r.query.get("params")).getAsJsonObject();
        else if (body.startsWith("{")) {
            JsonObject b = JsonParser.parseString(body).getAsJsonObject();
            token = s(b, "token");
            if (b.get("params") != null && b.get("params").isJsonObject()) params = b.getAsJsonObject("params");
        }
        if (p.endsWith("/oauth2/token")) {
            JsonObject acc = find(accounts, "refresh_token", r.query.getOrDefault("refresh_token", ""));
            if (!"refresh_token".equals(r.query.get("grant_type")) || acc == null) return StubServers.Res.json(obj("error", "invalid_grant", "error_description", "refresh token 无效"));
            acc.addProperty("access_token", guid("at"));
            acc.addProperty("refresh_token", guid("rt"));
            JsonObject o = obj("access_token", s(acc, "access_token"), "refresh_token", s(acc, "refresh_token"), "token_type", "bearer");
            o.addProperty("expires_in", 7200);
            return StubServers.Res.json(o);
        }
        if (p.endsWith("/appQJRest/getToken")) {
            JsonObject acc = find(accounts, "access_token", s(params, "access_token"));
            if (acc == null) return custom(obj("code", "0", "text", "用户未登录"));
            JsonObject c = obj("code", "1", "access_token", s(acc, "qj_token"));
            c.add("roles", acc.get("roles"));
            return custom(c);
        }
        if (p.contains("/getWzdsToken")) {
            String t = guid("wzds");
            wzdsTokens.add(t);
            JsonObject c = obj("wzdstoken", t);
            c.addProperty("code", 1);
            return custom(c);
        }
        if (!token.isEmpty() && !token.startsWith("YOUR_") && !wzdsTokens.contains(token)) return custom(obj("code", "0", "text", "token无效"));
        if (params.has("typeid")) {
            String id = s(params, "typeid");
            String hit = s(portal.getAsJsonObject("scans"), id);
            if (hit.isEmpty()) return custom(obj("code", "0", "text", "未查询到相关信息"));
            return custom(obj("code", "1", "URL", hit.startsWith("http") ? hit : "https://service.portal.example/files/" + hit));
        }
        String m = p.substring(p.indexOf("/rest/") + 6);
        switch (m) {
            case "lscommonrest/getNewCodeList":
            case "lscommonrest/getZwdtCodeList": {
                String code = s(params, "codename");
                JsonElement l = portal.getAsJsonObject("codes").get(code);
                JsonObject c = new JsonObject();
                c.add("modellist", l == null ? new JsonArray() : l);
                return custom(c);
            }
            case "zwdtTask/getTaskKindsByThemes": {
                JsonElement l = portal.getAsJsonObject("themes").get(s(params, "usertype"));
                JsonObject c = new JsonObject();
                c.add("dictlist", l == null ? new JsonArray() : l);
                return custom(c);
            }
            case "LS_Interface_XXFB/getTibetanText": {
                StringBuilder b = new StringBuilder();
                String[] parts = s(params, "text").split(";", -1);
                for (int i = 0; i < parts.length; i++) {
                    String t = s(portal.getAsJsonObject("tibetan"), parts[i].trim());
                    b.append(i > 0 ? ";" : "").append(t.isEmpty() ? parts[i] : t);
                }
                return custom(obj("tibetan", b.toString()));
            }
            case "webBuilderWebServiceForMicroPortalImpl/getInfoList": {
                JsonObject infos = portal.getAsJsonObject("infos");
                JsonArray src = infos.has(s(params, "cateNum")) ? infos.getAsJsonArray(s(params, "cateNum")) : infos.getAsJsonArray("focus");
                int size = Math.max(1, Integer.parseInt(s(params, "pageSize").isEmpty() ? "5" : s(params, "pageSize")));
                int from = Math.max(0, Integer.parseInt(s(params, "currentPageIndex").isEmpty() ? "0" : s(params, "currentPageIndex"))) * size;
                JsonArray out = new JsonArray();
                for (int i = from; i < Math.min(src.size(), from + size); i++) {
                    JsonObject x = src.get(i).getAsJsonObject().deepCopy();
                    x.remove("content");
                    out.add(x);
                }
                JsonObject c = new JsonObject();
                c.add("infoList", out);
                return custom(c);
            }
            case "webBuilderWebServiceForMicroPortalImpl/getInfoDetail": {
                JsonObject i = info(s(params, "infoID"));
                return i == null ? custom(obj("code", "0", "text", "信息不存在")) : custom(obj("title", s(i, "title"), "infoContent", s(i, "content"), "infodate", s(i, "infodate")));
            }
            case "lsextrest/getGfyyDetail": {
                String url = s(portal.getAsJsonObject("gfyy"), s(params, "keyword"));
                return custom(url.isEmpty() ? obj("code", "0", "text", "未找到该服务") : obj("gfyyurl", url));
            }
            case "jhbmjf/getCCBNewPayUrl":
                if (s(params, "PyF_ClCd").isEmpty()) return custom(obj("code", "0", "text", "缴费类别不能为空"));
                return custom(obj("url", "https://pay-internal.example/ccbpay.html?code=" + s(params, "PyF_ClCd") + "&mtd=" + s(params, "Fee_Itm_PyF_MtdCd")));
            case "queueInformation/getCenterByAreacode": {
                JsonElement l = portal.getAsJsonObject("centers").get(s(params, "areacode"));
                JsonObject c = new JsonObject();
                c.add("centerlist", l == null ? new JsonArray() : l);
                return custom(c);
            }
            case "lsapp/updateiosdevicenum":
                if (s(params, "devicenumber").isEmpty()) return custom(obj("code", "0", "text", "设备号为空"));
                JsonObject dev = params;
                devices.removeIf(d -> s(d, "userguid").equals(s(dev, "userguid")));
                devices.add(dev);
                return custom(obj("code", "1", "text", "成功"));
            case "LS_Interface_WxXcx/simplePatternWithPicture": {
                for (JsonElement e : portal.getAsJsonArray("persons")) {
                    JsonObject x = e.getAsJsonObject();
                    if (s(x, "userName").equals(s(params, "userName")) && s(x, "certNo").equals(s(params, "certNo")))
                        return custom(obj("code", s(params, "pictureFile").isEmpty() ? "0" : "1", "text", s(params, "pictureFile").isEmpty() ? "未收到照片" : "认证通过"));
                }
                return custom(obj("code", "0", "text", "身份信息不匹配"));
            }
            default:
                return custom(obj("code", "0", "text", "接口" + m + "不存在"));
        }
    }

    private JsonObject info(String id) {
        for (Map.Entry<String, JsonElement> e : portal.getAsJsonObject("infos").entrySet())
            for (JsonElement x : e.getValue().getAsJsonArray()) if (s(x.getAsJsonObject(), "infoID").equals(id)) return x.getAsJsonObject();
        return null;
    }

    private static StubServers.Res custom(JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("custom", c);
        o.add("status", obj("code", "200", "text", ""));
        return StubServers.Res.json(o);
    }

    synchronized List<String> feedback() {
        List<String> l = new ArrayList<>();
        for (JsonObject f : feedback) l.add(s(f, "content"));
        return l;
    }

    synchronized List<String> devices() {
        List<String> l = new ArrayList<>();
        for (JsonObject d : devices) l.add(s(d, "devicenumber"));
        return l;
    }

    // ---- web pages and the licence server ----
    StubServers.Res page(StubServers.Req r) {
        String p = r.path;
        if (p.endsWith(".pdf")) return new StubServers.Res(200, "application/pdf",
                ("%PDF-1.1\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[]/Count 0>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
        String body = servers.oa.page(p);
        if (body == null && p.contains("/news/")) {
            JsonObject i = info(r.last().replace(".html", ""));
            if (i != null) body = "<h2>" + s(i, "title") + "</h2>" + s(i, "content");
        }
        if (body == null) body = "<h2>" + esc(r.host + p) + "</h2>";
        return StubServers.Res.text("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>stub</title></head><body>" + body + "</body></html>");
    }

    /** The seal vendor's licence and seal interfaces: no licence is ever granted. */
    static StubServers.Res refuseLicence() {
        return StubServers.Res.text("text/plain; charset=utf-8", "android:x-设备未授权，拒绝签发授权");
    }
}
