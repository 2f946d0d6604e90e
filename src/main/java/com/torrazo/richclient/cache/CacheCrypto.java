package com.torrazo.richclient.cache;

/**
 * This interface defines crypto operations for a cache store
 */
public interface CacheCrypto {
    /**
     * Configure object, if isDisabled is set to true, key has to be null, otherwise a null
     * key selects the default key
     * @param isDisabled - if true, encryption is disabled
     * @param key - encryption key
     */
    void configure(boolean isDisabled, byte[] key);
    
    /**
     * Return true, if crypto operations are disabled / enabled
     */
    boolean isDisabled();
    
    /**
     * Transform raw data into cache file representation using encryption
     * @param bytes - bytes for storing
     * @return - bytes to be stored
     */
    byte[] encrypt(byte[] bytes);
    
    /**
     * Return crypto key
     * @return current crypto key
     */
    byte[] getKey();
    
    /**
     * Decrypt cached content into contect
     * @param bytes - bytes for decryption
     * @return - bytes with decrypted data
     */
    byte[] decrypt(byte[] bytes);

	/**
	 * True when the active key differs from the default key. In EncryptedCache a key that is not
	 * set also counts as custom.
	 */
	boolean hasCustomKey();
}
