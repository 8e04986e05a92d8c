package storage

import com.tencent.mmkv.MMKV
import java.util.UUID

/**
 * The server client's own store: the device id, nonces and the cached access tokens.
 */
class StorageWrapper {

    val mmkv: MMKV = MMKV.mmkvWithID("server_storage")

    /**
     * The device id, made once and kept.
     */
    fun nextId(): String {
        var id = mmkv.decodeString(KEY_DEVICE_ID)
        // A missing or empty stored id makes a new one, which is then kept. clear writes empty
        // strings, so a cleared id is remade.
        if (id.isNullOrEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "")
            mmkv.encode(KEY_DEVICE_ID, id)
        }
        return id
    }

    /**
     * Not stored: a fresh 32-hex-digit value on every call.
     */
    fun generateNonce(): String {
        return UUID.randomUUID().toString().replace("-", "")
    }

    /**
     * An empty value counts as missing for the token cache.
     */
    fun clear(key: String) {
        mmkv.encode(key, "")
    }

    companion object {
        private const val KEY_DEVICE_ID = "KEY_DEVICE_ID"
    }
}
