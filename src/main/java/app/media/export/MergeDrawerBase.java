package app.media.export;

import app.filter.BaseFrameFilter;
import app.filter.CropFilter;
import app.filter.LookupFilter;

/**
 * Renderer base that holds two passes, a lookup filter and a crop filter. onInit creates both and
 * registers them with addPass, lookup first. The lazy accessors create a pass on demand when
 * onInit has not run yet.
 */
public abstract class MergeDrawerBase extends BaseGlRenderer {
    public LookupFilter primaryRenderer;
    public CropFilter secondaryRenderer;

    /**
     * Returns the crop pass. If onInit has not run, it creates a CropFilter here without calling
     * addPass on it.
     */
    @Override
    public final BaseFrameFilter createPass() {
        if (this.secondaryRenderer == null) {
            this.secondaryRenderer = new CropFilter(this);
        }
        return this.secondaryRenderer;
    }

    /**
     * addPass is called for the lookup filter before the crop filter. Each assignment replaces any
     * instance that a lazy accessor created earlier, so an earlier instance is no longer held by
     * these fields.
     */
    @Override
    public final void onInit() {
        LookupFilter lookupFilter = new LookupFilter(this);
        this.primaryRenderer = lookupFilter;
        addPass(lookupFilter);
        CropFilter cropFilter = new CropFilter(this);
        this.secondaryRenderer = cropFilter;
        addPass(cropFilter);
    }

    /**
     * Creates a lookup filter on first use when onInit has not run yet. That instance is not
     * registered with addPass.
     */
    public final LookupFilter getPrimaryRenderer() {
        if (this.primaryRenderer == null) {
            this.primaryRenderer = new LookupFilter(this);
        }
        return this.primaryRenderer;
    }
}
