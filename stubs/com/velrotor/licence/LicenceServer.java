/*
 * Stand-in for the amaploc plugin's licence server, which cannot be had here: it always refuses,
 * saying that the asking app holds no licence for the plugin.
 */
package com.velrotor.licence;

public class LicenceServer {

    public static Answer check(String packageName) {
        return new Answer(false, "应用 " + packageName + " 没有本插件的授权");
    }

    public static class Answer {
        public final boolean enable;
        public final String msg;

        Answer(boolean enable, String msg) {
            this.enable = enable;
            this.msg = msg;
        }
    }
}
