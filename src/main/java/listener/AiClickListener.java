package listener;

import android.view.View;

import com.prilaren.videoretouch.page.choose.ChooseActivity;

import analytics.AppContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Click handler chosen by kind; target must match that kind's expected type.
 */
public final class AiClickListener implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public AiClickListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      default: {
         ChooseActivity activity = (ChooseActivity)this.target;
         Intrinsics.checkNotNullParameter(activity, "this$0");
         AppContext.logEvent("\u6a21\u5f0f\u9009\u62e9\u9875_AI\u6d88\u9664_\u70b9\u51fb", "1.0.0");
         // Picks AI erase (mode 1); the screen's collector switches panels and previews.
         MutableStateFlow selectedMode = activity.getViewModel().selectedMode;
         selectedMode.setValue(1);
         return;
      }
      }
   }
}
