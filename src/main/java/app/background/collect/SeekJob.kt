package app.background.collect

class SeekJob(
   val viewModel: BackgroundRemoveViewModel,
   val position: Long
) {
   suspend fun run() {
      // emit suspends while the flow cannot take the position yet, so run must be called from a
      // coroutine.
      this.viewModel.channel.emit(this.position)
   }

}
