/*
 * Downloads the audio feedback catalogue for an environment and saves each clip locally. fetchAll
 * first loads the entries that have no language, then those for the requested language, and joins
 * both lists in that order. Each fetch runs on the io scheduler: doFetchAll parses the JSON list,
 * and normalize fills in every entry's assetUrl. fetchAll then saves each clip and writes its
 * assetPath into the same Data object. Any failing step ends the whole Maybe with that error.
 */
package de.dortevo.university.consumerkit.example.ui.data

import android.content.Context
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicReference
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class AudioFeedback (
        private val context: Context
) {
    /**
     * One feedback entry. assetUrl and assetPath start as null and are filled in place, first by
     * normalize and then by fetchAll.
     */
    class Data(
            val type: Int,
            val language: String?,
            val assetId: Long,
            var assetUrl: String?,
            var assetPath: String?
    )

    fun fetchAll(environment: String, language: String?): Maybe<List<Data>> {
        /**
         * Both lists are kept here because the later map needs the result of the first fetch and
         * the result of the second one.
         */
        val commonData: AtomicReference<List<Data>> = AtomicReference()
        val languageData: AtomicReference<List<Data>> = AtomicReference()

        return fetch(environment, null)
                .flatMap {
                    commonData.set(it)

                    fetch(environment, language)
                }
                .map {
                    languageData.set(it)

                    val data: MutableList<Data> = ArrayList()

                    data.addAll(commonData.get())
                    data.addAll(languageData.get())

                    data
                }
                .flatMap {
                    val list: MutableList<Maybe<Data>> = ArrayList()

                    // Maybe.concat subscribes to one source at a time, so clips are saved one
                    // after another and the result keeps the joined order.
                    for (audioAssets in it) {
                        list.add(Maybe
                                .fromCallable {
                                    // An entry with assetId 42 is stored as 42.mp3, and a null
                                    // assetUrl is passed on as an empty string.
                                    val name = "${audioAssets.assetId}.mp3"

                                    audioAssets.assetPath = Assets.justPersist(audioAssets.assetUrl ?: "", name, context)

                                    audioAssets
                                }
                                .subscribeOn(Schedulers.io()))
                    }

                    Maybe.concat(list).toList().toMaybe()
                }
    }

    private fun fetch(environment: String, language: String?): Maybe<List<Data>> {
        return Maybe
                .fromCallable {
                    doFetchAll(Environment.getAudioFeedback(language, environment), language)
                }
                .flatMap {
                    normalize(environment, it)
                }
                .subscribeOn(Schedulers.io())
    }

    private fun normalize(environment: String, list: List<Data>): Maybe<List<Data>> {
        val observables: MutableList<Maybe<Data>> = ArrayList()

        // If an asset's link lookup completes empty, it contributes nothing to concat, so that
        // entry is left out of the returned list.
        for (audio in list) {
            observables.add(Assets.fetchAssetResourceLink(Environment.getAsset(audio.assetId, environment))
                    .map {
                        audio.assetUrl = it

                        audio
                    })
        }

        return Maybe.concat(observables).toList().toMaybe()
    }

    private fun doFetchAll(url: String, language: String?): List<Data> {
        val request: Request = Request.Builder()
                .url(url)
                .build()
        val response: Response = Assets.getResponse(request)
        val responseString = Assets.getResponseString(response)
        val `object` = JSONObject(responseString)
        val jsonArray: JSONArray = `object`.getJSONArray("audioFeedbacks")
        val data: MutableList<Data> = ArrayList()
        for (i in 0 until jsonArray.length()) {
            val obj: JSONObject = jsonArray.getJSONObject(i)
            data.add(Data(
                    obj.getInt("scoreType"),
                    obj.getString("languageCode"),
                    obj.getLong("assetId"),
                    null,
                    null
            ))
        }

        return data
    }
}
