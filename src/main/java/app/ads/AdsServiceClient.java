/*
 * Configures ServiceClient for the ads request service. It supplies three things: an action
 * string, an interface descriptor, and the conversion of a bound binder into an AdsService. The
 * descriptor returned here is the same string that createServiceInterface queries, so local lookup
 * and proxy creation agree on one interface.
 */
package app.ads;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import client.ServiceClient;

public final class AdsServiceClient
  extends ServiceClient
{
  public AdsServiceClient(Context paramContext, Looper paramLooper, ServiceClient.ConnectionCallbacks paramConnectionCallbacks, ServiceClient.ConnectionFailedListener paramFailedListener)
  {
    // Prefer the application context when one is available
    super(paramContext.getApplicationContext() != null ? paramContext.getApplicationContext() : paramContext, paramLooper, 8, paramConnectionCallbacks, paramFailedListener);
  }
  
  @Override
  public final IInterface createServiceInterface(IBinder paramIBinder)
  {
    if (paramIBinder == null) {
      return null;
    }
    // A binder living in this process that already implements AdsService is returned unwrapped;
    // any other binder gets an AdsServiceProxy.
    IInterface localIInterface = paramIBinder.queryLocalInterface("com.google.android.gms.ads.internal.request.IAdsService");
    if ((localIInterface instanceof AdsService)) {
      return (AdsService)localIInterface;
    }
    return new AdsServiceProxy(paramIBinder);
  }
  
  @Override
  public final String getServiceDescriptor()
  {
    // Same string as queried in createServiceInterface; change the two together.
    return "com.google.android.gms.ads.internal.request.IAdsService";
  }
  
  @Override
  public final String getStartServiceAction()
  {
    return "com.google.android.gms.ads.service.ADS";
  }
}
