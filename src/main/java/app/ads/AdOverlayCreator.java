/*
 * Passes a fixed implementation class name to RemoteCreator and turns the binder it gets back into
 * an overlay-creator interface.
 */
package app.ads;

import android.os.IBinder;
import android.os.IInterface;

import remote.RemoteCreator;

public final class AdOverlayCreator
  extends RemoteCreator
{
  public AdOverlayCreator()
  {
    super("com.google.android.gms.ads.AdOverlayCreatorImpl");
  }
  
  @Override
  public final Object createInterface(IBinder paramIBinder)
  {
    // A null binder yields null rather than a proxy.
    if (paramIBinder == null) {
      return null;
    }
    // A binder from the same process returns its local object, which is used directly; otherwise
    // every call goes through a proxy over the binder.
    IInterface localIInterface = paramIBinder.queryLocalInterface("com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator");
    if ((localIInterface instanceof AdOverlayCreatorService)) {
      return (AdOverlayCreatorService)localIInterface;
    }
    return new AdOverlayCreatorProxy(paramIBinder);
  }
}
