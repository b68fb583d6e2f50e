/*
 * Decides, for one request, what to send over the network and which cached response to use;
 * Factory holds the request and compute picks the outcome.
 */
package net.dralafen;

import com.vivo.network.okhttp3.w_2;
import com.vivo.network.okhttp3.z_2;

public final class CacheStrategy
{
  public final w_2 networkRequest;
  public final z_2 cacheResponse;

  CacheStrategy(w_2 networkRequest, z_2 cacheResponse)
  {
    this.networkRequest = networkRequest;
    this.cacheResponse = cacheResponse;
  }

  public static final class Factory
  {
    final w_2 request;

    /**
     * The now argument is not kept; only the request affects compute.
     */
    public Factory(long now, w_2 request)
    {
      this.request = request;
    }

    public final CacheStrategy compute()
    {
      w_2 localRequest = this.request;
      CacheStrategy localCacheStrategy = new CacheStrategy(localRequest, null);
      // When the request is present and request.b().a() holds, both fields are null; otherwise,
      // including for a null request, the request goes to the network with no cached response.
      if ((localRequest != null) && (localRequest.b().a()))
        return new CacheStrategy(null, null);
      return localCacheStrategy;
    }
  }
}
