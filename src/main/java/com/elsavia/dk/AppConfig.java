package com.elsavia.dk;

public class AppConfig {

	public static final boolean DEBUG = false;

    /**
     * List of releases
     */
    public static final ReleaseInfo[] RELEASES = {
        new ReleaseInfo(true, "440", 106986700L)
    };
    
    /**
     * The constructor is package-private, so only this package can create release entries.
     */
    public static class ReleaseInfo {
    	public final boolean enabled;
    	public final String version;
    	public final long versionCode;
    	ReleaseInfo(boolean enabled, String version, long versionCode) {
    		this.enabled = enabled;
    		this.version = version;
    		this.versionCode = versionCode;
    	}
    }

}
