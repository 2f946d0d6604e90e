/*
 * Serves the gateway's current timeout to the HTTP layer, read anew on each getTimeout call.
 */
package com.torrazo.richclient.http;

import com.torrazo.http.TimeoutProvider;

class GatewayCallback implements TimeoutProvider {
   final ServerGateway gateway;

   GatewayCallback(ServerGateway gateway) {
      this.gateway = gateway;
   }

   @Override
   public int getTimeout() {
      return gateway.getTimeout();
   }

}
