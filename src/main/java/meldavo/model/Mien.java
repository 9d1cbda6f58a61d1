/*
 * Holds one image value, which RecyclerViewAdapter passes to Glide to load a tile.
 */
package meldavo.model;

public class Mien {
    private String mienimg;

    public String getMienimg() {
        return mienimg;
    }

    public void setMienimg(String mienimg) {
        this.mienimg = mienimg;
    }
}
