/*
 * Stand-in for the clinic server (which can't be had here): help and feedback. It holds the kinds
 * of feedback (user/getFeedbackTypeList.do, {code, name} as the app's FeedbackTypeBean reads them)
 * and keeps each feedback sent by user/saveFeedback.do with the account that sent it: its kind,
 * its text and the URLs of its photos (the "pic" field, the uploaded URLs joined by ", ").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FeedbackPaths implements ClinicState.Area {

    /** One feedback as it was kept. */
    public static final class Feedback {
        public final String mobile;
        public final String type;
        public final String content;
        public final List<String> pics;

        Feedback(String mobile, String type, String content, List<String> pics) {
            this.mobile = mobile;
            this.type = type;
            this.content = content;
            this.pics = pics;
        }
    }

    private final Map<Integer, String> types = new LinkedHashMap<>();
    private final List<Feedback> feedback = new ArrayList<>();

    FeedbackPaths() {
        types.put(1, "功能异常");
        types.put(2, "产品建议");
        types.put(3, "其他问题");
    }

    /** The feedback kept so far, in the order it came. */
    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    @Override
    public synchronized Reply handle(String path, JsonObject body, ClinicState.User user) {
        switch (path) {
            case "user/getFeedbackTypeList.do": {
                if (user == null) return ClinicState.sessionEnded();
                JsonArray list = new JsonArray();
                types.forEach((code, name) -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("code", code);
                    o.addProperty("name", name);
                    list.add(o);
                });
                return Reply.ok(list);
            }
            case "user/saveFeedback.do": {
                if (user == null) return ClinicState.sessionEnded();
                String type;
                try {
                    type = types.get(Integer.parseInt(ClinicState.param(body, "code")));
                } catch (RuntimeException e) {
                    type = null;
                }
                if (type == null) return Reply.fail(Reply.BAD_REQUEST, "请选择反馈类型");
                String content = ClinicState.param(body, "content");
                if (content == null || content.trim().isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "请输入反馈内容");
                String pic = ClinicState.param(body, "pic");
                List<String> pics = pic == null || pic.isEmpty() ? new ArrayList<>() : Arrays.asList(pic.split(",\\s*"));
                feedback.add(new Feedback(user.mobile, type, content, pics));
                return Reply.ok(new JsonObject());
            }
            default:
                return null;
        }
    }
}
