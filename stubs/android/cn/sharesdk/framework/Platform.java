// Stand-in for ShareSDK's Platform (share service, can't run here): a named share target with no stored account.
package cn.sharesdk.framework;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void removeAccount(boolean removeCookie) {
    }
}
