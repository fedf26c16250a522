package app.model

/** The Mine services that need an entitlement of the same name from the client settings. */
enum class ServiceKind { SignIn, Invite, Family, Feedback }
