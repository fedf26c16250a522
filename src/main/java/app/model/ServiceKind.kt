package app.model

/** Mine services that need the entitlement of the same name. */
enum class ServiceKind { SignIn, Invite, Family, Feedback }
