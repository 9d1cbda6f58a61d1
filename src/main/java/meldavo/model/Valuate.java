/*
 * Data holder with an id, names, valuate text, a date and an image path. It can be filled through
 * the three-argument constructor or through setters.
 */
package meldavo.model;

public class Valuate {
    private String valuateid;
    private String valuatenames;
    private String valuatevaluate;
    private String valuatedate;
    /**
     * Defaults to the four-letter string "null", not a null reference. It has no setter, so every
     * instance returns "null" unless this class changes it.
     */
    private String valuateimg_path = "null";

    public Valuate() {
    }

    /**
     * Leaves the id unset and the image path at its default.
     */
    public Valuate(String valuatenames, String valuatevaluate, String valuatedate) {
        this.valuatenames = valuatenames;
        this.valuatevaluate = valuatevaluate;
        this.valuatedate = valuatedate;
    }

    /**
     * The id can be set, but there is no getter, so code outside this class cannot read it back.
     */
    public void setValuateid(String valuateid) {
        this.valuateid = valuateid;
    }

    public String getValuatenames() {
        return valuatenames;
    }

    public void setValuatenames(String valuatenames) {
        this.valuatenames = valuatenames;
    }

    public String getValuatevaluate() {
        return valuatevaluate;
    }

    public void setValuatevaluate(String valuatevaluate) {
        this.valuatevaluate = valuatevaluate;
    }

    public String getValuatedate() {
        return valuatedate;
    }

    public void setValuatedate(String valuatedate) {
        this.valuatedate = valuatedate;
    }

    public String getValuateimg_path() {
        return valuateimg_path;
    }
}
