/*
 * Runnable that reads the stored Google Play account from MMKV. If that account is not empty, it
 * posts a pro card query for today's date to the server. The supplied callback is wrapped so it
 * receives the parsed response. The switch has only a default branch, so every kind takes this
 * same path.
 */
package androidx.activity;

import app.data.GoogleAccountStore;
import app.data.ProCardManager;
import app.data.ProCardManager.CardCallbackWrapper;
import json.FileReader;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import cloudapi.ProCardResponseType2;
import cloudapi.ProCardSuccessCallback;
import cloudapi.TypedJsonCallbackAlt;
import model.RequestType;
import network.repository.ServerTaskRepository;
import server.ServerRegistry;

import com.prilaren.videoretouch.server.bean.request.QueryProCardRequest;
import com.tencent.mmkv.MMKV;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Runnable whose kind chooses the action: querying the pro card state.
 */
public final class l_2 implements Runnable {
   /**
    * Stored but unused for dispatch, because the switch below has no cases besides default.
    */
   public final int s;
   public final Object t;

   public l_2(Object target, int kind) {
      this.s = kind;
      this.t = target;
   }

   @Override
   public final void run() {
      switch (this.s) {
         default:
            // The target must be a Function0, or the cast fails before any work is done.
            Function0<Unit> callback = (Function0<Unit>)this.t;
            ProCardManager manager = ProCardManager.INSTANCE;
            Intrinsics.checkNotNullParameter(callback, "$callback");
            // The wrapper is built before the account check, but it is only handed on when a
            // request is sent.
            CardCallbackWrapper wrapper = new CardCallbackWrapper(callback);
            MMKV mmkv = GoogleAccountStore.INSTANCE.getMmkv();
            String stored = mmkv.getString("gp_account", "");
            String account;
            // A null from getString is turned into an empty string, so the length check below
            // treats a missing account and a blank account alike.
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
               // The current time is formatted as eight digits, year then month then day, using
               // the default locale.
               String date = (new SimpleDateFormat("yyyyMMdd", locale)).format(Calendar.getInstance().getTime());
               Intrinsics.checkNotNullExpressionValue(date, "format(...)");
               // The request carries the account, a fixed 0, and today's date.
               QueryProCardRequest request = new QueryProCardRequest(account, 0, date);
               String body = FileReader.toJson(request);
               // Throws if JSON serialization returned null, so an empty body is never sent.
               Intrinsics.checkNotNull(body);
               // The request is sent asynchronously; its result reaches the callback through the
               // wrapper.
               new ServerTaskRepository(ServerRegistry.getConfig()).executeServerTask("https://api.server.example",
                       "/api/aigc/vidfix/pc/vretouch/q", body, null, RequestType.UPLOAD_FILE,
                       new TypedJsonCallbackAlt(new ProCardSuccessCallback(wrapper), new ProCardResponseType2()));
            }
      }

   }
}
