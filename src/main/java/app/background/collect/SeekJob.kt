package app.background.collect

class SeekJob(
   val viewModel: BackgroundRemoveViewModel,
   val position: Long
) {
   suspend fun run() {
      // send suspends while the channel cannot take the position yet, so run must be called from a
      // coroutine.
      this.viewModel.channel.send(this.position)
   }

}
