/*
 * Acts as a closed enum of two host kinds: the private constructor makes SDK and COCOS_GAME_APP
 * the only instances, so equality is identity and toString gives the name.
 */
package com.weltaria.common;

/**
 * The kind of host app. SDK apps identify themselves by the union dbtId and read payConfig.json;
 * the others use the Umeng key and PayConstant. A Cocos game keeps its install data in
 * "Cocos2dxPrefsFile".
 */
public final class AppType {
    public static final AppType SDK = new AppType("SDK");
    public static final AppType COCOS_GAME_APP = new AppType("COCOS_GAME_APP");

    public final String name;

    private AppType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
