/*
 * Emits a message id on the events flow, suspending until the current collectors receive it.
 */
package app.history

//显示toast的协程
suspend fun showToastCoroutine(viewModel: MainViewModel, message: Int) {
        viewModel.events.emit(message)
    }
