/*
 * Stand-in for the clinic server (which can't be had here): the clinic's shop. Each account's
 * product categories and products are kept in memory in their sort order: categories are added,
 * renamed, sorted and deleted (not while they hold products); products are added, edited, listed
 * by category and shelf state (main category 1 on the shelf, 2 off it) with their counts, put on
 * or off the shelf, moved to a category, sorted and deleted, as ProductCategory, ProductBean,
 * ProductStatusCount and ListResBean read them. Orders (OrderPaths) find products by their shelf
 * entry and count what is sold. A product made from a platform product keeps that product's
 * tocProductId, by which shop/getProductId.do finds it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ShopPaths implements ClinicState.Area {

    /** The product fields the app sends on add and update. */
    private static final String[] FIELDS = {"name", "content", "price", "crossPrice", "stockCount", "categoryId",
            "productSpec", "pic", "introduce", "remind", "shelveStatus", "purchaseLimitationFlag",
            "purchaseLimitationCount"};

    private static final class Shop {
        final List<JsonObject> categories = new ArrayList<>();
        final List<JsonObject> products = new ArrayList<>();
    }

    private final Map<String, Shop> shops = new HashMap<>();
    private int nextId = 1;

    private Shop shop(String mobile) {
        return shops.computeIfAbsent(mobile, m -> new Shop());
    }

    /** Adds a category to this account's shop; returns its id. */
    public synchronized int addCategory(String mobile, String name) {
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId++);
        c.addProperty("name", name);
        shop(mobile).categories.add(c);
        return c.get("id").getAsInt();
    }

    /** Adds a product of this category, on the shelf or off it; returns its id. */
    public synchronized int addProduct(String mobile, int categoryId, String name, String price, boolean shelved) {
        JsonObject p = new JsonObject();
        p.addProperty("name", name);
        p.addProperty("price", new java.math.BigDecimal(price));
        p.addProperty("categoryId", categoryId);
        p.addProperty("pic", "https://img.invalid/" + name + ".png");
        p.addProperty("shelveStatus", shelved ? 2 : 1);
        return store(shop(mobile), p);
    }

    /** Marks a product as made from the platform product of this tocProductId. */
    public synchronized void madeFrom(String mobile, int id, int tocProductId) {
        find(shop(mobile).products, id).addProperty("tocProductId", tocProductId);
    }

    /** A copy of a product as the server holds it, or null. */
    public synchronized JsonObject product(String mobile, int id) {
        JsonObject p = find(shop(mobile).products, id);
        return p == null ? null : p.deepCopy();
    }

    /** Copies of this account's products in their order. */
    public synchronized List<JsonObject> products(String mobile) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : shop(mobile).products) list.add(p.deepCopy());
        return list;
    }

    /** The names of this account's categories in their order. */
    public synchronized List<String> categoryNames(String mobile) {
        List<String> names = new ArrayList<>();
        for (JsonObject c : shop(mobile).categories) names.add(c.get("name").getAsString());
        return names;
    }

    /** The product of this shelf entry, or null. */
    synchronized JsonObject shelved(String mobile, String shelveId) {
        for (JsonObject p : shop(mobile).products) {
            if (p.get("shelveId").getAsString().equals(shelveId)) return p.deepCopy();
        }
        return null;
    }

    /** Counts units of a product as sold (its stock, when kept, goes down). */
    synchronized void sold(String mobile, int id, int count) {
        JsonObject p = find(shop(mobile).products, id);
        p.addProperty("saleCount", p.get("saleCount").getAsInt() + count);
        if (p.has("stockCount") && !p.get("stockCount").isJsonNull()) {
            p.addProperty("stockCount", p.get("stockCount").getAsInt() - count);
        }
    }

    private int store(Shop shop, JsonObject p) {
        p.addProperty("id", nextId++);
        p.addProperty("shelveId", String.valueOf(10000 + p.get("id").getAsInt()));
        p.addProperty("saleCount", 0);
        shop.products.add(p);
        return p.get("id").getAsInt();
    }

    @Override
    public synchronized Reply handle(String path, JsonObject body, ClinicState.User user) {
        if (!path.startsWith("shop/")) return null;
        JsonObject d = ClinicState.data(body) != null ? ClinicState.data(body) : body;
        String action = path.substring("shop/".length());
        switch (action) {
            case "getProductCategoryListByType.do": case "getProductCategoryRealList.do": case "productStatistics.do":
            case "getProductListByCategory.do": case "getProductDetail.do": case "getProductDetailById.do":
            case "addProduct.do": case "updateProduct.do": case "setProductDelete.do": case "productBatchOn.do":
            case "productBatchOff.do": case "productBatchCategory.do": case "addProductCategory.do":
            case "updateProductCategory.do": case "deleteProductCategory.do": case "updateProductCategorySort.do":
            case "updateProductSort.do": case "getProductId.do":
                break;
            default:
                return null;
        }
        if (user == null) return ClinicState.sessionEnded();
        Shop shop = shop(user.mobile);
        switch (action) {
            case "getProductCategoryListByType.do":
                return Reply.ok(categories(shop, ClinicState.param(body, "mainCategoryType")));
            case "getProductCategoryRealList.do":
                return Reply.ok(categories(shop, null));
            case "productStatistics.do": {
                int on = 0;
                for (JsonObject p : shop.products) if (shelved(p)) on++;
                JsonObject count = new JsonObject();
                count.addProperty("statisticList", shop.products.size());
                count.addProperty("onShelfCount", on);
                count.addProperty("offShelfCount", shop.products.size() - on);
                return Reply.ok(count);
            }
            case "getProductListByCategory.do":
                return Reply.ok(page(shop, body));
            case "getProductId.do": {
                Integer toc = number(body, "productId");
                for (JsonObject p : shop.products) {
                    if (toc != null && p.has("tocProductId") && p.get("tocProductId").getAsInt() == toc) return Reply.ok(p.get("id"));
                }
                return Reply.fail(Reply.NOT_FOUND, "商品不存在");
            }
            case "getProductDetail.do": case "getProductDetailById.do": {
                JsonObject p = find(shop.products, number(body, action.equals("getProductDetail.do") ? "productId" : "id"));
                return p == null ? Reply.fail(Reply.NOT_FOUND, "商品不存在") : Reply.ok(bean(shop, p));
            }
            case "addProduct.do": case "updateProduct.do": {
                JsonObject p = action.equals("addProduct.do") ? new JsonObject() : find(shop.products, number(body, "id"));
                if (p == null) return Reply.fail(Reply.NOT_FOUND, "商品不存在");
                if (blank(d, "name") || blank(d, "price") || blank(d, "pic")) return Reply.fail(Reply.BAD_REQUEST, "商品信息不全");
                if (find(shop.categories, number(body, "categoryId")) == null) return Reply.fail(Reply.BAD_REQUEST, "请选择商品分类");
                for (String f : FIELDS) {
                    if (d.has(f)) p.add(f, d.get(f).deepCopy()); else p.remove(f);
                }
                if (action.equals("addProduct.do")) store(shop, p);
                return Reply.ok(null);
            }
            case "setProductDelete.do": {
                JsonObject p = find(shop.products, number(body, "id"));
                if (p == null) return Reply.fail(Reply.NOT_FOUND, "商品不存在");
                shop.products.remove(p);
                return Reply.ok(null);
            }
            case "productBatchOn.do": case "productBatchOff.do": case "productBatchCategory.do": {
                List<JsonObject> chosen = new ArrayList<>();
                JsonElement ids = d.get("productIdList");
                if (ids == null || !ids.isJsonArray()) return Reply.fail(Reply.BAD_REQUEST, "productIdList");
                for (JsonElement id : ids.getAsJsonArray()) {
                    JsonObject p = find(shop.products, id.getAsInt());
                    if (p == null) return Reply.fail(Reply.NOT_FOUND, "商品不存在");
                    chosen.add(p);
                }
                Integer categoryId = number(body, "categoryId");
                if (action.equals("productBatchCategory.do") && find(shop.categories, categoryId) == null) {
                    return Reply.fail(Reply.NOT_FOUND, "分类不存在");
                }
                for (JsonObject p : chosen) {
                    if (action.equals("productBatchCategory.do")) p.addProperty("categoryId", categoryId);
                    else p.addProperty("shelveStatus", action.equals("productBatchOn.do") ? 2 : 3);
                }
                return Reply.ok(null);
            }
            case "addProductCategory.do": case "updateProductCategory.do": {
                if (blank(d, "name")) return Reply.fail(Reply.BAD_REQUEST, "请输入分类名称");
                JsonObject c = action.equals("addProductCategory.do") ? new JsonObject() : find(shop.categories, number(body, "id"));
                if (c == null) return Reply.fail(Reply.NOT_FOUND, "分类不存在");
                c.addProperty("name", ClinicState.param(body, "name"));
                c.addProperty("description", ClinicState.param(body, "description"));
                if (!c.has("id")) {
                    c.addProperty("id", nextId++);
                    shop.categories.add(c);
                }
                return Reply.ok(null);
            }
            case "deleteProductCategory.do": {
                JsonObject c = find(shop.categories, number(body, "id"));
                if (c == null) return Reply.fail(Reply.NOT_FOUND, "分类不存在");
                if (count(shop, c, null) > 0) return Reply.fail(Reply.BAD_REQUEST, "该分类下关联商品，暂无法删除！");
                shop.categories.remove(c);
                return Reply.ok(null);
            }
            case "updateProductCategorySort.do":
                return sort(shop.categories, d.get("productCategorySortObjectList"), "categoryId");
            default:   // updateProductSort.do
                return sort(shop.products, d.get("productSortObjectList"), "productId");
        }
    }

    /** The categories in their order; productCount counts those of the main category (all when null). */
    private static JsonArray categories(Shop shop, String mainCategoryType) {
        JsonArray list = new JsonArray();
        for (JsonObject c : shop.categories) {
            JsonObject o = c.deepCopy();
            o.addProperty("type", 1);
            o.addProperty("subCategoryType", 1);
            o.addProperty("sort", shop.categories.indexOf(c));
            o.addProperty("productCount", count(shop, c, mainCategoryType));
            list.add(o);
        }
        return list;
    }

    private static int count(Shop shop, JsonObject category, String mainCategoryType) {
        int n = 0;
        for (JsonObject p : shop.products) if (inList(p, category.get("id").getAsInt(), mainCategoryType)) n++;
        return n;
    }

    private static boolean inList(JsonObject p, int categoryId, String mainCategoryType) {
        return p.get("categoryId").getAsInt() == categoryId
                && (mainCategoryType == null || shelved(p) == "1".equals(mainCategoryType));
    }

    /** A page of a category's products: sort type 1 their order, 2 sales, 3 price; order 1 ascending. */
    private static JsonObject page(Shop shop, JsonObject body) {
        Integer categoryId = number(body, "categoryId");
        String main = ClinicState.param(body, "mainCategoryType");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : shop.products) if (categoryId != null && inList(p, categoryId, main)) found.add(p);
        Integer sortType = number(body, "sortType");
        if (sortType != null && sortType > 1) {
            String key = sortType == 2 ? "saleCount" : "price";
            Comparator<JsonObject> by = Comparator.comparing(p -> p.get(key).getAsBigDecimal());
            found.sort("1".equals(ClinicState.param(body, "orderType")) ? by : by.reversed());
        }
        int pageNo = number(body, "pageNo") == null ? 1 : number(body, "pageNo");
        int pageSize = number(body, "pageSize") == null ? 20 : number(body, "pageSize");
        JsonArray rows = new JsonArray();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        for (int i = from; i < Math.min(found.size(), from + pageSize); i++) rows.add(bean(shop, found.get(i)));
        JsonObject o = new JsonObject();
        o.addProperty("total", found.size());
        o.add("rows", rows);
        o.addProperty("isHaveMore", from + pageSize < found.size());
        return o;
    }

    private static JsonObject bean(Shop shop, JsonObject p) {
        JsonObject o = p.deepCopy();
        JsonObject c = find(shop.categories, p.get("categoryId").getAsInt());
        if (c != null) o.add("categoryName", c.get("name"));
        return o;
    }

    /** Puts the items the list's {sort, key} entries name in that order, in the places they held. */
    private static Reply sort(List<JsonObject> items, JsonElement order, String key) {
        if (order == null || !order.isJsonArray()) return Reply.fail(Reply.BAD_REQUEST, key);
        Map<Integer, Integer> rank = new HashMap<>();
        for (JsonElement e : order.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has(key) || find(items, o.get(key).getAsInt()) == null) return Reply.fail(Reply.NOT_FOUND, key);
            rank.put(o.get(key).getAsInt(), o.get("sort").getAsInt());
        }
        List<Integer> places = new ArrayList<>();
        List<JsonObject> named = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (rank.containsKey(items.get(i).get("id").getAsInt())) {
                places.add(i);
                named.add(items.get(i));
            }
        }
        named.sort(Comparator.comparing(i -> rank.get(i.get("id").getAsInt())));
        for (int i = 0; i < places.size(); i++) items.set(places.get(i), named.get(i));
        return Reply.ok(null);
    }

    private static boolean shelved(JsonObject p) {
        return p.has("shelveStatus") && p.get("shelveStatus").getAsInt() == 2;
    }

    private static JsonObject find(List<JsonObject> items, Integer id) {
        if (id == null) return null;
        for (JsonObject o : items) if (o.get("id").getAsInt() == id) return o;
        return null;
    }

    private static Integer number(JsonObject body, String key) {
        String v = ClinicState.param(body, key);
        try {
            return v == null ? null : Integer.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean blank(JsonObject d, String key) {
        return !d.has(key) || d.get(key).isJsonNull() || d.get(key).getAsString().trim().isEmpty();
    }
}
