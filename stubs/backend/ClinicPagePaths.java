/*
 * Stand-in for the clinic server (which can't be had here): the paths of the clinic's own pages -
 * posters and publicity, the clinic card and its switchable services, appointments and their
 * registration settings, the user's avatar and name, articles added from a link and the custom
 * video. It keeps in memory the poster catalogue (categories, their groups and posters, each
 * poster's picture stored with the uploads so that it is served back, and its read and share
 * counts; the health calendar's posters, content/getHealthPoster.do, under the group HEALTH_CALENDAR),
 * and for each clinic its address, services, registration settings, appointments,
 * articles, uploaded videos and how often its publicity tools were used. The clinic's QR code
 * (clinic/generateAppletQRCode.do) is a real QR code of the clinic's page, a Base64 PNG.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import javax.imageio.ImageIO;

public final class ClinicPagePaths implements ClinicState.Area {

    /** The titles of the clinic's switchable services, in the order they are listed. */
    private static final String[] SERVICES = {"话题讨论", "在线预约", "健康咨询", "服务商城"};

    /** What one clinic keeps. */
    private static final class Clinic {
        String address;
        final Map<String, Integer> services = new LinkedHashMap<>();
        final JsonObject config = new JsonObject();
        final List<JsonObject> appointments = new ArrayList<>();
        final List<JsonObject> articles = new ArrayList<>();
        final List<String> videos = new ArrayList<>();
        int postersShared;
        int customPosters;

        Clinic() {
            for (String s : SERVICES) services.put(s, 1);
            config.addProperty("registerSwitch", 1);
            config.addProperty("registerPushSwitch", 1);
            config.addProperty("registerDisturbSwitch", 0);
            config.addProperty("registerAdvanceTime", 7);
            config.addProperty("registerDisturbStartTime", "22:00");
            config.addProperty("registerDisturbEndTime", "08:00");
            config.addProperty("registerTimeScope", "[]");
        }
    }

    private final ClinicState state;
    private final UploadPaths uploads;
    private final MessagePaths messages;
    private final Supplier<String> baseUrl;
    /** Poster categories, their groups (parentId the category) and posters (parentId the group). */
    private final List<JsonObject> categories = new ArrayList<>();
    private final List<JsonObject> groups = new ArrayList<>();
    private final List<JsonObject> posters = new ArrayList<>();
    /** The group under which the health calendar's posters are added (addPoster), oldest first. */
    public static final String HEALTH_CALENDAR = "calendar";
    private final Map<String, Clinic> clinics = new HashMap<>();
    private int nextId = 1;

    ClinicPagePaths(ClinicState state, UploadPaths uploads, MessagePaths messages, Supplier<String> baseUrl) {
        this.state = state;
        this.messages = messages;
        this.uploads = uploads;
        this.baseUrl = baseUrl;
    }

    // ------------------------------------------------------------------- state, for tests

    /** Adds a poster category; returns its id. */
    public String addPosterCategory(String name) {
        synchronized (state) {
            return add(categories, null, name, null);
        }
    }

    /** Adds a group (a tab of the template screen) to a category; returns its id. */
    public String addPosterGroup(String categoryId, String name) {
        synchronized (state) {
            return add(groups, categoryId, name, null);
        }
    }

    /** Adds a poster to a group, its picture a plain PNG of this colour (RGB); returns its id. */
    public String addPoster(String groupId, String name, int rgb) {
        synchronized (state) {
            BufferedImage image = new BufferedImage(75, 133, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, rgb);
            }
            return add(posters, groupId, name, store("poster" + nextId + ".png", png(image)));
        }
    }

    /** The read and share counts of a poster: {reads, shares}. */
    public int[] posterCounts(String posterId) {
        synchronized (state) {
            JsonObject p = find(posters, posterId);
            return new int[]{p.get("readCount").getAsInt(), p.get("shareCount").getAsInt()};
        }
    }

    /** Adds an appointment a patient booked with this account's clinic; returns its id. */
    public String addAppointment(String mobile, String patientName, String patientMobile, String time, String remark) {
        synchronized (state) {
            Clinic clinic = clinic(state.userByMobile(mobile));
            JsonObject a = new JsonObject();
            String id = String.valueOf(nextId++);
            a.addProperty("id", id);
            a.addProperty("patientId", "P" + id);
            a.addProperty("patientName", patientName);
            a.addProperty("mobile", patientMobile);
            a.addProperty("appointmentTimeStr", time);
            a.addProperty("createTimeStr", LocalDate.now().toString());
            a.addProperty("remark", remark);
            a.addProperty("status", 0);
            clinic.appointments.add(0, a);
            return id;
        }
    }

    /** A copy of the registration settings of this account's clinic. */
    public JsonObject clinicConfig(String mobile) {
        synchronized (state) {
            return clinic(state.userByMobile(mobile)).config.deepCopy();
        }
    }

    /** The switch (1 on, 0 off) of a service of this account's clinic. */
    public int service(String mobile, String title) {
        synchronized (state) {
            return clinic(state.userByMobile(mobile)).services.get(title);
        }
    }

    /** The links of the articles this account's clinic added, in order. */
    public List<String> articleUrls(String mobile) {
        synchronized (state) {
            List<String> out = new ArrayList<>();
            for (JsonObject a : clinic(state.userByMobile(mobile)).articles) out.add(a.get("url").getAsString());
            return out;
        }
    }

    /** The account's avatar URL and user name. */
    public String[] avatarAndName(String mobile) {
        synchronized (state) {
            ClinicState.User user = state.userByMobile(mobile);
            return new String[]{user.avatarUrl, user.userName};
        }
    }

    // ------------------------------------------------------------------------- the paths

    @Override
    public Reply handle(String path, JsonObject body, ClinicState.User user) {
        switch (path) {
            case "content/getPosterCategoryList.do":
            case "content/posterList.do":
            case "content/getPosterCategorySub.do":
            case "content/getPosterDetail.do":
            case "content/getTodayPoster.do":
            case "content/getHealthPoster.do":
            case "content/analysisArticleUrl.do":
            case "poster/updateReadCount.do":
            case "poster/updateShareCount.do":
            case "clinic/generateAppletQRCode.do":
            case "clinic/getPropagandaToolsSummary.do":
            case "clinic/getBusinessCardInfo.do":
            case "clinic/getClinicPerfectRate.do":
            case "clinic/getClinicCustomSettingList.do":
            case "clinic/saveClinicCustomSetting.do":
            case "clinic/getAppointmentList.do":
            case "clinic/getClinicConfig.do":
            case "clinic/saveClinicConfig.do":
            case "clinic/clinicUpdate.do":
            case "user/updateUserName.do":
            case "common/uploadCustomVideo.do":
                break;
            default:
                return null;
        }
        if (user == null) return ClinicState.sessionEnded();
        switch (path) {
            case "content/getPosterCategoryList.do":
                return Reply.ok(copies(categories, null));
            case "content/posterList.do":
                return posterList(body);
            case "content/getPosterCategorySub.do":
                return categorySub(body);
            case "content/getPosterDetail.do":
                return Reply.ok(copies(posters, ClinicState.param(body, "posterCategoryId")));
            case "content/getHealthPoster.do":
                return Reply.ok(copies(posters, HEALTH_CALENDAR));
            case "poster/updateReadCount.do":
            case "poster/updateShareCount.do":
                return count(body, path.equals("poster/updateShareCount.do") ? "shareCount" : "readCount", user);
            case "common/uploadCustomVideo.do":
                return uploadVideo(body, user);
            case "user/updateUserName.do":
                return updateUserName(body, user);
            case "clinic/clinicUpdate.do":
                return clinicUpdate(body, user);
            default:
                break;
        }
        // The rest belong to a clinic.
        if (user.clinicId == null) return Reply.fail(Reply.BAD_REQUEST, "请先开通诊所");
        Clinic clinic = clinic(user);
        switch (path) {
            case "content/getTodayPoster.do":
                return todayPoster(clinic);
            case "content/analysisArticleUrl.do":
                return addArticle(body, clinic);
            case "clinic/generateAppletQRCode.do":
                return qrCode(user);
            case "clinic/getPropagandaToolsSummary.do":
                return tools(clinic);
            case "clinic/getBusinessCardInfo.do":
                return Reply.ok(card(user, clinic));
            case "clinic/getClinicPerfectRate.do":
                return perfectRate(user, clinic);
            case "clinic/getClinicCustomSettingList.do":
                return services(clinic);
            case "clinic/saveClinicCustomSetting.do":
                return saveServices(body, clinic);
            case "clinic/getAppointmentList.do":
                return appointments(body, clinic);
            case "clinic/getClinicConfig.do":
                JsonObject config = clinic.config.deepCopy();
                config.addProperty("clinicId", user.clinicId);
                messages.addNoticePushes(config, user.clinicId);
                return Reply.ok(config);
            default:
                return saveConfig(body, clinic);
        }
    }

    private Reply posterList(JsonObject body) {
        String categoryId = ClinicState.param(body, "parentId");
        if (find(categories, categoryId) == null) return Reply.fail(Reply.NOT_FOUND, "海报分类不存在");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : groups) {
            if (!categoryId.equals(g.get("parentId").getAsString())) continue;
            for (JsonObject p : posters) if (p.get("parentId").getAsString().equals(g.get("id").getAsString())) found.add(p);
        }
        int pageNo = number(body, "pageNo", 1);
        int pageSize = number(body, "pageSize", 20);
        int from = Math.max(0, (pageNo - 1) * pageSize);
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + pageSize); i++) rows.add(found.get(i).deepCopy());
        JsonObject o = new JsonObject();
        o.addProperty("total", found.size());
        o.add("rows", rows);
        o.addProperty("isHaveMore", from + pageSize < found.size());
        return Reply.ok(o);
    }

    private Reply categorySub(JsonObject body) {
        String id = ClinicState.param(body, "parentId");
        JsonObject category = find(categories, id);
        if (category == null) return Reply.fail(Reply.NOT_FOUND, "海报分类不存在");
        JsonObject o = category.deepCopy();
        o.add("picPosterCategoryVos", copies(groups, id));
        return Reply.ok(o);
    }

    /** The poster of the day: the catalogue's posters in turn, one a day; each fetch is a use of the tool. */
    private Reply todayPoster(Clinic clinic) {
        if (posters.isEmpty()) return Reply.fail(Reply.NOT_FOUND, "暂无海报");
        clinic.customPosters++;
        return Reply.ok(posters.get((int) (LocalDate.now().toEpochDay() % posters.size())).deepCopy());
    }

    private Reply count(JsonObject body, String key, ClinicState.User user) {
        JsonObject poster = find(posters, ClinicState.param(body, "posterId"));
        if (poster == null) return Reply.fail(Reply.NOT_FOUND, "海报不存在");
        poster.addProperty(key, poster.get(key).getAsInt() + 1);
        if (key.equals("shareCount") && user.clinicId != null) clinic(user).postersShared++;
        return Reply.ok(null);
    }

    private Reply addArticle(JsonObject body, Clinic clinic) {
        String url = ClinicState.param(body, "url");
        if (url == null || !url.matches("https?://[^\\s/]+\\.[^\\s]+")) return Reply.fail(Reply.BAD_REQUEST, "文章链接无法解析");
        JsonObject article = new JsonObject();
        String id = "A" + nextId++;
        article.addProperty("id", id);
        article.addProperty("url", url);
        clinic.articles.add(article);
        return Reply.ok(new JsonPrimitive(id));
    }

    /** The clinic's QR code: its page under the web base, as a Base64 PNG. */
    private Reply qrCode(ClinicState.User user) {
        try {
            BitMatrix m = new QRCodeWriter().encode(baseUrl.get() + "h5/#/clinic?clinicId=" + user.clinicId,
                    BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
            return Reply.ok(new JsonPrimitive(Base64.getEncoder().encodeToString(png(image))));
        } catch (WriterException e) {
            return Reply.fail(Reply.BAD_REQUEST, "二维码生成失败");
        }
    }

    /** The publicity tools with how often the clinic used each. */
    private Reply tools(Clinic clinic) {
        JsonArray list = new JsonArray();
        list.add(tool(1, "宣传海报", "/wt/clinic_poster", clinic.postersShared));
        list.add(tool(2, "定制海报", "/wt/custom_poster", clinic.customPosters));
        list.add(tool(3, "定制视频", "/wt/add_video", clinic.videos.size()));
        list.add(tool(4, "添加文章", "/wt/add_article", clinic.articles.size()));
        return Reply.ok(list);
    }

    private static JsonObject tool(int type, String title, String url, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.addProperty("url", url);
        o.addProperty("count", count);
        return o;
    }

    private JsonObject card(ClinicState.User user, Clinic clinic) {
        JsonObject o = new JsonObject();
        o.addProperty("clinicId", user.clinicId);
        o.addProperty("clinicName", user.clinicName);
        o.addProperty("avatarUrl", user.avatarUrl);
        o.addProperty("address", clinic.address);
        o.addProperty("contact", user.userName);
        o.addProperty("mobile", user.mobile);
        return o;
    }

    /** How much of the clinic's card is filled in; the tips name what is missing. */
    private Reply perfectRate(ClinicState.User user, Clinic clinic) {
        JsonObject card = card(user, clinic);
        String[][] fields = {{"clinicName", "诊所名称"}, {"avatarUrl", "诊所头像"}, {"address", "诊所地址"},
                {"contact", "联系人"}, {"mobile", "联系电话"}};
        StringBuilder missing = new StringBuilder();
        int filled = 0;
        for (String[] f : fields) {
            JsonElement v = card.get(f[0]);
            if (v != null && !v.isJsonNull() && !v.getAsString().trim().isEmpty()) {
                filled++;
            } else {
                missing.append(missing.length() == 0 ? "请完善" : "、").append(f[1]);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("perfectRate", filled * 100 / fields.length);
        o.addProperty("tips", missing.toString());
        return Reply.ok(o);
    }

    private Reply services(Clinic clinic) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : clinic.services.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("title", e.getKey());
            o.addProperty("switchSign", e.getValue());
            list.add(o);
        }
        return Reply.ok(list);
    }

    private Reply saveServices(JsonObject body, Clinic clinic) {
        JsonElement sent = body.get("data");
        if (sent == null || !sent.isJsonArray()) return Reply.fail(Reply.BAD_REQUEST, "请选择服务");
        Map<String, Integer> changed = new HashMap<>();
        for (JsonElement e : sent.getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            String title = ClinicState.text(s.get("title"));
            int sign = s.has("switchSign") ? s.get("switchSign").getAsInt() : -1;
            if (!clinic.services.containsKey(title) || (sign != 0 && sign != 1)) {
                return Reply.fail(Reply.BAD_REQUEST, "未知的服务：" + title);
            }
            changed.put(title, sign);
        }
        clinic.services.putAll(changed);
        return Reply.ok(null);
    }

    private Reply appointments(JsonObject body, Clinic clinic) {
        int pageNo = number(body, "pageNo", 1);
        int pageSize = number(body, "pageSize", 20);
        int from = Math.max(0, (pageNo - 1) * pageSize);
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(clinic.appointments.size(), from + pageSize); i++) {
            rows.add(clinic.appointments.get(i).deepCopy());
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", clinic.appointments.size());
        o.add("rows", rows);
        o.addProperty("isHaveMore", from + pageSize < clinic.appointments.size());
        return Reply.ok(o);
    }

    /** Saves the settings sent (only those), after checking each. */
    private Reply saveConfig(JsonObject body, Clinic clinic) {
        JsonObject data = ClinicState.data(body);
        if (data == null || data.size() == 0) return Reply.fail(Reply.BAD_REQUEST, "没有要保存的设置");
        JsonObject next = clinic.config.deepCopy();
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            String key = e.getKey();
            String value = ClinicState.text(e.getValue());
            switch (key) {
                case "registerSwitch":
                case "registerPushSwitch":
                case "registerDisturbSwitch":
                    next.addProperty(key, "true".equals(value) || "1".equals(value) ? 1 : 0);
                    break;
                case "registerAdvanceTime":
                    if (!"7".equals(value) && !"14".equals(value)) return Reply.fail(Reply.BAD_REQUEST, "预约时间为7天或14天");
                    next.addProperty(key, Integer.parseInt(value));
                    break;
                case "registerDisturbStartTime":
                case "registerDisturbEndTime":
                    if (value == null || !value.matches("([01]\\d|2[0-3]):[0-5]\\d")) return Reply.fail(Reply.BAD_REQUEST, "时间格式不正确");
                    next.addProperty(key, value);
                    break;
                case "registerTimeScope":
                    JsonArray kept = new JsonArray();
                    try {
                        for (JsonElement t : JsonParser.parseString(value).getAsJsonArray()) {
                            JsonObject cell = t.getAsJsonObject();
                            int week = cell.get("week").getAsInt();
                            int period = cell.get("period").getAsInt();
                            if (week < 1 || week > 7 || period < 0 || period > 2) throw new IllegalArgumentException();
                            kept.add(cell);
                        }
                    } catch (RuntimeException bad) {
                        return Reply.fail(Reply.BAD_REQUEST, "接诊时间格式不正确");
                    }
                    next.addProperty(key, kept.toString());
                    break;
                default:
                    break;
            }
        }
        for (Map.Entry<String, JsonElement> e : next.entrySet()) clinic.config.add(e.getKey(), e.getValue());
        return Reply.ok(null);
    }

    /** The clinic's avatar (the account's avatar, which user info also answers). */
    private Reply clinicUpdate(JsonObject body, ClinicState.User user) {
        String avatar = ClinicState.param(body, "avatarUrl");
        String address = ClinicState.param(body, "address");
        if ((avatar == null || avatar.isEmpty()) && address == null) return Reply.fail(Reply.BAD_REQUEST, "没有要修改的信息");
        if (avatar != null && !avatar.startsWith("http")) return Reply.fail(Reply.BAD_REQUEST, "头像地址不正确");
        if (avatar != null && !avatar.isEmpty()) user.avatarUrl = avatar;
        if (address != null && user.clinicId != null) clinic(user).address = address;
        return Reply.ok(null);
    }

    private Reply updateUserName(JsonObject body, ClinicState.User user) {
        String name = ClinicState.param(body, "userName");
        if (name == null || name.trim().isEmpty() || name.trim().length() > 20) return Reply.fail(Reply.BAD_REQUEST, "请输入姓名");
        user.userName = name.trim();
        return Reply.ok(null);
    }

    /** A custom video: kept with the uploads (its "file" part), and counted for the clinic. */
    private Reply uploadVideo(JsonObject body, ClinicState.User user) {
        Reply stored = uploads.handle("common/uploadMedia.do", body, user);
        if (stored.success && user.clinicId != null) clinic(user).videos.add(stored.data.getAsString());
        return stored;
    }

    // ------------------------------------------------------------------------- helpers

    private Clinic clinic(ClinicState.User user) {
        if (user == null || user.clinicId == null) throw new IllegalArgumentException("no clinic");
        return clinics.computeIfAbsent(user.clinicId, k -> new Clinic());
    }

    private String add(List<JsonObject> list, String parentId, String name, String pic) {
        JsonObject o = new JsonObject();
        String id = String.valueOf(nextId++);
        o.addProperty("id", id);
        o.addProperty("name", name);
        if (parentId != null) o.addProperty("parentId", parentId);
        if (pic != null) {
            o.addProperty("pic", pic);
            o.addProperty("readCount", 0);
            o.addProperty("shareCount", 0);
        }
        list.add(o);
        return id;
    }

    private static JsonObject find(List<JsonObject> list, String id) {
        for (JsonObject o : list) if (o.get("id").getAsString().equals(id)) return o;
        return null;
    }

    /** Copies of the items under this parent (all when parentId is null). */
    private static JsonArray copies(List<JsonObject> list, String parentId) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            if (parentId == null || (o.has("parentId") && parentId.equals(o.get("parentId").getAsString()))) out.add(o.deepCopy());
        }
        return out;
    }

    private static int number(JsonObject body, String key, int otherwise) {
        String v = ClinicState.param(body, key);
        try {
            return v == null ? otherwise : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Keeps a picture with the uploads; returns the URL it is served under. */
    private String store(String filename, byte[] data) {
        JsonObject file = new JsonObject();
        file.addProperty("filename", filename);
        file.addProperty("data", Base64.getEncoder().encodeToString(data));
        JsonArray files = new JsonArray();
        files.add(file);
        JsonObject body = new JsonObject();
        body.add("files", files);
        return uploads.handle("common/uploadImages.do", body, new ClinicState.User("0", null)).data
                .getAsJsonArray().get(0).getAsString();
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
