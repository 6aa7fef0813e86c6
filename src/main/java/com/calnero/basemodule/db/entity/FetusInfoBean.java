/*
 * One stored fetus-image record of an exam (greenDAO entity, table FETUS_INFO_BEAN): the exam it
 * belongs to, the scanned product (part) id, and the URLs of the images already uploaded. Gson
 * also writes it as the exam's nano JSON file.
 */
package com.calnero.basemodule.db.entity;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

@Entity
public class FetusInfoBean {
    @Id(autoincrement = true)
    private Long id;
    private String examId;
    private int productId;
    @Convert(converter = PicsConverter.class, columnType = String.class)
    private List<String> pics;

    public FetusInfoBean(Long id, String examId, int productId, List<String> pics) {
        this.id = id;
        this.examId = examId;
        this.productId = productId;
        this.pics = pics;
    }

    public FetusInfoBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    /** Stores the URL list in one text column, one URL a line (URLs hold no line breaks). */
    public static class PicsConverter implements PropertyConverter<List<String>, String> {
        @Override
        public List<String> convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            List<String> list = new ArrayList<>();
            if (databaseValue.isEmpty()) {
                return list;
            }
            for (String s : databaseValue.split("\n")) {
                list.add(s);
            }
            return list;
        }

        @Override
        public String convertToDatabaseValue(List<String> entityProperty) {
            if (entityProperty == null) {
                return null;
            }
            return String.join("\n", entityProperty);
        }
    }
}
