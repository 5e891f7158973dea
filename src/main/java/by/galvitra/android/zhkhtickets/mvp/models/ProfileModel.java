/*
 * Serializable bean with a contact person's id, name parts, phone, city, address and email, each
 * set and read through its own accessor. Only getUsername() derives a value; it joins the name
 * parts into one display string.
 */
package by.galvitra.android.zhkhtickets.mvp.models;

import java.io.Serializable;

/**
 * Профиль пользователя (контактного лица)
 */
public class ProfileModel implements Serializable {

    private String id;
    private String firstName;
    private String middleName;
    private String lastName;
    private String phone;
    private String city;
    private String address;
    private String email;

    public ProfileModel() {
    }

    /**
     * Имя для поля "от кого": фамилия, имя и отчество через пробел
     */
    public String getUsername() {
        // The result is built from last, first and middle name in that order. Each part is
        // trimmed, null or blank parts are skipped, and a single space is placed only between kept
        // parts. For example, lastName " X ", firstName null and middleName "Y" give "X Y"; if all
        // three are empty or null the result is "".
        StringBuilder name = new StringBuilder();
        for (String part : new String[]{lastName, firstName, middleName}) {
            if (part != null && part.trim().length() > 0)
                name.append(name.length() > 0 ? " " : "").append(part.trim());
        }
        return name.toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
