/*
 * Holds compile-time constants: a debug flag and a fixed table of releases, each pairing a
 * main-release flag with a version string and a file size.
 */
package com.elsavia.dk;

public class AppConfig {

	public static final boolean DEBUG = false;

    /**
     * List of releases
     */
    public static final ReleaseInfo[] RELEASES = {
        new ReleaseInfo(true, "440", 106986700L)
    };
    
    public static class ReleaseInfo {
    	public final boolean isMain;
    	public final String version;
    	public final long fileSize;
    	ReleaseInfo(boolean isMain, String version, long fileSize) {
    		this.isMain = isMain;
    		this.version = version;
    		this.fileSize = fileSize;
    	}
    }

}
