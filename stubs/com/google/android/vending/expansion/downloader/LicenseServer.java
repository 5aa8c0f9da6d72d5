/*
 * Stand-in for the licence server that the download service asks for the expansion files of a
 * licensed copy. That server is not rebuilt: this stand-in refuses every request.
 */
package com.google.android.vending.expansion.downloader;

import java.util.List;

final class LicenseServer {
    /** The download URLs of a licensed copy's expansion files; null when the licence is refused. */
    static List<String> fetchFileList(String packageName) {
        return null;
    }
}
