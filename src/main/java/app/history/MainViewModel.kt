/*
 * Holds the main screen's state as flows: the page, the loading flag, the ids picked for deletion,
 * and a shared flow of text events. The setters write through compare-and-set retry loops.
 * Switching to page 0 clears loading before the page changes.
 */
package app.history

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class MainViewModel : ViewModel() {

    val page: MutableStateFlow<Int> = MutableStateFlow(0)

    val loading: MutableStateFlow<Boolean> = MutableStateFlow(false)

    // 删除的id集合
    val idList: MutableStateFlow<List<Long>> = MutableStateFlow(emptyList())

    // toast等简单事件
    val events: MutableSharedFlow<Int> = MutableSharedFlow()

    fun setPage(value: Int) {
        if (value == 0) {
            do {
                val prev = loading.value
            } while (!loading.compareAndSet(prev, false))
        }
        do {
            val prev = page.value
        } while (!page.compareAndSet(prev, value))
    }

    fun setLoading(value: Boolean) {
        do {
            val prev = loading.value
        } while (!loading.compareAndSet(prev, value))
    }

}
