/*
 * Static app-wide state: the current user, and whether requests carry the server cookie.
 */
package meldavo.utils.BasicUtils;

import meldavo.model.User;

public class Consts {
    public static User currentUser = new User();
    // 请求时是否携带并保存服务器的cookie
    public static boolean IS_SET_COOKID = true;
}
