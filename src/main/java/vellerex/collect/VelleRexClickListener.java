package vellerex.collect;

import android.view.View;

import com.prilaren.videoretouch.page.vellerex.ui.VelleRexEditLayout;

public final class VelleRexClickListener implements View.OnClickListener {

    /**
     * The listener keeps no state, so this one shared instance serves every view.
     */
    public static final VelleRexClickListener INSTANCE = new VelleRexClickListener();

    @Override
    public final void onClick(View v) {
        // Only reads the static field; the click has no other effect
        int mode = VelleRexEditLayout.DEFAULT_MODE;
    }
}
