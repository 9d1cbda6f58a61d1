/*
 * Plain data holder with an id, a name, a picture path, a pass string, a location and a float
 * evalnum, with getters and setters.
 */
package meldavo.model;

public class Driving {
    private String id;
    private String name;
    /**
     * Public and has only a getter, so it is filled by direct assignment. evalnum stays 0 until it
     * is set.
     */
    public String picPath;
    private String pass;
    private float evalnum;
    private String loc;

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

    public String getPicPath() {
        return picPath;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public float getEvalnum() {
        return evalnum;
    }

    public void setEvalnum(float evalnum) {
        this.evalnum = evalnum;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }
}
