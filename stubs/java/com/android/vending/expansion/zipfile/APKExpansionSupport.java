// Stand-in for the Play expansion-file zip reader: the main expansion file of a version, if the
// device has it in the app's obb folder.
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        File main = new File(ctx.getObbDir(), "main." + mainVersion + "." + ctx.getPackageName() + ".obb");
        return main.exists() ? new ZipResourceFile(main.getPath()) : null;
    }
}
