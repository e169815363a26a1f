/*
 * Names string keys as static fields, each value unique within the class, so no two keys collide.
 * The first block, up to IS_FIRST, is not final and could be reassigned at runtime. The rest are
 * final constants.
 */
package com.selnolin.lensunc.common;

public class SpParam {
    public static String USER_ID = "USER_ID";
    public static String USER_ACCOUNT = "USER_ACCOUNT";
    public static String USER_PASSWORD = "USER_PASSWORD";
    public static String USER_NAME = "USER_NAME";
    public static String COUNTRY_ID = "COUNTRY_ID";
    public static String LANGUAGE = "LANGUAGE";
    public static String USER_RESOURCE = "USER_RESOURCE";

    public static String IS_LOGIN = "IS_LOGIN";

    public static String CONNECTOR = "CONNECTOR";         //连接器

    public static String IS_FIRST = "IS_FIRST";

    /**
     * Like LOCATIONLAT below, the value differs from the field name, here long. If the string
     * changes, anything stored under the old one is no longer found.
     */
    public static final String LOCATIONLONG = "long";

    public static final String TOKEN = "token";

    public static final String USER_CODE = "user_code";


    //欢迎页
    public static final String GUIDE_DATA = "GUIDE_DATA";

    public static final String CITY = "city";
    public static final String COUNTRY = "country";
    public static final String ADDRESS = "address";

    public static final String LAST_LOGIN_ACCOUNT = "LAST_LOGIN_ACCOUNT";


    public static final String HISTORY_SEARCH = "HISTORY_SEARCH";

    public static final String HTTP_VPN_OPEN = "http_vpn_open";

    public static final String LOCATIONLAT = "lat";

    public static final String HEADER = "header";


    public static final String LOCATION_CITY = "LOCATION_CITY";
    public static final String LOCATION_COUNTRY = "LOCATION_COUNTRY";


    public static final String BLUE_NAME = "blue_name";

    public static final String IS_SHOW_STICKER = "IS_SHOW_STICKER";

    public static final String IS_SHOW_GUIDE = "IS_SHOW_GUIDE";
}
