package de.dortevo.university.consumerkit.example.ui.data

import android.content.Context
import io.reactivex.Maybe
import java.util.concurrent.atomic.AtomicReference

/**
 * Loads a slideshow based on the provided slideshow ID. Downloads all assets referenced by the
 * slideshow and places them together with the slideshow data in a local directory.
 */
class Slideshow(private val context: Context) {

    /**
     * Loads a raw slideshow (non-zipped) based on the provided slideshow ID [slideshowId] and
     * environment [environment].
     *
     * @param slideshowId The slideshow ID.
     * @param environment The environment.
     *
     * @return A maybe containing no zip path and the path to the directory containing the
     * slideshow data and its assets.
     */
    fun prepareRaw(slideshowId: Long, environment: String): Maybe<Pair<String?, String>> {
        // Holders set by one step of the chain and read by later steps, which only receive the
        // previous step's result.
        val dataFilePath = AtomicReference<String>()
        val slideshow = AtomicReference<String>()
        val assets = AtomicReference<List<Pair<Long, String>>>()

        // Downloads the raw slideshow data to "<id>_data.json". The returned path is kept so the
        // file can be moved once the target directories exist.
        return Assets
            .persist(Environment.getSlideshowRaw(slideshowId, environment),
                     "${slideshowId}_data.json", context)
            .flatMap {
                dataFilePath.set(it)
                // The parent directory has to exist before its "assets" subdirectory is created in
                // the next step.
                Assets.ensureDirectory("unzipped_${slideshowId}", context)
            }
            .flatMap { Assets.ensureDirectory("unzipped_${slideshowId}/assets", context) }
            .flatMap {
                Assets.moveFile(
                    dataFilePath.get(),
                    "${context.getFileStreamPath("unzipped_${slideshowId}").absolutePath}/data.json",
                    context
                )
            }
            .flatMap {
                Assets.fetchText(
                    "${context.getFileStreamPath("unzipped_${slideshowId}").absolutePath}/data.json"
                )
            }
            .flatMap {
                // The raw text is kept so the mapping step can rewrite it. Each "assetId": 42
                // match, with optional spaces, becomes 42 once non-digits are stripped. Duplicate
                // ids are not removed. No matches gives an empty list, and the chain still
                // continues.
                slideshow.set(it)
                """"assetId":[ ]*([0-9]+)""".toRegex()
                    .findAll(it).map { match ->
                        """[^0-9]+""".toRegex().replace(match.value, "").toLong()
                    }
                    .toList()
                    .let { matches -> Maybe.just(matches) }
            }
            .flatMap { ids ->
                Maybe.concat(
                    ids.map { id ->
                        Assets
                            .fetchAssetResourceLink(Environment.getAsset(id, environment))
                            .map { url ->
                                Pair(id, url)
                            }
                    }
                )
                    .toList()
                    .toMaybe()
            }
            .flatMap {
                // Kept so the download step can reuse the same id and link pairs.
                assets.set(it)

                // Builds one "<id>":"<value>" entry per asset, in fetch order.
                val assetsExtensions = it
                    .map { match ->
                        "\"${match.first}\":\"${suffixOf(match.second)}\""
                    }

                // Inserts the extension mapping before the closing brace of the slideshow data
                "\"assetExtensionsMapping\":{${assetsExtensions.joinToString(",")}}".let {
                    // The greedy group makes the last '}' the one replaced. For {"a":1} with no
                    // assets, this gives {"a":1,"assetExtensionsMapping":{}}.
                    slideshow.get().replace("(.*)\\}[^\\}]*".toRegex(),
                                            "$1," +
                                                    "$it" +
                                                    "}")
                }.let {
                    Assets.persistText(
                        it,
                        "${context.getFileStreamPath("unzipped_${slideshowId}").absolutePath}/" +
                                "data.json"
                    )
                }

            }
            .flatMap {
                // Each asset is persisted and then moved into "assets/<id>.<suffix>". Concat runs
                // them one after another.
                Maybe.concat(
                    assets
                        .get()
                        .map { asset ->
                            Assets
                                .persist(asset.second,
                                         "unzipped_" +
                                                 "${slideshowId}_assets_${asset.first}" +
                                                 ".${suffixOf(asset.second)}",
                                         context)
                                .flatMap { assetPath ->
                                    Assets.moveFile(
                                        assetPath,
                                        context.getFileStreamPath("unzipped_${slideshowId}")
                                            .absolutePath +
                                                "/assets/${asset.first}" +
                                                ".${suffixOf(asset.second)}",
                                        context
                                    )
                                }
                        }
                )
                    .toList()
                    .toMaybe()
            }
            .flatMap {
                // The zip path is null because raw loading downloads no archive.
                Maybe.just(
                    Pair(null, context.getFileStreamPath("unzipped_${slideshowId}").absolutePath)
                )
            }
    }

    /**
     * Loads a zip archive based on the provided slideshow ID [slideshowId] and environment
     * [environment] and unzips it.
     *
     * @param slideshowId The slideshow ID.
     * @param environment The environment.
     *
     * @return A maybe containing the paths to both the downloaded zip archive and the unzipped
     * directory containing the slideshow data.
     */
    fun prepareZip(slideshowId: Long, environment: String): Maybe<Pair<String, String>> {
        val zipPath = AtomicReference<String>()
        val unzippedDirectory = AtomicReference<String>()

        return Assets
            .persist(Environment.getSlideshowZip(slideshowId, environment), "${slideshowId}.zip",
                     context)
            .flatMap {
                // The zip path is kept so it can be returned together with the unzipped directory.
                zipPath.set(it)
                Assets.unzip(it, context)
            }
            .flatMap {
                unzippedDirectory.set(it)
                Maybe.just(
                    Pair(zipPath.get(), unzippedDirectory.get())
                )
            }
    }

    /**
     * The file suffix of an asset link: what follows the last dot of its last path segment, with
     * any query or fragment left out, or nothing when that segment has no dot.
     */
    private fun suffixOf(link: String) =
        link.substringBefore('?').substringBefore('#').substringAfterLast('/').substringAfterLast('.', "")

}
