package telriren

/**
 * Sent as the type query value under its own name.
 */
enum class UserType {
    admin,
    member
}
