/*
 * Plain data holder for a text and its times string, each with a getter and a setter.
 */
package meldavo.model;

public class News {
    private String text;
    private String times;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
