/*
 * Persists the signed-in account to the user_data MMKV store under three keys. A null account, or
 * a null value in any of the three fields, writes an empty string instead, so after a save each
 * key holds a string.
 */
package app.data

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.tencent.mmkv.MMKV

object GoogleAccountStore {

    @JvmStatic
    val mmkv: MMKV by lazy {
        MMKV.mmkvWithID("user_data")
    }

    fun saveAccount(account: GoogleSignInAccount?) {
        if (account == null) {
            ClearAccount.invoke()
        } else {
            mmkv.putString("gp_account", account.v ?: "")
            account.x?.let {
                saveAccountIcon(it.toString())
            } ?: ClearAccountIcon.invoke()
            mmkv.putString("gp_account_name", account.w ?: "")
        }
    }

    fun saveAccountIcon(accountPic: String?) {
        mmkv.putString("gp_account_icon", accountPic ?: "")
    }

    /**
     * Resets all three keys to empty strings, in the same order that saveAccount writes them.
     */
    object ClearAccount {
        operator fun invoke() {
            mmkv.putString("gp_account", "")
            ClearAccountIcon()
            mmkv.putString("gp_account_name", "")
        }
    }

    object ClearAccountIcon {
        operator fun invoke() {
            saveAccountIcon("")
        }
    }
}
