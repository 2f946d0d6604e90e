package com.torrazo.richclient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.util.AndroidException;
import android.util.Xml;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.core.CoreApplication;
import com.torrazo.util.AppLogger;
import com.torrazo.util.SystemUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.FormatterClosedException;

public class FileUtils
{
	public static char ENCODING_DEFAULT = '0';
	public static char ENCODING_UTF16_LE = '1'; // UTF-16, little-endian
	public static char ENCODING_UTF16_BE = '2'; // UTF-16, big-endian
	public static char ENCODING_UTF8_BOM = '3'; // UTF-8 with BOM
	public static byte[] BOM_UTF16_LE = new byte[] { (byte)0xff, (byte)0xfe }; // BOM for UTF-16, little-endian
	public static byte[] BOM_UTF16_BE = new byte[] { (byte)0xfe, (byte)0xff };// BOM for UTF-16, big-endian
	public static byte[] BOM_UTF8 = new byte[] { (byte)0xef, (byte)0xbb, (byte)0xbf }; // BOM for UTF-8
	public static int BOM_UTF16_LENGTH = BOM_UTF16_LE.length;
	public static int BOM_UTF8_LENGTH = BOM_UTF8.length;
	
	/**
	 * Returns the length of a file.
	 * 
	 * @param filePath Path to file.
	 * @return file length
	 */
	public static long getFileSize(String filePath)
	{
		long fileSize = 0;
		File file = new File(filePath);

		if (file.exists())
		{
			fileSize = file.length();
		}

		return fileSize;
	}

