package telriren

/**
 * Sent as the stage query value under its own name.
 */
enum class Stage {
    published
}
