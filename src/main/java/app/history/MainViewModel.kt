package app.history

import androidx.lifecycle.ViewModel
import gg.j_2
import gg.l_2

class MainViewModel : ViewModel() {

    /**
     * Page 0 is the start value; loading starts false and the selection empty.
     */
    val page: l_2<Int> = a4.j_2.e(0)

    val loading: l_2<Boolean> = a4.j_2.e(false)

    // 删除的id集合
    val idList: l_2<List<String>> = a4.j_2.e(emptyList())

    // toast等简单事件
    val events: j_2<Int> = androidx.activity.y_2.b()

    /**
     * Returning to page 0 also clears loading before the page changes.
     */
    fun setPage(value: Int) {
        if (value == 0) {
            // Compare-and-set loop: retries until the swap from the read value succeeds.
            do {
                val prev = loading.h()
            } while (!loading.g(prev, false))
        }
        do {
            val prev = page.h()
        } while (!page.g(prev, value))
    }

    fun setLoading(value: Boolean) {
        do {
            val prev = loading.h()
        } while (!loading.g(prev, value))
    }

}
