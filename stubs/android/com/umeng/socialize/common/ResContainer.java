// Stand-in for the Umeng social SDK, which no registry serves: looks up the app's own resources by
// name.
package com.umeng.socialize.common;

import android.content.Context;
import android.content.res.Resources;

public class ResContainer {
    public enum ResType {
        STYLE("style");

        private final String type;

        ResType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    /** The id of the named resource in the app's package, or 0 if there is none. */
    public static int getResourceId(Context context, ResType type, String name) {
        Resources resources = context.getResources();
        String pkg = context.getPackageName();
        int id = resources.getIdentifier(name, type.type, pkg);
        if (id == 0) id = resources.getIdentifier(name.replace('.', '_'), type.type, pkg);
        return id;
    }
}
