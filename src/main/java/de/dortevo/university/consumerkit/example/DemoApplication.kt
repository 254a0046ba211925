/*
 * Application subclass whose onCreate only calls super, adding no setup.
 */
package de.dortevo.university.consumerkit.example

import android.app.Application

class DemoApplication : Application() {

    override fun onCreate() {
        super.onCreate()
    }

}
