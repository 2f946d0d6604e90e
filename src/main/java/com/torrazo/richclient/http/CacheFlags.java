/*
 * Per-request cache switches read and written by ServerGateway.fetchResource: useCache loads a
 * verified copy, otherwise found picks a bare existence check over a validity check, writeCache
 * stores fetched content, and recordStats marks a cache hit so statistics and refresh are skipped.
 */
package com.torrazo.richclient.http;

public class CacheFlags {
   private boolean useCache;
   private boolean writeCache;
   private boolean found;
   private boolean recordStats;
   final ServerGateway gateway;

   public CacheFlags(ServerGateway gateway) {
      this.gateway = gateway;
   }

   public void setUseCache(boolean flag) {
      this.useCache = flag;
   }

   public boolean getUseCache() {
      return useCache;
   }

   public void setWriteCache(boolean flag) {
      this.writeCache = flag;
   }

   public boolean getWriteCache() {
      return writeCache;
   }

   public void setFound(boolean flag) {
      this.found = flag;
   }

   public boolean getFound() {
      return found;
   }

   public void setRecordStats(boolean flag) {
      this.recordStats = flag;
   }

   public boolean getRecordStats() {
      return recordStats;
   }
}
