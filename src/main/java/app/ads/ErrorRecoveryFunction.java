/*
 * Receives the Throwable of a failed asynchronous stage. It then issues the same request and
 * request type again through the loader's fallback loader, returning that new future as the
 * recovered result.
 */
package app.ads;

import futures.FutureResult;

public final class ErrorRecoveryFunction
  implements AsyncTransform
{
  public final AdRequest request;
  public final AdLoader adLoader;
  public final int requestType;
  
  public ErrorRecoveryFunction(AdLoader paramAdLoader, AdRequest paramAdRequest, int paramInt)
  {
    this.adLoader = paramAdLoader;
    this.request = paramAdRequest;
    this.requestType = paramInt;
  }
  
  @Override
  public final FutureResult apply(Object paramObject)
  {
    AdLoader localAdLoader = this.adLoader;
    paramObject = (Throwable)paramObject;
    return ((FallbackAdLoader)localAdLoader.fallbackLoader.get()).loadAd(this.request, this.requestType);
  }
}
