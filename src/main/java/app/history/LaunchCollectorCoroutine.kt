/*
 * Binds the main activity's views to four view-model flows: the page, the loading flag, the delete
 * selection and the text events. Each flow has a lambda that maps its values onto the binding.
 * Inside whenStarted, one child coroutine per flow collects it into its lambda.
 */
package app.history

import android.view.View
import androidx.lifecycle.whenStarted
import kotlinx.coroutines.launch
import com.prilaren.videoretouch.page.main.MainActivity
import app.notice.RetouchProjectManager
import app.media.ViewFades.fadeIn

suspend fun launchCollectorCoroutine(activity: MainActivity) {

    // All tab views are deselected first so only the chosen page's icon and label stay selected.
    // Any page other than 0 or 1 leaves every tab deselected and the content visibility unchanged.
    val collector1 = { page: Int ->
        val contents = arrayOf(
            activity.binding.ivHome,
            activity.binding.ivMe,
            activity.binding.tvHome,
            activity.binding.tvMe,
        )
        contents.forEach { it.isSelected = false }
        if (page == 0) {
            activity.binding.run {
                ivHome.isSelected = true
                tvHome.isSelected = true
                meContent.visibility = View.INVISIBLE
                homeContent.visibility = View.VISIBLE
            }
        } else if (page == 1) {
            activity.binding.run {
                ivMe.isSelected = true
                tvMe.isSelected = true
                meContent.visibility = View.VISIBLE
                homeContent.visibility = View.INVISIBLE
            }
        }
    }

    val collector2 = { loading: Boolean ->
        with(MainActivity.Companion) {
            activity.taskAdapter.notifyDataSetChanged()

            activity.binding.run {
                // The badge shows only when not loading and at least one project exists. For
                // example, loading false with no projects hides it.
                activity.binding.ivAiBadge.visibility =
                    if (loading || RetouchProjectManager.projects.isEmpty()) {
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }

                // While loading, the empty-state text replaces the banner.
                bannerContainer.visibility = if (loading) View.INVISIBLE else View.VISIBLE
                tvEmpty.visibility = if (loading) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    // Delete is enabled only while at least one id is selected.
    val collector3 = { select: List<Long> ->
        activity.binding.btnDelete.isEnabled = select.isNotEmpty()
    }

    // Each event is a string resource id shown in the counter view with a fade-in.
    val collector4 = { textId: Int ->
        activity.binding.tvCounter.setText(textId)
        fadeIn(activity.binding.tvCounter)
    }


    activity.whenStarted {

        launch { with(activity.viewModel) { page.collect { collector1(it) } } }
        launch { with(activity.viewModel) { loading.collect { collector2(it) } } }
        launch { with(activity.viewModel) { idList.collect { collector3(it) } } }
        launch { with(activity.viewModel) { events.collect { collector4(it) } } }
    }
}
