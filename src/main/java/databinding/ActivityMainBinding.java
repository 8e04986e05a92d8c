/*
 * Holds direct references to the views of the main screen so callers can reach them without
 * repeated lookups. The static inflate method builds the view tree from activity_main, resolves
 * each child through required, and passes all of them to the constructor in one call, so an
 * instance is only produced once all twenty-five children are found. getRoot gives the root for
 * placing the tree on screen, and the public final fields give the children.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.hugelettuce.video.retouch.R;

/**
 * Views of layout activity_main.
 */
public final class ActivityMainBinding {
    /**
     * The inflated root itself: it is not looked up by ID but is the view the inflater returns,
     * cast to RelativeLayout.
     */
    public final RelativeLayout rootView;
    public final RelativeLayout rlTopBar;
    public final ImageView ivSetting;
    public final ImageView ivVip;
    public final RelativeLayout homeContent;
    public final RelativeLayout bannerContainer;
    public final ViewPager2 viewPager;
    public final LinearLayout llPoints;
    public final TextView tvStartEdit;
    public final LinearLayout llEraser;
    public final LinearLayout llBackground;
    public final LinearLayout llPicErase;
    public final RelativeLayout meContent;
    public final ImageView ivEdit;
    public final TextView tvCancel;
    public final RecyclerView rvProject;
    public final TextView tvEmpty;
    public final TextView btnDelete;
    public final TextView tvCounter;
    public final ImageView ivAiBadge;
    public final LinearLayout llHome;
    public final ImageView ivHome;
    public final TextView tvHome;
    public final LinearLayout llMe;
    public final ImageView ivMe;
    public final TextView tvMe;

    /**
     * Stores the given views as they are with no null checks, so code that calls this constructor
     * directly rather than through inflate must supply every view itself.
     */
    public ActivityMainBinding(RelativeLayout rootView,
            RelativeLayout rlTopBar, ImageView ivSetting, ImageView ivVip, RelativeLayout homeContent, RelativeLayout bannerContainer, ViewPager2 viewPager, LinearLayout llPoints, TextView tvStartEdit, LinearLayout llEraser, LinearLayout llBackground, LinearLayout llPicErase, RelativeLayout meContent, ImageView ivEdit, TextView tvCancel, RecyclerView rvProject, TextView tvEmpty, TextView btnDelete, TextView tvCounter, ImageView ivAiBadge, LinearLayout llHome, ImageView ivHome, TextView tvHome, LinearLayout llMe, ImageView ivMe, TextView tvMe) {
        this.rootView = rootView;
        this.rlTopBar = rlTopBar;
        this.ivSetting = ivSetting;
        this.ivVip = ivVip;
        this.homeContent = homeContent;
        this.bannerContainer = bannerContainer;
        this.viewPager = viewPager;
        this.llPoints = llPoints;
        this.tvStartEdit = tvStartEdit;
        this.llEraser = llEraser;
        this.llBackground = llBackground;
        this.llPicErase = llPicErase;
        this.meContent = meContent;
        this.ivEdit = ivEdit;
        this.tvCancel = tvCancel;
        this.rvProject = rvProject;
        this.tvEmpty = tvEmpty;
        this.btnDelete = btnDelete;
        this.tvCounter = tvCounter;
        this.ivAiBadge = ivAiBadge;
        this.llHome = llHome;
        this.ivHome = ivHome;
        this.tvHome = tvHome;
        this.llMe = llMe;
        this.ivMe = ivMe;
        this.tvMe = tvMe;
    }

    /**
     * Returns the root so a screen can set the whole inflated tree as its content; when built by
     * inflate, every child field lives inside this tree.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // A null parent with attach false returns the root unattached, and its own layout
        // attributes have no parent to resolve against; the caller must add the root to a window
        // or parent itself.
        View root = inflater.inflate(R.layout.activity_main, null, false);
        // Java evaluates arguments left to right, so the lookups run in the listed order and the
        // first absent ID throws before the constructor runs, leaving no half-built binding; if
        // tv_counter were absent, the seventeen lookups before it succeed and its own throws. Each
        // cast must match the view's real class, or a ClassCastException is thrown instead.
        return new ActivityMainBinding((RelativeLayout) root,
                (RelativeLayout) required(root, R.id.rl_top_bar),
                (ImageView) required(root, R.id.iv_setting),
                (ImageView) required(root, R.id.iv_vip),
                (RelativeLayout) required(root, R.id.home_content),
                (RelativeLayout) required(root, R.id.banner_container),
                (ViewPager2) required(root, R.id.view_pager),
                (LinearLayout) required(root, R.id.ll_points),
                (TextView) required(root, R.id.tv_start_edit),
                (LinearLayout) required(root, R.id.ll_eraser),
                (LinearLayout) required(root, R.id.ll_background),
                (LinearLayout) required(root, R.id.ll_pic_erase),
                (RelativeLayout) required(root, R.id.me_content),
                (ImageView) required(root, R.id.iv_edit),
                (TextView) required(root, R.id.tv_cancel),
                (RecyclerView) required(root, R.id.rv_project),
                (TextView) required(root, R.id.tv_empty),
                (TextView) required(root, R.id.btn_delete),
                (TextView) required(root, R.id.tv_counter),
                (ImageView) required(root, R.id.iv_ai_badge),
                (LinearLayout) required(root, R.id.ll_home),
                (ImageView) required(root, R.id.iv_home),
                (TextView) required(root, R.id.tv_home),
                (LinearLayout) required(root, R.id.ll_me),
                (ImageView) required(root, R.id.iv_me),
                (TextView) required(root, R.id.tv_me));
    }

    /**
     * Searches the root and its descendants for the ID and turns an absent view into a
     * NullPointerException whose message gives the resource name, ending in id/tv_me for example,
     * rather than a bare number.
     */
    private static View required(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
