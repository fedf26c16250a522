package text

object Strings {
    fun isBlank(value: String?) = value.isNullOrBlank()
}
