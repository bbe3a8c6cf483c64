package app.text

/** Html text without the blank space between its tags and around it; null stays null. */
fun String?.cleanHtmlWhitespace(): String? = this?.replace(Regex(">\\s+<"), "><")?.trim()
