/*
 * Stands for the OA web service (<OA>/OAWebService/<Name>, <OA>/rest/oa/<Name>, <frame>/rest/phone/<Name>):
 * body {"ValidateData", "paras"}, reply {ReturnInfo, BusinessInfo, UserArea}; attachment upload and download,
 * user photos. Works on the in-memory state seeded from seed.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

final class Oa {
    private final StubServers servers;
    private final List<JsonObject> ous, users, secondOus, groups, processes, todos, atts, mails, boxes, schedules,
            disk, infoCats, infos, favCats, favs, alerts, changes = new ArrayList<>();
    private final List<String> commOpinions = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>(), photos = new HashMap<>();
    private final Map<String, JsonArray> docFlow = new HashMap<>(), docMaterials = new HashMap<>();
    private final Map<String, List<String>> userOpinions = new HashMap<>();
    private final Map<String, List<String>> infoRead = new HashMap<>();

    Oa(StubServers servers, JsonObject seed) {
        this.servers = servers;
        ous = list(seed, "ous");
        users = list(seed, "users");
        secondOus = list(seed, "secondOus");
        groups = list(seed, "groups");
        processes = list(seed, "processes");
        todos = list(seed, "todos");
        atts = list(seed, "attachments");
        mails = list(seed, "mails");
        schedules = list(seed, "schedules");
        disk = list(seed, "disk");
        infoCats = list(seed, "infoCategories");
        infos = list(seed, "infos");
        favCats = list(seed, "favCategories");
        favs = list(seed, "favs");
        alerts = list(seed, "alerts");
        for (JsonElement e : seed.getAsJsonArray("commOpinions")) commOpinions.add(e.getAsString());
        for (JsonObject a : atts) files.put(s(a, "AttachGuid"), a.remove("text").getAsString().getBytes(StandardCharsets.UTF_8));
        for (JsonObject t : todos) {
            String doc = s(t, "MessageItemGuid");
            t.addProperty("DocGuid", doc);
            docFlow.put(doc, t.remove("flow").getAsJsonArray());
            docMaterials.put(doc, t.remove("materials").getAsJsonArray());
        }
        boxes = new ArrayList<>();
        for (JsonObject m : mails) {
            JsonObject out = box(s(m, "MailGuid"), s(m, "FromUserGuid"), "out");
            out.addProperty("IsRead", "1");
            for (String k : new String[]{"To", "Cc", "Secret"})
                for (JsonElement u : m.getAsJsonArray(k)) box(s(m, "MailGuid"), u.getAsString(), "in");
        }
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    // ---- dispatch ----
    synchronized StubServers.Res handle(StubServers.Req r) throws Exception {
        String name = r.last();
        base = r.base;
        if (name.equals("ReadPhoto_V6") || name.equals("ReadUserPicture.jspx"))
            return photo(r.query.containsKey("UserGuid") ? r.query.get("UserGuid") : r.query.get("userGuid"));
        if (name.equals("ReadAttachFile_V6")) return download(r.query.get("AttachGuid"));
        if (name.equals("UpdateAttachFile_V6")) return StubServers.Res.json(upload(r));
        JsonObject body;
        try {
            body = JsonParser.parseString(r.text()).getAsJsonObject();
        } catch (Exception e) {
            return StubServers.Res.json(returnFail("请求格式错误"));
        }
        if (body.get("ValidateData") == null || s(body, "ValidateData").isEmpty()) return StubServers.Res.json(returnFail("令牌校验失败"));
        JsonObject p = body.get("paras") != null && body.get("paras").isJsonObject() ? body.getAsJsonObject("paras") : new JsonObject();
        try {
            return StubServers.Res.json(call(name, p));
        } catch (RuntimeException e) {
            return StubServers.Res.json(returnFail("参数错误：" + e));
        }
    }

    private String base;

    private JsonObject call(String n, JsonObject p) {
        String me = s(p, "UserGuid");
        switch (n) {
            case "UserLogin_V6": return login(p);
            case "User_GetInfo_V6":
            case "Personal_GetDetail_V6": {
                JsonObject u = find(users, "UserGuid", me);
                if (u == null) return fail("用户不存在");
                JsonObject info = userInfo(u);
                info.addProperty("TodoCount", String.valueOf(filter(todos, t -> s(t, "UserGuid").equals(me) && !t.get("Done").getAsBoolean()).size()));
                info.addProperty("MailCount", String.valueOf(filter(boxes, b -> s(b, "UserGuid").equals(me) && s(b, "Box").equals("in")
                        && !b.has("Deleted") && s(b, "IsRead").equals("0")).size()));
                return ok(info);
            }
            case "PersonalMobile_Edit_V6": return editUser(me, "Mobile", p);
            case "PersonalTelephoneOffice_Edit_V6": return editUser(me, "TelephoneOffice", p);
            case "PersonalTelephoneHome_Edit_V6": return editUser(me, "TelephoneHome", p);
            case "PersonalEmail_Edit_V6": return editUser(me, "Email", p);
            case "PersonalPasswod_Edit_V6": {
                JsonObject u = find(users, "UserGuid", me);
                if (u == null) return fail("用户不存在");
                if (!passwordMatches(u, s(p, "OldPwd"))) return fail("原密码错误");
                if (s(p, "NewPwd").isEmpty()) return fail("新密码不能为空");
                u.addProperty("password", s(p, "NewPwd"));
                return ok(new JsonObject());
            }
            case "PersonalPhoto_Edit_V6": {
                if (find(users, "UserGuid", me) == null) return fail("用户不存在");
                byte[] pic;
                try {
                    pic = Base64.getMimeDecoder().decode(s(p, "picContent"));
                } catch (IllegalArgumentException e) {
                    return fail("图片格式错误");
                }
                if (pic.length == 0) return fail("图片为空");
                photos.put(me, pic);
                return ok(new JsonObject());
            }
            case "Address_GetAllOUList_V6": {
                JsonArray a = new JsonArray();
                for (JsonObject o : ous) {
                    JsonObject c = o.deepCopy();
                    c.addProperty("HasChildOu", any(ous, x -> s(x, "ParentOUGuid").equals(s(o, "OUGuid"))) ? "1" : "0");
                    c.addProperty("HasChildUser", any(users, x -> s(x, "OUGuid").equals(s(o, "OUGuid"))) ? "1" : "0");
                    a.add(wrap("OuInfo", c));
                }
                return ok(ua("OuList", a));
            }
            case "Address_GetAllSecond_V6": return ok(ua("InfoList", wrapAll("Info", secondOus)));
            case "Address_GetAllUserList_V6": {
                String kw = s(p, "KeyWord"), ou = s(p, "ParentOUGuid");
                List<JsonObject> l = filter(users, u -> (ou.isEmpty() || s(u, "OUGuid").equals(ou))
                        && (kw.isEmpty() || s(u, "DisplayName").contains(kw) || s(u, "LoginID").contains(kw)));
                JsonArray a = new JsonArray();
                for (JsonObject u : page(l, p)) a.add(wrap("UserInfo", userInfo(u)));
                JsonObject ua = ua("UserList", a);
                ua.addProperty("UserCount", String.valueOf(l.size()));
                return ok(ua);
            }
            case "Frame_MyAddressGroupList_V6": {
                String owner = s(p, "OwnerUserGuid");
                JsonArray a = new JsonArray();
                for (JsonObject g : filter(groups, g -> s(g, "OwnerUserGuid").equals(owner)))
                    a.add(wrap("GroupInfo", obj("GroupGuid", s(g, "GroupGuid"), "GroupName", s(g, "GroupName"))));
                return ok(ua("GroupList", a));
            }
            case "Frame_MyAddressBookList_V6": {
                JsonObject g = find(groups, "GroupGuid", s(p, "GroupGuid"));
                List<JsonObject> l = g == null ? filter(users, u -> s(u, "OUGuid").equals(s(p, "BaseOuGuid")))
                        : filter(users, u -> has(g.getAsJsonArray("members"), s(u, "UserGuid")));
                JsonArray a = new JsonArray();
                for (JsonObject u : l) {
                    JsonObject c = userInfo(u);
                    c.addProperty("ObjectGuid", s(u, "UserGuid"));
                    c.addProperty("ObjectName", s(u, "DisplayName"));
                    a.add(wrap("UserInfo", c));
                }
                return ok(ua("UserList", a));
            }
            case "OnlineMessage_GetSysAlertMessageList_V6": {
                List<JsonObject> l = filter(alerts, a -> s(a, "UserGuid").equals(me));
                l.sort((a, b) -> s(b, "GenerateDate").compareTo(s(a, "GenerateDate")));
                return ok(ua("InfoList", wrapAll("Info", page(l, p))));
            }
            case "OnlineMessage_GetSysAlertNum_V6": {
                JsonObject ua = new JsonObject();
                ua.addProperty("Count", String.valueOf(filter(alerts, a -> s(a, "UserGuid").equals(me)).size()));
                return ok(ua);
            }
            case "OnlineMessage_NoRemind_V6": {
                JsonArray l = p.has("MessageInfoList") && p.get("MessageInfoList").isJsonArray() ? p.getAsJsonArray("MessageInfoList") : new JsonArray();
                for (JsonElement e : l) {
                    String g = s(e.getAsJsonObject().getAsJsonObject("MessageInfo"), "MessageItemGuid");
                    alerts.removeIf(a -> s(a, "MessageItemGuid").equals(g));
                }
                return ok(new JsonObject());
            }
            case "Handle_GetUnHandleList_V6":
            case "Handle_GetHandleList_YiBan_V6": {
                boolean done = n.contains("YiBan");
                String kw = s(p, "KeyWord");
                List<JsonObject> l = filter(todos, t -> s(t, "UserGuid").equals(me) && t.get("Done").getAsBoolean() == done
                        && (kw.isEmpty() || s(t, "Title").contains(kw)));
                l.sort((a, b) -> s(b, "GenerateDate").compareTo(s(a, "GenerateDate")));
                JsonArray a = new JsonArray();
                for (JsonObject t : page(l, p)) a.add(wrap("Handle", todoInfo(t)));
                return ok(ua("HandleList", a));
            }
            case "Handle_GetWaitHandleDetail_V6":
            case "Handle_GetWaitHandleDetail_Done_V6": {
                JsonObject t = find(todos, "MessageItemGuid", s(p, "MessageItemGuid"));
                if (t == null || !s(t, "UserGuid").equals(me)) return fail("待办不存在");
                if (t.get("Done").getAsBoolean() != n.contains("Done")) return fail(n.contains("Done") ? "该事项尚未办理" : "该事项已办理");
                return ok(ua("Workflowinfo", workflow(t)));
            }
            case "Handle_DealWaitHandle_V6": return deal(me, p);
            case "Handle_StartProcess_V6": {
                JsonObject pr = find(processes, "ProcessGuid", s(p, "ProcessGuid"));
                JsonObject u = find(users, "UserGuid", me);
                if (pr == null || u == null) return fail("流程不存在");
                String g = guid("t");
                JsonObject t = obj("MessageItemGuid", g, "UserGuid", me, "Title", s(pr, "ProcessName") + "（" + s(u, "DisplayName") + "）",
                        "SenderName", s(u, "DisplayName"), "GenerateDate", now("yyyy-MM-dd HH:mm"), "ProcessGuid", s(pr, "ProcessGuid"),
                        "ActivityName", "拟稿", "CanPDFSign", "0", "MessageType", "", "DocGuid", g);
                t.addProperty("Done", false);
                JsonObject op = obj("OperationGuid", "op-submit", "OperationName", "提交", "Is_RequireOpinion", "20", "Is_ShowOperationPage", "1",
                        "DefaultOpinion", "请审批", "IsSongPY", "0", "PYNeedUsers", "0", "OperationType", "1");
                JsonArray targets = new JsonArray();
                targets.add(obj("ActivityGuid", "a-approve", "ActivityName", "审批", "Default", ""));
                op.add("targets", targets);
                JsonArray ops = new JsonArray();
                ops.add(op);
                t.add("operations", ops);
                todos.add(t);
                docFlow.put(g, new JsonArray());
                docMaterials.put(g, new JsonArray());
                return ok(obj("MessageItemGuid", g));
            }
            case "Opinion_GetComm_V6": return ok(opinions(commOpinions));
            case "Opinion_GetUserOpinion_V6": return ok(opinions(userOpinions.getOrDefault(me, new ArrayList<>())));
            case "Workflow_DeleteAttach_V6": {
                JsonObject t = find(todos, "MessageItemGuid", s(p, "MessageItemGuid"));
                if (t == null) return fail("待办不存在");
                JsonArray m = docMaterials.get(s(t, "DocGuid"));
                if (!m.remove(new com.google.gson.JsonPrimitive(s(p, "MaterialInstanceGuid")))) return fail("附件不存在");
                return ok(new JsonObject());
            }
            case "Mail_GetList_V6":
            case "Mail_TaskGetList_V6":
            case "Mail_GetUnreadList_V6": return mailList(n, me, p);
            case "Mail_GetDetail_V6": return mailDetail(me, s(p, "MailGuid"));
            case "Mail_Send_V6": return sendMail(me, p);
            case "Mail_Delete_V6": {
                for (String g : split(s(p, "MailGuidList")))
                    for (JsonObject b : filter(boxes, b -> s(b, "MailGuid").equals(g) && s(b, "UserGuid").equals(me))) {
                        if (b.has("Deleted")) boxes.remove(b);
                        else b.addProperty("Deleted", "1");
                    }
                return ok(new JsonObject());
            }
            case "Mail_SignMail_V6": {
                for (String g : split(s(p, "MailGuidList")))
                    for (JsonObject b : filter(boxes, b -> s(b, "MailGuid").equals(g) && s(b, "UserGuid").equals(me) && s(b, "Box").equals("in"))) {
                        b.addProperty("IsSign", "1");
                        b.addProperty("IsRead", "1");
                        b.addProperty("SignTime", now("yyyy-MM-dd HH:mm:ss"));
                    }
                return ok(new JsonObject());
            }
            case "Mail_SignLst_V6": {
                JsonArray a = new JsonArray();
                for (JsonObject b : filter(boxes, b -> s(b, "MailGuid").equals(s(p, "MailGuid")) && s(b, "Box").equals("in")))
                    a.add(wrap("SignInfo", obj("UserGuid", s(b, "UserGuid"), "DISPNAME", userName(s(b, "UserGuid")),
                            "haveread", s(b, "IsRead"), "ISSIGN", s(b, "IsSign"), "SIGNTIME", s(b, "SignTime"))));
                return ok(ua("SignList", a));
            }
            case "Mail_ShouHui_V6": {
                JsonObject m = find(mails, "MailGuid", s(p, "MailGuid"));
                if (m == null) return fail("邮件不存在");
                if (!s(m, "FromUserGuid").equals(me)) return fail("只能收回自己发送的邮件");
                List<String> who = split(s(p, "ReceiveUserGuidList"));
                boxes.removeIf(b -> s(b, "MailGuid").equals(s(m, "MailGuid")) && s(b, "Box").equals("in") && who.contains(s(b, "UserGuid")));
                return ok(new JsonObject());
            }
            case "Mail_AddFeedBack_V6":
            case "WebInfo_AddFeedBack_V6": {
                boolean mail = n.startsWith("Mail");
                JsonObject x = mail ? find(mails, "MailGuid", s(p, "MailGuid")) : find(infos, "InfoGuid", s(p, "InfoGuid"));
                if (x == null) return fail(mail ? "邮件不存在" : "信息不存在");
                if (s(p, "FeedBackContent").trim().isEmpty()) return fail("反馈内容不能为空");
                x.getAsJsonArray("feedback").add(obj("UserGuid", me, "Content", s(p, "FeedBackContent"), "BackTime", now("yyyy-MM-dd HH:mm:ss")));
                if (mail && "1".equals(s(p, "NotcieOtherUser")))
                    for (JsonObject b : filter(boxes, b -> s(b, "MailGuid").equals(s(x, "MailGuid")) && !s(b, "UserGuid").equals(me)))
                        alert(s(b, "UserGuid"), "mail", "邮件反馈：" + s(x, "Subject"), userName(me), s(x, "MailGuid"));
                return ok(new JsonObject());
            }
            case "Mail_GetFeedBackList_V6":
            case "WebInfo_GetFeedBackView_V6": {
                JsonObject x = n.startsWith("Mail") ? find(mails, "MailGuid", s(p, "MailGuid")) : find(infos, "InfoGuid", s(p, "InfoGuid"));
                if (x == null) return fail("记录不存在");
                JsonArray a = new JsonArray();
                for (JsonElement e : x.getAsJsonArray("feedback")) {
                    JsonObject f = e.getAsJsonObject().deepCopy();
                    f.addProperty("DISPNAME", userName(s(f, "UserGuid")));
                    JsonObject ou = find(ous, "OUGuid", ouOf(s(f, "UserGuid")));
                    f.addProperty("OUName", ou == null ? "" : s(ou, "OUName"));
                    a.add(wrap("FeedBackInfo", f));
                }
                return ok(ua("FeedBackList", a));
            }
            case "Mail_AddReceiver_V6": {
                JsonObject m = find(mails, "MailGuid", s(p, "MailGuid"));
                if (m == null) return fail("邮件不存在");
                for (String u : split(s(p, "userList")))
                    if (find(users, "UserGuid", u) != null && !any(boxes, b -> s(b, "MailGuid").equals(s(m, "MailGuid")) && s(b, "UserGuid").equals(u) && s(b, "Box").equals("in"))) {
                        m.getAsJsonArray("To").add(u);
                        box(s(m, "MailGuid"), u, "in");
                        alert(u, "mail", "新邮件：" + s(m, "Subject"), userName(me), s(m, "MailGuid"));
                    }
                return ok(new JsonObject());
            }
            case "Mail_ConvertTask_V6":
            case "Mail_TaskEnd_V6": {
                JsonObject m = find(mails, "MailGuid", s(p, "MailGuid"));
                if (m == null) return fail("邮件不存在");
                m.addProperty("NeedTaskMonitor", n.equals("Mail_ConvertTask_V6") ? "1" : "0");
                return ok(new JsonObject());
            }
            case "Schedule_GetList_V6": {
                String from = day(s(p, "FromDateTime")), to = day(s(p, "ToDateTime")), kw = s(p, "KeyWord");
                List<JsonObject> l = filter(schedules, x -> s(x, "UserGuid").equals(me) && (kw.isEmpty() || s(x, "Subject").contains(kw))
                        && (to.isEmpty() || day(s(x, "FromDateTime")).compareTo(to) <= 0) && (from.isEmpty() || day(s(x, "ToDateTime")).compareTo(from) >= 0));
                l.sort((a, b) -> s(a, "FromDateTime").compareTo(s(b, "FromDateTime")));
                return ok(ua("InfoList", wrapAll("Info", l)));
            }
            case "Schedule_Add_V6":
            case "Schedule_Update_V6": {
                if (s(p, "Subject").trim().isEmpty()) return fail("主题不能为空");
                if (s(p, "FromDateTime").isEmpty() || s(p, "ToDateTime").isEmpty()) return fail("请选择开始和结束时间");
                if (s(p, "FromDateTime").compareTo(s(p, "ToDateTime")) > 0) return fail("结束时间不能早于开始时间");
                JsonObject x = n.equals("Schedule_Add_V6") ? obj("ActivityID", guid("s"), "UserGuid", me)
                        : find(filter(schedules, y -> s(y, "UserGuid").equals(me)), "ActivityID", s(p, "ActivityID"));
                if (x == null) return fail("日程不存在");
                for (String k : new String[]{"Subject", "Location", "Importance", "ActivityDescription", "FromDateTime", "ToDateTime", "SendTime", "IFNotice"})
                    x.addProperty(k, s(p, k));
                x.addProperty("TXMobile", s(p, "ReceivePhone"));
                if (!schedules.contains(x)) schedules.add(x);
                return ok(obj("ActivityID", s(x, "ActivityID")));
            }
            case "Schedule_Delete_V6":
                return schedules.removeIf(x -> s(x, "UserGuid").equals(me) && s(x, "ActivityID").equals(s(p, "ActivityID")))
                        ? ok(new JsonObject()) : fail("日程不存在");
            case "NetHardDisk_GetFolersView_V6":
                if (s(p, "ParentFolderGuid").isEmpty()) { // the roots: own files, own shares, the department's and the public shares
                    JsonArray a = new JsonArray();
                    String[] roots = {"user", "我的文件", "myshare", "我的共享", "ou", "部门共享", "all", "公共共享"};
                    for (int i = 0; i < roots.length; i += 2) a.add(wrap("Info", obj("FolderID", roots[i], "FolderName", roots[i + 1])));
                    return ok(ua("InfoList", a));
                }
            case "NetHardDisk_GetFilesView_V6": {
                boolean foldersOnly = n.contains("Folers");
                String parent = s(p, "ParentFolderGuid"), myOu = ouOf(me);
                Predicate<JsonObject> in = parent.equals("user") ? f -> s(f, "OwnerGuid").equals(me) && s(f, "ParentGuid").isEmpty()
                        : parent.equals("myshare") ? f -> s(f, "OwnerGuid").equals(me) && s(f, "IsShare").equals("1")
                        : parent.equals("ou") ? f -> !s(f, "OwnerGuid").equals(me) && s(f, "IsShare").equals("1") && s(f, "ShareType").equals("ou")
                                && s(f, "ShareOus").contains(myOu)
                        : parent.equals("all") ? f -> !s(f, "OwnerGuid").equals(me) && s(f, "IsShare").equals("1") && s(f, "ShareType").equals("all")
                        : f -> s(f, "ParentGuid").equals(parent);
                JsonArray a = new JsonArray();
                for (JsonObject f : filter(disk, f -> in.test(f) && (!foldersOnly || s(f, "IsFolder").equals("1"))))
                    a.add(wrap("Info", diskInfo(f)));
                return ok(ua("InfoList", a));
            }
            case "NetHardDisk_CreatFolder_V6":
            case "NetHardDisk_CreatFile_V6": {
                boolean folder = n.contains("Folder");
                String name = s(p, folder ? "FolderName" : "FileName").trim(), given = s(p, "ParentFolderGuid");
                String parent = given.equals("user") ? "" : given; // "user" is the root of one's own files
                if (name.isEmpty()) return fail("名称不能为空");
                if (!parent.isEmpty() && !any(disk, f -> s(f, "Guid").equals(parent) && s(f, "IsFolder").equals("1"))) return fail("上级文件夹不存在");
                if (any(disk, f -> s(f, "OwnerGuid").equals(me) && s(f, "ParentGuid").equals(parent) && s(f, "Name").equals(name)))
                    return fail("已存在同名" + (folder ? "文件夹" : "文件"));
                JsonObject f = obj("Guid", guid(folder ? "f" : "d"), "Name", name, "IsFolder", folder ? "1" : "0", "ParentGuid", parent, "OwnerGuid", me);
                if (!folder) {
                    String ag = guid("att");
                    f.addProperty("AttachGuid", ag);
                    atts.add(obj("AttachGuid", ag, "AttachName", name, "ClientGuid", s(f, "Guid"), "type", "NetHardDisk"));
                    files.put(ag, new byte[0]);
                }
                disk.add(f);
                return ok(folder ? obj("FolderGuid", s(f, "Guid")) : obj("ClientGuid", s(f, "Guid"), "AttachGuid", s(f, "AttachGuid")));
            }
            case "NetHardDisk_Delete_V6": {
                JsonObject f = find(filter(disk, x -> s(x, "OwnerGuid").equals(me)), "Guid", s(p, "FileGuid"));
                if (f == null) return fail("文件不存在");
                deleteDisk(f);
                return ok(new JsonObject());
            }
            case "NetHardDisk_SettingShare_V6":
            case "NetHardDisk_DeleteShare_V6": {
                JsonObject f = find(filter(disk, x -> s(x, "OwnerGuid").equals(me)), "Guid", s(p, "FileGuid"));
                if (f == null) return fail("文件不存在");
                boolean on = n.contains("Setting");
                f.addProperty("IsShare", on ? "1" : "0");
                f.addProperty("ShareType", on ? s(p, "FileType") : "");
                f.addProperty("ShareOus", on ? s(p, "OuGuidList") : "");
                f.addProperty("ShareUsers", on ? s(p, "UserGuidList") : "");
                f.addProperty("ShareFrom", on ? s(p, "FromDateTime") : "");
                f.addProperty("ShareTo", on ? s(p, "ToDateTime") : "");
                return ok(new JsonObject());
            }
            case "WebInfo_GetCateGoryTree_V6": {
                JsonArray a = new JsonArray();
                for (JsonObject c : infoCats) {
                    JsonObject x = c.deepCopy();
                    x.addProperty("HasChild", any(infoCats, y -> s(y, "ParentCategoryGuid").equals(s(c, "CategoryGuid"))) ? "1" : "0");
                    a.add(wrap("Info", x));
                }
                return ok(ua("InfoList", a));
            }
            case "WebInfo_GetView_V6": {
                String kw = s(p, "KeyWord"), cat = s(p, "CategoryGuid");
                List<JsonObject> l = filter(infos, i -> (cat.isEmpty() || s(i, "CategoryGuid").equals(cat)) && (kw.isEmpty() || s(i, "Title").contains(kw)));
                l.sort((a, b) -> s(b, "InfoDate").compareTo(s(a, "InfoDate")));
                JsonArray a = new JsonArray();
                for (JsonObject i : page(l, p)) {
                    JsonObject x = obj("InfoGuid", s(i, "InfoGuid"), "Title", s(i, "Title"), "InfoDate", s(i, "InfoDate"), "Author", s(i, "Author"),
                            "CategoryGuid", s(i, "CategoryGuid"), "IsRead", infoRead.getOrDefault(me, new ArrayList<>()).contains(s(i, "InfoGuid")) ? "1" : "0");
                    a.add(wrap("Info", x));
                }
                return ok(ua("InfoList", a));
            }
            case "WebInfo_GetDetail_V6": {
                JsonObject i = find(infos, "InfoGuid", s(p, "InfoGuid"));
                if (i == null) return fail("信息不存在");
                infoRead.computeIfAbsent(me, k -> new ArrayList<>()).remove(s(i, "InfoGuid"));
                infoRead.get(me).add(s(i, "InfoGuid"));
                // infoProperty is the article's kind: "link" (a page at LinkUrl), "attach" (attachments only), else text
                JsonObject d = obj("InfoGuid", s(i, "InfoGuid"), "title", s(i, "Title"), "infoProperty", i.has("Property") ? s(i, "Property") : "content",
                        "OUName", s(i, "Author"), "InfoDate", s(i, "InfoDate"), "InfoContent", s(i, "Content"), "LinkUrl", base + "/OA/webinfo/" + s(i, "InfoGuid"));
                JsonArray a = new JsonArray();
                for (JsonElement g : i.getAsJsonArray("attachments")) {
                    JsonObject at = attachInfo(g.getAsString());
                    if (at != null) a.add(wrap("AttachInfo", obj("AttachGuid", s(at, "AttachGuid"), "AttFileName", s(at, "AttachName"),
                            "AttachLength", s(at, "AttachLength"), "DownLoadUrl", s(at, "DownLoadUrl"), "isBigFile", "0")));
                }
                d.add("AttachList", a);
                return ok(ua("InfoDetail", d));
            }
            case "Favorite_GetCategoryList_V6": {
                JsonArray a = new JsonArray();
                for (JsonObject c : filter(favCats, c -> s(c, "UserGuid").equals(me))) a.add(wrap("CategoryInfo", c));
                return ok(ua("CategoryList", a));
            }
            case "Favorite_AddCategory_V6":
            case "Favorite_EditCategory_V6": {
                String name = s(p, "CategoryName").trim();
                if (name.isEmpty()) return fail("分类名称不能为空");
                boolean add = n.contains("Add");
                if (any(favCats, c -> s(c, "UserGuid").equals(me) && s(c, "CateGoryName").equals(name) && (add || !s(c, "CateGoryGuid").equals(s(p, "CategoryGuid")))))
                    return fail("分类名称已存在");
                JsonObject c = add ? obj("CateGoryGuid", guid("fc"), "UserGuid", me) : find(filter(favCats, x -> s(x, "UserGuid").equals(me)), "CateGoryGuid", s(p, "CategoryGuid"));
                if (c == null) return fail("分类不存在");
                c.addProperty("CateGoryName", name);
                c.addProperty("CategoryDes", s(p, "txtCatDes"));
                c.addProperty("OrderNumber", s(p, "OrderNumber"));
                c.addProperty("ParentCategoryGuid", s(p, "ParentCategoryGuid"));
                if (add) favCats.add(c);
                return ok(obj("CategoryGuid", s(c, "CateGoryGuid")));
            }
            case "Favorite_DeleteCategory_V6": {
                String g = s(p, "CategoryGuid");
                if (!favCats.removeIf(c -> s(c, "UserGuid").equals(me) && s(c, "CateGoryGuid").equals(g))) return fail("分类不存在");
                favs.removeIf(f -> s(f, "UserGuid").equals(me) && s(f, "CategoryGuid").equals(g));
                return ok(new JsonObject());
            }
            case "Favorite_GetList_V6": {
                String cat = s(p, "CategoryGuid"), kw = s(p, "txtTitle");
                return ok(ua("InfoList", wrapAll("Info", page(filter(favs, f -> s(f, "UserGuid").equals(me)
                        && (cat.isEmpty() || s(f, "CategoryGuid").equals(cat)) && (kw.isEmpty() || s(f, "FavName").contains(kw))), p))));
            }
            case "Favorite_Add_V6": {
                if (s(p, "RelationGuid").isEmpty() || s(p, "FavName").isEmpty()) return fail("收藏内容不能为空");
                if (any(favs, f -> s(f, "UserGuid").equals(me) && s(f, "RelationGuid").equals(s(p, "RelationGuid")))) return fail("已收藏");
                favs.add(obj("FavGuid", guid("fv"), "UserGuid", me, "CategoryGuid", s(p, "CategoryGuid"), "FavName", s(p, "FavName"), "FavUrl", s(p, "FavUrl"),
                        "FavType", s(p, "FavType"), "RelationGuid", s(p, "RelationGuid"), "AddDate", now("yyyy-MM-dd HH:mm:ss")));
                return ok(new JsonObject());
            }
            case "Favorite_Delete_V6":
                return favs.removeIf(f -> s(f, "UserGuid").equals(me) && s(f, "RelationGuid").equals(s(p, "RelationGuid"))) ? ok(new JsonObject()) : fail("收藏不存在");
            case "Favorite_HasCollect_V6":
                return ok(obj("HasCollect", any(favs, f -> s(f, "UserGuid").equals(me) && s(f, "RelationGuid").equals(s(p, "RelationGuid"))) ? "1" : "0"));
            case "GetChangedInfo_V6":
                return ok(ua("InfoList", wrapAll("Info", filter(changes, c -> s(c, "UserGuid").equals(me)))));
            case "LoginChange_V6": {
                if (s(p, "StartDate").compareTo(s(p, "EndDate")) > 0) return fail("结束日期不能早于开始日期");
                changes.add(obj("ChangeGuid", guid("ch"), "UserGuid", me, "StartDate", s(p, "StartDate"), "EndDate", s(p, "EndDate"),
                        "Reason", s(p, "Reason"), "PVIGuid", s(p, "PVIGuid"), "Status", "待审核"));
                return ok(new JsonObject());
            }
            default:
                return returnFail("接口" + n + "不存在");
        }
    }

    // ---- login and users ----
    private JsonObject login(JsonObject p) {
        JsonObject u = null;
        for (JsonObject x : users) if (s(x, "LoginID").equalsIgnoreCase(s(p, "LoginID").trim())) u = x;
        if (u == null) return fail("用户名不存在");
        if (!passwordMatches(u, s(p, "Password"))) return fail("密码错误");
        JsonObject ou = find(ous, "OUGuid", s(u, "OUGuid"));
        return ok(obj("UserGuid", s(u, "UserGuid"), "DisplayName", s(u, "DisplayName"), "OUGuid", s(u, "OUGuid"),
                "OUName", ou == null ? "" : s(ou, "OUName"), "OAVersion", "6.0", "PhotoUrl", photoUrl(s(u, "UserGuid")), "SequenceId", s(u, "SequenceId")));
    }

    JsonObject findUser(String loginId) {
        for (JsonObject x : users) if (s(x, "LoginID").equalsIgnoreCase(loginId.trim())) return x;
        return null;
    }

    /** The stored password, as sent by hand, or in one of the usual digest forms of it. */
    static boolean passwordMatches(JsonObject u, String given) {
        String pw = s(u, "password");
        if (given.equals(pw)) return true;
        byte[] b = pw.getBytes(StandardCharsets.UTF_8);
        if (given.equals(Base64.getEncoder().encodeToString(b))) return true;
        for (String alg : new String[]{"MD5", "SHA-1", "SHA-256"}) {
            try {
                byte[] d = MessageDigest.getInstance(alg).digest(b);
                StringBuilder hex = new StringBuilder();
                for (byte x : d) hex.append(String.format("%02x", x));
                if (given.equalsIgnoreCase(hex.toString()) || given.equals(Base64.getEncoder().encodeToString(d))) return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    private JsonObject userInfo(JsonObject u) {
        JsonObject c = u.deepCopy();
        c.remove("password");
        JsonObject ou = find(ous, "OUGuid", s(u, "OUGuid"));
        c.addProperty("OUName", ou == null ? "" : s(ou, "OUName"));
        c.addProperty("PhotoUrl", photoUrl(s(u, "UserGuid")));
        return c;
    }

    private String photoUrl(String g) { return base + "/OA/OAWebService/ReadPhoto_V6?UserGuid=" + g; }

    private String userName(String g) {
        JsonObject u = find(users, "UserGuid", g);
        return u == null ? "" : s(u, "DisplayName");
    }

    private JsonObject editUser(String me, String field, JsonObject p) {
        JsonObject u = find(users, "UserGuid", me);
        if (u == null) return fail("用户不存在");
        String v = s(p, field).trim();
        if (field.equals("Email") && !v.isEmpty() && !v.matches("[^@\\s]+@[^@\\s]+")) return fail("邮箱格式不正确");
        if (field.equals("Mobile") && !v.isEmpty() && !v.matches("1\\d{10}")) return fail("手机号码格式不正确");
        u.addProperty(field, v);
        return ok(new JsonObject());
    }

    private StubServers.Res photo(String g) throws Exception {
        byte[] b = photos.get(g);
        if (b == null) {
            if (find(users, "UserGuid", g) == null) return new StubServers.Res(404, "text/plain", new byte[0]);
            b = png(48, new Color(g.hashCode() & 0xffffff));
        }
        return new StubServers.Res(200, "image/png", b);
    }

    static byte[] png(int size, Color c) throws Exception {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- todos ----
    private JsonObject todoInfo(JsonObject t) {
        return obj("MessageItemGuid", s(t, "MessageItemGuid"), "Title", s(t, "Title"), "SenderName", s(t, "SenderName"), "GenerateDate", s(t, "GenerateDate"),
                "ActivityName", s(t, "ActivityName"), "ProcessGuid", s(t, "ProcessGuid"), "MessageType", s(t, "MessageType"),
                "CanHanle", t.get("Done").getAsBoolean() ? "0" : "1", "HandleDate", s(t, "HandleDate"));
    }

    private JsonObject workflow(JsonObject t) {
        String doc = s(t, "DocGuid");
        JsonObject w = obj("CanEditZW", "0", "IsFirst", "0", "ProcessGuid", s(t, "ProcessGuid"), "FormShowUrl", base + "/OA/form/" + s(t, "MessageItemGuid"),
                "PDFDownloadUrl", t.has("pdf") ? "ReadAttachFile_V6?AttachGuid=" + s(t, "pdf") : "");
        w.add("WaitHandleInfo", obj("WorkItemGuid", "wi-" + s(t, "MessageItemGuid"), "ProcessVersionInstanceGuid", "pvi-" + doc, "MessageItemGuid", s(t, "MessageItemGuid")));
        w.add("ActivityInfo", obj("ActivityDispName", s(t, "ActivityName"), "ActivityGuid", "a-" + s(t, "MessageItemGuid"), "ActivityName", s(t, "ActivityName"),
                "SplitType", t.has("SplitType") ? s(t, "SplitType") : "30", "CanPDFSign", s(t, "CanPDFSign"), "AttachCompetence", t.has("AttachCompetence") ? s(t, "AttachCompetence") : "20"));
        JsonArray mats = new JsonArray();
        for (JsonElement g : docMaterials.get(doc)) {
            JsonObject a = attachInfo(g.getAsString());
            if (a != null) mats.add(wrap("MaterialInfo", obj("MaterialInstanceGuid", s(a, "AttachGuid"), "MaterialInstanceName", s(a, "AttachName"),
                    "MaterialType", s(a, "type").equals("ZWWord") ? "webflowattach" : "attach", "DownLoadUrl", s(a, "DownLoadUrl"),
                    "AttachLength", s(a, "AttachLength"), "isBigFile", "0")));
        }
        w.add("MaterialList", mats);
        JsonArray ops = new JsonArray();
        if (!t.get("Done").getAsBoolean()) for (JsonElement e : t.getAsJsonArray("operations")) {
            JsonObject op = e.getAsJsonObject().deepCopy();
            JsonArray targets = new JsonArray();
            for (JsonElement te : op.remove("targets").getAsJsonArray()) {
                JsonObject ta = te.getAsJsonObject();
                JsonObject x = obj("ActivityGuid", s(ta, "ActivityGuid"), "ActivityName", s(ta, "ActivityName"), "Is_TargetTransactor_Editable", "10",
                        "TransactorAllowMaxCount", "0", "Is_ShowSelectUser", "1", "TransactorFilterList", "");
                String d = s(ta, "Default");
                if (d.isEmpty()) x.addProperty("DefaultTransactorList", "");
                else x.add("DefaultTransactorList", obj("UserGuid", d, "UserName", userName(d)));
                targets.add(wrap("TargetActivityInfo", x));
            }
            op.add("TargetActivityList", targets);
            ops.add(wrap("OperationInfo", op));
        }
        w.add("OperationList", ops);
        JsonArray flow = new JsonArray();
        for (JsonElement f : docFlow.get(doc)) flow.add(wrap("FlowInfo", f));
        w.add("FlowInfoLst", flow);
        return w;
    }

    private JsonObject deal(String me, JsonObject p) {
        JsonObject t = find(todos, "MessageItemGuid", s(p, "MessageItemGuid"));
        if (t == null || !s(t, "UserGuid").equals(me)) return fail("待办不存在");
        if (t.get("Done").getAsBoolean()) return fail("该事项已办理");
        JsonObject op = null;
        for (JsonElement e : t.getAsJsonArray("operations"))
            if (s(e.getAsJsonObject(), "OperationGuid").equals(s(p, "OperationGuid"))) op = e.getAsJsonObject();
        if (op == null) return fail("操作不存在");
        String opinion = s(p, "Opinion").trim();
        if ("10".equals(s(op, "Is_RequireOpinion")) && opinion.isEmpty()) return fail("请填写意见");
        Map<String, List<String>> next = new HashMap<>();
        JsonArray tl = p.has("TargetActivityList") && p.get("TargetActivityList").isJsonArray() ? p.getAsJsonArray("TargetActivityList") : new JsonArray();
        for (JsonElement e : tl) {
            JsonObject ti = e.getAsJsonObject().getAsJsonObject("TargetActivityInfo");
            JsonObject target = null;
            for (JsonElement x : op.getAsJsonArray("targets"))
                if (s(x.getAsJsonObject(), "ActivityGuid").equals(s(ti, "ActivityGuid"))) target = x.getAsJsonObject();
            if (target == null && !"yuedu".equals(s(ti, "ActivityGuid"))) return fail("目标步骤不存在");
            List<String> people = split(s(ti, "HandlePerson"));
            for (String u : people) if (find(users, "UserGuid", u) == null) return fail("处理人不存在");
            next.put(target == null ? "阅读" : s(target, "ActivityName"), people);
        }
        for (String u : split(s(p, "YueDuUserGuidLst"))) if (find(users, "UserGuid", u) != null) next.computeIfAbsent("阅读", k -> new ArrayList<>()).add(u);
        for (String u : split(s(p, "PiBanUserGuidLst"))) if (find(users, "UserGuid", u) != null) next.computeIfAbsent("批办", k -> new ArrayList<>()).add(u);
        if (op.getAsJsonArray("targets").size() > 0 && next.values().stream().allMatch(List::isEmpty)) return fail("请选择下一步处理人");
        String time = now("yyyy-MM-dd HH:mm:ss");
        docFlow.get(s(t, "DocGuid")).add(obj("ActivityName", s(t, "ActivityName"), "HandleUserName", userName(me), "HandleDateTime", time,
                "Opinion", opinion.isEmpty() ? s(op, "OperationName") : opinion, "OperationName", s(op, "OperationName")));
        t.addProperty("Done", true);
        t.addProperty("HandleDate", time);
        if (!opinion.isEmpty()) {
            List<String> mine = userOpinions.computeIfAbsent(me, k -> new ArrayList<>());
            mine.remove(opinion);
            mine.add(0, opinion);
        }
        alerts.removeIf(a -> s(a, "UserGuid").equals(me) && s(a, "RelationGuid").equals(s(t, "MessageItemGuid")));
        for (Map.Entry<String, List<String>> e : next.entrySet())
            for (String u : e.getValue()) {
                JsonObject n = t.deepCopy();
                n.addProperty("MessageItemGuid", guid("t"));
                n.addProperty("UserGuid", u);
                n.addProperty("SenderName", userName(me));
                n.addProperty("GenerateDate", time.substring(0, 16));
                n.addProperty("ActivityName", e.getKey());
                n.addProperty("Done", false);
                n.remove("HandleDate");
                JsonArray ops = new JsonArray();
                JsonObject end = obj("OperationGuid", "op-end", "OperationName", e.getKey().equals("阅读") ? "已阅" : "办结", "Is_RequireOpinion", "20",
                        "Is_ShowOperationPage", "0", "DefaultOpinion", "", "IsSongPY", "0", "PYNeedUsers", "0", "OperationType", "3");
                end.add("targets", new JsonArray());
                ops.add(end);
                n.add("operations", ops);
                todos.add(n);
                alert(u, "todo", "您有一条待办：" + s(t, "Title"), userName(me), s(n, "MessageItemGuid"));
            }
        return ok(new JsonObject());
    }

    private JsonObject opinions(List<String> l) {
        JsonArray a = new JsonArray();
        for (String o : l) a.add(wrap("OpinionInfo", obj("OpinionText", o)));
        return ua("OpinionList", a);
    }

    // ---- mail ----
    private JsonObject box(String mail, String user, String kind) {
        JsonObject b = obj("MailGuid", mail, "UserGuid", user, "Box", kind, "IsRead", "0", "IsSign", "0", "SignTime", "");
        boxes.add(b);
        return b;
    }

    private JsonObject mailList(String n, String me, JsonObject p) {
        String type = s(p, "boxType"), kw = s(p, "KeyWord");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : boxes) {
            if (!s(b, "UserGuid").equals(me)) continue;
            JsonObject m = find(mails, "MailGuid", s(b, "MailGuid"));
            boolean del = b.has("Deleted");
            boolean take = n.equals("Mail_GetUnreadList_V6") ? !del && s(b, "Box").equals("in") && s(b, "IsRead").equals("0")
                    : n.equals("Mail_TaskGetList_V6") ? !del && "1".equals(s(m, "NeedTaskMonitor"))
                    : type.equals("100003") ? del : !del && s(b, "Box").equals(type.equals("100001") ? "out" : type.equals("100000") ? "in" : "none");
            if (take && (kw.isEmpty() || s(m, "Subject").contains(kw)) && l.stream().noneMatch(x -> s(x, "MAILGUID").equals(s(m, "MailGuid"))))
                l.add(obj("MAILGUID", s(m, "MailGuid"), "Subject", s(m, "Subject"), "FROMDISPNAME", userName(s(m, "FromUserGuid")), "FromUserGuid", s(m, "FromUserGuid"),
                        "SENDTIME", s(m, "SendTime"), "haveread", s(b, "IsRead"), "ISSIGN", s(b, "IsSign"), "ATTACHCOUNT", String.valueOf(m.getAsJsonArray("attachments").size()),
                        "NeedTaskMonitor", s(m, "NeedTaskMonitor"), "ToUserDispNameList", names(m.getAsJsonArray("To"))));
        }
        l.sort((a, b) -> s(b, "SENDTIME").compareTo(s(a, "SENDTIME")));
        return ok(ua("MailList", wrapAll("MailInfo", page(l, p))));
    }

    private JsonObject mailDetail(String me, String g) {
        JsonObject m = find(mails, "MailGuid", g);
        if (m == null || !any(boxes, b -> s(b, "MailGuid").equals(g) && s(b, "UserGuid").equals(me))) return fail("邮件不存在");
        for (JsonObject b : boxes)
            if (s(b, "MailGuid").equals(g) && s(b, "UserGuid").equals(me)) {
                // the app counts a read mail as signed (its list signs no read mail again)
                if (s(b, "Box").equals("in") && !s(b, "IsSign").equals("1")) {
                    b.addProperty("IsSign", "1");
                    b.addProperty("SignTime", now("yyyy-MM-dd HH:mm:ss"));
                }
                b.addProperty("IsRead", "1");
            }
        alerts.removeIf(a -> s(a, "UserGuid").equals(me) && s(a, "RelationGuid").equals(g));
        boolean sender = s(m, "FromUserGuid").equals(me);
        JsonObject info = obj("MailGuid", g, "Subject", s(m, "Subject"), "MailContent", s(m, "MailContent"), "FROMDISPNAME", userName(s(m, "FromUserGuid")),
                "FromUserGuid", s(m, "FromUserGuid"), "SENDTIME", s(m, "SendTime"), "ToUserDispNameList", names(m.getAsJsonArray("To")),
                "ChaoSongUserDispNameList", names(m.getAsJsonArray("Cc")), "SecretUserDispNameList", sender ? names(m.getAsJsonArray("Secret")) : "",
                "ToUserGuidList", join(m.getAsJsonArray("To")), "ChaoSongUserGuidList", join(m.getAsJsonArray("Cc")), "NeedTaskMonitor", s(m, "NeedTaskMonitor"));
        JsonArray a = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("attachments")) {
            JsonObject at = attachInfo(e.getAsString());
            if (at != null) a.add(wrap("SingleFile", obj("AttachGuid", s(at, "AttachGuid"), "ATTACHFILENAME", s(at, "AttachName"),
                    "AttachLength", s(at, "AttachLength"), "DownLoadUrl", s(at, "DownLoadUrl"), "isBigFile", "0")));
        }
        info.add("ATTACHList", a);
        return ok(ua("MailInfo", info));
    }

    private JsonObject sendMail(String me, JsonObject p) {
        if (find(users, "UserGuid", me) == null) return fail("用户不存在");
        if (s(p, "Subject").trim().isEmpty()) return fail("主题不能为空");
        JsonArray to = guids(s(p, "ToUserGuidList")), cc = guids(s(p, "ChaoSongUserGuidList")), secret = guids(s(p, "SecretUserGuidList"));
        if (to.size() + cc.size() + secret.size() == 0) return fail("请选择收件人");
        String g = guid("m");
        JsonObject m = obj("MailGuid", g, "Subject", s(p, "Subject"), "FromUserGuid", me, "SendTime", now("yyyy-MM-dd HH:mm:ss"),
                "MailContent", s(p, "MailContent"), "NeedTaskMonitor", "0");
        m.add("To", to);
        m.add("Cc", cc);
        m.add("Secret", secret);
        JsonArray attach = new JsonArray();
        String client = s(p, "OutboxGuid");
        if (!client.isEmpty()) for (JsonObject a : atts) if (s(a, "ClientGuid").equals(client)) attach.add(s(a, "AttachGuid"));
        m.add("attachments", attach);
        m.add("feedback", new JsonArray());
        mails.add(m);
        box(g, me, "out").addProperty("IsRead", "1");
        List<String> seen = new ArrayList<>();
        for (JsonArray l : new JsonArray[]{to, cc, secret})
            for (JsonElement u : l)
                if (!seen.contains(u.getAsString())) {
                    seen.add(u.getAsString());
                    box(g, u.getAsString(), "in");
                    alert(u.getAsString(), "mail", "新邮件：" + s(m, "Subject"), userName(me), g);
                }
        return ok(obj("MailGuid", g));
    }

    private JsonArray guids(String list) {
        JsonArray a = new JsonArray();
        for (String u : split(list)) if (find(users, "UserGuid", u) != null && !has(a, u)) a.add(u);
        return a;
    }

    private String names(JsonArray guids) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : guids) b.append(b.length() > 0 ? ";" : "").append(userName(e.getAsString()));
        return b.toString();
    }

    private static String join(JsonArray guids) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : guids) b.append(b.length() > 0 ? ";" : "").append(e.getAsString());
        return b.toString();
    }

    /** Adds a system alert and pushes it to the broker on the app's topic. */
    private void alert(String user, String type, String title, String sender, String relation) {
        JsonObject a = obj("MessageItemGuid", guid("al"), "UserGuid", user, "Title", title, "MessageType", type,
                "GenerateDate", now("yyyy-MM-dd HH:mm:ss"), "SenderName", sender, "RelationGuid", relation);
        alerts.add(a);
        servers.publish(StubServers.PUSH_TOPIC, title);
    }

    // ---- net disk ----
    private JsonObject diskInfo(JsonObject f) {
        JsonObject x = obj("Guid", s(f, "Guid"), "Name", s(f, "Name"), "IsFolder", s(f, "IsFolder"), "ParentGuid", s(f, "ParentGuid"),
                "IsShare", f.has("IsShare") ? s(f, "IsShare") : "0", "FolderID", s(f, "Guid"), "FolderName", s(f, "Name"));
        JsonObject a = f.has("AttachGuid") ? attachInfo(s(f, "AttachGuid")) : null;
        x.addProperty("DownLoadUrl", a == null ? "" : s(a, "DownLoadUrl"));
        x.addProperty("FileSize", a == null ? "" : s(a, "AttachLength"));
        return x;
    }

    private String ouOf(String userGuid) {
        JsonObject u = find(users, "UserGuid", userGuid);
        return u == null ? "" : s(u, "OUGuid");
    }

    private void deleteDisk(JsonObject f) {
        for (JsonObject c : filter(disk, c -> s(c, "ParentGuid").equals(s(f, "Guid")))) deleteDisk(c);
        disk.remove(f);
        if (f.has("AttachGuid")) {
            files.remove(s(f, "AttachGuid"));
            atts.removeIf(a -> s(a, "AttachGuid").equals(s(f, "AttachGuid")));
        }
    }

    // ---- attachments ----
    private JsonObject attachInfo(String g) {
        JsonObject a = find(atts, "AttachGuid", g);
        if (a == null || !files.containsKey(g)) return null;
        JsonObject c = a.deepCopy();
        c.addProperty("AttachLength", String.valueOf(files.get(g).length));
        c.addProperty("DownLoadUrl", "ReadAttachFile_V6?AttachGuid=" + g);
        return c;
    }

    private StubServers.Res download(String g) {
        JsonObject a = find(atts, "AttachGuid", String.valueOf(g));
        if (a == null || !files.containsKey(g)) return new StubServers.Res(404, "text/plain", new byte[0]);
        String name = s(a, "AttachName");
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
        StubServers.Res res = new StubServers.Res(200, type, files.get(g));
        try {
            res.headers.put("Content-Disposition", "attachment; filename=\"" + java.net.URLEncoder.encode(name, "UTF-8") + "\"");
        } catch (java.io.UnsupportedEncodingException ignored) {
        }
        return res;
    }

    /** UpdateAttachFile_V6: the file comes as multipart (or a bare body); an AttachGuid without a file copies that attachment. */
    private JsonObject upload(StubServers.Req r) {
        Map<String, String> q = r.query;
        if (q.getOrDefault("ValidateData", "").isEmpty()) return returnFail("令牌校验失败");
        String type = q.getOrDefault("type", ""), given = q.getOrDefault("AttachGuid", ""), client = q.getOrDefault("ClientGuid", "");
        String name = q.getOrDefault("AttachName", "");
        byte[][] part = multipart(r);
        if (part == null) {
            JsonObject src = find(atts, "AttachGuid", given);
            if (src == null || !files.containsKey(given)) return fail("未收到文件");
            String g = guid("att");
            atts.add(obj("AttachGuid", g, "AttachName", name.isEmpty() ? s(src, "AttachName") : name, "ClientGuid", client, "type", type));
            files.put(g, files.get(given));
            return ok(obj("AttachGuid", g));
        }
        if (name.isEmpty()) name = new String(part[0], StandardCharsets.UTF_8);
        String g = given.isEmpty() ? guid("att") : given;
        JsonObject a = find(atts, "AttachGuid", g);
        if (a == null) atts.add(a = obj("AttachGuid", g));
        a.addProperty("AttachName", name);
        a.addProperty("ClientGuid", client);
        a.addProperty("type", type);
        files.put(g, part[1]);
        if (type.equals("NetHardDisk") && !any(disk, f -> s(f, "AttachGuid").equals(g))) { // a file not registered first (the attachment library): filed into the folder named by ClientGuid
            String parent = client.equals("user") ? "" : client;
            if (parent.isEmpty() || any(disk, f -> s(f, "Guid").equals(parent) && s(f, "IsFolder").equals("1")))
                disk.add(obj("Guid", guid("d"), "Name", name, "IsFolder", "0", "ParentGuid", parent, "OwnerGuid", q.getOrDefault("userguid", ""), "AttachGuid", g));
        }
        if (type.equals("ZWWord")) {
            JsonObject t = find(todos, "MessageItemGuid", q.getOrDefault("MessageItemGuid", ""));
            if (t == null) return fail("待办不存在");
            JsonArray m = docMaterials.get(s(t, "DocGuid"));
            if (!has(m, g)) m.add(g);
        }
        return ok(obj("AttachGuid", g, "ClientGuid", client));
    }

    /** {file name, bytes} of the first file part, the bare body when not multipart, or null when none. */
    private static byte[][] multipart(StubServers.Req r) {
        if (r.body.length == 0) return null;
        int bi = r.contentType.indexOf("boundary=");
        if (!r.contentType.startsWith("multipart/") || bi < 0) return new byte[][]{new byte[0], r.body};
        String boundary = "--" + r.contentType.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            int fi = head.indexOf("filename=\"");
            if (fi < 0) continue;
            String fname = head.substring(fi + 10, head.indexOf('"', fi + 10));
            fname = fname.substring(Math.max(fname.lastIndexOf('/'), fname.lastIndexOf('\\')) + 1);
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            return new byte[][]{new String(fname.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8),
                    data.getBytes(StandardCharsets.ISO_8859_1)};
        }
        return null;
    }

    /** The HTML pages the todo form and information links open. */
    synchronized String page(String path) {
        String g = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/form/")) {
            JsonObject t = find(todos, "MessageItemGuid", g);
            if (t == null) return null;
            StringBuilder b = new StringBuilder("<h2>" + s(t, "Title") + "</h2><p>来文：" + s(t, "SenderName") + " " + s(t, "GenerateDate") + "</p><ul>");
            for (JsonElement f : docFlow.get(s(t, "DocGuid")))
                b.append("<li>").append(s(f.getAsJsonObject(), "ActivityName")).append(" ").append(s(f.getAsJsonObject(), "HandleUserName"))
                        .append("：").append(s(f.getAsJsonObject(), "Opinion")).append("</li>");
            return b.append("</ul>").toString();
        }
        JsonObject i = find(infos, "InfoGuid", g);
        return i == null ? null : "<h2>" + s(i, "Title") + "</h2><p>" + s(i, "Author") + " " + s(i, "InfoDate") + "</p>" + s(i, "Content");
    }

    // ---- reply shapes and small helpers ----
    static JsonObject ok(JsonObject userArea) {
        JsonObject o = new JsonObject();
        o.add("ReturnInfo", obj("Code", "1", "Description", "成功"));
        o.add("BusinessInfo", obj("Code", "1", "Description", ""));
        o.add("UserArea", userArea);
        return o;
    }

    static JsonObject fail(String why) {
        JsonObject o = new JsonObject();
        o.add("ReturnInfo", obj("Code", "1", "Description", ""));
        o.add("BusinessInfo", obj("Code", "0", "Description", why));
        o.add("UserArea", new JsonObject());
        return o;
    }

    static JsonObject returnFail(String why) {
        JsonObject o = new JsonObject();
        o.add("ReturnInfo", obj("Code", "0", "Description", why));
        o.add("BusinessInfo", obj("Code", "0", "Description", why));
        o.add("UserArea", new JsonObject());
        return o;
    }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonObject ua(String key, JsonElement v) {
        JsonObject o = new JsonObject();
        o.add(key, v);
        return o;
    }

    private static JsonObject wrap(String key, JsonElement v) { return ua(key, v); }

    private static JsonArray wrapAll(String key, List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(wrap(key, o));
        return a;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject find(List<JsonObject> l, String k, String v) {
        for (JsonObject o : l) if (s(o, k).equals(v)) return o;
        return null;
    }

    private static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> p) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : l) if (p.test(o)) r.add(o);
        return r;
    }

    private static boolean any(List<JsonObject> l, Predicate<JsonObject> p) { return !filter(l, p).isEmpty(); }

    private static boolean has(JsonArray a, String v) {
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }

    /** CurrentPageIndex (from 1) and PageSize; without a size, all. */
    private static List<JsonObject> page(List<JsonObject> l, JsonObject p) {
        int size = num(s(p, "PageSize"), 0), index = Math.max(1, num(s(p, "CurrentPageIndex"), 1));
        if (size <= 0) return l;
        int from = Math.min(l.size(), (index - 1) * size);
        return l.subList(from, Math.min(l.size(), from + size));
    }

    private static int num(String v, int d) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return d;
        }
    }

    static List<String> split(String list) {
        List<String> l = new ArrayList<>();
        for (String x : list.split("[;,]")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    private static String day(String dt) { return dt.length() >= 10 ? dt.substring(0, 10) : dt; }

    static String now(String f) { return new SimpleDateFormat(f).format(new Date()); }

    static String guid(String prefix) { return prefix + "-" + UUID.randomUUID().toString().substring(0, 8); }
}
