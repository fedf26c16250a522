package app.model

data class NotificationCategory(val code: String, val name: String)
