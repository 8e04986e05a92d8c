/*
 * A dialog configured by setting public fields before show(). onCreate inflates the layout and
 * finds the views. onStart copies the fields into those views each time the dialog starts, so
 * changes made between shows take effect. A value of -1 in iconRes, messageTextSize,
 * buttonTextSize or windowType means unset. show() and dismiss() catch exceptions and print them
 * instead of throwing, for example when the owning activity's window is already gone.
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.page.actions.ClickHandler;

import com.hugelettuce.video.retouch.R;

public final class WarnDialog extends Dialog {
    public ConfirmListener listener;
    public String buttonText;
    public int buttonTextSize = -1;
    public boolean cancelable = true;
    public ConstraintLayout panel;
    public int width;
    public int height;
    public int iconRes = -1;
    public int messageTextSize = -1;
    public int titleColor = -16777216;
    public TextView confirmView;
    public SpannableString message;
    public long timestamp;
    public String title;
    public TextView titleView;
    public static final int DEFAULT_TYPE = 0;
    public int windowType = -1;
    public TextView tipContent;

    public interface ConfirmListener {
    }

    public WarnDialog(Activity ctx) {
        super(ctx);
    }

    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sg_dialog_warn);
        this.tipContent = (TextView) findViewById(R.id.tv_tip_content);
        this.tipContent.setMovementMethod(LinkMovementMethod.getInstance());
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.panel = (ConstraintLayout) findViewById(R.id.cl_panel);
        this.confirmView = (TextView) findViewById(R.id.tv_confirm);
        // Back presses and outside taps never dismiss the dialog; the confirm view's click handler
        // is the exit path wired here.
        setCancelable(false);
        this.confirmView.setOnClickListener(new ClickHandler(this, 1));
        // The window type is applied only when set; -1 keeps the default dialog window type.
        if (this.windowType > -1) {
            getWindow().setType(this.windowType);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(this.message)) {
            this.tipContent.setText(this.message);
        } else {
            // A null or empty message hides the message view entirely (View.GONE) instead of
            // leaving blank space.
            this.tipContent.setVisibility(8);
        }
        if (this.messageTextSize > 0) {
            this.tipContent.setTextSize((float) this.messageTextSize);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            this.confirmView.setText(this.buttonText);
        }
        if (this.buttonTextSize > 0) {
            this.confirmView.setTextSize((float) this.buttonTextSize);
        }
        // With a title, the view is shown in titleColor. With no title but an icon, the layout's
        // visibility is kept so the icon can show. With neither, the view is hidden.
        if (this.titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                this.titleView.setText(this.title);
                this.titleView.setTextColor(this.titleColor);
                this.titleView.setVisibility(0);
            } else if (this.iconRes == -1) {
                this.titleView.setVisibility(8);
            }
            if (this.iconRes == -1) {
                this.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                this.titleView.setCompoundDrawablesWithIntrinsicBounds(this.iconRes, 0, 0, 0);
            }

        }
        // Applied only when both are non-zero; a -2 wrap-content height counts as non-zero. The
        // cast requires the panel's parent to be a FrameLayout.
        if (this.width * this.height != 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.panel.getLayoutParams();
            layoutParams.width = this.width;
            layoutParams.height = this.height;
            this.panel.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final void show() {
        try {
            if (getWindow() != null) {
                // FLAG_NOT_FOCUSABLE (8) is held while super.show() adds the window and cleared
                // afterwards. The window therefore appears without taking focus, then becomes
                // focusable.
                getWindow().setFlags(8, 8);
            }
            Window window = getWindow();
            if (window != null) {
                window.setFlags(1024, 1024);
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.getDecorView().setBackgroundColor(0);

                // On API 28 and later, mode 1 lets the window draw into short-edge display
                // cutouts.
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.layoutInDisplayCutoutMode = 1;
                    window.setAttributes(attributes);
                }
                window.getDecorView().setSystemUiVisibility(5894);
            }
            super.show();
            if (getWindow() != null) {
                getWindow().clearFlags(8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty listener; PopupHelper installs an anonymous subclass of it.
     */
    public static class DefaultConfirmListener implements ConfirmListener {
    }
}
