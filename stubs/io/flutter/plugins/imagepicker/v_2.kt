// Stand-in for the Flutter image_picker plugin's obfuscated result interface.
package io.flutter.plugins.imagepicker

interface v_2 {
    fun o(error: p_2)

    fun g(result: ArrayList<Any?>)
}
