package text

object Strings {
    fun isBlank(value: String?): Boolean = value.isNullOrBlank()
}
