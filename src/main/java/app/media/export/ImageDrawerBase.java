/*
 * A base renderer with two passes in order: a ThreeInputMergeFilter, then a CropFilter. createPass
 * and getImageDrawer hand out the crop and merge filters, creating one on demand if onInit has not
 * yet run.
 */
package app.media.export;

import app.filter.BaseFrameFilter;
import app.filter.CropFilter;
import app.filter.ThreeInputMergeFilter;

public abstract class ImageDrawerBase extends BaseGlRenderer {

    public ThreeInputMergeFilter imageDrawer;
    public CropFilter videoDrawer;

    @Override
    public final BaseFrameFilter createPass() {
        if (this.videoDrawer == null) {
            this.videoDrawer = new CropFilter(this);
        }
        return this.videoDrawer;
    }

    @Override
    public final void onInit() {
        // onInit always builds new filters, replacing any created on demand before.
        addPass(this.imageDrawer = new ThreeInputMergeFilter(this));
        addPass(this.videoDrawer = new CropFilter(this));
    }

    public final ThreeInputMergeFilter getImageDrawer() {
        if (this.imageDrawer == null) {
            this.imageDrawer = new ThreeInputMergeFilter(this);
        }
        return this.imageDrawer;
    }
}
