/*
 * Record of the signed-in user, replaced at login and at logout. Its fields are public and written
 * directly.
 */
package meldavo.model;

/**
 * 当前登录用户
 */
public class User {
    public String name;
    public String phone;
    public String picturePath;
    public String signFlag;
    public String loginType;
    // " " 表示未选择目标城市
    public String selected_city = " ";
    // "" 表示尚未定位
    public String loca_city = "";
}
