package com.torrazo.richclient.cache;

/**
 * Every method takes a cache path that the implementation maps to one file.
 */
public interface CacheStore {
    /**
     * Store data in cache
     * @param cachePath - path for cache
     * @param data - data to store at cachePath
     * @param checksum - checksum for data to store
     */
    void store(String cachePath_, byte[] data, String checksum_);
    
    /**
     * Load data from cache
     * @param cachePath - path for cache
     * @return - byte representation of data
     */
    byte[] load(String cachePath);
    
    /**
     * Load data from cache only if checksum is valid for cached file
     * @param cache Path - path for cache
     * @param checksum - checksum of original data
     * @return byte representation of cached data or null if checksum is invalid
     */
    byte[] loadVerified(String cachePath, String checksum);
    
    /**
     * Check whether cached file (or directory?) exists
     * @param cachePath - path to cache for checking
     * @return - true if cache exists, otherwise false
     */
    boolean exists(String cachePath);

	/**
	 * True when the cached file's stored checksum matches, which is the same test as loadVerified
	 * but without reading the data.
	 */
	boolean isValid(String cachePath, String checksum);
}
