package app.background.collect

import kotlinx.coroutines.CoroutineScope

class SeekJob(
   val viewModel: BackgroundRemoveViewModel,
   val position: Long
) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(scope: CoroutineScope) = run()

   suspend fun run() {
      // emit suspends while the flow cannot take the position yet, so run must be called from a
      // coroutine.
      this.viewModel.channel.emit(this.position)
   }

}
