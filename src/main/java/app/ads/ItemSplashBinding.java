/*
 * Holds the views of one item_splash page. inflate builds the layout and attaches it to the parent
 * only on request. It then looks up the mask image, video texture, explanation text, rule row and
 * the two link texts by id and stores them in final fields. An absent id stops construction with
 * an exception.
 */
package app.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.TextureView;

import com.hugelettuce.video.retouch.R;

/**
 * Views of layout item_splash (one intro page).
 */
public final class ItemSplashBinding {
    public final RelativeLayout rootView;
    public final ImageView ivMask;
    public final TextureView svVideo;
    public final TextView tvExplain;
    public final LinearLayout llRule;
    public final TextView tvTerms;
    public final TextView tvPrivacy;

    public ItemSplashBinding(RelativeLayout rootView, ImageView ivMask, TextureView svVideo, TextView tvExplain,
            LinearLayout llRule, TextView tvTerms, TextView tvPrivacy) {
        this.rootView = rootView;
        this.ivMask = ivMask;
        this.svVideo = svVideo;
        this.tvExplain = tvExplain;
        this.llRule = llRule;
        this.tvTerms = tvTerms;
        this.tvPrivacy = tvPrivacy;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * The layout is inflated unattached, so the root gets layout params from the parent without
     * being added to it. When attachToParent is true the root is added here, so parent must then
     * be non-null.
     */
    public static ItemSplashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemSplashBinding((RelativeLayout) root,
                (ImageView) required(root, R.id.iv_mask),
                (TextureView) required(root, R.id.sv_video),
                (TextView) required(root, R.id.tv_explain),
                (LinearLayout) required(root, R.id.ll_rule),
                (TextView) required(root, R.id.tv_terms),
                (TextView) required(root, R.id.tv_privacy));
    }

    /**
     * Returns the found view as a plain View; each caller casts it to its field's type.
     */
    private static View required(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
