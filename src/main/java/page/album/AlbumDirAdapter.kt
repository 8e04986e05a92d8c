/*
 * Shows one row per folder in dirs: the folder's first image loaded by Glide, its name and its
 * image count. A tapped row is reported through onDirClick.
 */
package page.album

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.album.MediaFolder as MediaAlbum
import app.ads.ItemAlbumDirBinding
import album.AlbumDirViewModel
import com.bumptech.glide.Glide
import com.hugelettuce.video.retouch.R

class AlbumDirAdapter(
    albumViewModel: AlbumDirViewModel,
    val onDirClick: (dirItem: MediaAlbum) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val dirs = arrayListOf<MediaAlbum>()

    //模板类型
    var mode = 1
    override fun getItemCount(): Int {
        return dirs.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because getItemViewType is not overridden and onCreateViewHolder builds
        // only this holder type.
        holder as AlbumDirViewHolder
        val item = dirs[position]
        Glide.with(holder.binding.iv).load(item.firstImagePath).into(holder.binding.iv)
        holder.binding.tvName.text = item.name
        holder.binding.tvNum.text = "${item.images.size}"

        // The listener captures the item bound now, and each rebind replaces it with the new row's
        // item.
        holder.binding.root.setOnClickListener {
            onDirClick.invoke(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val commonViewHolder =
            AlbumDirViewHolder(
                ItemAlbumDirBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_album_dir, parent, false)
                )
            )
        return commonViewHolder
    }

    class AlbumDirViewHolder(val binding: ItemAlbumDirBinding) :
        RecyclerView.ViewHolder(binding.root)
}
