/*
 * Feeds a grid of media tiles that follow header rows, whose count depends on mode. In mode 1
 * positions 0 to 2 are a text row, a demo tile and a second text row; otherwise only position 0 is
 * a header. onBindViewHolder and onViewRecycled both subtract this header count to turn a position
 * into an index in items. Items flagged isVideo load through Glide, and the rest load through a
 * ThumbnailLoader kept in loadTasks so that recycling can cancel it. selectDir refills items from
 * pathItems.
 */
package page.album

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.album.MediaFolder as MediaAlbum
import app.album.AlbumMedia as MediaItem
import app.media.ScreenUtil
import app.thumbnail.ThumbnailLoader
import util.TimeUtil
import com.bumptech.glide.Glide
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.App
import databinding.ItemAlbumImageBinding
import databinding.ItemAlbumTextBinding

class AlbumAdapter(val listener: AlbumListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Folders keyed by the dir string passed to selectDir, which only reads this map.
     */
    val pathItems = LinkedHashMap<String, MediaAlbum>()
    val items = arrayListOf<MediaItem>()
    /**
     * Thumbnail loads keyed by item index, so that onViewRecycled can find and cancel the load for
     * a recycled holder.
     */
    val loadTasks = LinkedHashMap<Int, ThumbnailLoader>()

    //模板类型
    var mode = 1

    /**
     * Mode 1 adds three header rows and any other mode adds one; e.g. 10 items give 13 rows in
     * mode 1 and 11 otherwise.
     */
    override fun getItemCount(): Int {
        return when (mode) {
            1 -> {
                items.size + 3
            }
            else -> {
                items.size + 1
            }
        }
    }

    /**
     * TYPE_DEMO rows get a TextViewHolder through the else branch of onCreateViewHolder. Mode 3
     * shows items as photos (type 2) and other modes as videos (type 1). Position 1 in mode 1 is
     * typed 1 but binds as the demo tile.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0 || mode == 1 && position == 2) return TYPE_DEMO
        return if (mode == 3) {
            2
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // E.g. in mode 1, position 3 maps to items[0] and position 1 maps to -2, the demo tile; in
        // other modes position 1 maps to items[0].
        val index = if (mode != 1) position - 1 else position - 3//第二种模板需要把头部的demo index减掉
        if (holder is TextViewHolder) {
            // Only the first row in mode 1 reads Try; every other text row reads all.
            holder.binding.tv.text = if (mode == 1 && position <= 0) {
                App.contextHolder.getContext().getString(R.string.Try)
            } else {
                App.contextHolder.getContext().getString(R.string.all)
            }
            val layoutParams = holder.binding.root.layoutParams as RecyclerView.LayoutParams
            layoutParams.bottomMargin = ScreenUtil.dpToPx(4f)
            if (position > 0)
                layoutParams.topMargin = ScreenUtil.dpToPx(10f)
        }
        if (holder is VideoViewHolder) {
            // A negative index reaches here only at position 1 in mode 1, so it shows the fixed
            // demo tile.
            if (index < 0) {
                //demo
                holder.binding.iv.setImageDrawable(
                    App.contextHolder.getContext().resources.getDrawable(R.drawable.demo_origin_new)
                )
                holder.binding.iv.setOnClickListener {
                    listener.onDemoClick()
                }
                // A new placeholder item with duration 5000 is built on each bind, and that same
                // instance goes to onVideoSelect.
                val demoItem = MediaItem(duration = 5000)
                holder.binding.tvDuration.text =
                    TimeUtil.formatTime(
                        demoItem.duration, true
                    )
                holder.binding.vSelect.setOnClickListener {
                    listener.onVideoSelect(demoItem)
                }
            } else {
                items[index]?.let { item ->
                    holder.binding.tvDuration.text = if (item.isVideo) {
                        App.contextHolder.getContext().getString(R.string.gif)
                    } else TimeUtil.formatTime(
                        item.duration, true
                    )
                    if (item.isVideo) {
                        Glide.with(holder.binding.iv).load(item.path).into(holder.binding.iv)
                    } else {
                        // The loader is stored under the item index before it starts, which is the
                        // key onViewRecycled computes to cancel it.
                        val thumbnailLoader = ThumbnailLoader(holder.binding.iv, item.id)
                        loadTasks[index] = thumbnailLoader
                        thumbnailLoader.execute()
                    }
                    holder.binding.iv.setOnClickListener {
                        listener.onVideoClick(item)
                    }
                    holder.binding.vSelect.setOnClickListener {
                        listener.onVideoSelect(item)
                    }
                    holder.binding.ivSelect.visibility = View.INVISIBLE
                }
            }
        }

        if (holder is PhotoViewHolder) {
            holder.binding.tvDuration.visibility = View.GONE
            // Photo rows occur only in mode 3, where the single header makes the index position -
            // 1.
            val item = items[index]
            Glide.with(holder.binding.iv).load(item.path).into(holder.binding.iv)
            holder.binding.iv.setOnClickListener {
                listener.onPhotoClick(item)
            }
            holder.binding.vSelect.setOnClickListener {
                listener.onPhotoClick(item)
            }
        }
    }

    /**
     * Types 1 and 2 share the image layout, resized to a square one third of the screen width;
     * every other type, TYPE_DEMO included, inflates the text row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val commonViewHolder = when (viewType) {
            1 -> {
                VideoViewHolder(
                    ItemAlbumImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ).apply {
                    val params = itemView.layoutParams
                    params.width = ScreenUtil.getScreenWidth() / 3
                    params.height = ScreenUtil.getScreenWidth() / 3
                    itemView.layoutParams = params
                }
            }

            2 -> {
                PhotoViewHolder(
                    ItemAlbumImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ).apply {
                    val params = itemView.layoutParams
                    params.width = ScreenUtil.getScreenWidth() / 3
                    params.height = ScreenUtil.getScreenWidth() / 3
                    itemView.layoutParams = params
                }
            }

            else -> {
                TextViewHolder(ItemAlbumTextBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_album_text, parent, false)
                ).apply { })
            }
        }
        return commonViewHolder
    }

    inner class TextViewHolder(val binding: ItemAlbumTextBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class VideoViewHolder(val binding: ItemAlbumImageBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class PhotoViewHolder(val binding: ItemAlbumImageBinding) :
        RecyclerView.ViewHolder(binding.root)

    interface AlbumListener {
        fun onPhotoClick(pathItem: MediaItem)
        fun onVideoClick(pathItem: MediaItem)
        fun onVideoSelect(pathItem: MediaItem)
        fun onDemoClick()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is VideoViewHolder) {
            // tasks are keyed by item index, not by adapter position
            val index = holder.layoutPosition - if (mode == 1) 3 else 1
            // Only holders with a recorded loader are touched: the image is cleared, the task
            // cancelled and its entry removed from loadTasks.
            val task = loadTasks.get(index)
            task?.let {
                holder.binding.iv.setImageDrawable(null)
                task.cancel(true)
                loadTasks.remove(index)
            }
        }
    }

    /**
     * Compares the folder's images with items element by element using equals. items is replaced
     * and fully rebound only if the sizes or any element differ, and an unknown dir changes
     * nothing.
     */
    fun selectDir(dir: String) {
        pathItems[dir]?.let {
            var isSameDir = it.images.size == items.size
            if (isSameDir) {
                it.images.forEachIndexed { i, image ->
                    if (image != items[i]) {
                        isSameDir = false
                    }
                }
            }
            if (!isSameDir) {
                items.clear()
                items.addAll(it.images)
                notifyDataSetChanged()
            }
        }
    }

    companion object {
        const val TYPE_DEMO = 0
    }
}
