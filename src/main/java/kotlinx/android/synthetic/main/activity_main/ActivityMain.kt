// Stands in for what the old Kotlin Android Extensions plugin generated from activity_main.xml:
// a property per view id of that layout, looked up in the activity's content view. MainActivity
// reads only consumerView; like the generated code, it is valid after setContentView.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import de.dortevo.university.consumerkit.ConsumerView
import de.dortevo.university.consumerkit.example.R

val Activity.consumerView: ConsumerView
    get() = findViewById(R.id.consumerView)
