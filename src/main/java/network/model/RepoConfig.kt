package network.model

/**
 * What the task and token repositories need to reach one server: the token host and its SEV
 * value, the client identity sent in the headers, and the keys the requests are signed with.
 */
class RepoConfig(
    val host: String,
    val apiName: String,
    val apiPath: Int,
    val appId: String,
    val appVersion: String,
    val versionCode: Int,
    val secretKey: String,
    val salt: String
) {
    /**
     * The key the access token is cached under, so clearing it drops the cached token.
     */
    val tokenKey: String
        get() = "KEY_ACCESS_TOKEN_CACHE_$apiName"
}
