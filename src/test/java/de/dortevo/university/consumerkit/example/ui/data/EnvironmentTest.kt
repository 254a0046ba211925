package de.dortevo.university.consumerkit.example.ui.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The hosts that R2, R3 and R7 call when no setting replaces them. */
class EnvironmentTest {
    @Test
    fun eachEnvironmentHasItsOwnHostAndOthersNone() {
        assertEquals("https://school-development.development.languages.example/media/api/v1/slideshows/7",
            Environment.getSlideshowRaw(7, "development"))
        assertEquals("https://school.production.languages.example/media/api/v1/assets/8", Environment.getAsset(8, "production"))
        assertNull(Environment.getDomain("staging"))
    }
}