	/** Reads a file from raw resource folder.
	 * 
	 * @param resourceId the resource ID
	 * @param context
	 * @return A string containing the data in the file.
	 */
	public static String readRawResource(int resourceId, Context context,
			Xml.Encoding encoding)
	{
		InputStream in = context.getResources().openRawResource(resourceId);
		BufferedInputStream bin = new BufferedInputStream(in);
		byte[] buf = new byte[2048];
		int totalRead = 0;

		try
		{
			while (true)
			{
				int n = bin.read(buf, totalRead, buf.length - totalRead);

				if (n <= 0)
				{
					bin.close();
					break;
				}

				totalRead += n;

				if (totalRead == buf.length)
				{
					// check if we exactly read all file content
					int b = bin.read();

					if (b != -1)
					{
						// need to read more - create new array with double
						// capacity
						byte[] newBuf = new byte[buf.length * 2];

						for (int i = 0; i < buf.length; i++)
							newBuf[i] = buf[i];

						buf = newBuf;
						buf[totalRead] = (byte)b;
						totalRead++;
					}
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		String res = null;

		try
		{
			res = new String(buf, 0, totalRead, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Returns the contents of a text file
	 * 
	 * @param filePath Path to file.
	 * @return file contents
	 */
	public static String readTextFile(String filePath, Xml.Encoding encoding)
	{
		String fileContent = null;

		try
		{
			byte[] bytes = readFileBytes(filePath, "");			
			fileContent = new String(bytes, 0, bytes.length, "UTF-8");
		}
		catch (RuntimeException e)
		{
			AppLogger.getInstance().logException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return fileContent;
	}

	/**
	 * Removes duplicates of file names
	 * 
	 * @param fileList file list.
	 * @return file list without duplicates.
	 */
	public static ArrayList removeDuplicates(ArrayList fileList)
	{
		ArrayList fileListWithoutDuplicates = new ArrayList();
		int i, j;
		boolean withinRangeOfList;

		if (fileList.isEmpty())
		{
			return fileListWithoutDuplicates;
		}

		fileListWithoutDuplicates.add(fileList.get(0));

		for (i = 1; i < fileList.size(); i++)
		{
			withinRangeOfList = false;

			for (j = 0; j < fileListWithoutDuplicates.size(); j++)
			{
				if (((String)fileList.get(i)).compareTo(((String)fileListWithoutDuplicates.get(j))) == 0)
				{
					withinRangeOfList = true;
					break;
				}
			}

			if (withinRangeOfList == false)
			{
				fileListWithoutDuplicates.add(fileList.get(i));
			}
		}

		return fileListWithoutDuplicates;
	}

	/**
	 * Sets the last modified date of a file.
	 * 
	 * @param filePath Path to file.
	 * @param encryptedModDate modification date string.
	 */
	public static void setLastModifiedDate(String filePath, String encryptedModDate)
	{
		try
		{
			File file = new File(filePath);
			Date modDate = com.torrazo.util.DateUtils.parseDate(encryptedModDate);
			// try and set the modification date
			if (!file.setLastModified(modDate.getTime()))
			{
				// the date could not be set on the file - store the mod date in preferences instead
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(CoreApplication.getInstance().getBaseContext());
				settings.edit().putString(filePath, encryptedModDate).commit();
			}
		}
		catch (RuntimeException e)
		{
			AppLogger.getInstance().logException(e);
		}
	}

	/**
	 * splits path to folder path and file name.
	 * 
	 * @param path Path to file or folder
	 * @param fileName file name
	 * @param folderPath folder path
	 */
	public static void splitPath(String path, Holder fileName, Holder folderPath)
	{		
		int i;

		if (StringUtils.isNullOrEmpty(path) || isDirectory2(path))
		{
			return;
		}

		i = path.lastIndexOf('\\');

		if (i != -1)
		{
			folderPath.value = path.substring(0, i);
			fileName.value = path.substring(i + 1, path.length());
		}
		else
		{
			return;
		}
	}

	/**
	 * Copies a file.
	 * 
	 * @param source Path to source file.
	 * @param destination Path to destination.
	 * @param overwriteExisting overwrite existing files?
	 */
	public static void copyFile(String source, String destination, boolean overwriteExisting)
	{
		FileInputStream fi = null;
		FileOutputStream fo = null;
		File fileSrc = new File(source);
		File fileDest = new File(destination);
		byte buf[] = new byte[4096];
		int n;

		if (!fileSrc.exists())
		{
			return;
		}
		if (fileDest.exists())
		{
			if (!overwriteExisting)
			{
				return;
			}
			else
			{
				fileDest.delete();
			}
		}
		try
		{
			fi = new FileInputStream(fileSrc);
			fo = new FileOutputStream(fileDest);
			for(;;)
			{
				n = fi.read(buf);
				if (n <= 0)
				{
					break;
				}
				fo.write(buf, 0, n);
			}
		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (null != fi)
			{
				try
				{
					fi.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (null != fo)
			{
				try
				{
					fo.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * finds all sub directories and adds to list.
	 * 
	 * @param path the parent path.
	 * @param list the list of directories to which the search results are
	 *            appended.
	 */
	public static void collectSubDirectories(String path, ArrayList list)
	{
		ArrayList dirs = listSubDirectories(path);

		if (dirs != null)
		{
			for (String subDir : (ArrayList<String>) dirs)
			{
				list.add(subDir);
			}

			for (String subDir : (ArrayList<String>) dirs)
			{
				collectSubDirectories(subDir, list);
			}
		}

		return;
	}

	/**
	 * writes the given file.
	 * 
	 * @param file the file to write to.
	 * @param data content.
	 * @param overWrite append to the existing file content.
	 * @param sync - keep retrying until the file can be opened
	 */
	public static boolean writeBytesToFile(File file, byte[] data, boolean overWrite, boolean sync)
	{
		FileOutputStream fos = null;
		boolean res = false;

		try
		{
			if (sync)
			{
				// in sync mode keep trying to open the file until succeeded (keep waiting until the file is not locked and we can write to it)
				boolean success = false;
				while (!success)
				{
					try
					{
						fos = new FileOutputStream(file, overWrite);
						success = true;
					}
					catch (Exception ex)
					{
						try
						{
							Thread.sleep(1000);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			else
			{
				fos = new FileOutputStream(file, overWrite);
			}

			fos.write(data, 0, data.length);
			fos.close();
			res = true;
		}
		catch (RuntimeException e)
		{
			AppLogger.getInstance().logException(e);
		}
		catch (FileNotFoundException e)
		{
			AppLogger.getInstance().logErrorWithDump("Could not write to file : " + file);
			e.printStackTrace();
		}
		catch (IOException e)
		{
			AppLogger.getInstance().logErrorWithDump("Could not write to file : " + file);
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * copies file from source to target.
	 * 
	 * @param source the source.
	 * @param target the target.
	 * @param overWrite overwrite existing file.
	 * @param createDirs create missing folders in destination
	 * @return true on success
	 */
	public static boolean copyFileSafely(String source, String target, boolean overWrite, boolean createDirs)
	{

		boolean res = true;
		try
		{
			File file = new File(target);

			if (file.isFile())
			{
				if (overWrite == false)
				{
					return res;
				}
			}

			else
			{
				if (createDirs)
				{
					createFile(target);
					overWrite = true;
				}
			}

			copyFile(source, target, overWrite);
		}
		catch (RuntimeException e)
		{
			AppLogger.getInstance().logException(e);
			res = false;
		}

		return res;
	}

	/**
	 * Writes data to file.
	 * 
	 * @param filePath file path.
	 * @param data content.
	 */
	public static boolean writeFile(String filePath, byte[] data)
	{
		File file = new File(filePath);
		return writeBytesToFile(file, data, false, false);
	}

	
	/**
	 * Returns the modification date of a file.
	 * 
	 * @param filePath Path to file.
	 * @return file modification date
	 */
	public static String getFileDate(String filePath)
	{
		String fileDate = null;

		try
		{
			File file = new File(filePath);
			
			// check if modification date is stored in preferences
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(CoreApplication.getInstance().getBaseContext());
			String encryptedModDate = settings.getString(filePath, null);
			if (encryptedModDate != null)
			{
				fileDate = encryptedModDate;
			}
			else
			{
				fileDate = com.torrazo.util.DateUtils.formatDate(new Date(file.lastModified()), "dd/MM/yyyy HH:mm:ss");
			}			
		}
		catch (RuntimeException e)
		{
			AppLogger.getInstance().logException(e);
		}
		
		return fileDate;
	}

	/**
	 * Finds all files with specified extensions. This method takes as parameter
	 * a series of file extensions which it will search for in the specified
	 * directory.
	 * 
	 * @param rootPath the path for the target folder.
	 * @param searchPattern pattern to search.
	 * @param bSearchSubFolders search subfolders.
	 * @return list of files.
	 */
	public static ArrayList findFiles(String rootPath, String searchPattern, boolean bSearchSubFolders)
	{
		ArrayList content = new ArrayList();
		ArrayList pathList = new ArrayList();
		String nameEnding;
		int i;
		String[] filters;
		File[] files;

		// filters are separated by '|'
		filters = searchPattern.split("[|]", -1);

		if (new File(rootPath).isDirectory() == false)
		{
			return content;
		}

		pathList.add(rootPath);

		if (bSearchSubFolders)
		{
			FileUtils.collectSubDirectories(rootPath, pathList);
		}

		for (String path : (ArrayList<String>)pathList)
		{
			files = new File(path).listFiles();
			Boolean anyFilter = false;

			for (String filter : (String[])filters)
			{
				if ("*.*".equals(filter.trim()))
				{
					anyFilter = true;
				}
			}

			if (anyFilter)
			{
				for (File file : files)
				{
					if (file.isFile())
						content.add(file.getPath());
				}
			}
			else
			{
				for (i = 0; i < filters.length; i++)
				{
					for (File file : files)
					{
						nameEnding = file.getName();

						if (file.isFile() && nameEnding.endsWith(filters[i].trim()))
							content.add(file.getPath());
					}
				}
			}
		}

		content = removeDuplicates(content);

		return content;
	}

	private static boolean escapesParentDirectory(String file)
	{
		int dirDepth = 0;
		char separatorChar = File.separatorChar;
		for (int i = 0; i < file.length(); i++)
		{
			char current = file.charAt(i);
			if (current == '.')
			{
				// if this is first character in file and the next one is separator char
				// or previous character is separator, then handle this
				if (i == 0 || file.charAt(i -1) == separatorChar)
				{
					if (file.length() > i+1 && file.charAt(i+1) == separatorChar)
					{
						// skip the separator
						i++;
					}
					else if (file.length() > i+2 && file.charAt(i+1) == '.' && file.charAt(i+2) == separatorChar)
					{						
						dirDepth--;
						// skip "../"
						i++;
						i++;
					}
					while(file.length() > i+1 && file.charAt(i+1) == separatorChar)
					{
						// skip multiple separators
						i++;
					}
				}
			}
			else if (current == separatorChar)
			{
				dirDepth++;
				while(file.length() > i+1 && file.charAt(i+1) == separatorChar)
				{
					// skip multiple separators
					i++;
				}
			}
		}

		if (dirDepth < 0)
			return true;
		else
			return false;
	}

	/**
	 * reads the content of file.
	 * 
	 * @param filePath the file to read from.
	 * @param checkPath the path on which to check for rootPath escape
	 */
	public static byte[] readFileBytes(String filePath, String checkPath)
	{
		FileInputStream inputStream = null;
		File file = null;

		byte[] fileContent = null;

		try
		{
			if (escapesParentDirectory(checkPath))
				return fileContent;
			
			file = new File(filePath);
			// read file
			inputStream = new FileInputStream(file);
			fileContent = new byte[(int)file.length()];
			inputStream.read(fileContent, 0, fileContent.length);
		}
		catch (RuntimeException e)
		{
			AppLogger.getInstance().logDevelopment(e.getMessage());
			fileContent = null;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return fileContent;
	}

	/**
	 * creates a file, together with its parent folders.
	 * 
	 * @param filePath Name Of File.
	 * @return file object of the created file.
	 */
	public static File createFile(String filePath)
	{
		File file = null;

		try
		{
			file = new File(filePath);
			if (!file.exists())
			{
				String dirName = file.getParent();
				if (dirName != null)
				{
					new File(dirName).mkdirs();
				}
				new File(dirName + "/.nomedia").createNewFile();
				new FileOutputStream(file).close();
				file = new File(filePath);
			}
		}
		catch (RuntimeException e)
		{
			AppLogger.getInstance().logException(e);
		}
		catch (IOException e)
		{
			AppLogger.getInstance().logErrorWithDump("Could not create file : " + file);
			e.printStackTrace();
		}

		return file;
	}

	/**
	 * renames file. while renaming, only works in the same volume.
	 * 
	 * @param sourceFileName the source filename.
	 * @param targetFileName the target filename.
	 */
	public static boolean renameFile(String sourceFileName, String targetFileName)
	{
		boolean res = false;
		if (sourceFileName.equals(targetFileName) == false)
		{
			try
			{
				File sourceFile = new File(sourceFileName);
				if (!sourceFile.exists())
				{
					return res;
				}

				if (new File(targetFileName).isFile())
				{
					new File(targetFileName).delete();
				}

				res = sourceFile.renameTo(new File(targetFileName));

			}
			catch (RuntimeException e)
			{
				AppLogger.getInstance().logException(e);
			}

		}
		else
		{
			return true;
		}

		return res;
	}

	/**
	 * Checks is a file OR directory exists.
	 * 
	 * @param fileName the file name.
	 * @return the file/ dir exists
	 */
	public static boolean fileOrDirExists(String fileName)
	{
		return new File(fileName).isFile() || new File(fileName).isDirectory();
	}

	/**
	 * compare two dates
	 * 
	 * @param internalFileDAte the internal date
	 * @param externalFileDAte the external date
	 * @return date is same (bool)
	 */

	public static boolean isSameDate(String internalFileDAte, String externalFileDAte)
	{

		boolean res = false;
		try
		{
			Date iDate = com.torrazo.util.DateUtils.parseDate(internalFileDAte);
			Date eDate = com.torrazo.util.DateUtils.parseDate(externalFileDAte);
			if(iDate.equals(eDate))
			{
				res = true;
			}
		}
		catch (FormatterClosedException e)
		{
			AppLogger.getInstance().logException(e);
		}
		
		return res;

	}
	
	/**
	 * extracts a file from the application assets
	 * 
	 * @param inFile the asset file
	 * @param outFile the output file
	 */
	public static void copyAssetToFile(String inFile, String outFile) throws IOException
	{
		createParentDirs(outFile);
		
		Context ctx = CoreApplication.getInstance().getBaseContext();
		AssetManager assetMngr = ctx.getAssets();

		InputStream in = null;
		FileOutputStream out = null;
		byte[] buf = new byte[4096];
		int len;

		try
		{
			in = assetMngr.open(inFile);
			out = new FileOutputStream(outFile);

			for (;;)
			{
				len = in.read(buf);
				if (len <= 0)
					break;
				out.write(buf, 0, len);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			new File(outFile).delete(); // a partial copy must not pass for the cached file
		}
		finally
		{
			if (out != null)
			{
				out.close();
			}
			if (in != null)
			{
				in.close();
			}
		}
	}

	/**
	 * Deletes a file.
	 * 
	 * @param filePath Path to file.
	 */
	public static boolean deleteFile(String filePath)
	{
		boolean res = false;

		try
		{
			if (new File(filePath).isFile())
			{
				new File(filePath).delete();
				res = true;
			}
		}
		catch (RuntimeException e)
		{
			AppLogger.getInstance().logException(e);
		}
		
		return res;
	}

	/**
	 * Reads the contents of a text file
	 * 
	 * @param filePath Path to file.
	 * @return File contents
	 */
	public static String readTextFile(String filePath)
	{
		return readTextFile(filePath, null);
	}

	/**
	 * Returns weather the specified path is a file or a folder
	 * 
	 * @param filePath Path to file.
	 * @return true if path is to a folder, false if it is a file.
	 */
	public static boolean isDirectory2(String filePath)
	{
		return new File(filePath).isDirectory();
	}
	
	/**
	 * Returns the encoding of a file
	 * 
	 * @param filePath Path to file.
	 * @return encoding char
	 */
	@SuppressWarnings("resource")
	public static char detectEncoding(String filePath)
	{
		char encoding = ENCODING_DEFAULT;

		FileInputStream fis = null;
		byte[] header = new byte[3];

		try
		{
			fis = new FileInputStream(filePath);
			try
			{
				fis.read(header, 0, header.length);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (fis != null)
				{
					try
					{
						fis.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}

			if (SystemUtils.arrayPrefixEquals(header, BOM_UTF8, BOM_UTF8_LENGTH))
			{
				// File has the UTF-8 byte order mark at the beginning
				encoding = ENCODING_UTF8_BOM;
			}
			else if (SystemUtils.arrayPrefixEquals(header, BOM_UTF16_LE, BOM_UTF16_LENGTH))
			{
				// File has a UTF-16 (little-endian) byte order mark at the beginning
				encoding = ENCODING_UTF16_LE;
			}
			else if (SystemUtils.arrayPrefixEquals(header, BOM_UTF16_BE, BOM_UTF16_LENGTH))
			{
				// File has a UTF-16 (big-endian) byte order mark at the beginning
				encoding = ENCODING_UTF16_BE;
			}
		}
		catch (RuntimeException e)
		{
			AppLogger.getInstance().logException(e);
			try
			{
				throw new AndroidException(e.getMessage());
			}
			catch (AndroidException ae)
			{
				ae.printStackTrace();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return encoding;
	}

	/**
	 * lists sub directories.
	 * 
	 * @param rootPath the path for the target folder.
	 */
	public static ArrayList listSubDirectories(String rootPath)
	{
		File rootFile = new File(rootPath);
		ArrayList paths = new ArrayList();

		File[] files = rootFile.listFiles();
		for (File file : files)
		{
			if (file.isDirectory())
			{
				paths.add(file.getPath());
			}
		}
		return paths;
	}
	
	/**
	 * creates the parent directories of a given path
	 */
	public static void createParentDirs(String filePath)
	{
		File parentDirs = new File(filePath).getParentFile();
		
		if (parentDirs != null && !parentDirs.exists())
			parentDirs.mkdirs();
	}
	
	/**
	 * Tries to open an asset.
	 * 
	 * @return true if the asset could not be opened, false if it was opened.
	 */
	public static boolean assetExists(String assetName)
	{
		Context ctx = CoreApplication.getInstance().getBaseContext();
		AssetManager assetMngr = ctx.getAssets();
		InputStream st = null;
		
		try 
		{
			st = assetMngr.open(assetName);
		}
		catch (IOException e) 
		{ 
			return true;
		}
		
		if (st != null)
		{
			try
			{
				st.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}			
		}
		
		return false;
	}
}
