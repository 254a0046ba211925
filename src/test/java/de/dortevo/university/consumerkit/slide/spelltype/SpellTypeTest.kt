/*
 * Types text into the sample spell-type slide and checks it. A fresh host is bound on each call,
 * so the two tries do not share state.
 */
package de.dortevo.university.consumerkit.slide.spelltype

import android.widget.EditText
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.checkAndNext
import de.dortevo.university.consumerkit.slide.sampleSlide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpellTypeTest {

    /** Sample slide 1022: "We drink $1 every day." with answer "water" and the variation "Water". */
    private fun type(text: String): Boolean {
        // Binds only sample slide 1022 from "data.json".
        val host = ConsumerViewHost().bind(sampleSlide("data.json", 1022))
        assertTrue("What do we drink?" in host.texts())
        host.find<EditText>(R.id.editText).setText(text)
        return host.checkAndNext()
    }

    @Test
    fun typedWordGivesTheAnswer() {
        // Surrounding spaces are ignored, so " Water " matches the variation "Water".
        assertEquals(true, type(" Water "))
        // A different word is judged wrong.
        assertEquals(false, type("wine"))
    }
}
