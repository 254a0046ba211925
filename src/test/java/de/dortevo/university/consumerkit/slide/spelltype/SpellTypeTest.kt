package de.dortevo.university.consumerkit.slide.spelltype

import android.widget.EditText
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.dragdrop.ListenerDrags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpellTypeTest {

    /** Sample slide: "We drink $1 every day." with answer "water" and the variation "Water". */
    private fun type(text: String): Boolean {
        val host = ListenerDrags.sampleHost(SpellTypeContent::class.java)
        assertTrue("What do we drink?" in host.texts())
        host.find<EditText>(R.id.editText).setText(text)
        return ListenerDrags.checkAndFinish(host)
    }

    @Test
    fun typedWordGivesTheAnswer() {
        assertEquals(true, type(" Water "))
        assertEquals(false, type("wine"))
    }
}
