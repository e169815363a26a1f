package cn.sharesdk.facebook;

/**
 * Stand-in for ShareSDK's Facebook platform (cn.sharesdk.facebook): its name, as given to
 * OnekeyShare.setPlatform.
 */
public class Facebook {
    public static final String NAME = "Facebook";
}
