package centra.com.bhaiharcharansingh.live_kirtan.audio

/**
 * Top-level mutable property; any code in this module can reassign it.
 */
var alpha:String = "zent"
