/*
 * A product of the clinic's shop: name, selling text, price and crossed-out price, stock, unit,
 * cover pictures (pic, comma-separated) and detail pictures (introduce, comma-separated), purchase
 * limit, category and shelf status (2 on shelf, 1 or 3 off shelf). A Java bean: screens call its
 * getters and setters by name.
 */
package com.taltevan.working.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductBean implements Serializable {
    private Integer id;
    private String name;
    private String content;
    private BigDecimal price;
    private BigDecimal crossPrice;
    private Integer stockCount;
    private String productSpec;
    private String pic;
    private String introduce;
    private String remind;
    private Integer shelveStatus;
    private String shelveId;
    private int purchaseLimitationFlag;
    private Integer purchaseLimitationCount;
    private Integer categoryId;
    private String categoryName;
    private int productType;
    private int saleCount;
    private boolean sysProduct;
    private BigDecimal commission;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    public BigDecimal getPrice() { return price; }
    public void setPrice(BigDecimal price) { this.price = price; }

    public BigDecimal getCrossPrice() { return crossPrice; }
    public void setCrossPrice(BigDecimal crossPrice) { this.crossPrice = crossPrice; }

    public Integer getStockCount() { return stockCount; }
    public void setStockCount(Integer stockCount) { this.stockCount = stockCount; }

    public String getProductSpec() { return productSpec; }
    public void setProductSpec(String productSpec) { this.productSpec = productSpec; }

    /** The cover pictures, comma-separated. */
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }

    /** The detail pictures, comma-separated. */
    public String getIntroduce() { return introduce; }
    public void setIntroduce(String introduce) { this.introduce = introduce; }

    public String getRemind() { return remind; }
    public void setRemind(String remind) { this.remind = remind; }

    public Integer getShelveStatus() { return shelveStatus; }
    public void setShelveStatus(Integer shelveStatus) { this.shelveStatus = shelveStatus; }

    /** Id of the product's shelf entry, the one that product pages and shares name. */
    public String getShelveId() { return shelveId; }
    public void setShelveId(String shelveId) { this.shelveId = shelveId; }

    public int getPurchaseLimitationFlag() { return purchaseLimitationFlag; }
    public void setPurchaseLimitationFlag(int purchaseLimitationFlag) { this.purchaseLimitationFlag = purchaseLimitationFlag; }

    public Integer getPurchaseLimitationCount() { return purchaseLimitationCount; }
    public void setPurchaseLimitationCount(Integer purchaseLimitationCount) { this.purchaseLimitationCount = purchaseLimitationCount; }

    public Integer getCategoryId() { return categoryId; }
    public void setCategoryId(Integer categoryId) { this.categoryId = categoryId; }

    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }

    public int getProductType() { return productType; }
    public void setProductType(int productType) { this.productType = productType; }

    public int getSaleCount() { return saleCount; }
    public void setSaleCount(int saleCount) { this.saleCount = saleCount; }

    /** A product of the platform (the clinic earns a commission on it) rather than the clinic's own. */
    public boolean isSysProduct() { return sysProduct; }
    public void setSysProduct(boolean sysProduct) { this.sysProduct = sysProduct; }

    public BigDecimal getCommission() { return commission; }
    public void setCommission(BigDecimal commission) { this.commission = commission; }

    /** On shelf: shelveStatus 2. */
    public boolean isShelved() { return shelveStatus != null && shelveStatus == 2; }

    /** A purchase limit is set: purchaseLimitationFlag 1. */
    public boolean isLimitationCount() { return purchaseLimitationFlag == 1; }

    /** The cover pictures as a list (empty when there are none). */
    public List<String> getPicList() { return split(pic); }

    /** The first cover picture, or null. */
    public String getFirstCoverPic() {
        List<String> list = getPicList();
        return list.isEmpty() ? null : list.get(0);
    }

    public void setCoverPic(List<String> list) { this.pic = join(list); }

    public void setIntroPic(List<String> list) { this.introduce = join(list); }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s == null || s.trim().isEmpty()) return out;
        for (String p : Arrays.asList(s.split(","))) {
            if (!p.trim().isEmpty()) out.add(p.trim());
        }
        return out;
    }

    private static String join(List<String> list) {
        if (list == null || list.isEmpty()) return null;
        return String.join(",", list);
    }
}
