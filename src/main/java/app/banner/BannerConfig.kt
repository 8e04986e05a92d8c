package app.banner

/**
 * Banner settings holder; ConsentManager only touches the instance before its pro check.
 */
object BannerConfig
