package app.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.background.collect.BackgroundRemoveViewModel
import app.media.ScreenUtil

/**
 * The background colour row: one round swatch per palette colour, the current fill colour ringed.
 * A tap goes to SelectClickListener with the swatch's colour.
 */
class BackgroundColorAdapter(@JvmField val backgroundRemoveViewModel: BackgroundRemoveViewModel) :
    RecyclerView.Adapter<BackgroundColorAdapter.ColorHolder>() {

    class ColorHolder(val swatch: View) : RecyclerView.ViewHolder(swatch)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorHolder {
        /**
         * 32 dp square swatches with an 8 dp start margin, built in code without a layout.
         */
        val size = ScreenUtil.dpToPx(32f)
        val view = View(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(size, size).apply { marginStart = ScreenUtil.dpToPx(8f) }
        return ColorHolder(view)
    }

    override fun getItemCount(): Int = backgroundRemoveViewModel.colorPalette.size

    override fun onBindViewHolder(holder: ColorHolder, position: Int) {
        val color = backgroundRemoveViewModel.colorPalette[position]
        // A new drawable on each bind, so a recycled holder never keeps an old ring.
        holder.swatch.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
            // Ringed only when brushWidth's value equals this colour exactly, alpha included.
            if (backgroundRemoveViewModel.brushWidth.value == color) {
                setStroke(ScreenUtil.dpToPx(2f), Color.parseColor("#9CA3AF"))
            }
        }
        // A new listener on each bind carries this swatch's colour, so a recycled view taps the
        // right one.
        holder.swatch.setOnClickListener(SelectClickListener(this, color))
    }

    // Called when the fill colour changes, so the ring moves to the new swatch.
    fun update() {
        // Rebinds every swatch, since both the old and the new ringed positions change.
        notifyDataSetChanged()
    }
}
