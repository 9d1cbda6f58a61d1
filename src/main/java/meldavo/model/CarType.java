/*
 * Plain data holder for one car type, with a name, an introduction, two prices and a logo. All are
 * kept as strings, each with a getter and a setter.
 */
package meldavo.model;

public class CarType {
    private String typename;
    private String typeintroduce;
    /**
     * Both prices are plain strings, so any parsing, formatting or arithmetic is left to the
     * caller.
     */
    private String type_makect_price;
    private String type_final_price;
    private String typelogo;

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getTypeintroduce() {
        return typeintroduce;
    }

    public void setTypeintroduce(String typeintroduce) {
        this.typeintroduce = typeintroduce;
    }

    public String getType_makect_price() {
        return type_makect_price;
    }

    public void setType_makect_price(String type_makect_price) {
        this.type_makect_price = type_makect_price;
    }

    public String getType_final_price() {
        return type_final_price;
    }

    public void setType_final_price(String type_final_price) {
        this.type_final_price = type_final_price;
    }

    public String getTypelogo() {
        return typelogo;
    }

    public void setTypelogo(String typelogo) {
        this.typelogo = typelogo;
    }
}
