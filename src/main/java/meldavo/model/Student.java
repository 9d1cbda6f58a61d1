/*
 * Plain data holder for one student. StudentActivity fills it from the name, phone, payment,
 * condition and picture fields of each row in the server reply, and StudentAdapter displays it.
 */
package meldavo.model;

public class Student {
    private String name;
    private String phone;
    private String payment;
    private String condition;
    /**
     * Receives the reply's picture field.
     */
    private String picpath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }
}
