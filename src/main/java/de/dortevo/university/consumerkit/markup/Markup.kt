/*
 * Renders markdown mixed with HTML through one cached Markwon instance, and reads inline CSS-like
 * style strings. On its first call, getMarkwonInstance builds the renderer with soft breaks as new
 * lines, borderless white tables, HTML with three custom tag handlers, themed code and headings,
 * and a wrapping heading span factory. It then returns that same instance until release() drops
 * it. normalizeText rewrites br tags and pads text that contains a table. style() splits "key:
 * value" pairs into a map, and the color, property and dimen helpers read from that map, given
 * either the raw string or an already parsed map.
 */
package de.dortevo.university.consumerkit.markup

import android.content.Context
import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.markup.plugin.HtmlTagAlign
import de.dortevo.university.consumerkit.markup.plugin.HtmlTagSpan
import de.dortevo.university.consumerkit.markup.plugin.HtmlTagStrong
import de.dortevo.university.consumerkit.util.Color
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonPlugin
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.RenderProps
import io.noties.markwon.SoftBreakAddsNewLinePlugin
import io.noties.markwon.core.CoreProps
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.html.HtmlPlugin
import org.commonmark.node.Heading
import java.lang.ref.WeakReference

object Markup {

    const val STYLE = "style"
    const val STYLE_COLOR = "color"
    const val STYLE_BACKGROUND = "background"
    const val STYLE_BACKGROUND_COLOR = "background-color"
    const val STYLE_FONT_SIZE = "font-size"

    /**
     * Number of padding spaces added per character of text that contains "|". For example, a
     * 200-character text gets 10 spaces.
     */
    private const val MULTIPLIER_FOR_TABLE_STYLES_CRASH = 0.05f

    /**
     * Only written by getMarkwonInstance and cleared by release. The cached renderer's closures
     * use the context of the call that built it, not this reference.
     */
    private var contextInstance: WeakReference<Context>? = null
    private var markwonInstance: Markwon? = null

    /**
     * The padding length is counted on the original text. Example: "a<br/>b|c" becomes
     * "a<span></span>\nb|c", followed by a blank line and an empty-spaced span, because 9 × 0.05
     * rounds down to 0.
     */
    fun normalizeText(text: String): String {
        // Matches the br tags, such as "<br>", "<br />" or "</br>".
        val htmlBreaks = "</?br\\b[^>]*>".toRegex()
        // html line breaks become an empty span and a new line; text with a table gets a padded span appended
        return String.format(
            "%s%s",
            htmlBreaks.replace(text, "<span></span>\n"),
            if (text.contains("|")) "\n\n<span>" + (" ".repeat((text.length * MULTIPLIER_FOR_TABLE_STYLES_CRASH).toInt())) + "</span>" else ""
        )
    }

