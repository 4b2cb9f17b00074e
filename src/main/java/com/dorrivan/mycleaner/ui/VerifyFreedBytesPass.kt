package com.dorrivan.mycleaner.ui

/**
 * One verification pass of the freed bytes for the given packages.
 */
class VerifyFreedBytesPass(
        private val fragment: DirectCacheCleanFragment,
        private val packages: List<String>,
        private val beforeByPkg: Map<String, Long>
) {
    /**
     * Freed bytes are computed by the fragment against the given before sizes per package.
     */
    fun run(): Long = fragment.verifyFreedBytes(packages, beforeByPkg)
}
