/*
 * Accumulates per-request timing and byte counts from fetchResource and turns byte totals into
 * kilobytes and compression savings; record and the counter getters lock the instance so
 * concurrent requests add up correctly.
 */
package com.torrazo.richclient.http;

import com.torrazo.util.SystemUtils;

public class TransferStats  {
	  /**
	   * Construction time, the base for getElapsedTime.
	   */
	  private final long startTime = SystemUtils.getAdjustedTimeMillis();

	   private long requestCount;
	   private long totalTime;
	   private long uploadedBytes;
	   private long downloadedBytes;
	   private long cachedCount;
	   private long errorCount;
	   private long compressedUploadBytes;
	   private long compressedDownloadBytes;

	   /**
	    * Integer division: 1500 bytes gives 1 Kb.
	    */
	   private long getUploadedKb() {
	      return uploadedBytes / 1024;
	   }

	   private long getDownloadedKb() {
	      return downloadedBytes / 1024;
	   }

	   public final long getElapsedTime() {
	      return SystemUtils.getAdjustedTimeMillis() - startTime;
	   }

	   /**
	    * Each call counts one request and adds its time in milliseconds and its uploaded and
	    * downloaded bytes.
	    */
	   public final void record( long time, long uploaded, long downloaded ) {
	      synchronized (this) {
	         requestCount++;
	         totalTime += time;
	         uploadedBytes += uploaded;
	         downloadedBytes += downloaded;
	      }
	   }

	   public final long getRequestCount() {
		      synchronized(this)
		      {
		         return requestCount;		      }
		   }

		   public final long getTotalTime()
		   {
		      synchronized(this)
		      {
		         return totalTime;		      }
	  }
		   
		   public final long getCachedCount()
		   {
		      synchronized(this)
		      {
		         return cachedCount;		      }
	  }
		   
		   public final long getErrorCount()
		   {
		      synchronized(this)
		      {
		         return errorCount;		      }
	  }

	
	   public final long getCompressedUploadKb()
	   {
	      return compressedUploadBytes / 1024 ;
		}
		   
		   
		   public final long  getCompressedDownloadKb()
		   {
		      return compressedDownloadBytes / 1024 ;
			}
		   public final double getUploadSavingsPercent()
		   {
		      // Rounded whole percentage; for 3 Kb uploaded and 1 Kb compressed, (2 * 100) / 3 =
		      // 66.67 becomes 67.0, and 0 Kb uploaded gives 0 instead of dividing by zero.
		      return getUploadedKb() > 0 ? Math.round( ( (double)( ( getUploadedKb() - getCompressedUploadKb() ) * 100 ) / getUploadedKb() )) : 0;
		   }
		   public final double getDownloadSavingsPercent()
		   {
		      return getDownloadedKb() > 0 ? Math.round( ( (double)( ( getDownloadedKb() - getCompressedDownloadKb() ) * 100 ) / getDownloadedKb() ) ) : 0;
		   }


}
