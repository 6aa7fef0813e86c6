/*
 * Stand-in for the clinic server (which can't be had here): what patients do with the clinic's
 * shop products and how the clinic settles it. A product card sent to patients
 * (shop/pushOrderProduct.do) is kept with its recipients. Patients order the clinic's products on
 * their side (placeOrder and sellCard play that part): a paid order line issues one coupon code per
 * unit, a count card one code good for a number of uses. The app counts and pages the clinic's
 * orders by state (type 0 all, 1 unpaid, 2 paid and usable, 3 finished, 4 cancelled), shows one order
 * with its lines and coupons, writes coupons off by code (writeOffShopOrderProduct.do) and one use
 * of a count card (writeOffQrCountProduct.do); an order whose coupons are all used is finished.
 * Fields as the app's OrderListBean, TocOrderItemVoList, TocOrderCouponVoList and OrderCountBean
 * read them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class OrderPaths implements ClinicState.Area {

    /** Order states: 0 unpaid, 1 paid and waiting for write-off, 2 finished, 3 cancelled. */
    static final int UNPAID = 0, PAID = 1, FINISHED = 2, CANCELLED = 3;

    private static final List<String> PATHS = Arrays.asList("shop/pushOrderProduct.do",
            "shop/getShopOrderListStatistics.do", "shop/queryShopListOrderPagination.do",
            "shop/getShopListOrderDetail.do", "shop/writeOffShopOrderProduct.do", "shop/writeOffQrCountProduct.do");

    private final ShopPaths shop;
    private final PatientPaths patients;
    /** Each account's orders, newest first. */
    private final Map<String, List<JsonObject>> orders = new HashMap<>();
    /** Each account's product pushes: {productShelveId, pushToPatientIdList}. */
    private final Map<String, List<JsonObject>> pushes = new HashMap<>();
    private int nextOrder = 1;
    private int nextCode = 1;

    OrderPaths(ShopPaths shop, PatientPaths patients) {
        this.shop = shop;
        this.patients = patients;
    }

    /**
     * A patient orders products of this account's shop: pairs of product id and count. A paid
     * order issues one coupon per unit. Returns the order id.
     */
    public synchronized String placeOrder(String mobile, String patientId, boolean paid, int... productAndCount) {
        JsonObject order = newOrder(mobile, patientId, paid ? PAID : UNPAID);
        for (int i = 0; i + 1 < productAndCount.length; i += 2) {
            addLine(mobile, order, productAndCount[i], productAndCount[i + 1], paid ? 1 : 0);
        }
        return order.get("orderId").getAsString();
    }

    /** A patient buys one count card of this product, good for this many uses; returns the order id. */
    public synchronized String sellCard(String mobile, String patientId, int productId, int uses) {
        JsonObject order = newOrder(mobile, patientId, PAID);
        addLine(mobile, order, productId, 1, uses);
        return order.get("orderId").getAsString();
    }

    /** The patient cancels an unpaid order. */
    public synchronized void cancel(String mobile, String orderId) {
        JsonObject order = find(mobile, orderId);
        if (order.get("status").getAsInt() == UNPAID) order.addProperty("status", CANCELLED);
    }

    /** A copy of an order as the server holds it (its coupons with their uses left). */
    public synchronized JsonObject order(String mobile, String orderId) {
        return find(mobile, orderId).deepCopy();
    }

    /** The coupon codes of an order, line by line. */
    public synchronized List<String> couponCodes(String mobile, String orderId) {
        List<String> codes = new ArrayList<>();
        for (JsonElement line : find(mobile, orderId).getAsJsonArray("tocOrderItemVoList")) {
            for (JsonElement c : line.getAsJsonObject().getAsJsonArray("tocOrderCouponVoList")) {
                codes.add(c.getAsJsonObject().get("couponCode").getAsString());
            }
        }
        return codes;
    }

    /** Copies of this account's product pushes, in the order they were sent. */
    public synchronized List<JsonObject> pushes(String mobile) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : pushes.getOrDefault(mobile, new ArrayList<>())) list.add(p.deepCopy());
        return list;
    }

    private JsonObject newOrder(String mobile, String patientId, int status) {
        PatientPaths.Patient patient = patients.patient(patientId);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "O" + nextOrder++);
        order.addProperty("status", status);
        order.addProperty("createTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        order.addProperty("patientId", patientId);
        order.addProperty("patientName", patient.userName);
        order.addProperty("sumMoney", BigDecimal.ZERO);
        order.addProperty("productCount", 0);
        order.add("tocOrderItemVoList", new JsonArray());
        orders.computeIfAbsent(mobile, m -> new ArrayList<>()).add(0, order);
        return order;
    }

    /** Adds a line of count units; with uses above 0 each unit gets a coupon good for that many uses. */
    private void addLine(String mobile, JsonObject order, int productId, int count, int uses) {
        JsonObject p = shop.product(mobile, productId);
        JsonObject line = new JsonObject();
        line.addProperty("productId", String.valueOf(productId));
        line.add("productName", p.get("name"));
        line.add("productPic", p.get("pic"));
        line.add("price", p.get("price"));
        line.addProperty("count", count);
        line.add("status", order.get("status"));
        JsonArray coupons = new JsonArray();
        for (int i = 0; uses > 0 && i < count; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("couponCode", String.format(Locale.ROOT, "%08d", 31000000 + nextCode++));
            c.addProperty("writeOffFlag", 0);
            c.addProperty("uses", uses);
            coupons.add(c);
        }
        line.add("tocOrderCouponVoList", coupons);
        order.getAsJsonArray("tocOrderItemVoList").add(line);
        BigDecimal sum = order.get("sumMoney").getAsBigDecimal().add(p.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(count)));
        order.addProperty("sumMoney", sum);
        order.addProperty("productCount", order.get("productCount").getAsInt() + count);
        if (uses > 0) shop.sold(mobile, productId, count);
    }

    private JsonObject find(String mobile, String orderId) {
        for (JsonObject o : orders.getOrDefault(mobile, new ArrayList<>())) {
            if (o.get("orderId").getAsString().equals(orderId)) return o;
        }
        return null;
    }

    @Override
    public synchronized Reply handle(String path, JsonObject body, ClinicState.User user) {
        if (!PATHS.contains(path)) return null;
        if (user == null) return ClinicState.sessionEnded();
        JsonObject d = ClinicState.data(body) != null ? ClinicState.data(body) : body;
        List<JsonObject> mine = orders.computeIfAbsent(user.mobile, m -> new ArrayList<>());
        switch (path) {
            case "shop/pushOrderProduct.do": {
                String shelveId = ClinicState.param(body, "productShelveId");
                JsonObject p = shelveId == null ? null : shop.shelved(user.mobile, shelveId);
                if (p == null || p.get("shelveStatus").getAsInt() != 2) return Reply.fail(Reply.NOT_FOUND, "商品未上架");
                JsonElement ids = d.get("pushToPatientIdList");
                if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
                    return Reply.fail(Reply.BAD_REQUEST, "请选择患者");
                }
                for (JsonElement id : ids.getAsJsonArray()) {
                    if (patients.patient(id.getAsString()) == null) return Reply.fail(Reply.NOT_FOUND, "患者不存在");
                }
                JsonObject push = new JsonObject();
                push.addProperty("productShelveId", shelveId);
                push.add("pushToPatientIdList", ids.deepCopy());
                pushes.computeIfAbsent(user.mobile, m -> new ArrayList<>()).add(push);
                return Reply.ok(null);
            }
            case "shop/getShopOrderListStatistics.do": {
                int[] counts = new int[4];
                for (JsonObject o : mine) counts[o.get("status").getAsInt()]++;
                JsonObject c = new JsonObject();
                c.addProperty("totalCount", mine.size());
                c.addProperty("unpaidCount", counts[UNPAID]);
                c.addProperty("waitWriteOffCount", counts[PAID]);
                c.addProperty("finishCount", counts[FINISHED]);
                c.addProperty("cancelCount", counts[CANCELLED]);
                return Reply.ok(c);
            }
            case "shop/queryShopListOrderPagination.do": {
                String type = ClinicState.param(body, "type");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject o : mine) {
                    if ("0".equals(type) || String.valueOf(o.get("status").getAsInt() + 1).equals(type)) found.add(o);
                }
                int pageNo = Integer.parseInt(orDefault(ClinicState.param(body, "pageNo"), "1"));
                int pageSize = Integer.parseInt(orDefault(ClinicState.param(body, "pageSize"), "20"));
                int from = Math.max(0, (pageNo - 1) * pageSize);
                JsonArray rows = new JsonArray();
                for (int i = from; i < Math.min(found.size(), from + pageSize); i++) rows.add(found.get(i).deepCopy());
                JsonObject page = new JsonObject();
                page.addProperty("total", found.size());
                page.add("rows", rows);
                page.addProperty("isHaveMore", from + pageSize < found.size());
                return Reply.ok(page);
            }
            case "shop/getShopListOrderDetail.do": {
                JsonObject o = find(user.mobile, orDefault(ClinicState.param(body, "orderId"), ""));
                return o == null ? Reply.fail(Reply.NOT_FOUND, "订单不存在") : Reply.ok(o.deepCopy());
            }
            case "shop/writeOffShopOrderProduct.do": {
                JsonElement codes = d.get("couponCodeList");
                if (codes == null || !codes.isJsonArray() || codes.getAsJsonArray().size() == 0) {
                    return Reply.fail(Reply.BAD_REQUEST, "请输入券码");
                }
                List<JsonObject[]> chosen = new ArrayList<>();
                for (JsonElement code : codes.getAsJsonArray()) {
                    JsonObject[] found = coupon(mine, code.getAsString());
                    if (found == null) return Reply.fail(Reply.NOT_FOUND, "券码无效：" + code.getAsString());
                    if (found[1].get("uses").getAsInt() == 0) return Reply.fail(Reply.BAD_REQUEST, "券码已核销：" + code.getAsString());
                    chosen.add(found);
                }
                for (JsonObject[] found : chosen) use(found, found[1].get("uses").getAsInt());
                return Reply.ok(null);
            }
            default: {   // shop/writeOffQrCountProduct.do
                JsonObject[] found = coupon(mine, orDefault(ClinicState.param(body, "code"), ""));
                if (found == null) return Reply.fail(Reply.NOT_FOUND, "核销码无效");
                if (found[1].get("uses").getAsInt() == 0) return Reply.fail(Reply.BAD_REQUEST, "核销次数已用完");
                use(found, 1);
                return Reply.ok(null);
            }
        }
    }

    /** The paid order and the coupon of this code, or null. */
    private static JsonObject[] coupon(List<JsonObject> orders, String code) {
        for (JsonObject o : orders) {
            if (o.get("status").getAsInt() == UNPAID || o.get("status").getAsInt() == CANCELLED) continue;
            for (JsonElement line : o.getAsJsonArray("tocOrderItemVoList")) {
                for (JsonElement c : line.getAsJsonObject().getAsJsonArray("tocOrderCouponVoList")) {
                    if (c.getAsJsonObject().get("couponCode").getAsString().equals(code)) {
                        return new JsonObject[] {o, c.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    /** Takes uses off a coupon; a used-up coupon is written off, and an order with all of them used is finished. */
    private static void use(JsonObject[] found, int uses) {
        JsonObject c = found[1];
        c.addProperty("uses", c.get("uses").getAsInt() - uses);
        if (c.get("uses").getAsInt() > 0) return;
        c.addProperty("writeOffFlag", 1);
        for (JsonElement line : found[0].getAsJsonArray("tocOrderItemVoList")) {
            for (JsonElement other : line.getAsJsonObject().getAsJsonArray("tocOrderCouponVoList")) {
                if (other.getAsJsonObject().get("writeOffFlag").getAsInt() == 0) return;
            }
        }
        found[0].addProperty("status", FINISHED);
        for (JsonElement line : found[0].getAsJsonArray("tocOrderItemVoList")) line.getAsJsonObject().addProperty("status", FINISHED);
    }

    private static String orDefault(String value, String fallback) {
        return value == null ? fallback : value;
    }
}
