/*
 * The patient shown on the scan screen and written into saved images: id, name, gender (0 male,
 * 1 female) and birth date. A new one has empty id and name, gender 0 and today as birth date.
 * Serializable, as it travels in Intents under "Patient".
 */
package model;

import java.io.Serializable;
import java.util.Date;

public class PatientInfo2 implements Serializable {
    private String id = "";
    private String name = "";
    private int gender = 0;
    private Date birthDate = new Date();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }
}
