/*
 * Keeps the background-removal screen's state as flows, including progress, loading, seek
 * position, brush width, edit mode, play state and which bottom panel is shown, plus a fixed
 * colour palette. Undo and redo go through the shared CutoutStore. On creation the view model
 * empties the store's config lists and sets the store's two flags to false, so configs from an
 * earlier screen are not seen. A snapshot is a CutoutConfig of brush width and edit mode:
 * buildConfig reads the pair, and applyConfig writes it back through setEditMode.
 */
package app.background.collect

import android.graphics.Color
import android.util.Size
import androidx.lifecycle.ViewModel
import cutout.CutoutConfig
import cutout.CutoutStore
import app.album.AlbumMedia as MediaItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class BackgroundRemoveViewModel : ViewModel() {

   val progressState = MutableStateFlow(0)
   val loadingState = MutableStateFlow(false)
   val seekPosition = MutableStateFlow(0L)
   val colorPalette = listOf(
      Color.parseColor("#000000"),
      Color.parseColor("#ffffff"),
      Color.parseColor("#808080"),
      Color.parseColor("#00ff32"),
      Color.parseColor("#fef85d"),
      Color.parseColor("#95cffb"),
      Color.parseColor("#8f6bff"),
      Color.parseColor("#fe6bd8"),
      Color.parseColor("#ff1e00")
   )
   /**
    * Starts at 1, which setEditMode treats as unset. Turning edit mode on replaces a 1 with the
    * fixed value noted there, and turning it off puts 1 back.
    */
   @JvmField val brushWidth = MutableStateFlow(1)
   @JvmField val editMode = MutableStateFlow(false)
   val cutoutStore = CutoutStore.storeState
   val cutoutOptions = CutoutStore.optionsState

   // The undo and redo handlers read the store's flags and snapshots under these names.
   @JvmField val undoEnabled = CutoutStore.canUndo
   @JvmField val redoEnabled = CutoutStore.canRedo

   /**
    * This and currentSnapshot both build the same pair from the live brushWidth and editMode
    * values.
    */
   fun currentState(): CutoutConfig = buildConfig()

   fun currentSnapshot(): CutoutConfig = buildConfig()

   /**
    * This and restoreSnapshot both go through applyConfig, so restoring also applies setEditMode's
    * brush-width rules.
    */
   fun restoreState(config: CutoutConfig) = applyConfig(config)

   fun restoreSnapshot(config: CutoutConfig) = applyConfig(config)
   /**
    * It has no replay or extra buffer. A seek position reaches only the collectors subscribed when
    * it is emitted, and emit waits until they take it.
    */
   val channel = MutableSharedFlow<Long>()

   // Play state: the screen's play button flips it while the player is ready.
   val flag = MutableStateFlow(false)

   // The compare touch handler reads the play state and whether the cutout result is shown under
   // these names.
   @JvmField val playing = flag
   @JvmField val resultVisible = editMode

   // Bottom panel: 1 shows the person (cutout) tools, 0 the background colours.
   @JvmField val modeFlag = MutableStateFlow(1)

   // The loaded video's size, set by prepare; null until then.
   var videoSize: Size? = null

   /**
    * It is marked suspend, but it only records the media's width and height.
    */
   suspend fun prepare(media: MediaItem) {
      videoSize = Size(media.width, media.height)
   }

   fun switchPeopleMode(people: Boolean) {
      modeFlag.value = if (people) 1 else 0
   }

   /**
    * Masks for the whole video are already on disk, so the cutout is shown as if just made.
    */
   fun onCutoutReady() = confirmCutout()

   // Export draws from the start of the clip, so playback is stopped first.
   fun prepareExport() {
      flag.value = false
   }

   /**
    * Clearing happens once per view model, before any snapshot is saved.
    */
   init {
      CutoutStore.recentConfigs.clear()
      CutoutStore.savedConfigs.clear()
      val cutoutOptionsState = this.cutoutOptions
      // Each compareAndSet is made against the value just read, so the loop repeats only if
      // another write came in between. It always ends with the flow holding the new value. The
      // same pattern is used for every write below.
      while (true) {
         val currentValue = cutoutOptionsState.value
         if (cutoutOptionsState.compareAndSet(currentValue, false)) {
            break
         }
      }
      val storeState = CutoutStore.storeState
      while (true) {
         val currentValue = storeState.value
         if (storeState.compareAndSet(currentValue, false)) {
            break
         }
      }
   }

   /**
    * Brush width is written before setEditMode, which may overwrite it. Example: config (5, false)
    * leaves width 1, because disabling resets it. Config (1, true) leaves the fixed value. Config
    * (5, true) keeps 5.
    */
   fun applyConfig(config: CutoutConfig) {
      val brushWidthState = this.brushWidth
      while (true) {
         val currentValue = brushWidthState.value
         if (brushWidthState.compareAndSet(currentValue, config.brushWidth)) {
            break
         }
      }
      this.setEditMode(config.editMode)
   }

   fun confirmCutout() {
      if (this.editMode.value) {
         return
      } else {
         // The snapshot is taken before edit mode flips, so the saved config holds edit mode false
         // and the width at that moment.
         this.saveSnapshot()
         this.setEditMode(true)
         return
      }
   }

   /**
    * The config is built first. Then recentConfigs is emptied and the options flag is set to false
    * before the config goes to CutoutStore.addConfig.
    */
   fun saveSnapshot() {
      val config = this.buildConfig()
      CutoutStore.recentConfigs.clear()
      val cutoutOptionsState = CutoutStore.optionsState
      while (true) {
         val currentValue = cutoutOptionsState.value
         if (cutoutOptionsState.compareAndSet(currentValue, false)) {
            break
         }
      }
      CutoutStore.addConfig(config)
   }

   fun setEditMode(enabled: Boolean) {
      val editModeState = this.editMode

      while (true) {
         val currentValue = editModeState.value
         if (editModeState.compareAndSet(currentValue, enabled)) {
            break
         }
      }

      // There are three cases. Enabling with width 1 swaps in the fixed value, enabling with any
      // other width keeps it, and disabling always sets 1.
      if (enabled && this.brushWidth.value == 1) {
         val brushWidthState = this.brushWidth
         while (true) {
            val currentValue = brushWidthState.value
            // -16777216 即不透明黑色
            if (brushWidthState.compareAndSet(currentValue, -16777216)) {
               break
            }
         }
      }
      if (!enabled) {
         val brushWidthState = this.brushWidth
         while (true) {
            val currentValue = brushWidthState.value
            if (brushWidthState.compareAndSet(currentValue, 1)) {
               break
            }
         }
      }

   }

   fun resetLoading() {
      val loadingStateState = this.loadingState
      while (true) {
         val currentValue = loadingStateState.value
         if (loadingStateState.compareAndSet(currentValue, false)) {
            return
         }
      }
   }

   /**
    * This only updates seekPosition. Requests sent through channel are separate.
    */
   fun setSeekPosition(position: Long) {
      val seekPositionState = this.seekPosition

      while (true) {
         val currentValue = seekPositionState.value
         if (seekPositionState.compareAndSet(currentValue, position)) {
            return
         }
      }
   }

   fun buildConfig(): CutoutConfig {
      // The argument order is brush width, then edit mode, which is the same order applyConfig
      // reads back.
      return CutoutConfig(this.brushWidth.value, this.editMode.value)
   }
}
