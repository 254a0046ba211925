/*
 * Builds request URLs for an environment by putting the environment's host in front of a fixed
 * path template, with the template's placeholder filled in. DEVELOPMENT and PRODUCTION are the
 * named environments. The two language maps translate between codes and names in both directions.
 */
package de.dortevo.university.consumerkit.example.ui.data

class Environment {
    companion object {
        const val DEVELOPMENT = "development"
        const val PRODUCTION = "production"

        val ENVIRONMENTS = listOf(
                DEVELOPMENT,
                PRODUCTION
        )

        private const val SLIDESHOW_RAW = "/media/api/v1/slideshows/{id}"
        private const val SLIDESHOW_ZIP = "/media/api/v1/slideshows/{id}/offlinebundle"
        private const val AUDIO_FEEDBACK = "/content/api/v1/score/audio/feedback/{language}"
        private const val ASSET = "/media/api/v1/assets/{id}"

        val LANGUAGE_MAP_CODE_TO_NAME = mapOf(
                "en" to "english",
                "fr" to "french",
                "de" to "german",
                "el" to "greek",
                "es" to "spanish",
                "ru" to "russian",
                "it" to "italian",
                "pt" to "portuguese"
        )

        /**
         * Holds the same eight pairs as LANGUAGE_MAP_CODE_TO_NAME with key and value swapped, so a
         * change to one map needs the same change in the other.
         */
        val LANGUAGE_MAP_NAME_TO_CODE = mapOf(
                "english" to "en",
                "french" to "fr",
                "german" to "de",
                "greek" to "el",
                "spanish" to "es",
                "russian" to "ru",
                "italian" to "it",
                "portuguese" to "pt"
        )

        /**
         * Only `DEVELOPMENT` and `PRODUCTION` map to a host. Any other string gives null.
         * The JVM system property "consumerkit.domain.<environment>", when set (e.g.
         * "http://127.0.0.1:8080" for the content server stand-in in stubs/), replaces that host.
         */
        fun getDomain(environment: String) =
                System.getProperty("consumerkit.domain.$environment") ?:
                if (environment == DEVELOPMENT) "https://school-development.development.languages.example"
                else if (environment == PRODUCTION) "https://school.production.languages.example"
                else null

        fun getSlideshowRaw(slideshowId: Long, environment: String): String {
            val domain = getDomain(environment)

            // For slideshow 7 the path becomes /media/api/v1/slideshows/7, which is appended
            // directly to the host string.
            val path = SLIDESHOW_RAW.replace("{id}", slideshowId.toString())

            return domain + path
        }

        fun getSlideshowZip(slideshowId: Long, environment: String): String {
            val domain = getDomain(environment)

            val path = SLIDESHOW_ZIP.replace("{id}", slideshowId.toString())

            return domain + path
        }

        fun getAudioFeedback(language: String?, environment: String): String {
            val domain = getDomain(environment)

            // A null language leaves the path ending in feedback/, which is the request
            // AudioFeedback.fetch makes for entries without a language. "de" gives feedback/de.
            val path = AUDIO_FEEDBACK.replace("{language}", language ?: "")

            return domain + path
        }

        fun getAsset(assetId: Long, environment: String): String {
            val domain = getDomain(environment)

            // Every {id} occurrence is replaced and assetId is written in decimal, so asset 42
            // yields /media/api/v1/assets/42.
            val path = ASSET.replace("{id}", assetId.toString())

            return domain + path
        }
    }
}
