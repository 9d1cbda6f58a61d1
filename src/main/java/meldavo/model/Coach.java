/*
 * Plain data holder for a coach. Every field except coachitemImgPath is private, with a getter and
 * a setter. coachitemImgPath is public and has only a getter, so code that fills a Coach must
 * assign that field directly.
 */
package meldavo.model;

public class Coach {
    private String coachId;
    private String coachNames;
    /**
     * Public, unlike the other fields. A direct write and the getter reach the same field.
     */
    public String coachitemImgPath;
    private String coachPass;
    private String coachPass02;
    private String coachmaximum;
    private String coachLocation;

    public String getCoachId() {
        return coachId;
    }

    public void setCoachId(String coachId) {
        this.coachId = coachId;
    }

    public String getCoachNames() {
        return coachNames;
    }

    public void setCoachNames(String coachNames) {
        this.coachNames = coachNames;
    }

    public String getCoachitemImgPath() {
        return coachitemImgPath;
    }

    public String getCoachPass() {
        return coachPass;
    }

    public void setCoachPass(String coachPass) {
        this.coachPass = coachPass;
    }

    public String getCoachPass02() {
        return coachPass02;
    }

    public void setCoachPass02(String coachPass02) {
        this.coachPass02 = coachPass02;
    }

    public String getCoachmaximum() {
        return coachmaximum;
    }

    public void setCoachmaximum(String coachmaximum) {
        this.coachmaximum = coachmaximum;
    }

    public String getCoachLocation() {
        return coachLocation;
    }

    public void setCoachLocation(String coachLocation) {
        this.coachLocation = coachLocation;
    }
}
