/*
 * Binds each RetouchProject to a list row whose look and clicks depend on one of three task states
 * (complete, failed, processing) and on a delete mode read from viewModel.loading.
 * onBindViewHolder works out these flags once, then sets the thumbnail, button and marker
 * visibility, the info text and the click handlers from them. updateRotation runs last, so the
 * loading spinner follows the final icon visibility. In delete mode, clicks toggle project ids in
 * viewModel.idList; otherwise they go to the onItem callbacks or resubmit the task.
 */
package app.main.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import app.history.MainViewModel
import app.network2.NetworkUtils
import app.media.ScreenUtil
import app.notice.RetouchManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.App
import com.prilaren.videoretouch.bean.project.RetouchProject
import com.prilaren.videoretouch.bean.task.RetouchTask
import databinding.ItemProjectBinding
import transform.PendingTransformation
import kotlinx.coroutines.flow.update
import java.text.SimpleDateFormat
import java.util.Locale

class ProjectListAdapter(
    private val activity: Activity,
    private val viewModel: MainViewModel,
) : RecyclerView.Adapter<ProjectListAdapter.ProjectViewHolder>() {

    /**
     * Loaded once on first use and shared by every row; the linear interpolator keeps the spin at
     * constant speed.
     */
    private val rotateAnimation: Animation? by lazy {
        AnimationUtils.loadAnimation(App.contextHolder.get(), R.anim.anim_rotate).apply {
            interpolator = LinearInterpolator()
        }
    }

    /**
     * Locale.ROOT keeps this numeric pattern the same whatever the device locale is.
     */
    val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ROOT)

    /**
     * Backs getItemCount and binding; changing it does not notify RecyclerView, so callers must do
     * that themselves.
     */
    @JvmField val projects: ArrayList<RetouchProject> = ArrayList()
    var onItemSelected: (RetouchProject) -> Unit = {}
    var onItemDeleted: (RetouchProject) -> Unit = {}
    var onItemSaved: (RetouchProject) -> Unit = {}

    class ProjectViewHolder(val binding: ItemProjectBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectViewHolder {
        return ProjectViewHolder(
            ItemProjectBinding.bind(
                LayoutInflater.from(parent.context).inflate(R.layout.item_project, parent, false)
            ).also {
                (it.root.layoutParams as RecyclerView.LayoutParams).apply {
                    // Margins are set in code on the inflated row, and the params are reassigned
                    // so the view lays out with them.
                    leftMargin = ScreenUtil.dpToPx(27f)
                    rightMargin = ScreenUtil.dpToPx(27f)
                    topMargin = ScreenUtil.dpToPx(10f)
                    it.root.layoutParams = this
                }
            }
        )
    }

    override fun onBindViewHolder(holder: ProjectViewHolder, position: Int) {
        val binding = holder.binding

        val project = projects[position]
        val task: RetouchTask = project.task
        val complete = task.isComplete()
        // Error counts only when the task is not complete, so each row is exactly one of complete,
        // failed or processing.
        val error = task.hasError() && !complete
        // unfinished or failed items get the extra transformation
        val applyTransform = error || !complete
        // The loading value is read as delete mode.
        val isDeleteMode = viewModel.loading.value

        // Shows the result video when its path is non-empty, otherwise the source video.
        Glide.with(binding.ivImage)
            .load(task.resultVideoPath.ifEmpty { task.videoPath })
            .run {
                if (applyTransform) {
                    this.apply(RequestOptions().transform(PendingTransformation(10)))
                } else {
                    this
                }
            }
            .into(binding.ivImage)

        // INVISIBLE keeps the checkbox's space, so rows do not shift when delete mode toggles.
        binding.ivDeleteSelect.visibility =
            if ((complete || error) && isDeleteMode) View.VISIBLE else View.INVISIBLE
        // Assumes idList always holds a value; the selected state mirrors whether the project id
        // is in it.
        binding.ivDeleteSelect.isSelected = viewModel.idList.value!!.contains(project.id)

        binding.tvDelete.visibility = if ((complete || error) && !isDeleteMode) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.tvDate.text = dateFormat.format(project.submitTime)

        if (complete && !isDeleteMode) {
            binding.tvSave.visibility = View.VISIBLE
        } else {
            binding.tvSave.visibility = View.GONE
        }
        if (error && !isDeleteMode) {
            binding.tvRetry.visibility = View.VISIBLE
        } else {
            binding.tvRetry.visibility = View.GONE

        }

        // loading
        binding.ivLoading.visibility = if (complete || error) View.INVISIBLE else View.VISIBLE
        binding.ivError.visibility = if (error) View.VISIBLE else View.INVISIBLE
        binding.vDot.visibility = if (project.isUnViewed() && !isDeleteMode) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        // info text
        when {
            // Since error excludes complete, at most one of the first two branches can match.
            complete -> binding.tvInfo.text = "${task.resultFileSize} M"
            // The failure text switches to the network message when no connection is found at bind
            // time.
            error -> binding.tvInfo.setText(
                if (NetworkUtils.isNetworkConnected(activity))
                    R.string.activity_main_project_failed
                else R.string.dialog_network_message
            )

            else -> {
                binding.tvInfo.text = App.contextHolder.get().getString(
                    R.string.activity_main_project_processing,
                    task.estimateTime()
                )
            }
        }

        // Must run after ivLoading's visibility is set, since updateRotation decides from it.
        updateRotation(binding)

        // click
        binding.root.setOnClickListener {
            // Rows still processing ignore clicks. Failed rows mark the error viewed and resubmit
            // the task. In delete mode a finished or failed row toggles its selection instead.
            if (isDeleteMode) {
                // The flags were captured at bind time, so a click acts on the state shown until
                // the row is rebound.
                if (complete || error) {
                    // Replaces the list with a toggled copy, then rebinds this row at its current
                    // adapter position rather than the bind-time one.
                    viewModel.idList.update { if (project.id in it) it - project.id else it + project.id }
                    notifyItemChanged(holder.bindingAdapterPosition)
                }
            } else if (complete) {
                onItemSelected(project)
            } else if (error) {
                MarkErrorViewedAction(project).invoke()
            }
        }
        binding.tvSave.setOnClickListener {
            onItemSaved(project)
        }
        binding.tvDelete.setOnClickListener {
            onItemDeleted(project)
        }
        binding.tvRetry.setOnClickListener {
            // Resubmits the task directly, without the viewed flag or the listener that the row
            // click sets.
            RetouchManager.startAsync(task)
        }

        binding.tvDebug.visibility = View.INVISIBLE
        binding.tvDebugExport.visibility = View.INVISIBLE
    }

    override fun onViewRecycled(holder: ProjectViewHolder) {
        // A recycled row keeps spinning only if its loading icon is still visible.
        updateRotation(holder.binding)
    }

    private fun updateRotation(binding: ItemProjectBinding) {
        if (binding.ivLoading.visibility == View.VISIBLE) {
            // Starting only when no animation is attached avoids restarting the spin on every
            // rebind.
            if (binding.ivLoading.animation == null) {
                binding.ivLoading.startAnimation(rotateAnimation)
            }
        } else if (binding.ivLoading.animation != null) {
            binding.ivLoading.clearAnimation()
        }
    }

    override fun getItemCount(): Int {
        return projects.size
    }
}
