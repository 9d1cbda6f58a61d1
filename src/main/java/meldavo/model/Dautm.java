/*
 * Plain data holder with an id, a text and an image path string, each with a getter and a setter.
 * All three stay null until set.
 */
package meldavo.model;

public class Dautm {
    private String infoitem_id;
    private String infoitem_tx;
    private String infoitem_img_path;

    public String getInfoitem_id() {
        return infoitem_id;
    }

    public void setInfoitem_id(String infoitem_id) {
        this.infoitem_id = infoitem_id;
    }

    public String getInfoitem_tx() {
        return infoitem_tx;
    }

    public void setInfoitem_tx(String infoitem_tx) {
        this.infoitem_tx = infoitem_tx;
    }

    public String getInfoitem_img_path() {
        return infoitem_img_path;
    }

    public void setInfoitem_img_path(String infoitem_img_path) {
        this.infoitem_img_path = infoitem_img_path;
    }
}
