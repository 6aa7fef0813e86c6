/*
 * A course channel as the course API returns it (course/getChannel): its id, its name and the icon
 * shown on its tab card.
 */
package com.taltevan.course.entity;

import java.io.Serializable;

public class Channel implements Serializable {
    private Integer id;
    private String name;
    private String icon;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /** A local drawable for the tab card, or null when the channel brings none (the card then shows no image). */
    public Integer resId() {
        return null;
    }
}
