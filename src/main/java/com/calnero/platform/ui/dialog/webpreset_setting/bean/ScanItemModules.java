/*
 * Describes one selectable scan item: an id, names in two languages, icon and cover strings for
 * checked and unchecked looks, an enable flag, a body flag, a part number and a probe part enum.
 * The class holds data only. Its only logic is that the cover and icon accessors share one field
 * and that canBeChecked starts as true. @Keep keeps the class and its fields from being stripped
 * or renamed.
 */
package com.calnero.platform.ui.dialog.webpreset_setting.bean;

import androidx.annotation.Keep;

import com.calnero.baseprobe.ProbePartIdEnum;

@Keep
public class ScanItemModules {

    private int id;
    private String productName;
    private String productNameEn;
    private String icon;

    /**
     * 是否启用
     **/
    private int isEnable;

    /**
     * Kept as a plain int. This class never checks or interprets its values.
     */
    private int bodyIsOpen;

    /*
     * 标识是否可以被选中
     * */
    private boolean canBeChecked = true;

    private String checkOffCover;
    private String checkOffCoverIcon;

    private String checkOnCover;
    private String checkOnCoverIcon;

    /**
     * This field is separate from icon. getCover and setCover never touch coverIcon; they use
     * icon.
     */
    private String coverIcon;

    private int part;
    /**
     * This enum is set apart from part, and nothing here keeps the two consistent. Setting one
     * leaves the other unchanged.
     */
    private ProbePartIdEnum probePartIdEnum;



    public int getBodyIsOpen() {
        return bodyIsOpen;
    }

    public String getCheckOffCoverIcon() {
        return checkOffCoverIcon;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public boolean isCanBeChecked() {
        return canBeChecked;
    }
    public void setCoverIcon(String coverIcon) {
        this.coverIcon = coverIcon;
    }

    public void setCanBeChecked(boolean canBeChecked) {
        this.canBeChecked = canBeChecked;
    }
    public void setCheckOffCoverIcon(String checkOffCoverIcon) {
        this.checkOffCoverIcon = checkOffCoverIcon;
    }
    public void setBodyIsOpen(int bodyIsOpen) {
        this.bodyIsOpen = bodyIsOpen;
    }
    public String getCheckOffCover() {
        return checkOffCover;
    }

    public String getCheckOnCover() {
        return checkOnCover;
    }

    public String getCheckOnCoverIcon() {
        return checkOnCoverIcon;
    }
    public void setCheckOffCover(String checkOffCover) {
        this.checkOffCover = checkOffCover;
    }

    public void setCheckOnCover(String checkOnCover) {
        this.checkOnCover = checkOnCover;
    }

    public void setCheckOnCoverIcon(String checkOnCoverIcon) {
        this.checkOnCoverIcon = checkOnCoverIcon;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public void setProbePartIdEnum(ProbePartIdEnum probePartIdEnum) {
        this.probePartIdEnum = probePartIdEnum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductNameEn() {
        return productNameEn;
    }

    public void setProductNameEn(String productNameEn) {
        this.productNameEn = productNameEn;
    }

    // cover 与 icon 共用同一字段
    public String getCover() {
        return icon;
    }

    /**
     * Writes the same field as setIcon, so whichever of the two runs last decides what both
     * getIcon and getCover return.
     */
    public void setCover(String cover) {
        this.icon = cover;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getPart() {
        return part;
    }

    /**
     * Returns the stored int exactly as it is, with no mapping to a boolean.
     */
    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public ProbePartIdEnum getProbePartIdEnum() {
        return probePartIdEnum;
    }
}
