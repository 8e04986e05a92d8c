package app.dialog;

import android.content.DialogInterface;
import android.widget.TextView;

import com.prilaren.videoretouch.App;
import app.data.FileCache;

/**
 * Each showing restarts the tutorial at step 0 and then makes sure the model files are present.
 */
public final class PopupShowListener implements DialogInterface.OnShowListener {
   public final TutorialDialog owner;

   public PopupShowListener(TutorialDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void onShow(DialogInterface dialogInterface) {
      TutorialDialog dialog = this.owner;
      // step must be set before refreshState and the list lookups, which all read it.
      dialog.step = 0;
      dialog.refreshState();
      TextView tipText = dialog.binding.tipText;
      int intValue = ((Number)dialog.tipTexts.get(dialog.step)).intValue();
      String string = App.Companion.getContext().getString(intValue);
      tipText.setText(string);
      dialog.binding.tipImage.setVisibility(0);
      dialog.binding.tipImage.setImageResource(((Number)dialog.tipImages.get(dialog.step)).intValue());
      // The callback is passed the dialog so it can report the outcome for these files.
      FileCache.ensureFiles(dialog.modelFiles.toArray(new String[0]), new TutorialDialog.DownloadCallback(dialog));
   }
}