    /**
     * Builds the renderer once and returns the cached one afterwards. Later calls do not change
     * the context used for colours, so call release first to rebuild with a new context.
     */
    fun getMarkwonInstance(context: Context): Markwon {
        contextInstance = WeakReference(context)
        if (markwonInstance == null) {
            markwonInstance = Markwon.builder(context)
                .usePlugin(SoftBreakAddsNewLinePlugin.create())
                .usePlugin(TablePlugin.create { builder ->
                    builder.tableBorderColor(android.graphics.Color.WHITE)
                        .tableBorderWidth(0)
                        .tableCellPadding(0)
                        .tableHeaderRowBackgroundColor(android.graphics.Color.WHITE)
                        .tableEvenRowBackgroundColor(android.graphics.Color.WHITE)
                        .tableOddRowBackgroundColor(android.graphics.Color.WHITE)
                })
                .usePlugin(HtmlPlugin.create())
                .usePlugin(object : AbstractMarkwonPlugin() {
                    // Adds the custom align, span and strong handlers. require depends on
                    // HtmlPlugin having been added above.
                    override fun configure(registry: MarkwonPlugin.Registry) {
                        super.configure(registry)

                        registry.require(HtmlPlugin::class.java) {
                            it.addHandler(HtmlTagAlign())
                            it.addHandler(HtmlTagSpan())
                            it.addHandler(HtmlTagStrong())
                        }
                    }

                    // Code text and code background colours come from kit resources. Headings get
                    // no break line, the default typeface, and six size multipliers, one for each
                    // level from h1 down.
                    override fun configureTheme(builder: MarkwonTheme.Builder) {
                        super.configureTheme(builder)
                        builder.codeTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.consumer_kit_primary_color_30
                            )
                        )
                            .codeBackgroundColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.consumer_kit_white
                                )
                            )
                            .headingBreakHeight(0)
                            .headingTypeface(Typeface.DEFAULT)
                            .headingTextSizeMultipliers(floatArrayOf(2F, 1.5F, 1.333F, 1.167F, .833F, .75F))
                    }

                    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
                        super.configureSpansFactory(builder)
                        // The existing heading factory is fetched before setFactory replaces it,
                        // so the new factory can delegate to it and only add a colour span.
                        val factory = builder.requireFactory(
                            Heading::class.java
                        )
                        builder.setFactory(Heading::class.java) { configuration: MarkwonConfiguration, props: RenderProps ->
                            var foregroundColor = 0
                            // Only heading level 0 gets the primary colour. For any other level,
                            // foregroundColor stays 0 and only the delegated spans are returned.
                            if (CoreProps.HEADING_LEVEL.require(props) == 0) {
                                foregroundColor = ContextCompat.getColor(
                                    context,
                                    R.color.consumer_kit_primary_color_30
                                )
                            }

                            if (foregroundColor != 0) {
                                arrayOf(
                                    factory.getSpans(configuration, props)!!,
                                    ForegroundColorSpan(foregroundColor)
                                )
                            } else {
                                arrayOf(
                                    factory.getSpans(configuration, props)!!
                                )
                            }
                        }
                    }
                })
                .build()
        }
        return markwonInstance!!
    }

    /**
     * The next getMarkwonInstance call rebuilds the renderer with that call's context.
     */
    fun release() {
        markwonInstance = null
        contextInstance?.clear()
    }


    /**
     * Parse style to a map
     */
    fun style(toParse: String?): Map<String, String> {
        // Example: "color: red; font-size:14px;bad" gives color→red and font-size→14px. "bad" and
        // any value containing a second colon are skipped, a repeated key keeps its last value,
        // and null or empty input gives an empty map.
        val map = HashMap<String, String>()
        toParse?.let { toParse ->
            if (toParse.isNotEmpty()) {
                val sp = toParse.split(";")
                for (pair in sp) {
                    val keyValuePair = pair.split(":")
                    if (keyValuePair.size == 2) {
                        map[keyValuePair[0].trim()] = keyValuePair[1].trim()
                    }
                }
            }
        }
        return map
    }

    /**
     * Parses the whole string on every call. Pass a map from style() instead when reading several
     * keys.
     */
    fun color(styleToParse: String?, key: String, defaultColor: Int): Int {
        return color(style(styleToParse), key, defaultColor)
    }

    /**
     * Parse a color from the given style, using the key
     */
    fun color(styleMap: Map<String, String>, key: String, defaultColor: Int): Int {
        // A missing key passes null to Color.parse together with defaultColor.
        return Color.parse(styleMap[key], defaultColor)
    }

    fun property(styleToParse: String?, key: String): String? {
        return property(style(styleToParse), key)
    }

    fun property(styleMap: Map<String, String>, key: String): String? {
        return styleMap[key]
    }

    fun dimen(styleToParse: String?, key: String): Int {
        return dimen(style(styleToParse), key)
    }

    /**
     * Returns the value's digits as an Int. It returns 0 when the key is missing, the value has no
     * digit, or the digits overflow Int. "14px" gives 14, but "1.5em" gives 15, because every run
     * of digits is kept and joined.
     */
    fun dimen(styleMap: Map<String, String>, key: String): Int {
        val value = property(styleMap, key)?.trim()
        var result = 0
        value?.let {
            result = fontSizeValue.replace(value, "$1").toIntOrNull() ?: 0
        }
        return result
    }

    /**
     * Each match keeps its run of digits and drops the non-digits around it. As an object
     * property, it is initialised when Markup loads, before any dimen call can use it.
     */
    private val fontSizeValue = "[^0-9]*([0-9]+)[^0-9]*".toRegex()


}
