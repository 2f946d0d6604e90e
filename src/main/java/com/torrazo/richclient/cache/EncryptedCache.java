package com.torrazo.richclient.cache;

import android.util.Xml;

import com.prirara.java.elemnts.Holder;
import com.torrazo.http.UrlCodec;
import com.torrazo.richclient.util.FileUtils;
import com.torrazo.util.SystemUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cache which stores data as an array of bytes encrypted using a key 
 */
public class EncryptedCache implements CacheStore, CacheCrypto {

    /**
     * This instance of the cache is a singleton! Access it via getInstance();
     */
	private static EncryptedCache instance = null;
	
	/**
	 * Simple zero byte crypt key: 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
	 */
	private static final byte[] ZERO_KEY = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Used when no key is configured. While it is active, setKey allows one replacement.
	 */
	private static final byte[] DEFAULT_KEY = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 };
    private Cipher decryptCipher;
    private Cipher encryptCipher;
	private boolean disabled;
	private byte[] key;

	
	/**
	 * Compare arrays object by object
	 */
	public static boolean arraysEqual(byte[] objA, byte[] objB) {
		// Both arrays must be non-null; arrays of different lengths are never equal.
		boolean arraysEqual = false;
		
		if (objA.length == objB.length) {
			arraysEqual = true;
		}
		if (arraysEqual) {
			for (int i = 0; i < objA.length; i++) {
				if (objA[i] != objB[i]) {
					arraysEqual = false;
					break;
				}
			}
		}
		return arraysEqual;
	}

	private EncryptedCache() {
		// sets default key
		try {
			initDefaultKey();
		} catch (Exception e) {
			SystemUtils.printException(e, System.err);
		}			
	}

	/**
	 * must be called primarily from configure
	 * @param newKey
	 */
    
	private void setKey(byte[] newKey) {
	    // only following combinations are allowed:
	    //   - key is null or default
	    //   - key is already set (and newKey is not changed)
		if (key == null || arraysEqual(key, DEFAULT_KEY)) {
			key = newKey;
			try {
			    decryptCipher = Cipher.getInstance("DES/ECB/ZeroBytePadding");
			    encryptCipher = Cipher.getInstance("DES/ECB/ZeroBytePadding");
			    SecretKeySpec keySpec = new SecretKeySpec(newKey, "AES");
			    decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
                encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
			} catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
		} else {
			// cannot change existing key
			if (!arraysEqual(newKey, key)) {
			    throw new CacheException("Encryption key cannot be set more than once");
			}
		}
	}
	
	/**
	 * Created on first use; after resetInstance the next call builds a new instance with the
	 * default key.
	 */
	public static EncryptedCache getInstance() {
	    if (instance == null) {
	        synchronized (EncryptedCache.class) {
	            if (instance == null) {
	                instance = new EncryptedCache();
	            }
	        }
	    }
	    return instance;
	}
	
	public static void resetInstance() {
	    if (instance != null) {
	        // reset state by creating new instance
	        instance = null;
	    }
	}
	
	private void initDefaultKey() {
		// A copy is stored, so changes made through getKey never reach DEFAULT_KEY.
		setKey(DEFAULT_KEY.clone());
	}

	/**
	 * cacheKeyHolder gets the raw text after "&CACHE=" in the part before '|'. The file path comes
	 * from the sanitized key, so "...&CACHE=img/a.png|x" gives the key "img/a.png" and the file
	 * root + "/img_a.png".
	 */
	public void resolveCacheEntry(String url, Holder cacheKeyHolder, Holder filePathHolder) {

		String decodedURL = UrlCodec.decode(url, Xml.Encoding.UTF_8);

		String[] tokenizedDecodeURL = decodedURL.split("\\|");
		String cacheURL = tokenizedDecodeURL[0];

		//CACHE=...
		final String cacheToken = "&CACHE=";
		String cacheKey = cacheURL.substring(cacheURL.indexOf(cacheToken)+cacheToken.length());
		cacheKeyHolder.value = cacheKey;
		SystemUtils.requireTrue(cacheKeyHolder.value != null);
		filePathHolder.value = getInstance().getCacheFile(CacheUtils.getCacheKey(cacheURL));   		
	}

	@Override
	public final void store(String cachePath, byte[] data, String checkSum){
		synchronized (this) {
			try{
				String destFilePath = getCacheFile(cachePath);						
				FileUtils.writeBytesToFile(FileUtils.createFile(destFilePath), data, false, true);
				FileUtils.setLastModifiedDate(destFilePath, checkSum);
			}
			catch(RuntimeException e){
				SystemUtils.printException(e, System.err);
			}
		}
	}

	@Override
	public void configure(boolean disabled, byte[] key) {
		// The flag is set before the key checks. Disabling requires a null key. Enabling with a
		// null key restores the default only while no custom key is set; otherwise setKey throws.
		this.disabled = disabled;
		if (disabled) {
			SystemUtils.requireTrue(key == null);
		} else {
			if (key == null) {
				initDefaultKey();
			} else {
				setKey(key);
			}
		}
	}

	@Override
	public boolean isDisabled() {
		return this.disabled;
	}

	@Override
	public byte[] load(String cachePath) {
		
		synchronized (this) {
			
			// Returns the raw file bytes; decryption is a separate step.
			String cacheFile = new String(getCacheFile(cachePath));
			return FileUtils.readFileBytes(cacheFile, "");
		}
	}

	@Override
	public final byte[] loadVerified(String cachePath, String checkSum){
		synchronized (this) {
			byte[] res = null;
			
			String cachedFilePath = new String(getCacheFile(cachePath));
			String fileCheckSum = FileUtils.getFileDate(cachedFilePath);
			// Gives null when the stored date does not match the checksum.
			if (FileUtils.isSameDate(fileCheckSum, checkSum)){
				res = FileUtils.readFileBytes(cachedFilePath, "");
			}
			return res;
		}
	}

	@Override
	public final byte[] encrypt(byte[] bytes){
	    if (bytes == null) {
	        throw new CacheException("Null content");
	    }
	    if (!disabled) {
	        if (key == null) {
	            throw new CacheException("Encryption key must be set");
	        }
	        /*
	         * Note that ZeroBytePadding doesn't work for bytes with length which
	         * is multiple of encryption block size.
	         * To solve this we append a block of NULL bytes to the end of byte array
	         */
	        if ((bytes.length % encryptCipher.getBlockSize()) == 0) {
	            // With an 8-byte block size, 16 bytes of input become 24 before encryption.
	            byte[] newBytes = new byte[bytes.length + encryptCipher.getBlockSize()];
	            for (int i = 0; i < bytes.length; i++) {
	                newBytes[i] = bytes[i];
	            }
	            // new arrays are already zero-filled
	            for (int i = bytes.length; i < newBytes.length; i++) {
	                newBytes[i] = 0;
	            }
	            bytes = newBytes;
	        }
	        try {
                bytes = encryptCipher.doFinal(bytes);
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
                bytes = null;
            } catch (BadPaddingException e) {
                e.printStackTrace();
                bytes = null;
            }
            // A failed encryption surfaces as a CacheException, never as a null result.
            if (bytes == null) {
                throw new CacheException("Cannot encrypt content");
            }
	    }
	    return bytes;
	}

	@Override
	public boolean exists(String cachePath) {
		synchronized (this) {
			return FileUtils.fileOrDirExists(getCacheFile(cachePath));
		}
	}

	@Override
	public boolean isValid(String cachePath, String checkSum) {
		synchronized (this) {
			String fileCheckSum = FileUtils.getFileDate(getCacheFile(cachePath));
			return FileUtils.isSameDate(fileCheckSum, checkSum);
		}
	}

	@Override
	public byte[] getKey() {
		return this.key;
	}

	@Override
	public byte[] decrypt(byte[] bytes) {
		if (bytes == null) {
			throw new CacheException("Null content");
		}
		
		byte[] newContent = null;
		if (!disabled) {
			if (key == null) {
				throw new CacheException("Encryption key must be set");
			}
			int i;
			try {
                newContent = decryptCipher.doFinal(bytes);
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }
			if (newContent == null) {
			    throw new CacheException("Cannot decrypt content");
			}
			// remove padding zero bytes
			for (i = newContent.length - 1; i >= 0 && newContent[i] == 0; i--) {
			    /*
			     * NYI: Following code removes also some intentional zero bytes
			     * at the end of content!
			     */
			    ;
			}
			// If every byte is zero, i ends at -1 and the result is empty.
			bytes = new byte[i + 1];
			System.arraycopy(newContent, 0, bytes, 0, i + 1);
		}
		// When crypto is disabled, the input array is returned unchanged.
		return bytes;
	}

	@Override
	public boolean hasCustomKey() {
		// no key set, or a key different from default key
		return key == null || !arraysEqual(key, DEFAULT_KEY);
	}

	/**
	 * True when the file that resolveCacheEntry derives from the URL exists as a file or a
	 * directory.
	 */
	public boolean isCached(String url){
		
		Holder cacheKeyHolder = new Holder(null); 
		Holder filePathHolder = new Holder(null);

		this.resolveCacheEntry(url, cacheKeyHolder, filePathHolder);

		return FileUtils.fileOrDirExists((String)filePathHolder.value);
	}

    /**
     * Keeps only the text after the last '/' (the end index works out to cachePath.length()),
     * decodes spaces and places the name under the cache root. Past 260 characters, the name is
     * replaced by its String hashCode, which can be negative and is not lowercased.
     */
    public String getCacheFile(String cachePath) {
        // prepare destination path under shortname/ (with no path information).
		//decode to get space back into file name.
		String parsedCacheFile = UrlCodec.decodeSpaces(cachePath.substring(cachePath.lastIndexOf("/")+1, 
				cachePath.lastIndexOf("/")+1+cachePath.length() - (cachePath.lastIndexOf("/")+1)));
		
        String shortFileParsedPath =  CacheUtils.getCacheRoot() + "/" + parsedCacheFile;    
           
        // if we have a long path (windows directory length limitation)
        // use a hashcode for filename
        if (shortFileParsedPath.length() > 260) { 
            return CacheUtils.getCacheRoot() + "/" + Integer.toString(parsedCacheFile.hashCode()); 
        }
        // for windows paths pass everything in lower case because of case insensitivity but case preserving nature
        // in order avoid mixing up & down case versions of file names with same spelling.
        return shortFileParsedPath.toLowerCase();
    }
    
}
