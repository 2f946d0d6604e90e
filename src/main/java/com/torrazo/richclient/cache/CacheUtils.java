package com.torrazo.richclient.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.util.Xml;

import com.torrazo.core.CoreApplication;
import com.torrazo.http.UrlCodec;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Collection of static methods for handling resource caching
 */
public class CacheUtils {

	/**
	 * Return the directory where resources are cached as set by individual platform 
	 * @return cache file directory absolute path 
	 */	
	static public String getCacheDirectory(){

		// Fixed subdirectory under the per-application cache root.
		return getCacheRoot() + "/uniRIACache";
	}

	/**
	 * resolve Cache Path - if full path, return as is.  If necessary qualify the filename with
	 * the cache directory for the specific platform. 
	 *  
	 * @param cachedFile - folder and file name relative to cache root directory or 
	 *                     full path
	 *                     should be accpetable as an absolute path input on the target  
	 *                     platform to the file system API
	 * @return  cache path for resolve cacheFile.  	                    
	 */
	static public String resolveCachePath(String cachedFile){
		// is cachedFile an absolute path?
		if((cachedFile.indexOf('/')!=-1) || (cachedFile.indexOf('\\')!=-1)){
			// A name holding either '/' or '\' counts as a full path; a bare name such as "a.png"
			// becomes root + "/a.png".
			return cachedFile;
		}
		else{
			return getCacheRoot()+"/"+cachedFile;
		}		
	}
	
	/**
	 * Return the root of the cache directory - app specific area of the 
	 * device where files are to be stored
	 * 
	 * @return cache file root directory absolute path
	 */
	static public String getCacheRoot() {
		File cacheDir = CoreApplication.getInstance().currentActivity.getDir("cache",Context.MODE_PRIVATE);
		
		// The path is lowercased, so application names that differ only in case share one root.
		// currentActivity must be set.
		String cacheRootStr = (cacheDir.getAbsolutePath() + "/" + ClientApp.getInstance().getApplicationPathName()).toLowerCase(Locale.getDefault());
		
		return cacheRootStr;
	}	
	
	/**
	 * Extract and return the cache path from the specified URL
	 */
	static public String getCachePath(String url) {

		String key = getCacheKey(UrlCodec.decode(url, Xml.Encoding.UTF_8));
		return EncryptedCache.getInstance().getCacheFile(key);
	}
	
	/**
	 * Only the text before the first '|' is searched. For "x?CACHE=img/a.png|1" the key is
	 * "/img_a.png". Without "CACHE=" the whole input, including any '|' part, is returned
	 * unchanged.
	 */
	static public String getCacheKey(String encodedURL) {
		String[] tokenizedDecodeURL = encodedURL.split("\\|");
		String cacheURL = tokenizedDecodeURL[0];

		final String cacheToken = "CACHE=";
		int cacheIndex = cacheURL.indexOf(cacheToken);

		return ! (cacheIndex==-1) ?
			sanitizeFileName(cacheURL.substring(cacheIndex + cacheToken.length())) : encodedURL;		
	}
		
	static public boolean hasPackageUpdated(){
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CoreApplication.getInstance().getBaseContext());  

		// With Long.MIN_VALUE as the default, the first run always counts as updated and stores
		// the time.
		Long defaultValue = Long.MIN_VALUE;

		Long packageLastUpdateCache = 
				prefs.getLong("packageLastUpdateTime", defaultValue);

		if(getPackageInfo2().lastUpdateTime>packageLastUpdateCache){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("packageLastUpdateTime", getPackageInfo2().lastUpdateTime);
			// commit writes synchronously, so the next call already compares against the stored
			// time.
			editor.commit();
			return true;
		}

		return false;
	}

	/**
	 * Returns null when the package manager cannot find this package.
	 */
	static public PackageInfo getPackageInfo2(){

		PackageInfo pInfo = null;
		//get package name
		final String PACKAGE_NAME = CoreApplication.getInstance().getBaseContext().getPackageName();   
		try {   
			pInfo = CoreApplication.getInstance().getBaseContext().getPackageManager()
					.getPackageInfo(PACKAGE_NAME, 0);   

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return pInfo; 

	}

	/**
	 * return path for the specified file prepended with the cache path. 
	 * ':', '\' and '/' in the file name are replaced with '_'.
	 * 
	 * @param fileName files name or file path
	 * @return cache path for the specified file.
	 */
	static public String getFilePath(String fileName){

        String key = sanitizeFileName(fileName);        
        
        return EncryptedCache.getInstance().getCacheFile(key);
	}
	
	/**
	 * Entries for which assetExists is false are copied into the cache; other entries with a
	 * non-empty name are descended into.
	 */
	static public void copyAssets(String relativeResourcePath) throws IOException{

		AssetManager assManager = CoreApplication.getInstance().getBaseContext().getAssets();
		String[] fileList = assManager.list(relativeResourcePath);

		for (String file : fileList) {

			String assetFilePath = relativeResourcePath+"/"+file;
			if(!FileUtils.assetExists(assetFilePath)){
				FileUtils.copyAssetToFile(assetFilePath, CacheUtils.toCachePath(assetFilePath));
			}else if (file.length() > 0){
				// recurse on sub-dir					
					copyAssets(assetFilePath);
			}
		}
	}
	

	//Check whether there is a cache list
	static public boolean hasCacheList(){

		// True only when "cachelist.txt" can be opened from the assets.
		boolean res = true;
		AssetManager assManager = CoreApplication.getInstance().getBaseContext().getAssets();


		try {
			InputStream inputStream = assManager.open("cachelist.txt");

		} 
		catch (IOException e) {
			res = false;			
		}	
		return res;
	}


	public static String toCachePath(String assetFilePath) {

		// Every "cache/" is removed and the rest is flattened: "cache/img/a.png" becomes
		// "/img_a.png", which maps to "img_a.png" under the cache root.
		String cachePath = CacheUtils.getFilePath(assetFilePath.replace("cache/", ""));

		return cachePath;
	}

	//Load the cache asset file list and set the modified date of each listed file 
	// to the value that follows it in the list
	static public void loadCacheList() throws IOException {

		AssetManager assManager =  CoreApplication.getInstance().getBaseContext().getAssets();

		if(assManager!=null){
			InputStream inputStream = assManager.open("cachelist.txt");
			// available() is taken as the whole asset size, and the buffer is filled with a single
			// read.
			int size = inputStream.available();
			byte[] cacheListBuffer = new byte[size];
			inputStream.read(cacheListBuffer);
			inputStream.close();
			String cacheListStr= new String(cacheListBuffer);

			// Commas and line breaks both split, giving a flat list of pairs: even entries are
			// asset paths and the entry after each is its date.
			String[] cacheList = cacheListStr.split("(,)|(\\r?\\n)");

			if(cacheList.length>=2){
				for(int i=0;i< cacheList.length;i=i+2){

					String cachePath = CacheUtils.toCachePath(cacheList[i]);
					
					FileUtils.setLastModifiedDate(cachePath, cacheList[i+1]);
				}
			}

		}
	}

	private static String sanitizeFileName(String fileName) {

        // The leading '/' lets getCacheFile cut the name at its last '/'.
        return   "/" + fileName.replace(':', '_').
        										replace('\\', '_').
        										replace("/", "_");
	}
}
