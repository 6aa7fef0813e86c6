/*
 * A plain holder for two integer totals and a list of ListBean entries. Each entry carries a
 * creation time and an end time as strings, a count, a remaining count, a type string and two
 * flags. Nothing here checks or derives a value: each getter returns exactly what its setter last
 * stored, so the list is null until setList is called.
 */
package com.taltevan.common.entity;

import java.util.List;

public class SoundBean {

    private int remainCardTotal;
    private int total;
    private List<ListBean> list;

    public int getRemainCardTotal() {
        return remainCardTotal;
    }

    public int getTotal() {
        return total;
    }

    public void setRemainCardTotal(int remainCardTotal) {
        this.remainCardTotal = remainCardTotal;
    }

    public void setTotal(int total) {
        this.total = total;
    }
    public List<ListBean> getList() {
        return list;
    }

    /**
     * Only the reference is stored, so the bean and the caller share one list object.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One entry in the list. The times are kept as raw strings, and nothing here parses or
     * compares them.
     */
    public static class ListBean {

        private String  createTime;
        private String endTime;
        private int num;
        private int remainNum;
        private String type;
        /**
         * Both flags are public fields. isExpired has no accessor, so it is only reached directly;
         * isNearExpire also has the isNearExpire and setNearExpire pair.
         */
        public boolean isExpired;//是否过期
        public boolean isNearExpire;//是否即将过期

        public boolean isNearExpire() {
            return isNearExpire;
        }

        public void setNearExpire(boolean nearExpire) {
            isNearExpire = nearExpire;
        }

        public String  getCreateTime() {
            return createTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getNum() {
            return num;
        }

        public int getRemainNum() {
            return remainNum;
        }

        public String getType() {
            return type;
        }

        public void setCreateTime(String  createTime) {
            this.createTime = createTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setRemainNum(int remainNum) {
            this.remainNum = remainNum;
        }

        public void setType(String type) {
            this.type = type;
        }


    }
}
