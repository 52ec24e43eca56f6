// Part of the in-memory stand-in for the app's REST backend: multipart/form-data and GPX parsing.
package stubs.backend

import org.w3c.dom.Element
import java.io.ByteArrayInputStream
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import javax.xml.parsers.DocumentBuilderFactory

private val PART_NAME = Regex("""\bname="([^"]*)"""")

fun parseTime(text: String): Instant? =
    runCatching { OffsetDateTime.parse(text).toInstant() }
        .recoverCatching { LocalDateTime.parse(text).toInstant(ZoneOffset.UTC) }
        .getOrNull()

// Parts by name; ISO-8859-1 carries the bytes through unchanged.
fun multipart(body: ByteArray, contentType: String?): Map<String, ByteArray> {
    val boundary = contentType?.substringAfter("boundary=", "")?.substringBefore(';')?.trim(' ', '"')
    if (boundary.isNullOrEmpty()) fail(400, "Expected multipart/form-data")
    return String(body, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
        val head = part.substringBefore("\r\n\r\n", "")
        val name = PART_NAME.find(head)?.groupValues?.get(1) ?: return@mapNotNull null
        name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
    }.toMap()
}

fun parseGpx(bytes: ByteArray): Pair<String?, List<Point>> = try {
    val factory = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
    val doc = factory.newDocumentBuilder().parse(ByteArrayInputStream(bytes))
    fun Element.text(tag: String) = getElementsByTagNameNS("*", tag).item(0)?.textContent?.trim()
    fun Element.child(tag: String) = (0 until childNodes.length).map(childNodes::item).firstOrNull { it is Element && it.localName == tag } as Element?
    val nodes = doc.getElementsByTagNameNS("*", "trkpt")
    val points = (0 until nodes.length).map {
        val e = nodes.item(it) as Element
        Point(e.getAttribute("lat").toDouble(), e.getAttribute("lon").toDouble(),
            e.text("ele")?.toDoubleOrNull(), e.text("time")?.let(::parseTime))
    }
    // The track's own name, else the file's; an author's <name> inside <metadata> is neither.
    val name = listOf("trk", "metadata").firstNotNullOfOrNull { doc.documentElement.child(it)?.child("name")?.textContent?.trim()?.ifEmpty { null } }
    name to points
} catch (e: Exception) {
    fail(400, "Invalid GPX file")
}
