// Stand-in for the Play expansion-file zip reader: it opens the expansion file as a zip.
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    private final ZipFile mZipFile;

    public ZipResourceFile(String zipFileName) throws IOException {
        mZipFile = new ZipFile(zipFileName);
    }
}
