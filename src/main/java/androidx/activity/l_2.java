package androidx.activity;

import app.data.GoogleAccountStore;
import app.data.ProCardManager;
import app.data.ProCardManager.CardCallbackWrapper;
import dropdown.DropdownController;
import failure.ErrorListener;
import app.functional.Function0;
import http.HttpMethod;
import http.ServerConfig;
import json.JsonUtil;
import app.media.DirectoryNames;
import network.ErrorHandler;
import network.ResponseCallback;
import network.ResponseHandler;
import network.ServerResponse;
import request.RequestSender;
import server.ServerRegistry;

import com.prilaren.videoretouch.server.bean.request.QueryProCardRequest;
import com.tencent.mmkv.MMKV;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Runnable whose kind chooses the action: an m_2 step, syncing a popup's state, or querying the
 * pro card state.
 */
public final class l_2 implements Runnable {
   public final int s;
   public final Object t;

   public l_2(Object target, int kind) {
      this.s = kind;
      this.t = target;
   }

   @Override
   public final void run() {
      switch (this.s) {
         case 0:
            m_2.a((m_2)this.t);
            break;
         case 1:
            DropdownController controller = (DropdownController)this.t;
            boolean popupShowing = controller.textView.isPopupShowing();
            // The update is given the new popup state first, and only then is it stored as the
            // previous state.
            controller.updatePopupState(popupShowing);
            controller.wasPopupShowing = popupShowing;
            break;
         default:
            Function0 callback = (Function0)this.t;
            ProCardManager manager = ProCardManager.INSTANCE;
            Intrinsics.checkNotNullParameter(callback, "$callback");
            CardCallbackWrapper wrapper = new CardCallbackWrapper(callback);
            MMKV mmkv = GoogleAccountStore.INSTANCE.getMmkv();
            // A missing or null stored account counts as an empty one.
            String stored = mmkv.getString("gp_account", "");
            String account;
            if (stored == null) {
               account = "";
            } else {
               account = stored;
            }

            boolean empty = false;
            if (account.length() == 0) {
               empty = true;
            }

            // Queries the pro card state only when a Google Play account is stored.
            if (!empty) {
               ServerRegistry registry = ServerRegistry.INSTANCE;
               Locale locale = Locale.getDefault();
               // The date uses the device's current time and default locale, in yyyyMMdd form, for
               // example 20240131.
               String date = (new SimpleDateFormat("yyyyMMdd", locale)).format(Calendar.getInstance().getTime());
               Intrinsics.checkNotNullExpressionValue(date, "format(...)");
               // The second argument, 0, is passed to the request as given.
               QueryProCardRequest request = new QueryProCardRequest(account, 0, date);
               ErrorHandler errorHandler = new ErrorHandler();
               ResponseHandler responseHandler = new ResponseHandler(wrapper);
               String body = JsonUtil.toJson(request);
               int mode = DirectoryNames.MODE;
               Intrinsics.checkNotNull(body);
               ResponseCallback responseCallback = new ResponseCallback((ServerResponse.Listener)responseHandler, (ErrorListener)errorHandler);
               ServerConfig config = ServerRegistry.getConfig();
               // The POST is sent asynchronously. Its result reaches the callback through the
               // wrapper, and failures go to the ErrorHandler.
               new RequestSender(config)
                       .send("https://api.server.example",
                       "/api/aigc/vidfix/pc/vretouch/q", body, null, HttpMethod.POST, responseCallback);
            }
      }

   }
}
