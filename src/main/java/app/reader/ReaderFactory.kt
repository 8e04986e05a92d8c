package app.reader

/**
 * 读取器构造：提供读取器实例。
 */

interface ReaderFactory {
    /**
     * 构造读取器实例。
     */
    fun createReader(): Reader
}
